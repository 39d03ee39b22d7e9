package com.google.firebase;

import android.support.annotation.NonNull;

/**
 * The exception FirebaseExceptionMapper gives for every status but 8; like FirebaseException, it
 * requires a non-empty detail message.
 */
public class FirebaseApiNotAvailableException extends FirebaseException {
    public FirebaseApiNotAvailableException(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
