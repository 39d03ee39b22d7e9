package com.google.b;

import android.support.annotation.NonNull;

/**
 * The exception c gives for every status but 8; like b, it requires a non-empty detail message.
 */
public class a extends b {
    public a(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
