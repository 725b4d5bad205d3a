// Stand-in for Firebase Authentication's FirebaseUser: the signed-in account of the stand-in
// FirebaseAuth (uid, email, and the name and photo a Google ID token gave, if any).
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid;
    private final String email;
    String displayName;
    /** The photo URL as text, or null. */
    String photoUrl;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
