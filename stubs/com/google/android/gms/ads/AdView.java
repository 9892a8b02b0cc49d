// Stand-in for Google Mobile Ads, which is not served here: the banner is a plain box that says
// it is an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The request is ignored and the view only shows the text "Ad"; the real AdView is a ViewGroup
	 * that fetches an ad.
	 */
	public void loadAd(AdRequest request) {
		setText("Ad");
		setGravity(Gravity.CENTER);
		setPadding(0, 24, 0, 24);
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFFFE082);
	}
}
