package com.google.firebase;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;

public class FirebaseExceptionMapper implements StatusExceptionMapper {
    public FirebaseExceptionMapper() {
    }

    @Override
    public Exception getException(Status status) {
        // Only status code 8, an internal error, gives FirebaseException; every other value gives
        // FirebaseApiNotAvailableException.
        return status.getStatusCode() == 8 ? new FirebaseException(status.getStatusMessage()) : new FirebaseApiNotAvailableException(status.getStatusMessage());
    }
}
