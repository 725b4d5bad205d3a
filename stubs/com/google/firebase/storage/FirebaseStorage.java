// Stand-in for Firebase Storage: one per process, keeping uploaded objects as files in a folder
// of its own under java.io.tmpdir, made on the first upload.
package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private File folder;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    synchronized File folder() throws IOException {
        if (folder == null) folder = Files.createTempDirectory("firebase-storage").toFile();
        return folder;
    }
}
