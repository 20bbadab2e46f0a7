// Stand-in: part of a small working replacement for Firebase Storage (com.google.firebase.storage),
// which is not served. Files are kept as bytes in memory, keyed by path.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT snapshot);
}
