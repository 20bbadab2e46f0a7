// Stand-in: a small working replacement for com.google.firebase.FirebaseCommonRegistrar (firebase-common), which is not served.
// Only the value cleaner the app calls is kept.
package com.google.firebase;

public class FirebaseCommonRegistrar {

    /** Makes a value safe for a version string: spaces and slashes become underscores. */
    public static String safeValue(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
