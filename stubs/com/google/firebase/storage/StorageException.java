// Stand-in: part of a small working replacement for Firebase Storage (com.google.firebase.storage),
// which is not served. Files are kept as bytes in memory, keyed by path.
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

/**
 * Only not-found gets its own message and 404; every other code gets the unknown-error text and 0,
 * unlike Firebase, which words each code and reports the server's status.
 */
public class StorageException extends FirebaseException {

    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;
    public static final int ERROR_BUCKET_NOT_FOUND = -13011;
    public static final int ERROR_PROJECT_NOT_FOUND = -13012;
    public static final int ERROR_QUOTA_EXCEEDED = -13013;
    public static final int ERROR_NOT_AUTHENTICATED = -13020;
    public static final int ERROR_NOT_AUTHORIZED = -13021;
    public static final int ERROR_RETRY_LIMIT_EXCEEDED = -13030;
    public static final int ERROR_INVALID_CHECKSUM = -13031;
    public static final int ERROR_CANCELED = -13040;

    private final int errorCode;

    StorageException(int errorCode, Throwable cause) {
        super(errorCode == ERROR_OBJECT_NOT_FOUND ? "Object does not exist at location."
                : "An unknown error occurred, please check the HTTP result code and inner exception for server response.", cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getHttpResultCode() {
        return errorCode == ERROR_OBJECT_NOT_FOUND ? 404 : 0;
    }

    public boolean getIsRecoverableException() {
        return false;
    }
}
