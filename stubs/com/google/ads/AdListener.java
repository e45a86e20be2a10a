// Stand-in for the ad network SDK's AdListener (an ad service, not rebuilt): only what localHtml calls.
package com.google.ads;

public interface AdListener{
	void onDismissScreen(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onLeaveApplication(Ad ad);

	void onPresentScreen(Ad ad);

	void onReceiveAd(Ad ad);
}
