/*
 * Walks the app through one session in a fixed order and prints a line per step. Later steps build
 * on earlier ones: the taps go to the engine attached in step 2, and the settings and high-score
 * screens are built from the intents that steps 4 and 6 leave queued.
 */
package com.elnero.marblemazewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.service.wallpaper.IWallpaperEngine;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renrovik.nativeui.XModWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric as a phone would, doing the Android system's part and no more,
 * and prints what each step did; the "native:" lines are the native stand-in's. Run alone (it is
 * no test): mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  /**
   * Flushes after every line so each step's heading is out before anything the step itself prints.
   */
  static void say(String line) {
    System.out.println(line);
    System.out.flush();
  }

  /**
   * Removes and returns the oldest intent the application was asked to start, or null if none is
   * queued, so each started intent can be read only once.
   */
  static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test
  public void start() throws Exception {
    say("1. tap the launcher icon");
    Activity launcher = Robolectric.buildActivity(LauncherActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    say("   started " + nextStarted() + "; finishing: " + launcher.isFinishing());

    say("2. bind the live wallpaper, give an engine its surface and show it");
    IWallpaperEngine engine = new Host().attach(false);
    say("   render thread " + Host.renderLooper().getThread().getName() + ", running: "
        + XModWallpaperService.getCurrentEngine().renderer.isRunning());

    say("3. show it for 2 seconds (154 frames of 13 ms)");
    Host.frames(154);

    say("4. touch it, then double-tap it");
    // The first tap is followed by 77 frames (1001 ms) and stays single. The next two are 8 frames
    // (104 ms) apart, close enough to form the double tap that queues the settings intent.
    for (int i = 0; i < 3; ++i) {
      engine.dispatchPointer(Host.touch(MotionEvent.ACTION_DOWN, 100, 200));
      engine.dispatchPointer(Host.touch(MotionEvent.ACTION_UP, 100, 200));
      Host.frames(i == 0 ? 77 : 8);
    }
    Intent settings = nextStarted();
    say("   started " + settings);

    say("5. open the settings window");
    SettingsActivity window = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
    window.onWindowFocusChanged(true);
    for (int i = 0; i < window.tabsAdapter.getCount(); ++i) {
      window.tabHost.setCurrentTab(i);
      Host.idle();
      say("   tab " + window.tabHost.getCurrentTabTag() + ": page " + window.viewPager.getCurrentItem());
    }
    window.finish();

    say("6. the game ends: the native side calls HighscoresActivity.jni_show(12.5, 0)");
    HighscoresActivity.jni_show(12.5, 0);
    Intent highscores = nextStarted();
    // A missing mode extra would print -1, so a printed mode 0 shows the value was really passed.
    say("   started " + highscores + " with score " + highscores.getDoubleExtra("score", 0) + ", mode " + highscores.getIntExtra("mode", -1));
    Robolectric.buildActivity(HighscoresActivity.class, highscores).setup();

    say("7. hide the wallpaper, start MarbleActivity and give it its surface");
    engine.setVisibility(false);
    Host.idle();
    ActivityController<MarbleActivity> marble = Robolectric.buildActivity(MarbleActivity.class).setup();
    // The SurfaceView is expected as the first child of the content view.
    SurfaceView view = (SurfaceView) ((ViewGroup) marble.get().findViewById(android.R.id.content)).getChildAt(0);
    Host.giveSurface(view, 1080, 1920);
    Host.frames(61);
    view.dispatchTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, 540, 960));
    marble.pause();
  }
}
