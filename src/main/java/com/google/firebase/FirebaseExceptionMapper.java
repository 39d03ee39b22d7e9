package com.google.b;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.t;

public class c implements t {
    public c() {
    }

    @Override
    public Exception a(Status status) {
        // Only status code 8 gives b; every other value gives a.
        return status.getStatusCode() == 8 ? new b(status.getStatusMessage()) : new a(status.getStatusMessage());
    }
}
