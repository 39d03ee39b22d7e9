/*
 * Drives Play Games sign-in and sign-out for the settings screen. It switches the layout among
 * four bars: sign-in, progress, sign-out, and the scores and achievements links. signIn builds the
 * shared Highscores client, registers this fragment for its connection callbacks and connects.
 * Success or failure is then reported to whichever page is Highscores.signInCallback. Connection
 * failures are resolved through BaseGameUtils with request code 9001, and the result comes back in
 * onActivityResult.
 */
package com.elnero.marblemazewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.BaseGameUtils;

public class HighscoresFragment extends BaseDialogFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	final String logTag = "MMLWP";

	/**
	 * Set while a failure resolution is under way, so further onConnectionFailed calls are
	 * ignored. It is cleared when the 9001 result arrives or when resolution could not start.
	 */
	private boolean resolvingError = false;  
	
	@Override
	public void onResume() {
	    super.onResume();
	    ((SettingsActivity)getActivity()).helper = this;
	    
	    if (Highscores.isSignedIn()) {
	    	// A client bound to another activity is replaced by signing in again from this one,
	    	// which also shows the progress bar.
	    	if (Highscores.googleApiClient.getContext() != getActivity()) {
	    		signIn();
	    		return;
	    	}
	    	getView().findViewById(R.id.sign_in_bar).setVisibility(View.GONE);
		    getView().findViewById(R.id.progressBar1).setVisibility(View.GONE);
		    getView().findViewById(R.id.sign_out_bar).setVisibility(View.VISIBLE);
		    getView().findViewById(R.id.scores_and_achievements_bar).setVisibility(View.VISIBLE);
	    } else {
		    getView().findViewById(R.id.sign_out_bar).setVisibility(View.GONE);
		    getView().findViewById(R.id.progressBar1).setVisibility(View.GONE);
		    getView().findViewById(R.id.scores_and_achievements_bar).setVisibility(View.GONE);
		    getView().findViewById(R.id.sign_in_bar).setVisibility(View.VISIBLE);
	    }
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_highscores, container, false);
		final Activity a = getActivity();
		v.findViewById(R.id.textViewScores).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Highscores.showLeaderboards(a);
			}
		});
		
		v.findViewById(R.id.textViewAchievements).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Highscores.showAchievements(a);
				
			}
		});
		
		v.findViewById(R.id.sign_in_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});
		v.findViewById(R.id.sign_out_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				signOut();
			}
		});
		
		// The page starts in the signed-out state, and onResume() corrects it when shown.
		v.findViewById(R.id.sign_in_bar).setVisibility(View.VISIBLE);
		v.findViewById(R.id.sign_out_bar).setVisibility(View.GONE);
		v.findViewById(R.id.scores_and_achievements_bar).setVisibility(View.GONE);
		v.findViewById(R.id.progressBar1).setVisibility(View.GONE);
		// The share-score link is hidden here, and nothing in this class shows it again.
		v.findViewById(R.id.textViewShareScore).setVisibility(View.GONE);
		
		this.container = container;
		
		fitToScreen(v);
		
		return v;
	}
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// 9001 matches the request code given to resolveConnectionFailure. On success the connect
		// is retried; otherwise the error is shown and the current page is told sign-in failed.
		if (requestCode == 9001) {
			resolvingError = false;
			if (responseCode == Activity.RESULT_OK) {
				Highscores.googleApiClient.connect();
			} else {
				BaseGameUtils.showActivityResultError(getActivity(), requestCode, responseCode, R.string.signin_other_error);
				if (Highscores.signInCallback != null) Highscores.signInCallback.onSignInFailed();
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (resolvingError) return;
		resolvingError = true;
		
		// A false return means no resolution was started, so the guard is reset and the failure is
		// reported at once.
		if (!BaseGameUtils.resolveConnectionFailure(getActivity(), Highscores.googleApiClient, connectionResult, 9001, getString(R.string.signin_other_error))) {
			resolvingError = false;
			if (Highscores.signInCallback != null) Highscores.signInCallback.onSignInFailed();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared client outlives this page, so it must no longer call back into it.
		if (Highscores.googleApiClient != null) {
			Highscores.googleApiClient.unregisterConnectionCallbacks(this);
			Highscores.googleApiClient.unregisterConnectionFailedListener(this);
		}
	}
	
	void signIn() {
        // Listeners go on whatever client createClient leaves in Highscores.googleApiClient before
        // connect starts. Only the progress bar shows until a callback arrives.
        Highscores.createClient(getActivity());
        Highscores.googleApiClient.registerConnectionCallbacks(this);
        Highscores.googleApiClient.registerConnectionFailedListener(this);
        Highscores.googleApiClient.connect();
        
        getView().findViewById(R.id.sign_in_bar).setVisibility(View.GONE);
		getView().findViewById(R.id.sign_out_bar).setVisibility(View.GONE);
        getView().findViewById(R.id.scores_and_achievements_bar).setVisibility(View.GONE);
        getView().findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Pending scores are pushed before the sign-in callback. The view check covers a
		// connection that completes after this page's view is gone.
		Highscores.pushPendingScores();
		if (Highscores.signInCallback != null) Highscores.signInCallback.onSignInSucceeded();
		
		if (getView() != null) {
			getView().findViewById(R.id.sign_in_bar).setVisibility(View.GONE);
			getView().findViewById(R.id.progressBar1).setVisibility(View.GONE);
			getView().findViewById(R.id.sign_out_bar).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.scores_and_achievements_bar).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Attempt to reconnect
		Highscores.googleApiClient.connect();
	}

	void signOut() {
		if (Highscores.isSignedIn()) {
	        // Callbacks are removed before disconnecting, so this page gets no more calls from the
	        // client. When not signed in, nothing changes.
	        Highscores.googleApiClient.unregisterConnectionCallbacks(this);
    		Highscores.googleApiClient.unregisterConnectionFailedListener(this);
    	    Highscores.googleApiClient.disconnect();
    	    

    	    getView().findViewById(R.id.sign_in_bar).setVisibility(View.VISIBLE);
    	    getView().findViewById(R.id.sign_out_bar).setVisibility(View.GONE);
		    getView().findViewById(R.id.scores_and_achievements_bar).setVisibility(View.GONE);
	    	getView().findViewById(R.id.progressBar1).setVisibility(View.GONE);
		}
	}
}
