// Stand-in for Firebase Firestore's FieldValue: only increment(long), which update() adds to the
// field's old number (a missing or non-numeric field becomes the amount).
package com.google.firebase.firestore;

public final class FieldValue {
    final long amount;

    private FieldValue(long amount) {
        this.amount = amount;
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }
}
