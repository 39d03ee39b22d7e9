/*
 * Hosts an activity built on XModActivity under the name "MyActivity". It loads the
 * "libMyApplication" native library through LibraryLoader once the base onCreate has run.
 */
package com.elnero.marblemazewallpaper;

import android.os.Bundle;

import com.renrovik.core.LibraryLoader;
import com.renrovik.nativeui.XModActivity;

public class MarbleActivity extends XModActivity {

	public MarbleActivity() {
		super("MyActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LibraryLoader.loadLibrary(getApplicationContext(), "libMyApplication");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
