package com.elnero.marblemazewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The Android system's side, for the start and the tests: binds Wallpaper and attaches engines as a
 * home screen or a preview does, gives surfaces, advances the clock frame by frame, and reads what
 * the native stand-in printed.
 */
class Host extends IWallpaperConnection.Stub {
  final Wallpaper service = Robolectric.buildService(Wallpaper.class).create().get();
  final IWallpaperService binder = IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
  IWallpaperEngine engine;
  Binder token;

  /** Attaches a new engine, which gets a 320x470 surface, and shows it. */
  IWallpaperEngine attach(boolean preview) throws Exception {
    binder.attach(this, token = new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920, new Rect(),
        Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
    idle();
    engine.setVisibility(true);
    idle();
    return engine;
  }

  @Override public void attachEngine(IWallpaperEngine engine, int displayId) { this.engine = engine; }
  @Override public void engineShown(IWallpaperEngine engine) { }
  @Override public ParcelFileDescriptor setWallpaper(String name) { return null; }
  @Override public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) { }
  @Override public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) { }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The newest render thread's looper. */
  static Looper renderLooper() {
    HandlerThread newest = null;
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getName().startsWith("GLESThread") && thread.isAlive()
          && (newest == null || newest.getId() < thread.getId())) {
        newest = (HandlerThread) thread;
      }
    }
    return newest.getLooper();
  }

  /** Advances the clock by n frames of 13 ms, letting the newest render thread draw each. */
  static void frames(int n) {
    Looper looper = renderLooper();
    for (int i = 0; i < n; ++i) {
      ShadowSystemClock.advanceBy(Duration.ofMillis(13));
      shadowOf(looper).idle();
    }
    idle();
  }

  /** Gives the surface of view to its callbacks, as the window manager does. */
  static void giveSurface(SurfaceView view, int width, int height) {
    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
      callback.surfaceCreated(holder);
    }
    holder.emitSurfaceChanged(1, width, height);
  }

  /** The lines but frames. */
  static String events(String lines) {
    return lines.replaceAll(".*onDrawFrame.*\n", "");
  }

  static MotionEvent touch(int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    return MotionEvent.obtain(now, now, action, x, y, 0);
  }

  /** Collects what the native stand-in prints to System.err. */
  static class NativeLines extends ByteArrayOutputStream {
    final PrintStream original = System.err;

    NativeLines() {
      System.setErr(new PrintStream(this, true));
    }

    /** What was printed since the last call. */
    synchronized String take() {
      String lines = toString().replaceAll("(?m)^(?!native).*\n", "");
      reset();
      return lines;
    }

    /** What was printed since the last call, then stops collecting. */
    String stop() {
      System.setErr(original);
      return take();
    }
  }
}
