// Stand-in: part of a plain replacement for Firebase Auth (com.google.firebase.auth), which is not served.
// The signed-in account. A sent verification e-mail is treated as followed: the address counts as verified.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Changes stay in this object and in FirebaseAuth's map, and every Task comes back already
 * finished. Firebase sends these changes to its server.
 */
public class FirebaseUser {

    final String uid;
    String email;
    String password;
    String displayName;
    Uri photoUrl;
    boolean emailVerified;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getProviderId() {
        return "firebase";
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /**
     * No e-mail goes out here, unlike Firebase: the address is marked verified at once.
     */
    public Task<Void> sendEmailVerification() {
        emailVerified = true;
        return Tasks.forResult(null);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayNameSet) {
            displayName = request.displayName;
        }
        if (request.photoUriSet) {
            photoUrl = request.photoUri;
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String newPassword) {
        Exception weak = FirebaseAuth.checkPassword(newPassword);
        if (weak != null) {
            return Tasks.forException(weak);
        }
        password = newPassword;
        return Tasks.forResult(null);
    }

    public Task<Void> updateEmail(String newEmail) {
        Exception problem = FirebaseAuth.getInstance().changeEmail(this, newEmail);
        return problem != null ? Tasks.<Void>forException(problem) : Tasks.<Void>forResult(null);
    }

    public Task<Void> reload() {
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        FirebaseAuth.getInstance().deleteUser(this);
        return Tasks.forResult(null);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FirebaseUser && ((FirebaseUser) other).uid.equals(uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }
}
