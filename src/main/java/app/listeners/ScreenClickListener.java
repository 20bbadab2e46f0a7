/*
 * Routes each button click to the behaviour of one screen, chosen by the integer kind fixed at
 * construction. onClick casts owner to the activity or adapter that its case expects and reads or
 * writes that object's public fields directly, so an owner that does not match kind fails with a
 * ClassCastException. Depending on the case, a click validates a text field and writes a new
 * record under a generated id to a database reference the activity holds, or starts another
 * activity with a flag or request code. Other cases hand a one-time query to TaskCallback or
 * DataChangeHandler, or only show a toast. A kind with no case does nothing.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.comprovante.Sessao;
import app.listeners.DataChangeHandler;
import app.listeners.TaskCallback;

import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.activity.CriarAssistenciaActivity;
import com.mellatra.minhaassistencia.activity.DefinirMensagemActivity;
import com.mellatra.minhaassistencia.activity.EnviarMensagemClientesActivity;
import com.mellatra.minhaassistencia.activity.ItensParaManutencaoActivity;
import com.mellatra.minhaassistencia.activity.MarcasActivity;
import com.mellatra.minhaassistencia.activity.ListaNovosEstacionamentosActivity;
import com.mellatra.minhaassistencia.activity.OrcamentosActivity;
import com.mellatra.minhaassistencia.activity.PagarMenosActivity;
import com.mellatra.minhaassistencia.activity.RevisaoProgramadaActivity;

import messaging.WhatsAppSender;
import adapter.ServiceSelectionAdapter;
import util.DateUtils;
import util.IdGenerator;
import app.model.Brand;
import app.model.ListItem;

/**
 * Click listener shared by several screens. kind picks the screen and owner holds its activity.
 */
public final class ScreenClickListener implements View.OnClickListener {
    /**
     * Activity or adapter the click acts on; its runtime type must be the class cast in the case
     * for kind.
     */
    public final Object owner;
    /**
     * Selects the switch case; a value without a case, such as 0, makes clicks do nothing.
     */
    public final int kind;

