// Stand-in for Firebase Storage's StorageReference: a path in the stand-in storage folder.
// putBytes writes the object as a file there; getDownloadUrl gives its file:// Uri, and fails
// for an object never uploaded.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    /** The object's name below the storage folder; "" for the root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public UploadTask putBytes(byte[] bytes) {
        try {
            File file = file();
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(new StorageMetadata(name))));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    public Task<Uri> getDownloadUrl() {
        try {
            File file = file();
            if (file.isFile()) return Tasks.forResult(Uri.fromFile(file));
            return Tasks.forException(new Exception("Object does not exist at location: " + path));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private File file() throws IOException {
        return new File(storage.folder(), path);
    }
}
