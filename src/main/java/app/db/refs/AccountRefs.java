/*
 * Maps an integer kind to one Firebase Realtime Database node and writes values there. Kinds 1 to
 * 6 select a child of the current account's node, keyed by AppConstants.accountId at construction
 * time. Any other kind selects a node outside the account. All three reference fields hold that
 * one node, so writes through any of them land in the same place.
 */
package app.db.refs;

import com.google.firebase.database.DatabaseReference;

import app.comprovante.AppConstants;

import app.model.License;

import util.DateUtils;

public final class AccountRefs {
    public final DatabaseReference ref;
    // The same node; OutrasConfiguracoesClickListener calls it root, UploadImageClickListener
    // databaseRef.
    public final DatabaseReference root, databaseRef;

    // Selects the database node for the given kind.
    public AccountRefs(int kind) {
        DatabaseReference databaseReference;
        // For example, kind 3 resolves to DateUtils.database()/accountId/licenca, while 0, 7 or a
        // negative kind fall to the default branch, which is not scoped to any account.
        switch (kind) {
            case 1:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("configuracoes");
                break;
            case 2:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("despesas");
                break;
            case 3:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("licenca");
                break;
            case 4:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("orcamentos");
                break;
            case 5:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("promocao");
                break;
            case 6:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("servicosAssistencia");
                break;
            default:
                databaseReference = DateUtils.database().child("novosAindaNaoAssinantes");
                break;
        }
        this.ref = databaseReference;
        this.root = databaseReference;
        this.databaseRef = databaseReference;
    }

    /**
     * setValue replaces the entire node with the serialized license, so any other children already
     * stored under it are dropped.
     */
    public final void save(License license) {
        DatabaseReference databaseReference = this.ref;
        databaseReference.setValue(license);
    }

    /**
     * Writes only this one boolean child and leaves the node's other children as they are;
     * setPdfEnabled works the same way.
     */
    public final void setCommonAdminCanDelete(boolean canDelete) {
        this.ref.child("administradorComumPodeExcluir").setValue(canDelete);
    }

    public final void setPdfEnabled(boolean enabled) {
        this.ref.child("habilitarPDF").setValue(enabled);
    }
}
