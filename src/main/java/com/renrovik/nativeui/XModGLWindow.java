/*
 * Passes surface lifecycle, frame drawing, rendering pause and resume, offsets and touches to
 * static native methods, adding name to each call so the native side can tell windows apart.
 * XModActivity gives this object to a GlesRenderThread for the surface and frame calls and sets it
 * as the view's touch listener. Because every call goes straight to native code, the library must
 * be loaded before the first call; only the constructor avoids native code.
 */
package com.renrovik.nativeui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Java peer of the native window named name: each call is handed to libMyApplication with that
 * name. The constructor makes no native call, so the library may be loaded after it.
 */
public class XModGLWindow implements View.OnTouchListener {
	final String name;

	public XModGLWindow(Context context, String name) {
		this.name = name;
	}

	public void onSurfaceCreated() {
		nativeSurfaceCreated(name);
	}

	public void onSurfaceChanged(int width, int height) {
		nativeSurfaceChanged(name, width, height);
	}

	public void onDrawFrame() {
		nativeDrawFrame(name);
	}

	public void onResumeRendering() {
		nativeResumeRendering(name);
	}

	public void onPauseRendering() {
		nativePauseRendering(name);
	}

	public void onSurfaceDestroyed() {
		nativeSurfaceDestroyed(name);
	}

	/**
	 * The offsets pass through unchanged. The parameters match those of
	 * WallpaperService.Engine.onOffsetsChanged.
	 */
	public void setOffsets(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		nativeSetOffsets(name, xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the masked action and the first pointer's coordinates reach native code. The native
		// boolean goes back to the view: true consumes the touch, and false leaves it to the view.
		return nativeTouch(name, event.getActionMasked(), event.getX(), event.getY());
	}

	private static native void nativeSurfaceCreated(String name);
	private static native void nativeSurfaceChanged(String name, int width, int height);
	private static native void nativeDrawFrame(String name);
	private static native void nativeResumeRendering(String name);
	private static native void nativePauseRendering(String name);
	private static native void nativeSurfaceDestroyed(String name);
	private static native void nativeSetOffsets(String name, float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);
	private static native boolean nativeTouch(String name, int action, float x, float y);
}
