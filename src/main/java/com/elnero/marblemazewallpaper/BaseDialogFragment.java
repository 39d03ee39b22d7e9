/*
 * Sizes the parent container of a fragment's view to fit its content, capped at 90% of the screen.
 * Subclasses store the container passed to onCreateView in the container field and then call
 * fitToScreen. onResume repeats the fit on the current view.
 */
package com.elnero.marblemazewallpaper;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

public class BaseDialogFragment extends Fragment {

	@Override
	public void onResume() {
		fitToScreen(getView());
		super.onResume();
	}

	public BaseDialogFragment() {

	}

	/**
	 * Set by subclasses from onCreateView; while it is null, fitToScreen changes nothing.
	 */
	ViewGroup container;

	public void fitToScreen(View v) {
		if (container != null) {
			if (v != null) {
				// The first measure is unconstrained, to get the natural width. That width is
				// capped at the smaller of 90% of the display width and the full display height,
				// then the view is measured at exactly that width so text wraps and the height is
				// final. For example, a 1000×600 display gives a width cap of 600 and a height cap
				// of 540.
				v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int width = Math.min(v.getMeasuredWidth(), (int) Math.min(getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.9f, getActivity().getWindowManager().getDefaultDisplay().getHeight()));
				int height = Math.min(v.getMeasuredHeight(), (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.9f));
				v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
				width = Math.min(v.getMeasuredWidth(), (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.9f));
				height = Math.min(v.getMeasuredHeight(), (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.9f));
				ViewGroup.LayoutParams lp = container.getLayoutParams();
				// The container only ever grows. MATCH_PARENT and WRAP_CONTENT are negative
				// constants, so either is always replaced by the measured size.
				if(lp.width < width) {
					lp.width = width;
				}
				if(lp.height < height) {
					lp.height = height;
				}
				container.setLayoutParams(lp);
			}
		}
	}
}
