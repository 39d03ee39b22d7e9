package com.google.firebase;

import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Exception that requires a non-empty detail message.
 */
public class FirebaseException extends Exception {
    /**
     * Do nothing constructor.
     */
    @Deprecated
    protected FirebaseException() {
    }

    /**
     * Creates an exception with a custom message.
     * @param detailMessage exception message
     */
    public FirebaseException(@NonNull String detailMessage) {
        // Both public constructors use the same checkNotEmpty call and text; keep them in step.
        super(Preconditions.checkNotEmpty(detailMessage, "Detail message must not be empty"));
    }

    /**
     * Creates an exception with a custom message.
     * @param detailMessage exception message
     * @param cause initial exception
     */
    public FirebaseException(@NonNull String detailMessage, Throwable cause) {
        super(Preconditions.checkNotEmpty(detailMessage, "Detail message must not be empty"), cause);
    }
}
