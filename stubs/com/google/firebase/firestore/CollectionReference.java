// Stand-in for Firebase Firestore's CollectionReference: a Query over the documents directly
// inside one collection of the in-memory store, e.g. "article" or "users/a@b.c/like".
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }
}
