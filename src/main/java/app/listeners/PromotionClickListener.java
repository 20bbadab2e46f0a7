/*
 * Handles clicks on the promotion screen. Kind 0 is the on/off toggle, which enables or disables
 * the three inputs to match its checked state; any other kind saves. Saving with the toggle on
 * checks the service, the gift and the visit count. If all pass, it writes an active Promocao
 * through the activity's promoHelper reference and closes the screen. With the toggle off, it
 * writes an inactive Promocao with an end timestamp and closes the screen without any checks. An
 * active save also starts a one-time read of the "atendimentos" node, handled by DataChangeHandler
 * with kind 10.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.db.refs.ServiceRefs;
import app.model.Promocao;

import com.mellatra.minhaassistencia.activity.PromocaoActivity;

import util.DateUtils;

import java.util.Date;

import util.StringUtils;

public final class PromotionClickListener implements View.OnClickListener {
    public final int kind;
    public final PromocaoActivity activity;

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        PromocaoActivity activity = this.activity;
        switch(kind) {
            case 0:
                boolean isChecked = activity.promoToggle.isChecked();
                activity.accessCountInput.setEnabled(isChecked);
                activity.serviceSpinner.setEnabled(isChecked);
                activity.giftSpinner.setEnabled(isChecked);
                return;
            default:
                Promocao promocao = new Promocao();
                if (activity.promoToggle.isChecked()) {
                    String numeroAcessos = activity.accessCountInput.getText().toString();
                    // "Escolha o serviço" is the placeholder text that means nothing was picked,
                    // both for the service and for the gift. A count of "0" or an empty count is
                    // also rejected.
                    if (activity.descriptor.equals("Escolha o serviço") || StringUtils.isTextEqualTo(activity.giftLabel, "Escolha o serviço") || numeroAcessos.equals("0") || numeroAcessos.equals("")) {
                        // Only the first failing check is reported, in the order service, gift,
                        // count.
                        if (activity.descriptor.equals("Escolha o serviço")) {
                            Toast.makeText(activity, "Selecione o serviço", Toast.LENGTH_SHORT).show();
                        } else if (StringUtils.isTextEqualTo(activity.giftLabel, "Escolha o serviço")) {
                            Toast.makeText(activity, "Selecione o brinde", Toast.LENGTH_SHORT).show();
                        } else if (numeroAcessos.equals("0") || numeroAcessos.equals("")) {
                            Toast.makeText(activity, "Defina o número de serviços para o cliente ganhar a promoção", Toast.LENGTH_LONG).show();
                            // Focus moves to the count field so the user can correct it right
                            // away.
                            activity.accessCountInput.requestFocus();
                        }
                    } else {
                        // On success two toasts are shown, this one and "Promoção iniciada" after
                        // the write.
                        Toast.makeText(activity, "Definições da promoção atualizadas", Toast.LENGTH_SHORT).show();
                        promocao.setAtivo(true);
                        // The count is read from the field again and parsed as an int.
                        promocao.setNumeroAcessos(Integer.parseInt(activity.accessCountInput.getText().toString()));
                        promocao.setServicoPromocao(activity.descriptor);
                        promocao.setServicoBrinde(activity.giftLabel.getText().toString());
                        // The start time is stored as text, "Iniciada em: " followed by a
                        // dd-MM-yyyy HH:mm:ss timestamp.
                        promocao.setDataCriacao("Iniciada em: ".concat(DateUtils.formatDateTime("dd-MM-yyyy HH:mm:ss", new Date())));

                        ServiceRefs serviceRefs = new ServiceRefs(1);
                        // The listener reads the node once and is not kept for later changes.
                        serviceRefs.ref.child("atendimentos").addListenerForSingleValueEvent(new DataChangeHandler(serviceRefs, 10));

                        // setValue overwrites the whole promotion node with this object rather
                        // than merging it into what is stored.
                        activity.promoHelper.ref.setValue(promocao);
                        Toast.makeText(activity, "Promoção iniciada", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                } else {
                    Toast.makeText(activity, "Definições da promoção atualizadas", Toast.LENGTH_SHORT).show();
                    promocao.setAtivo(false);
                    // When the promotion is switched off, the count is always stored as 10,
                    // whatever the field holds.
                    promocao.setNumeroAcessos(10);
                    promocao.setServicoPromocao(activity.descriptor);
                    promocao.setServicoBrinde(activity.giftLabel.getText().toString());
                    // Only the end time is set in this branch; the start time is not set on this
                    // object.
                    promocao.setDataEncerramento("Finalizada em: ".concat(DateUtils.formatDateTime("dd-MM-yyyy HH:mm:ss", new Date())));
                    activity.promoHelper.ref.setValue(promocao);
                    Toast.makeText(activity, "Promoção encerrada", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                return;
        }
    }

    public PromotionClickListener(PromocaoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
