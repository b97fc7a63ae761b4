/*
 * Shows a banner ad inside a linear layout, creating it and requesting an ad as soon as the view
 * is built, as happens when a layout is inflated.
 */
package com.music.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdmobView extends LinearLayout {
	private AdView adView;
	private AdRequest adRequest;
	
	public AdmobView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// AdView needs an Activity, so when the view is built from another context the static
		// App.activity is used instead.
		if(context instanceof Activity){
			this.adView = new AdView((Activity) context, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		}else{
			this.adView = new AdView(App.activity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		}
		
		this.addView(adView);
		
		adRequest = new AdRequest();
		
		adView.loadAd(adRequest);
	}
}
