/*
 * Builds an info panel with the app name, a website text with tappable links, and buttons that
 * open social pages, share a text, or open a rating page. Every button starts an activity with
 * FLAG_ACTIVITY_NEW_TASK, so it can launch even from a non-activity context. Two social buttons
 * first try an app URI scheme and fall back to the web page. Share and rate failures are caught
 * and ignored.
 */
package com.elnero.marblemazewallpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class InfoFragment extends BaseDialogFragment {
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_info, container, false);
		// The container must be stored before calling fitToScreen, because fitToScreen returns
		// without change while it is null.
		this.container = container;
		fitToScreen(view);
		((TextView) view.findViewById(R.id.textViewAppName)).setText(getString(R.string.app_name) + " 1.3");
		final TextView c = ((TextView) view.findViewById(R.id.textViewWebsite));
		// LinkMovementMethod makes links inside this text respond to taps.
		c.setMovementMethod(LinkMovementMethod.getInstance());

		view.findViewById(R.id.facebookbutton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Tries the app's own URI scheme first. If no activity handles it, startActivity
				// throws and the same page opens in a browser instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("fb://page/100000000000000")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (final Exception e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://m.facebook.com/SampleDeveloper")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		});
		view.findViewById(R.id.plusbutton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://plus.google.com/+SampleDeveloper")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		view.findViewById(R.id.twitterbutton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Same app-first, web-fallback pattern as the first social button.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("twitter://user?screen_name=" + "SampleDeveloper")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (final Exception e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://mobile.twitter.com/SampleDeveloper")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		});

		view.findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				try {
					// The chooser asks for the target app each time. A failure to start it is
					// ignored, so the tap then does nothing.
					final Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_me_url));
					InfoFragment.this.startActivity(Intent.createChooser(shareIntent, "Share"));
				} catch (final Exception e) {
				}
			}
		});
		view.findViewById(R.id.button_rate_me).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The toast is shown before the attempt, so it appears even when the rating page
				// cannot be opened.
				Toast.makeText(getActivity(), R.string.thank_you, Toast.LENGTH_LONG).show();
				try {
					final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rate_me_url)));
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				} catch (final Exception e) {
				}
			}
		});
		return view;
	}
}
