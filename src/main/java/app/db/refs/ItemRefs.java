/*
 * Resolves an integer kind to a Firebase Realtime Database node and deletes child entries from it.
 * Kinds 3 to 7 select a named child of the current account's node. Kind 1 selects the account node
 * itself, kind 2 a fixed top-level node, and any other value a different top-level node. The kind
 * is kept so that removeEntry can branch on it.
 */
package app.db.refs;

import com.google.firebase.database.DatabaseReference;

import util.DateUtils;

import app.comprovante.AppConstants;

public class ItemRefs {
    public final int kind;
    public final DatabaseReference ref;

    // Selects the database node for the given kind.
    public ItemRefs(int kind) {
        DatabaseReference databaseReference;
        this.kind = kind;
        switch (kind) {
            case 1:
                databaseReference = DateUtils.database().child(AppConstants.accountId);
                break;
            case 2:
                databaseReference = DateUtils.database().child("novasAssistencias");
                break;
            case 3:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("itens");
                break;
            case 4:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("marcas");
                break;
            case 5:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("produtos");
                break;
            case 6:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("revisaoProgramada");
                break;
            case 7:
                databaseReference = DateUtils.database().child(AppConstants.accountId).child("vendas");
                break;
            default:
                databaseReference = DateUtils.database().child("novosAssinantes");
                break;
        }
        this.ref = databaseReference;
    }

    public final void removeEntry(String key) {
        DatabaseReference databaseReference;
        // Both branches choose the same reference, so the kind does not change which node is used.
        switch (this.kind) {
            case 3:
                databaseReference = this.ref;
                break;
            default:
                databaseReference = this.ref;
                break;
        }
        // In Firebase, writing null removes the key. On a kind 1 instance the key is a direct
        // child of the account, so removeEntry("vendas") would delete the whole sales subtree.
        databaseReference.child(key).setValue(null);
    }
}
