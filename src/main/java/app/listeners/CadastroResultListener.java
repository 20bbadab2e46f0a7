/*
 * Firebase value listener that fills state on a CadastroActivity, with the action number given to
 * the constructor choosing how the snapshot is read. Action 0 rebuilds the announcements list from
 * a two-level snapshot and keeps only entries whose expiry date has not passed. Action 1 refills
 * the activity's posicoes list with Service values and sets the services label. Any other action
 * shows a toast when the snapshot exists. Results are written straight into the activity's public
 * fields, so those fields hold the new data only after this callback runs; cancellation does
 * nothing.
 */
package app.listeners;

import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.CadastroActivity;

import util.StringUtils;
import app.model.Announcement;
import app.model.Service;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class CadastroResultListener implements ValueEventListener {

    /**
     * Chooses the branch in onDataChange; every value other than 0 and 1 takes the default branch.
     */
    public final int action;

    public final CadastroActivity activity;

    public CadastroResultListener(CadastroActivity cadastroActivity, int i) {
        this.action = i;
        this.activity = cadastroActivity;
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        int i = this.action;
        CadastroActivity cadastroActivity = this.activity;
        switch (i) {
            case 0:
                // A new list is assigned before filling, so announcements from an earlier callback
                // do not remain.
                cadastroActivity.announcements = new ArrayList();
                Date date = new Date();
                Iterator it = dataSnapshot.getChildren().iterator();
                while (it.hasNext()) {
                    // The data is two levels deep: each top-level child is a group, and that
                    // group's children are the announcements.
                    for (DataSnapshot child : ((DataSnapshot) it.next()).getChildren()) {
                        Announcement announcement = (Announcement) child.getValue(Announcement.class);
                        String dataValidade = announcement.getDataValidade();
                        // The parsed expiry is midnight at the start of that day, so on the expiry
                        // day itself the current time already compares greater and the
                        // announcement is dropped; it is kept only up to that midnight.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        Date expiryDate = null;
                        try {
                            expiryDate = simpleDateFormat.parse(dataValidade);
                        } catch (ParseException e) {
                            // An unparseable date leaves expiryDate null, so the check below skips
                            // that announcement and it is never listed.
                            e.printStackTrace();
                        }
                        if (expiryDate != null && date.compareTo(expiryDate) <= 0) {
                            cadastroActivity.announcements.add(announcement);
                        }
                    }
                }
                return;
            case 1:
                Iterator it2 = StringUtils.clearAndGetChildren(cadastroActivity.posicoes, dataSnapshot);
                while (it2.hasNext()) {
                    Service service = (Service) ((DataSnapshot) it2.next()).getValue(Service.class);
                    cadastroActivity.posicoes.add(service);
                }
                // With no services stored, the label tells the user where to register them.
                if (cadastroActivity.posicoes.isEmpty()) {
                    cadastroActivity.tvServicos.setText("Não há serviços cadastrados. Para cadastrar, acesse Admin -> Serviços e Preços.");
                    return;
                } else {
                    // While editing, when services are already selected, or when scheduling, the
                    // label is left untouched so text set elsewhere is not overwritten.
                    if (cadastroActivity.isEditing || (cadastroActivity.servicosSelecionados != null && !cadastroActivity.servicosSelecionados.isEmpty()) || cadastroActivity.agendamento) {
                        return;
                    }
                    cadastroActivity.tvServicos.setText("Nenhum serviço selecionado");
                    return;
                }
            default:
                // The branch only tests whether data exists at the location; its contents are not
                // read, and nothing else changes.
                if (dataSnapshot.exists()) {
                    Toast.makeText(cadastroActivity, "Cliente com pagamento em aberto", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
        }
    }
}
