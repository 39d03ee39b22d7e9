package com.elnero.marblemazewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.service.wallpaper.IWallpaperEngine;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TabHost;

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
  static void say(String line) {
    System.out.println(line);
    System.out.flush();
  }

  static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test
  public void start() throws Exception {
    say("1. tap the launcher icon");
    Activity launcher = Robolectric.buildActivity(LauncherActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    say("   started " + nextStarted() + " for " + launcher.getPackageName() + "; finishing: " + launcher.isFinishing());

    say("2. bind the live wallpaper, give an engine its surface and show it");
    Host host = new Host();
    IWallpaperEngine engine = host.attach(false);
    say("   current engine: " + XModWallpaperService.getCurrentEngine() + ", render thread "
        + Host.renderLooper().getThread().getName() + ", running: " + XModWallpaperService.getCurrentEngine().renderer.isRunning());

    say("3. show it for 2 seconds (154 frames of 13 ms)");
    Host.frames(154);

    say("4. touch it, then double-tap it");
    engine.dispatchPointer(Host.touch(MotionEvent.ACTION_DOWN, 100, 200));
    engine.dispatchPointer(Host.touch(MotionEvent.ACTION_UP, 100, 200));
    Host.frames(10);
    engine.dispatchPointer(Host.touch(MotionEvent.ACTION_DOWN, 100, 200));
    engine.dispatchPointer(Host.touch(MotionEvent.ACTION_UP, 100, 200));
    Host.idle();
    Intent settings = nextStarted();
    say("   started " + settings + " with flags 0x" + Integer.toHexString(settings.getFlags()));

    say("5. open the settings window");
    ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, settings).setup();
    controller.get().onWindowFocusChanged(true);
    TabHost tabs = controller.get().tabHost;
    for (int i = 0; i < controller.get().tabsAdapter.getCount(); ++i) {
      tabs.setCurrentTab(i);
      Host.idle();
        say("   tab " + tabs.getCurrentTabTag() + ": page " + controller.get().viewPager.getCurrentItem() + ", "
          + controller.get().getSupportFragmentManager().getFragments());
    }
    controller.pause().stop().destroy();

    say("6. the game ends: native calls HighscoresActivity.jni_show(12.5, 0)");
    HighscoresActivity.jni_show(12.5, 0);
    Intent highscores = nextStarted();
    say("   started " + highscores + " with score " + highscores.getDoubleExtra("score", 0) + ", mode " + highscores.getIntExtra("mode", -1));
    Robolectric.buildActivity(HighscoresActivity.class, highscores).setup().pause().stop().destroy();

    say("7. hide the wallpaper and start MarbleActivity");
    engine.setVisibility(false);
    Host.idle();
    ActivityController<MarbleActivity> marble = Robolectric.buildActivity(MarbleActivity.class).setup();
    SurfaceView view = (SurfaceView) ((ViewGroup) marble.get().findViewById(android.R.id.content)).getChildAt(0);
    Host.giveSurface(view, 1080, 1920);
    Host.frames(61);
    view.dispatchTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, 540, 960));
    marble.pause();
    say("   paused; running: " + marble.get().isFinishing());
  }
}
