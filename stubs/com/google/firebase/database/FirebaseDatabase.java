/*
 * Stand-in for Firebase's Android client, a hosted backend that no registry here serves. It holds
 * only the two calls the app makes, FirebaseDatabase.getInstance().getReference(), and talks to no
 * server.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final DatabaseReference root = new DatabaseReference();

    /**
     * Returns one shared instance with no app or configuration behind it; Firebase's real
     * getInstance needs the default FirebaseApp to be initialized and fails without it.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return root;
    }
}
