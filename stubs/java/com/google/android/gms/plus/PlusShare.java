/*
 * Stand-in for Google Play services (its games part is not served here): only the members this app
 * calls, keeping sign-in, achievements and scores in memory. See README.md.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    public static final String EXTRA_CALL_TO_ACTION_URL = "com.google.android.apps.plus.CALL_TO_ACTION_URL";
    public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";

    /** Builds the share intent that the Google+ app would take. */
    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.google.android.apps.plus");

        /**
         * The activity is ignored.
         */
        public Builder(Activity activity) {
        }

        /**
         * The label and deepLinkId are dropped here; the real builder puts them in the intent too.
         */
        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            intent.putExtra(EXTRA_CALL_TO_ACTION_URL, uri.toString());
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra(EXTRA_CONTENT_URL, uri.toString());
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