    public ScreenClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Every case ends with return, so no case falls through into the next.
        switch (kind) {
            case 6: {
                // "Confirmar": the typed text goes back to EnviarMensagemClientesActivity
                // (request 200) as "mensagem"; an empty text is refused there.
                DefinirMensagemActivity activity = (DefinirMensagemActivity) owner;
                // The trimmed text is also kept on the activity; input of only spaces becomes an
                // empty string here and is sent back as such.
                activity.mensagem = activity.et_texto_mensagem.getText().toString().trim();
                Intent data = new Intent();
                data.putExtra("mensagem", activity.mensagem);
                // The extra travels in the result, and case 7 starts this screen with request code
                // 200, so that is the code the caller receives.
                activity.setResult(android.app.Activity.RESULT_OK, data);
                activity.finish();
                return;
            }
            case 7: {
                // "Definir mensagem": the text is written in DefinirMensagemActivity.
                EnviarMensagemClientesActivity activity = (EnviarMensagemClientesActivity) owner;
                // The message comes back through onActivityResult with code 200, filled in by case
                // 6.
                activity.startActivityForResult(new Intent(activity, DefinirMensagemActivity.class), 200);
                return;
            }
            case 8: {
                // "Cadastrar item": saved at <shop>/itens/<id>; opened from the entry form
                // (finalizarActivity), the screen then returns there.
                ItensParaManutencaoActivity activity = (ItensParaManutencaoActivity) owner;
                String nome = activity.et_nome_item.getText().toString().trim();
                // An empty name returns before an id is generated or anything is written.
                if (nome.isEmpty()) {
                    Toast.makeText(activity, "Informe o nome do item", Toast.LENGTH_SHORT).show();
                    activity.et_nome_item.requestFocus();
                    return;
                }
                ListItem item = new ListItem();
                item.setId(IdGenerator.generateId());
                item.setNome(nome);
                item.setDescricao(activity.et_descricao_item.getText().toString().trim());
                // setValue is not awaited: the fields are cleared and the toast is shown right
                // away, whether or not the write later succeeds.
                activity.firebaseRefs.ref.child(item.getId()).setValue(item);
                activity.et_nome_item.setText("");
                activity.et_descricao_item.setText("");
                activity.et_nome_item.requestFocus();
                Toast.makeText(activity, "Item cadastrado", Toast.LENGTH_SHORT).show();
                // When finalizar is false the screen stays open with cleared fields, ready for the
                // next item.
                if (activity.finalizar) {
                    activity.finish();
                }
                return;
            }
            case 10: {
                // "Cadastrar marca": saved at <shop>/marcas/<id>, the same way as items.
                MarcasActivity activity = (MarcasActivity) owner;
                String nome = activity.et_nome_marca.getText().toString().trim();
                if (nome.isEmpty()) {
                    Toast.makeText(activity, "Informe o nome da marca", Toast.LENGTH_SHORT).show();
                    activity.et_nome_marca.requestFocus();
                    return;
                }
                Brand brand = new Brand();
                brand.setId(IdGenerator.generateId());
                brand.setNome(nome);
                // A lowercased copy is stored next to the name, for example "Samsung" also gives
                // "samsung".
                brand.setNomeMinusculo(nome.toLowerCase());
                activity.firebaseRefs.ref.child(brand.getId()).setValue(brand);
                activity.et_nome_marca.setText("");
                activity.et_nome_marca.requestFocus();
                Toast.makeText(activity, "Marca cadastrada", Toast.LENGTH_SHORT).show();
                if (activity.finalizar) {
                    activity.finish();
                }
                return;
            }
            case 14: {
                // Services picker: the promotion icon of the service that counts explains the
                // promotion.
                ServiceSelectionAdapter adapter = (ServiceSelectionAdapter) owner;
                // The promotion values are read from static fields in DateUtils at click time, so
                // they show whatever was last loaded into them.
                Toast.makeText(adapter.activity, "Promoção: a cada " + DateUtils.promocaoQuantidade + " " + DateUtils.promocaoServico + ", 01 " + DateUtils.promocaoBrinde + " de graça", Toast.LENGTH_LONG).show();
                return;
            }
            case 11: {
                // "Fazer orçamento": the entry form opens in budget mode.
                OrcamentosActivity activity = (OrcamentosActivity) owner;
                Intent intent = new Intent(activity, CadastroActivity.class);
                // The only difference from the launch in case 13 is this flag; that case sets
                // revisaoProgramada instead.
                intent.putExtra("orcamento", true);
                activity.startActivity(intent);
                return;
            }
            case 13: {
                // "Cadastrar": the entry form opens in scheduled-review mode.
                RevisaoProgramadaActivity activity = (RevisaoProgramadaActivity) owner;
                Intent intent = new Intent(activity, CadastroActivity.class);
                intent.putExtra("revisaoProgramada", true);
                activity.startActivity(intent);
                return;
            }
            case 5: {
                // "Criar": TaskCallback kind 1 creates the shop when no user has its name yet.
                CriarAssistenciaActivity activity = (CriarAssistenciaActivity) owner;
                String nome = activity.et_nome_park.getText().toString().trim();
                if (nome.isEmpty()) {
                    Toast.makeText(activity, "Informe o nome da assistência técnica", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The trimmed name must equal nomeAssistencia exactly. The query runs once, and
                // TaskCallback gets the name along with the resulting snapshot.
                activity.refs.ref.orderByChild("nomeAssistencia").equalTo(nome)
                        .addListenerForSingleValueEvent(new TaskCallback(activity, nome, 1));
                return;
            }
            case 9: {
                // The title exports the new shops to a spreadsheet (DataChangeHandler kind 3).
                ListaNovosEstacionamentosActivity activity = (ListaNovosEstacionamentosActivity) owner;
                // The handler receives this listener rather than the activity and reaches the
                // activity through owner; the snapshot is read once, not followed.
                activity.newUsersRef.addListenerForSingleValueEvent(new DataChangeHandler(this, 3));
                return;
            }
            case 12: {
                // Asks for the subscription by bank transfer on WhatsApp.
                PagarMenosActivity activity = (PagarMenosActivity) owner;
                // Sessao's static fields are read at click time. If one is null, string
                // concatenation writes "null" into the message.
                String mensagem = "Oi, tudo bem?\n\n"
                        + "Gostaria de assinar o app Minha Assistência com pagamento por transferência."
                        + "\n\n*Nome de usuário:* " + Sessao.nomeUsuario
                        + "\n*Login:* " + Sessao.login
                        + "\n\nObrigado!";
                // Both branches only show a toast, chosen by the boolean that sendMessage returns;
                // the screen stays open either way.
                if (WhatsAppSender.sendMessage(activity, "5511900000000", mensagem)) {
                    Toast.makeText(activity, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
