// Stand-in: part of a plain replacement for Firebase Auth (com.google.firebase.auth), which is not served.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
