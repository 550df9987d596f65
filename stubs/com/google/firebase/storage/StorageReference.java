// Stand-in for Firebase Storage's StorageReference: an object is a file in the folder that the
// system property firebase.storage.bucket names, served under firebase.storage.url.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path.isEmpty() ? name : path + "/" + name);
    }

    public Task<Uri> getDownloadUrl() {
        // Checks a local file at once, whereas Firebase asks the server and fails with
        // StorageException.
        if (!new File(System.getProperty("firebase.storage.bucket", "."), path).isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist: " + path));
        }
        return Tasks.forResult(Uri.parse(System.getProperty("firebase.storage.url", "http://localhost") + "/" + path));
    }
}
