/*
 * Shows a Google Play games sign-in screen where a finished run's score is sent to the
 * leaderboards, the leaderboards and achievements can be opened, and the score can be shared.
 * Native code enters through jni_show, which queues the score and starts this activity with
 * "score" and "mode" extras. The client lives in the static Highscores.googleApiClient and can
 * outlive this screen, so signIn registers this activity for its callbacks while signOut and
 * onDestroy unregister it. The four views sign_in_bar, sign_out_bar, scores_and_achievements_bar
 * and progressBar1 are toggled to show one of three states: signed out, connecting or signed in.
 * Failed connections go through BaseGameUtils resolution under request code 9001, and
 * onActivityResult then either reconnects or closes the screen.
 */
package com.elnero.marblemazewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.PlusShare;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.renrovik.core.App;

import org.json.JSONException;
import org.json.JSONObject;

public class HighscoresActivity extends Activity 
  implements
	    GoogleApiClient.ConnectionCallbacks,
	    GoogleApiClient.OnConnectionFailedListener         {
  
  public static void jni_show(double score, int mode) {
	// The score waits in Highscores until it reaches the leaderboard of its mode.
	Highscores.addPendingScore(score, mode);
	// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
	// context, not from an activity.
	App.jni_getApplicationContext().startActivity((new Intent(App.jni_getApplicationContext(), HighscoresActivity.class))
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
			.putExtra("score", score)
			.putExtra("mode", mode));
  }
	 
  void signIn() {
    // The shared client is created again before registering, so the callbacks that follow reach
    // this activity.
    Highscores.createClient(this);
    Highscores.googleApiClient.registerConnectionCallbacks(this);
    Highscores.googleApiClient.registerConnectionFailedListener(this);
    Highscores.googleApiClient.connect();	
    // All three bars are hidden and only the progress bar shows until onConnected or a failure
    // resolution changes the state.
    findViewById(R.id.sign_in_bar).setVisibility(View.GONE);
    findViewById(R.id.sign_out_bar).setVisibility(View.GONE);
    findViewById(R.id.scores_and_achievements_bar).setVisibility(View.GONE);
    findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
  }
  
  /** Handle "sign out" button. */
  void signOut() {
	if(Highscores.isSignedIn()) {
	  // Callbacks are unregistered before disconnecting, so this activity gets nothing more from
	  // the client it drops.
	  Highscores.googleApiClient.unregisterConnectionCallbacks(this);
	  Highscores.googleApiClient.unregisterConnectionFailedListener(this);  
      Highscores.googleApiClient.disconnect();
      // set the visibilities
	  findViewById(R.id.sign_in_bar).setVisibility(View.VISIBLE);
	  findViewById(R.id.sign_out_bar).setVisibility(View.GONE);
	  findViewById(R.id.scores_and_achievements_bar).setVisibility(View.GONE);
	  findViewById(R.id.progressBar1).setVisibility(View.GONE);
	}
  }

  final String tag = "MMLWP";
  /**
   * Stops a second resolution from starting while one is running; it is cleared in
   * onActivityResult for request 9001, or at once when resolveConnectionFailure returns false.
   */
  protected boolean signInInProgress = false;

  @Override
  public void onConnected(Bundle connectionHint) {
    // Show signed-in UI.
    findViewById(R.id.sign_in_bar).setVisibility(View.GONE);
    findViewById(R.id.progressBar1).setVisibility(View.GONE);  
    findViewById(R.id.sign_out_bar).setVisibility(View.VISIBLE);
    findViewById(R.id.scores_and_achievements_bar).setVisibility(View.VISIBLE);
    // Queued scores are pushed only after the connection exists.
    Highscores.pushPendingScores();
  }

  @Override
  public void onConnectionSuspended(int cause) {
    // Attempt to reconnect
	Highscores.googleApiClient.connect();
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    if(signInInProgress) {
      return;
    }
    
    signInInProgress = true;
    // The request code 9001 must match the check in onActivityResult and the forwarding in
    // SettingsActivity.
    if(!BaseGameUtils.resolveConnectionFailure(this, Highscores.googleApiClient, connectionResult, 9001, getString(R.string.signin_other_error))) {
      signInInProgress = false;
	}
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);   
    if(requestCode == 9001) {
      signInInProgress = false;
      if(resultCode == Activity.RESULT_OK) {
    	// Try to reconnect
        Highscores.googleApiClient.connect();
      } else {
        // A cancelled or failed resolution shows the error and closes the screen, so the user is
        // not left at the progress bar.
        BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.signin_other_error);
        finish();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_highscores); 
    {
      findViewById(R.id.textViewAchievements).setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          Highscores.showAchievements(HighscoresActivity.this);
        }
      });
    }
    {
      findViewById(R.id.textViewScores).setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          Highscores.showLeaderboards(HighscoresActivity.this);
        }
      });
    }
    {
      findViewById(R.id.textViewShareScore).setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          PlusShare.Builder builder =
                  new PlusShare.Builder(HighscoresActivity.this);
          // Mode 0, 1 and 2 map to short, medium and long; a missing extra gives mode 0 and a
          // score of 120.
          String[] modes = {"short", "medium", "long"};
          JSONObject partner_data = new JSONObject();
          try {
              // %.2f uses the default locale, so 12.5 becomes "12.50" in English but may take a
              // comma elsewhere.
              partner_data.put("score",  String.format("%.2f", getIntent().getDoubleExtra("score", 120)));
              partner_data.put("mode", modes[getIntent().getIntExtra("mode", 0)]);
		  } catch (JSONException e) {
		  }
          // For example {"score":"12.50","mode":"short"} is Base64-encoded on one line, URL-encoded
          // and appended as the id parameter of both links.
          String encodedBytes = Uri.encode(Base64.encodeToString(partner_data.toString().getBytes(), Base64.NO_WRAP));
          builder
              .addCallToAction("PLAY", Uri.parse("http://www.gamestudio.example/content/apps/marblemaze/redirect.php?id=" + encodedBytes), "")
              .setContentUrl(Uri.parse("http://www.gamestudio.example/content/apps/marblemaze/redirect.php?id=" + encodedBytes))
              .setText("Yes! " + String.format("%.2f", getIntent().getDoubleExtra("score", 120)) + "s in mode " + modes[getIntent().getIntExtra("mode", 0)] + "!");
          // The share result comes back under request code 0, which onActivityResult ignores.
          startActivityForResult(builder.getIntent(), 0);
        }
      });
    }
    {
      findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          signIn();
        }
      });
    }
    {
      findViewById(R.id.sign_out_button).setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          signOut();
        }
      });
    }
    // The screen starts in the signed-out state, and onResume corrects it once the client's state
    // is known.
    findViewById(R.id.sign_in_bar).setVisibility(View.VISIBLE);
    findViewById(R.id.sign_out_bar).setVisibility(View.GONE);
    findViewById(R.id.scores_and_achievements_bar).setVisibility(View.GONE);
    findViewById(R.id.progressBar1).setVisibility(View.GONE);    
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // setup the UI
  	if(Highscores.isSignedIn()) {
  	  // When the client was made for another activity, sign in again from here instead of
  	  // showing the signed-in bars.
  	  if(Highscores.googleApiClient.getContext() != this) {
  		// Returning here keeps the connecting state that signIn has just set.
  		this.signIn();
  		return;
      }
      findViewById(R.id.sign_in_bar).setVisibility(View.GONE);
      findViewById(R.id.progressBar1).setVisibility(View.GONE);
      findViewById(R.id.sign_out_bar).setVisibility(View.VISIBLE);
      findViewById(R.id.scores_and_achievements_bar).setVisibility(View.VISIBLE);
	} else {
	  findViewById(R.id.sign_out_bar).setVisibility(View.GONE);
	  findViewById(R.id.progressBar1).setVisibility(View.GONE);
	  findViewById(R.id.scores_and_achievements_bar).setVisibility(View.GONE);   
	  findViewById(R.id.sign_in_bar).setVisibility(View.VISIBLE);
	}
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The shared client outlives this screen, so it must no longer call back into it.
    if(Highscores.googleApiClient != null) {
      Highscores.googleApiClient.unregisterConnectionCallbacks(this);
      Highscores.googleApiClient.unregisterConnectionFailedListener(this);
    }
  }
}
