/*
 * Inflates the more panel, where the store button and its caption both open the same store page,
 * then sizes the container to fit.
 */
package com.elnero.marblemazewallpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MoreFragment extends BaseDialogFragment  {
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_more, container, false);
		// One listener is shared by both views. Any failure to start the activity is ignored.
		final View.OnClickListener oc = new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				try {
					final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_url)));
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				} catch (final Exception e) {

				}
			}
		};
		view.findViewById(R.id.button_play_store).setOnClickListener(oc);
		view.findViewById(R.id.button_play_store_caption).setOnClickListener(oc);

		// Must come before fitToScreen, which does nothing while the container is null.
		this.container = container;
		fitToScreen(view);
		return view;
	}
}
