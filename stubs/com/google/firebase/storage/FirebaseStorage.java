// Stand-in for Firebase Storage, which no registry serves: its bucket is a folder on this machine.
package com.google.firebase.storage;

public class FirebaseStorage {

    /**
     * Returns a new object each call, whereas Firebase returns one shared instance.
     */
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
