// Stand-in for Firebase Firestore's DocumentReference: reads and writes one document of the
// in-memory store. set replaces, set with SetOptions.merge() merges (creating the document if
// missing), update fails for a missing document and applies FieldValue.increment, delete removes.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        String id = path.substring(path.lastIndexOf('/') + 1);
        return Tasks.forResult(new DocumentSnapshot(id, firestore.read(path)));
    }

    public Task<Void> set(Object data) {
        firestore.write(path, FirebaseFirestore.toMap(data), false);
        return Tasks.forResult(null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        firestore.write(path, FirebaseFirestore.toMap(data), options.merge);
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value) {
        if (!firestore.update(path, field, value)) {
            return Tasks.forException(new Exception("NOT_FOUND: No document to update: " + path));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.delete(path);
        return Tasks.forResult(null);
    }
}
