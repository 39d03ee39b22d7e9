/*
 * Live wallpaper service whose engines each draw through their own GL window and render thread,
 * resuming or pausing that thread as the engine's visibility changes. Engines join the service's
 * list when created and leave it when destroyed. The engine that most recently became visible is
 * kept in a static field and returned by getCurrentEngine. Touch events, and scroll offsets
 * outside preview mode, are forwarded to the engine's window.
 */
package com.renrovik.nativeui;

import android.content.res.Configuration;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.renrovik.gles.GlesRenderThread;

import java.util.ArrayList;

public class XModWallpaperService extends WallpaperService {
	ArrayList<XModWallpaperEngine> engines = new ArrayList<XModWallpaperEngine>();
	String name;

	static XModWallpaperEngine currentEngine;
	static final boolean DEBUG = false;

	public XModWallpaperService(String name) {
		this.name = name;
	}

	public static XModWallpaperEngine getCurrentEngine() {
		synchronized (XModWallpaperService.class) {
			return currentEngine;
		}
	}

	public class XModWallpaperEngine extends Engine {
		boolean visible = false;
		public GlesRenderThread renderer;
		public XModGLWindow window;

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);

			this.window = new XModGLWindow(XModWallpaperService.this.getApplicationContext(), name);
			this.renderer = new GlesRenderThread(this.window);
			
			// The render thread is registered as a callback on the holder so it learns when the
			// surface is created, resized and destroyed.
			holder.addCallback(this.renderer);
			
			engines.add(this);
		}

		@Override
		public void onDestroy() {
			engines.remove(this);
			
			super.onDestroy();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			// Preview engines do not pass scroll offsets to their window.
			if (isPreview() == false) {
				this.window.setOffsets(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);

			// stop rendering when the surface goes away while still visible
			if (this.visible) {
				// Routing through onVisibilityChanged(false) pauses the renderer and clears
				// visible, so a later visibility change to hidden pauses it only once more.
				onVisibilityChanged(false);
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);

			// The window receives the event with no view argument.
			this.window.onTouch(null, event);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);

			this.visible = visible;
			if (this.visible) {
				// This engine stays the current one even after it is hidden, until another engine
				// becomes visible.
				currentEngine = this;
				this.renderer.resume();
			} else {
				this.renderer.pause();
			}
		}

		public XModWallpaperEngine() {
			super();
		}
	}

	@Override
	public Engine onCreateEngine() {
		return new XModWallpaperEngine();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
