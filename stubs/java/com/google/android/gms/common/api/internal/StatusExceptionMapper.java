/*
 * Stand-in for Google Play services (its games part is not served here): only the members this app
 * calls, keeping sign-in, achievements and scores in memory. See README.md.
 */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

/** Turns a failed status into an exception. */
public interface StatusExceptionMapper {
    Exception getException(Status status);
}
