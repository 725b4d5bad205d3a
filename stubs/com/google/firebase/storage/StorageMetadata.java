// Stand-in for Firebase Storage's StorageMetadata: only the object's name (the last path segment).
package com.google.firebase.storage;

public class StorageMetadata {
    private final String name;

    StorageMetadata(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
