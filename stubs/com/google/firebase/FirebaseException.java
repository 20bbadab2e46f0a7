// Stand-in: a small working replacement for com.google.firebase.FirebaseException (firebase-common), which is not served.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }

    public FirebaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
