/*
 * Resolves an integer kind to a Firebase Realtime Database node, then writes service orders,
 * history entries and user logins under it. Service orders sit under an "atendimentos" child and
 * are keyed as id-numero. The save, update and remove methods build that key the same way, so they
 * all address the same entry. History entries go into a per-day bucket, and logins are stored
 * under a key made from the login text.
 */
package app.db.refs;

import com.google.firebase.database.DatabaseReference;

import java.util.Date;

import app.model.ServiceOrder;
import app.model.Login;

import app.comprovante.AppConstants;

import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import util.DateUtils;

public final class ServiceRefs {
    public final DatabaseReference ref;
    // The same reference under the names SaidaClickListener and SaidaItemSelectedListener use.
    public final DatabaseReference reference, databaseRef;

    // Selects the database node for the given kind.
    public ServiceRefs(int kind) {
        DatabaseReference databaseReference;
        switch (kind) {
            case 1:
                databaseReference = DateUtils.database().child(AppConstants.accountId);
                break;
            case 2:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("contador");
                break;
            case 3:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("historicoClientes");
                break;
            case 4:
                databaseReference = DateUtils.database().child("usuarios");
                break;
            case 5:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("pagamentoPendente");
                break;
            case 6:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("caixa");
                break;
            case 7:
                databaseReference = DateUtils.database().child("usuariosRemovidos");
                break;
            default:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("anuncios");
                break;
        }
        this.ref = databaseReference;
        this.reference = databaseReference;
        this.databaseRef = databaseReference;
    }

    public final void atualizarFotosAvarias(String id, String numero, String photos) {
        // With id "42" and numero "7" the key is "42-7", the same key that saveService writes, so
        // only the fotosAvarias field of the stored order changes.
        String key = id + "-" + numero;
        this.ref.child("atendimentos").child(key).child("fotosAvarias").setValue(photos);
    }

    public final void saveService(ServiceOrder serviceOrder) {
        String id = serviceOrder.getId();
        String numero = serviceOrder.getNumero();
        String key = id + "-" + numero;
        // The whole order is overwritten, so any fotosAvarias value that was written earlier is
        // replaced by this object's value.
        this.ref.child("atendimentos").child(key).setValue(serviceOrder);
    }

    public final void removeService(String id, String numero) {
        String key = id + "-" + numero;
        this.ref.child("atendimentos").child(key).setValue(null);
    }

    public final void saveHistory(AtendimentoDto atendimentoDto, boolean useExitDate) {
        String isoDate;
        Date date;
        // When useExitDate is set, the exit date is parsed from its "dd/MM/yyyy - HH:mm:ss" text.
        // Otherwise the current time is used.
        if (useExitDate) {
            date = DateUtils.parse("dd/MM/yyyy - HH:mm:ss", atendimentoDto.getDataSaida());
        } else {
            date = new Date();
        }
        // One date gives two values: a dd-MM-yyyy string that names the day bucket, and yyyy-MM-dd
        // with its dashes removed, which becomes the eight-digit integer yyyyMMdd. That integer
        // orders entries by date when compared as a number.
        String format = DateUtils.format("dd-MM-yyyy", date);
        isoDate = DateUtils.format("yyyy-MM-dd", date);
        atendimentoDto.setData(Integer.parseInt(isoDate.replaceAll("-", "")));
        String key = atendimentoDto.getId() + "-" + atendimentoDto.getNumero();
        this.ref.child(AppConstants.historyNode).child(format).child(key).setValue(atendimentoDto);
    }

    public final void saveUser(Login login) {
        // Firebase keys may not contain '.', so the login is turned into a safe key.
        String key = login.getLogin().replace("@", "-").replaceAll("\\.", "-");
        this.ref.child(key).setValue(login);
    }
}
