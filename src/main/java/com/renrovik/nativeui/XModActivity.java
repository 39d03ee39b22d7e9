package com.renrovik.nativeui;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.renrovik.gles.GlesRenderThread;

/**
 * Activity that runs the native window named name on a full-screen surface: the surface feeds a
 * GlesRenderThread, touches go to the window, and rendering follows resume and pause.
 */
public class XModActivity extends Activity {
	final String name;
	protected XModGLWindow window;
	protected GlesRenderThread renderer;

	public XModActivity(String name) {
		this.name = name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		window = new XModGLWindow(getApplicationContext(), name);
		renderer = new GlesRenderThread(window);
		SurfaceView view = new SurfaceView(this);
		view.getHolder().addCallback(renderer);
		view.setOnTouchListener(window);
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		renderer.resume();
	}

	@Override
	protected void onPause() {
		renderer.pause();
		super.onPause();
	}
}
