// Stand-in for the ad network SDK's AdView (an ad service, not rebuilt): a plain View that the
// layout inflates; loadAd answers its listener at once with a received ad, so the banner shows.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad{
	private AdListener	listener;

	public AdView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public void setAdListener(AdListener listener){
		this.listener = listener;
	}

	/**
	 * The request is ignored; the SDK's loadAd uses it to fetch an ad.
	 */
	public void loadAd(AdRequest request){
		if (listener != null)
			listener.onReceiveAd(this);
	}
}
