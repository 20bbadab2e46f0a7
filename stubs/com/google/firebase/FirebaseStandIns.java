// Stand-in helper: not part of Firebase. Test hook that clears the in-memory replacements of the
// Firebase Realtime Database, Auth and Storage (which are not served), so each test starts afresh.
package com.google.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

public final class FirebaseStandIns {

    private FirebaseStandIns() {
    }

    /** Drops all data, listeners, accounts, the signed-in user and stored files. */
    public static void reset() {
        FirebaseDatabase.resetStandIn();
        FirebaseAuth.resetStandIn();
        FirebaseStorage.resetStandIn();
    }
}
