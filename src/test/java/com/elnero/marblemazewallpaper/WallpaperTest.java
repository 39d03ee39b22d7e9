/*
 * Checks the app's Android-facing behavior under Robolectric: the launcher's fallbacks, the
 * wallpaper engine's render loop, touches and offsets, the double tap that opens settings, and
 * MarbleActivity's surface. Tests that watch native calls open a Host.NativeLines first and
 * compare the captured lines. The render thread's queue is read through its looper shadow to see
 * whether a next frame is scheduled.
 */
package com.elnero.marblemazewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.IWallpaperEngine;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovik.nativeui.XModWallpaperService;
import com.renrovik.nativeui.XModWallpaperService.XModWallpaperEngine;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The launcher icon, the live wallpaper, its double tap and the game activity. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
  final Application app = RuntimeEnvironment.getApplication();

  /**
   * Resolves the package's launch intent first, so the test also fails if the launcher entry stops
   * pointing at LauncherActivity.
   */
  LauncherActivity launch() {
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
  }

  @Test
  public void launcherOpensThePreviewOfThisWallpaperAndFinishes() {
    LauncherActivity activity = launch();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
    assertEquals(new ComponentName(app, Wallpaper.class), started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void launcherFallsBackToTheChooserThenToAToast() {
    // With activity checking on, starting an intent that no registered activity handles throws.
    // The preview intent therefore fails and the launcher has to try its fallbacks.
    shadowOf(app).checkActivities(true);
    ComponentName chooser = new ComponentName("android", "Chooser");
    // Registers a chooser component under the live wallpaper chooser action; the DEFAULT category
    // is needed for startActivity to resolve an implicit intent to it.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
    IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);
    assertTrue(launch().isFinishing());
    assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    assertEquals(app.getString(R.string.pick_wallpaper), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

    // With the chooser gone neither intent resolves, so only the toast is left.
    shadowOf(app.getPackageManager()).removeActivity(chooser);
    assertTrue(launch().isFinishing());
    assertEquals(app.getString(R.string.i_am_a_wallpaper), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void engineDrawsEvery13msOnItsOwnThreadWhileVisible() throws Exception {
    Host.NativeLines lines = new Host.NativeLines();
    Host host = new Host();
    IWallpaperEngine engine = host.attach(false);
    XModWallpaperEngine current = XModWallpaperService.getCurrentEngine();
    Looper render = Host.renderLooper();
    assertTrue(render.getThread().getName().matches("GLESThread\\d+"));
    assertTrue(current.renderer.isRunning());
    Host.frames(60);
    // After 60 frames the next task on the render looper is due exactly 13 ms from now: each frame
    // schedules the next one a period ahead.
    assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 13), shadowOf(render).getNextScheduledTaskTime());
    String shown = lines.take();
    assertTrue(shown, shown.startsWith("native: MyWallpaper onSurfaceCreated\nnative: MyWallpaper onSurfaceChanged 320x470\n"));
    assertTrue(shown.contains("native: MyWallpaper onDrawFrame"));

    engine.setVisibility(false);
    Host.idle();
    Host.frames(60);
    // A next-task time of zero means nothing is queued, so the loop stopped once the engine was
    // hidden.
    assertEquals(Duration.ZERO, shadowOf(render).getNextScheduledTaskTime());
    assertEquals("native: MyWallpaper onPauseRendering\n", lines.take());

    // A render request while hidden still schedules nothing.
    current.renderer.queueRender();
    Host.frames(1);
    assertEquals(Duration.ZERO, shadowOf(render).getNextScheduledTaskTime());

    engine.setVisibility(true);
    Host.idle();
    // Discards the lines from becoming visible again, so the last check sees only what detaching
    // caused.
    lines.take();
    // Detaching ends the render thread and the surface, pausing rendering before the surface is
    // destroyed.
    host.binder.detach(host.token);
    Host.idle();
    assertFalse(render.getThread().isAlive());
    assertFalse(current.renderer.isSurfaceReady());
    assertEquals("native: MyWallpaper onPauseRendering\nnative: MyWallpaper onSurfaceDestroyed\n", Host.events(lines.stop()));
  }

  @Test
  public void touchesAndOffsetsReachTheWindowButOffsetsNotInPreview() throws Exception {
    Host.NativeLines lines = new Host.NativeLines();
    Host host = new Host();
    IWallpaperEngine home = host.attach(false);
    XModWallpaperEngine homeEngine = XModWallpaperService.getCurrentEngine();
    // A second, preview engine becomes the current one; hiding and showing the home engine below
    // makes it current again.
    host.attach(true);
    XModWallpaperEngine previewEngine = XModWallpaperService.getCurrentEngine();
    assertTrue(previewEngine.isPreview() && !homeEngine.isPreview());
    home.setVisibility(false);
    home.setVisibility(true);
    Host.idle();
    assertSame(homeEngine, XModWallpaperService.getCurrentEngine());
    lines.take();

    home.dispatchPointer(Host.touch(MotionEvent.ACTION_DOWN, 100, 200));
    Host.idle();
    // Both engines get the same offsets, but only one setOffsets line is expected, so offsets sent
    // to the preview engine never reach native code.
    homeEngine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -270, 0);
    previewEngine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -270, 0);
    assertEquals("native: MyWallpaper onTouch action 0 at 100,200\n"
        + "native: MyWallpaper setOffsets 0.50 0.00 0.25 0.00 -270 0\n", Host.events(lines.stop()));
  }

  /**
   * One down-up pair, then 100 ms on the main looper, the gap between the two taps of a double
   * tap.
   */
  void tap(IWallpaperEngine engine) throws Exception {
    engine.dispatchPointer(Host.touch(MotionEvent.ACTION_DOWN, 100, 200));
    engine.dispatchPointer(Host.touch(MotionEvent.ACTION_UP, 100, 200));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  @Test
  public void doubleTapOpensSettingsUnlessTurnedOff() throws Exception {
    IWallpaperEngine engine = new Host().attach(false);
    tap(engine);
    // A second of quiet lets the lone tap expire without opening anything.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertNull(shadowOf(app).getNextStartedActivity());

    tap(engine);
    tap(engine);
    Intent settings = shadowOf(app).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    // The flags must match exactly; a new task is required because the intent is started from the
    // wallpaper, not from an activity.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, settings.getFlags());

    // Waits a second so the next taps don't pair with the earlier ones.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // commit writes synchronously, so the setting is off before the next taps.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("doubletapsettings", false).commit();
    tap(engine);
    tap(engine);
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void marbleActivityRunsItsWindowOnASurfaceWhileResumed() {
    Host.NativeLines lines = new Host.NativeLines();
    ActivityController<MarbleActivity> marble = Robolectric.buildActivity(MarbleActivity.class).setup();
    SurfaceView view = (SurfaceView) ((ViewGroup) marble.get().findViewById(android.R.id.content)).getChildAt(0);
    // Gives the view a 1080x1920 surface, which the native side reports in onSurfaceChanged.
    Host.giveSurface(view, 1080, 1920);
    Host.frames(60);
    view.dispatchTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, 540, 960));
    String running = lines.take();
    assertTrue(running, running.startsWith("native: MyActivity onSurfaceCreated\nnative: MyActivity onSurfaceChanged 1080x1920\n"));
    assertTrue(running.contains("native: MyActivity onDrawFrame"));
    assertTrue(running.endsWith("native: MyActivity onTouch action 0 at 540,960\n"));

    // Pausing the activity stops its frames: 60 more frames yield only the pause line.
    marble.pause();
    Host.frames(60);
    assertEquals("native: MyActivity onPauseRendering\n", lines.stop());
  }
}
