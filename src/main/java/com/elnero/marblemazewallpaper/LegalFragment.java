package com.elnero.marblemazewallpaper;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LegalFragment extends BaseDialogFragment {
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_legal_stuff, container, false);
		// Stored before fitToScreen, which skips all work while the container is null.
		this.container = container;
		fitToScreen(view);
		((TextView) view.findViewById(R.id.textViewAppName)).setText(getString(R.string.app_name) + " 1.3");
		final TextView c = ((TextView) view.findViewById(R.id.textViewCopyright));
		c.setMovementMethod(LinkMovementMethod.getInstance());

		// Each text view needs its own LinkMovementMethod for its links to react to taps.
		final TextView t = ((TextView) view.findViewById(R.id.textViewOpenSourceLicensesDetails));
		t.setMovementMethod(LinkMovementMethod.getInstance());

		final TextView l = ((TextView) view.findViewById(R.id.textViewLegal));
		l.setMovementMethod(LinkMovementMethod.getInstance());
		return view;
	}
}
