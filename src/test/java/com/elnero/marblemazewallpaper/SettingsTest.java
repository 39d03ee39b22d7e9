/*
 * Drives SettingsActivity, its eight pages and HighscoresActivity while a visible, non-preview
 * wallpaper engine is attached. Each test checks what a page writes to the default
 * SharedPreferences, which intents it starts, and how it reacts to the games client and to the
 * wallpaper's visibility. Highscores.googleApiClient and GoogleApiClient.connectFailure are static
 * and outlive each test, so the @Before step resets them before attaching the engine. open builds
 * a new window, page switches tabs and lets the looper settle so the page's fragment exists, and
 * click returns the intent a view started.
 */
package com.elnero.marblemazewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.IWallpaperEngine;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusShare;
import com.renrovik.nativeui.XModWallpaperService;

import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The settings window, its pages and the highscores screen, over a visible wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  final Application app = RuntimeEnvironment.getApplication();
  /**
   * These are the same default preferences the pages use, so a test can seed values before open()
   * and read back what a page stored.
   */
  final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
  IWallpaperEngine engine;
  ActivityController<SettingsActivity> controller;
  SettingsActivity settings;

  @Before
  public void showWallpaper() throws Exception {
    Highscores.googleApiClient = null;
    GoogleApiClient.connectFailure = null;
    // Settings pages follow the current wallpaper engine, so an engine is attached and shown
    // before any window opens.
    engine = new Host().attach(false);
  }

  SettingsActivity open() {
    // setup() runs create, start, postCreate, resume and visible. An earlier window stays open, so
    // two windows can be open at once, as the finishAllActivities test needs.
    controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    return settings = controller.get();
  }

  static void settle() {
    // Runs main-looper work due within one second of fake time, enough for the fragment and dialog
    // transactions the tests wait on.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  @SuppressWarnings("unchecked")
  <T extends Fragment> T page(int position) {
    settings.tabHost.setCurrentTab(position);
    settle();
    // Pages are found by the tag the support FragmentPagerAdapter gives them,
    // android:switcher:<pager id>:<position>. The unchecked cast assumes the caller asks for the
    // type that sits at that position.
    return (T) settings.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
  }

  Intent click(View page, int id) {
    page.findViewById(id).performClick();
    // Removes and returns the next intent the application started, or null if the click started
    // nothing.
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void eightTabsKeepStepWithThePagerAndTheTabSurvivesRecreation() {
    open();
    // Tags, icons and page classes are listed by tab position. Titles are compared ignoring case,
    // so the tag "more" can be shown as "More".
    String[] tags = {"Info", "more", "Highscores", "Appearance", "Graphics", "Background", "Parallax", "LegalStuff"};
    int[] icons = {R.drawable.ic_menu_info_details, R.drawable.ic_menu_star, R.drawable.ic_menu_scores, R.drawable.ic_menu_sphere_theme,
        R.drawable.ic_menu_mazesize, R.drawable.ic_menu_background, R.drawable.ic_menu_preferences, R.drawable.ic_menu_info_details};
    Class<?>[] pages = {InfoFragment.class, MoreFragment.class, HighscoresFragment.class, AppearanceFragment.class,
        GraphicsFragment.class, FragmentParametersBackground.class, ParallaxFragment.class, LegalFragment.class};
    assertEquals(8, settings.tabsAdapter.getCount());
    for (int i = 0; i < 8; ++i) {
      View tab = ((ShadowTabHost.ShadowTabSpec) shadowOf(shadowOf(settings.tabHost).getSpecByTag(tags[i]))).getIndicatorAsView();
      assertTrue(tags[i].equalsIgnoreCase(((TextView) tab.findViewById(R.id.title)).getText().toString()));
      assertEquals(icons[i], shadowOf(((ImageView) tab.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
      assertEquals(pages[i], page(i).getClass());
      // Choosing a tab must also move the pager to the same item, and the next lines check the
      // reverse link.
      assertEquals(i, settings.viewPager.getCurrentItem());
    }
    settings.viewPager.setCurrentItem(2);
    assertEquals(2, settings.tabHost.getCurrentTab());
    // recreate() rebuilds the window from saved state, so both the tab and the pager must come
    // back at item 2.
    controller.recreate();
    assertEquals(2, controller.get().tabHost.getCurrentTab());
    assertEquals(2, controller.get().viewPager.getCurrentItem());

    // An ACTION_OUTSIDE touch that reaches the window finishes it.
    controller.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void followsTheWallpapersVisibility() throws Exception {
    open();
    // While the wallpaper is hidden, focusing the window keeps the engine's renderer running, and
    // a pause and resume keep the window open. Once the wallpaper has been shown and hidden again,
    // the next resume finishes the window.
    engine.setVisibility(false);
    Host.idle();
    settings.onWindowFocusChanged(true);
    assertTrue(XModWallpaperService.getCurrentEngine().renderer.isRunning());
    controller.pause().resume();
    assertFalse(settings.isFinishing());
    engine.setVisibility(true);
    engine.setVisibility(false);
    Host.idle();
    controller.pause().resume();
    assertTrue(settings.isFinishing());

    // A preview engine attached later becomes the current engine. Pausing the window stops that
    // engine's renderer, and resuming afterwards finishes the window.
    new Host().attach(true);
    open();
    controller.pause();
    assertFalse(XModWallpaperService.getCurrentEngine().renderer.isRunning());
    controller.resume();
    assertTrue(settings.isFinishing());
  }

  @Test
  public void finishAllActivitiesClosesEveryOpenWindowFromAnyThread() throws Exception {
    SettingsActivity first = open();
    SettingsActivity second = open();
    // finishAllActivities is called from a plain thread, and the result is checked only after the
    // main looper has run, which leaves room for the call to post its work there.
    Thread thread = new Thread(SettingsActivity::finishAllActivities);
    thread.start();
    thread.join();
    Host.idle();
    assertTrue(first.isFinishing() && second.isFinishing());
  }

  /**
   * Each view must carry working links: a LinkMovementMethod and at least one URLSpan over its
   * text.
   */
  static void assertLinks(View page, int... ids) {
    for (int id : ids) {
      TextView text = (TextView) page.findViewById(id);
      assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
      assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length > 0);
    }
  }

  @Test
  public void infoMoreAndLegalPagesOpenTheirLinks() {
    open();
    View info = page(0).getView();
    assertEquals("Marble Maze 1.3", ((TextView) info.findViewById(R.id.textViewAppName)).getText().toString());
    assertLinks(info, R.id.textViewWebsite);
    // With activity checks off, as they are by default, any started intent is recorded, so each
    // social button's app-specific link is what arrives.
    assertEquals("fb://page/100000000000000", click(info, R.id.facebookbutton).getDataString());
    assertEquals("twitter://user?screen_name=SampleDeveloper", click(info, R.id.twitterbutton).getDataString());
    assertEquals("https://plus.google.com/+SampleDeveloper", click(info, R.id.plusbutton).getDataString());
    // Sharing goes through a chooser, so the text sits on the wrapped intent under EXTRA_INTENT.
    Intent share = click(info, R.id.button_share);
    assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    assertEquals(app.getString(R.string.share_me_url), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    assertEquals(app.getString(R.string.rate_me_url), click(info, R.id.button_rate_me).getDataString());
    assertEquals(app.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());

    // Where no app takes its own link, the web page opens.
    shadowOf(app).checkActivities(true);
    // A browser that handles only https VIEW intents. With checks on, the app links no longer
    // resolve, so the buttons fall back to their web addresses.
    IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
    web.addCategory(Intent.CATEGORY_DEFAULT);
    web.addDataScheme("https");
    ComponentName browser = new ComponentName("browser", "Browser");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
    assertEquals("https://m.facebook.com/SampleDeveloper", click(info, R.id.facebookbutton).getDataString());
    assertEquals("https://mobile.twitter.com/SampleDeveloper", click(info, R.id.twitterbutton).getDataString());
    // Checks are turned off again so later clicks, which have no matching activity, still record
    // their intents.
    shadowOf(app).checkActivities(false);

    View more = page(1).getView();
    assertEquals(app.getString(R.string.more_apps_url), click(more, R.id.button_play_store).getDataString());
    // The store button and its caption open the same address.
    assertEquals(app.getString(R.string.more_apps_url), click(more, R.id.button_play_store_caption).getDataString());

    View legal = page(7).getView();
    assertEquals("Marble Maze 1.3", ((TextView) legal.findViewById(R.id.textViewAppName)).getText().toString());
    assertLinks(legal, R.id.textViewCopyright, R.id.textViewOpenSourceLicensesDetails, R.id.textViewLegal);
  }

  /**
   * Finds the one choice whose background is the highlight colour 0xff8080ff. It fails if two are
   * highlighted and returns -1 if none is. The cast relies on setBackgroundColor having left a
   * ColorDrawable behind.
   */
  static int highlighted(ImageView[] choices) {
    int chosen = -1;
    for (int i = 0; i < choices.length; ++i) {
      if (((ColorDrawable) choices[i].getBackground()).getColor() == 0xff8080ff) {
        assertEquals(-1, chosen);
        chosen = i;
      }
    }
    return chosen;
  }

  static void assertShown(int visibility, View... views) {
    for (View view : views) {
      assertEquals(visibility, view.getVisibility());
    }
  }

  @Test
  public void appearanceStoresOnlyOpenThemesAndShowsTheirColourButtons() {
    // "ua" holds unlocked achievements as a JSON object. With these two unlocked, locks 1 and 3
    // hide and 0, 2 and 4 stay. color_0 seeds the first colour slot.
    prefs.edit().putString("ua", "{\"achievement_advanced\":1,\"achievement_master_of_disaster\":1}").putInt("color_0", 0xff123456).commit();
    open();
    AppearanceFragment appearance = page(3);
    View[] locks = appearance.lockViews;
    assertShown(View.VISIBLE, locks[0], locks[2], locks[4]);
    assertShown(View.GONE, locks[1], locks[3]);
    assertEquals(0, highlighted(appearance.themeImages));
    assertShown(View.GONE, appearance.colorButtons);

    // A click on a locked theme jumps the pager to the highscores tab (item 2) and stores nothing.
    appearance.themeImages[1].performClick();
    assertEquals(2, settings.viewPager.getCurrentItem());
    assertFalse(prefs.contains("theme"));

    page(3);
    // Theme 4 is stored, highlighted and shows all four colour buttons. Each button shows its
    // stored colour or its default, and slot 0 shows the seeded value.
    appearance.themeImages[4].performClick();
    assertEquals(4, prefs.getInt("theme", 0));
    assertEquals(4, highlighted(appearance.themeImages));
    assertShown(View.VISIBLE, appearance.colorButtons);
    assertShown(View.VISIBLE, locks[5], locks[6], locks[7], locks[8]);
    int[] colours = {0xff123456, 0xffff0000, 0xff00ff00, 0xff0000ff};
    for (int i = 0; i < 4; ++i) {
      assertEquals(colours[i], ((ColorDrawable) appearance.colorButtons[i].getDrawable()).getColor());
    }

    // Theme 2 keeps only colour button 0 and lock 5. Clicking that button opens the XL link in a
    // new, cleared task.
    appearance.themeImages[2].performClick();
    assertShown(View.VISIBLE, appearance.colorButtons[0], locks[5]);
    assertShown(View.GONE, appearance.colorButtons[1], appearance.colorButtons[2], appearance.colorButtons[3], locks[6], locks[7], locks[8]);
    Intent xl = click(appearance.getView(), R.id.buttonMarbleColor0);
    assertEquals(app.getString(R.string.get_xl_url), xl.getDataString());
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, xl.getFlags());
  }

  static void touch(View view, int action, double angle, float radius) {
    // Places the event radius pixels from the view's centre at angle degrees. Screen y grows
    // downward, so 90 degrees points down: in a 200 by 200 view, angle 90 and radius 50 give (100,
    // 150).
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f + (float) Math.cos(Math.toRadians(angle)) * radius,
        view.getHeight() / 2f + (float) Math.sin(Math.toRadians(angle)) * radius, 0));
  }

  /**
   * Down, one move and up, all at the same radius, so the gesture starts and ends on the same
   * ring.
   */
  static void drag(View view, double angle, float radius, double toAngle) {
    touch(view, MotionEvent.ACTION_DOWN, angle, radius);
    touch(view, MotionEvent.ACTION_MOVE, toAngle, radius);
    touch(view, MotionEvent.ACTION_UP, toAngle, radius);
  }

  @Test
  public void colourPickerStoresTheColourReleasedOverTheDisc() {
    open();
    AppearanceFragment appearance = page(3);
    // Opens the picker for colour slot 1. Its dialog fragment is found under the tag "dialog" once
    // the looper settles.
    appearance.showColorPicker(1);
    settle();
    ColorPickerDialog dialog = (ColorPickerDialog) settings.getSupportFragmentManager().findFragmentByTag("dialog");
    ColorPicker picker = (ColorPicker) dialog.getView();
    // The picker is drawn once onto an off-screen bitmap before any touch, and its starting colour
    // is pure red.
    picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
    assertEquals(0xffff0000, picker.getColor());
    // Each ring changes only its own value. Dragging the outer ring a quarter turn, from 0 to 90
    // degrees, sets hue to 0.25. The middle ring then sets saturation to 0.625, and the inner ring
    // sets brightness to 0.625.
    drag(picker, 0, picker.outerRadius, 90);
    assertEquals(ColorPicker.hsvToColor(0.25f, 1f, 1f), picker.getColor());
    drag(picker, 90, picker.middleRadius, 180);
    assertEquals(ColorPicker.hsvToColor(0.25f, 0.625f, 1f), picker.getColor());
    drag(picker, 180, picker.innerRadius, 270);
    int picked = ColorPicker.hsvToColor(0.25f, 0.625f, 0.625f);
    assertEquals(picked, picker.getColor());

    // A press at the centre that is dragged out and released on the outer ring stores nothing. A
    // press and release both at the centre store the colour for slot 1, update that button and
    // dismiss the dialog.
    touch(picker, MotionEvent.ACTION_DOWN, 0, 0);
    touch(picker, MotionEvent.ACTION_MOVE, 0, picker.outerRadius);
    touch(picker, MotionEvent.ACTION_UP, 0, picker.outerRadius);
    assertFalse(prefs.contains("color_1"));
    touch(picker, MotionEvent.ACTION_DOWN, 0, 0);
    touch(picker, MotionEvent.ACTION_UP, 0, 0);
    settle();
    assertEquals(picked, prefs.getInt("color_1", 0));
    assertEquals(picked, ((ColorDrawable) appearance.colorButtons[1].getDrawable()).getColor());
    assertTrue(dialog.isRemoving() || !dialog.isAdded());
  }

  @Test
  public void graphicsSizesWaitForTheirAchievements() {
    // Text that is not valid JSON counts as no achievements, so every size stays locked.
    prefs.edit().putString("ua", "{garbled").commit();
    open();
    GraphicsFragment graphics = page(4);
    assertShown(View.VISIBLE, graphics.lockViews);
    // A click on a locked size also jumps to the highscores tab and stores nothing.
    graphics.sizeImages[1].performClick();
    assertEquals(2, settings.viewPager.getCurrentItem());
    assertFalse(prefs.contains("mazesize"));

    prefs.edit().putString("ua", "{\"achievement_steady_hands\":1}").commit();
    // A pause and resume make the page read "ua" again. With steady_hands unlocked, lockViews[0]
    // hides while lockViews[1] stays, and size 1 is then accepted.
    controller.pause().resume();
    assertShown(View.GONE, graphics.lockViews[0]);
    assertShown(View.VISIBLE, graphics.lockViews[1]);
    graphics.sizeImages[1].performClick();
    assertEquals(1, prefs.getInt("mazesize", 0));
    assertEquals(1, highlighted(graphics.sizeImages));
  }

  @Test
  public void backgroundChoiceIsStoredAndShownAgain() {
    open();
    FragmentParametersBackground background = page(5);
    // With nothing stored, the first image is highlighted. The choice is kept in preferences, so
    // the page in a second window highlights it too.
    assertEquals(0, highlighted(background.backgroundImages));
    background.backgroundImages[2].performClick();
    assertEquals(2, prefs.getInt("background", 0));
    assertEquals(2, highlighted(background.backgroundImages));
    open();
    assertEquals(2, highlighted(((FragmentParametersBackground) page(5)).backgroundImages));
  }

  @Test
  public void parallaxSettingsAreStoredAsTheyChangeAndShownOnResume() {
    open();
    ParallaxFragment parallax = page(6);
    // Defaults with empty preferences: strength 50, both boxes checked, marble quality 0 and
    // texture quality 1.
    assertEquals(50, parallax.parallaxSeekBar.getProgress());
    assertTrue(parallax.doubleTapCheckBox.isChecked() && parallax.soundCheckBox.isChecked());
    assertEquals(0, parallax.marbleQualitySpinner.getSelectedItemPosition());
    assertEquals(1, parallax.textureQualitySpinner.getSelectedItemPosition());

    parallax.parallaxSeekBar.setProgress(70);
    parallax.doubleTapCheckBox.setChecked(false);
    parallax.marbleQualitySpinner.setSelection(2);
    parallax.textureQualitySpinner.setSelection(0);
    parallax.soundCheckBox.setChecked(false);
    // Each widget stores its value as it changes. settle lets the spinner selections reach their
    // listeners through the looper before the values are read.
    settle();
    assertEquals(70, prefs.getInt("parallax_strength", 0));
    assertFalse(prefs.getBoolean("doubletapsettings", true) || prefs.getBoolean("sound", true));
    assertEquals(2, prefs.getInt("marblequality", 0));
    assertEquals(0, prefs.getInt("texturequality", 1));

    // A new window shows the stored values rather than the defaults.
    open();
    parallax = page(6);
    assertEquals(70, parallax.parallaxSeekBar.getProgress());
    assertFalse(parallax.doubleTapCheckBox.isChecked() || parallax.soundCheckBox.isChecked());
    assertEquals(2, parallax.marbleQualitySpinner.getSelectedItemPosition());
    assertEquals(0, parallax.textureQualitySpinner.getSelectedItemPosition());
  }

  /**
   * The sign-in UI has three states: signed out shows the sign-in bar, connecting shows the
   * progress bar, and signed in shows the sign-out bar and the scores and achievements bar.
   */
  static void assertBars(View root, int signIn, int progress, int signOut) {
    assertShown(signIn, root.findViewById(R.id.sign_in_bar));
    assertShown(progress, root.findViewById(R.id.progressBar1));
    assertShown(signOut, root.findViewById(R.id.sign_out_bar), root.findViewById(R.id.scores_and_achievements_bar));
  }

  @Test
  public void highscoresTabSignsInAndOpensTheServiceScreens() {
    open();
    View page = page(2).getView();
    assertBars(page, View.VISIBLE, View.GONE, View.GONE);
    // Progress shows until the connection result is delivered on the main looper.
    page.findViewById(R.id.sign_in_button).performClick();
    assertBars(page, View.GONE, View.VISIBLE, View.GONE);
    Host.idle();
    assertBars(page, View.GONE, View.GONE, View.VISIBLE);
    // The two texts start the games service's leaderboard screen and achievement screen.
    assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", click(page, R.id.textViewScores).getAction());
    assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", click(page, R.id.textViewAchievements).getAction());

    open();
    page = page(2).getView();
    // The new window replaces the shared client with one made for itself and opens showing the
    // signed-in bars. Signing out then returns the page to the sign-in bar.
    assertSame(settings, Highscores.googleApiClient.getContext());
    assertBars(page, View.GONE, View.GONE, View.VISIBLE);
    page.findViewById(R.id.sign_out_button).performClick();
    assertBars(page, View.VISIBLE, View.GONE, View.GONE);
  }

  @Test
  public void failedSignInIsResolvedThroughTheSettingsWindow() {
    // While connectFailure is set, connect fails with SIGN_IN_REQUIRED.
    GoogleApiClient.connectFailure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
    open();
    page(2).getView().findViewById(R.id.sign_in_button).performClick();
    // The first window is destroyed during sign-in, so the later resolution must go to the second
    // window.
    controller.pause().stop().destroy();
    open();
    View page = page(2).getView();
    page.findViewById(R.id.sign_in_button).performClick();
    Host.idle();
    Highscores.googleApiClient.connect();
    Host.idle();
    ShadowActivity.IntentForResult resolution = shadowOf(settings).getNextStartedActivityForResult();
    assertEquals(9001, resolution.requestCode);
    // Only one resolution, with request code 9001, is started even after the extra connect.
    assertNull(shadowOf(settings).getNextStartedActivityForResult());

    // A cancelled resolution shows the general sign-in error. A later successful result, with the
    // failure cleared, ends signed in.
    shadowOf(settings).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
    assertEquals(app.getString(R.string.signin_other_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    Highscores.googleApiClient.connect();
    Host.idle();
    resolution = shadowOf(settings).getNextStartedActivityForResult();
    GoogleApiClient.connectFailure = null;
    shadowOf(settings).receiveResult(resolution.intent, Activity.RESULT_OK, null);
    Host.idle();
    assertBars(page, View.GONE, View.GONE, View.VISIBLE);
  }

  @Test
  public void signedInPagesAddUnlockedAchievementsToTheCache() {
    prefs.edit().putString("ua", "{\"achievement_silver_ball\":1}").commit();
    // These achievements are unlocked on the service before sign-in. After sign-in, the pages
    // unlock what they grant and merge them into "ua" next to the cached silver_ball.
    Games.Achievements.unlock(Highscores.googleApiClient, app.getString(R.string.achievement_rookie));
    Games.Achievements.unlock(Highscores.googleApiClient, app.getString(R.string.achievement_master_of_patience));
    open();
    page(2).getView().findViewById(R.id.sign_in_button).performClick();
    Host.idle();
    AppearanceFragment appearance = page(3);
    GraphicsFragment graphics = page(4);
    assertShown(View.GONE, appearance.lockViews[0], appearance.lockViews[4], graphics.lockViews[1]);
    assertShown(View.VISIBLE, appearance.lockViews[1], graphics.lockViews[0]);
    assertTrue(prefs.getString("ua", "").matches(".*silver_ball.*") && prefs.getString("ua", "").matches(".*rookie.*patience.*"));
    // Runs the signed-in window to destruction and settles any work it posted.
    controller.pause().resume().pause().stop().destroy();
    settle();
  }

  @Test
  public void aFinishedGamesScoreReachesTheLeaderboardOfItsModeOnceSignedIn() {
    // Both calls leave a score pending, but only the latest intent is read. It carries 12.5 and
    // NEW_TASK, because it is started from the application context.
    HighscoresActivity.jni_show(95, 2);
    HighscoresActivity.jni_show(12.5, 0);
    Intent show = shadowOf(app).getNextStartedActivity();
    assertEquals(12.5, show.getDoubleExtra("score", 0), 0);
    assertTrue((show.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    HighscoresActivity highscores = Robolectric.buildActivity(HighscoresActivity.class, show).setup().get();
    View screen = highscores.getWindow().getDecorView();
    assertBars(screen, View.VISIBLE, View.GONE, View.GONE);
    screen.findViewById(R.id.sign_in_button).performClick();
    assertBars(screen, View.GONE, View.VISIBLE, View.GONE);
    Host.idle();
    assertBars(screen, View.GONE, View.GONE, View.VISIBLE);
    // On sign-in, each pending score is sent in milliseconds to its mode's leaderboard: 12.5 s in
    // mode 0 becomes 12500 on the short board, and 95 s in mode 2 becomes 95000 on the long board.
    // The pending key is then removed.
    assertEquals(Arrays.asList(12500L), Games.Leaderboards.submitted.get(app.getString(R.string.leaderboard_short)));
    assertEquals(Arrays.asList(95000L), Games.Leaderboards.submitted.get(app.getString(R.string.leaderboard_long)));
    assertFalse(prefs.contains("pending_scores"));

    Intent share = click(screen, R.id.textViewShareScore);
    // The share id is the URL-encoded Base64 of a JSON object that holds the score to two decimals
    // and the mode's name.
    String id = Uri.encode(Base64.getEncoder().encodeToString("{\"score\":\"12.50\",\"mode\":\"short\"}".getBytes()));
    assertEquals("Yes! 12.50s in mode short!", share.getStringExtra(Intent.EXTRA_TEXT));
    assertTrue(share.getStringExtra(PlusShare.EXTRA_CONTENT_URL).contains("redirect.php?id=" + id));
    assertTrue(share.getStringExtra(PlusShare.EXTRA_CALL_TO_ACTION_URL).contains("redirect.php?id=" + id));
  }

  @Test
  public void highscoresScreenShowsTheErrorAndClosesWhenSignInFails() {
    // On this screen a cancelled resolution shows the error and also finishes the activity.
    GoogleApiClient.connectFailure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
    HighscoresActivity highscores = Robolectric.buildActivity(HighscoresActivity.class).setup().get();
    highscores.findViewById(R.id.sign_in_button).performClick();
    Host.idle();
    ShadowActivity.IntentForResult resolution = shadowOf(highscores).getNextStartedActivityForResult();
    assertEquals(9001, resolution.requestCode);
    shadowOf(highscores).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
    assertEquals(app.getString(R.string.signin_other_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    assertTrue(highscores.isFinishing());
  }
}
