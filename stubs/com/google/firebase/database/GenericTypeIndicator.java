// Stand-in: part of a small working replacement for the Firebase Realtime Database
// (com.google.firebase.database), which is not served.
// Subclass it anonymously (new GenericTypeIndicator<List<String>>() {}) to read a generic type.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
