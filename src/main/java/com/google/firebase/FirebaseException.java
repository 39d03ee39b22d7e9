package com.google.b;

import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.ak;

/**
 * Exception that requires a non-empty detail message.
 */
public class b extends Exception {
    /**
     * Do nothing constructor.
     */
    @Deprecated
    protected b() {
    }

    /**
     * Creates an exception with a custom message.
     * @param detailMessage exception message
     */
    public b(@NonNull String detailMessage) {
        // Both public constructors use the same ak.a call and text; keep them in step.
        super(ak.a(detailMessage, "Detail message must not be empty"));
    }

    /**
     * Creates an exception with a custom message.
     * @param detailMessage exception message
     * @param cause initial exception
     */
    public b(@NonNull String detailMessage, Throwable cause) {
        super(ak.a(detailMessage, "Detail message must not be empty"), cause);
    }
}
