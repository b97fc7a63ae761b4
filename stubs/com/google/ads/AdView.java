// Stand-in for the ad service's banner view, not a rebuild of it: it loads no ad and uses no
// network, and shows a plain grey block of the banner's size where the ad would be.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density),
				(int) (adSize.height * density)));
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Empty here, unlike the ad service's view, which fetches an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
