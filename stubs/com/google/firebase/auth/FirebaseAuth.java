// Stand-in: part of a plain replacement for Firebase Auth (com.google.firebase.auth), which is not served.
// Accounts live in memory for the life of the process. Results come back as finished Tasks; their
// listeners run on the main thread.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps accounts in a process-wide map keyed by the trimmed, lower-cased e-mail, with no network.
 * Every result is a Task that is already finished when it is returned, whereas Firebase completes
 * it later, after a server call.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new LinkedHashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        requireText(email);
        requireText(password);
        if (!wellFormed(email)) {
            return Tasks.forException(badEmail());
        }
        FirebaseUser user = accounts.get(key(email));
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (!user.password.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        return signedIn(user);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        requireText(email);
        requireText(password);
        if (!wellFormed(email)) {
            return Tasks.forException(badEmail());
        }
        if (accounts.containsKey(key(email))) {
            return Tasks.forException(collision());
        }
        Exception weak = checkPassword(password);
        if (weak != null) {
            return Tasks.forException(weak);
        }
        // The uid is made here from random hex cut to 28 characters, rather than assigned by a
        // server.
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28),
                email, password);
        accounts.put(key(email), user);
        return signedIn(user);
    }

    /**
     * Unlike Firebase, no e-mail is sent. The Task only reports whether an account exists for the
     * address.
     */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        requireText(email);
        if (!accounts.containsKey(key(email))) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Test hook (not in Firebase): forgets every account and signs out. */
    public static synchronized void resetStandIn() {
        synchronized (INSTANCE) {
            INSTANCE.accounts.clear();
            INSTANCE.currentUser = null;
        }
    }

    synchronized Exception changeEmail(FirebaseUser user, String email) {
        requireText(email);
        if (!wellFormed(email)) {
            return badEmail();
        }
        FirebaseUser other = accounts.get(key(email));
        if (other != null && other != user) {
            return collision();
        }
        accounts.remove(key(user.email));
        user.email = email;
        user.emailVerified = false;
        accounts.put(key(email), user);
        return null;
    }

    synchronized void deleteUser(FirebaseUser user) {
        accounts.remove(key(user.email));
        if (user.equals(currentUser)) {
            currentUser = null;
        }
    }

    static Exception checkPassword(String password) {
        if (password == null || password.length() < 6) {
            return new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ Password should be at least 6 characters ]",
                    "Password should be at least 6 characters");
        }
        return null;
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    private static void requireText(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    private static boolean wellFormed(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static FirebaseAuthInvalidCredentialsException badEmail() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
    }

    private static FirebaseAuthUserCollisionException collision() {
        return new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                "The email address is already in use by another account.");
    }
}
