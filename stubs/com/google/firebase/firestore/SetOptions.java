// Stand-in for Firebase Firestore's SetOptions: only merge(), which makes set() merge the given
// fields into an existing document.
package com.google.firebase.firestore;

public final class SetOptions {
    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return new SetOptions(true);
    }
}
