package com.elnero.marblemazewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.renrovik.core.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The games-service client that the settings pages and HighscoresActivity share, and the scores
 * of finished games waiting for it. Pending scores live in default SharedPreferences under
 * "pending_scores" as a JSON array, so they wait across restarts until the next sign-in.
 */
public class Highscores {
  public interface SignInCallback {
    void onSignInSucceeded();
    void onSignInFailed();
  }

  public static GoogleApiClient googleApiClient;
  /** The resumed page that the settings window's sign-in tells of its outcome, or null. */
  public static SignInCallback signInCallback;

  // Mode 0 is short, 1 medium and 2 long, as in HighscoresActivity's share text.
  static final int[] leaderboards = {R.string.leaderboard_short, R.string.leaderboard_medium, R.string.leaderboard_long};

  public static boolean isSignedIn() {
    return googleApiClient != null && googleApiClient.isConnected();
  }

  /**
   * Replaces the shared client with a new one made for activity; its getContext() returns that
   * activity.
   */
  public static void createClient(Activity activity) {
    googleApiClient = new GoogleApiClient(activity);
  }

  public static void showLeaderboards(Activity activity) {
    activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), 9002);
  }

  public static void showAchievements(Activity activity) {
    activity.startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 9003);
  }

  /**
   * Keeps a finished game's time in seconds until pushPendingScores submits it.
   */
  static synchronized void addPendingScore(double score, int mode) {
    SharedPreferences prefs = preferences();
    try {
      JSONArray pending = new JSONArray(prefs.getString("pending_scores", "[]"));
      pending.put(new JSONObject().put("score", score).put("mode", mode));
      prefs.edit().putString("pending_scores", pending.toString()).commit();
    } catch (JSONException e) {
    }
  }

  /**
   * Submits every pending score, in milliseconds, to the leaderboard of its mode, then forgets it.
   */
  public static synchronized void pushPendingScores() {
    SharedPreferences prefs = preferences();
    Context context = App.jni_getApplicationContext();
    try {
      JSONArray pending = new JSONArray(prefs.getString("pending_scores", "[]"));
      for (int i = 0; i < pending.length(); ++i) {
        JSONObject score = pending.getJSONObject(i);
        Games.Leaderboards.submitScore(googleApiClient, context.getString(leaderboards[score.getInt("mode")]), Math.round(score.getDouble("score") * 1000));
      }
    } catch (JSONException e) {
    }
    prefs.edit().remove("pending_scores").commit();
  }

  static SharedPreferences preferences() {
    return PreferenceManager.getDefaultSharedPreferences(App.jni_getApplicationContext());
  }
}
