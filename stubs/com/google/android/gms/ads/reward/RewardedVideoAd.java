/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve: only what this app calls. */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video with no network behind it: any unit loads at once, and a shown video plays
 * through to its end, earning one coin.
 */
public final class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		loaded = true;
		// Called before loadAd returns; the SDK reports loading later.
		listener.onRewardedVideoAdLoaded();
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		listener.onRewarded(new RewardItem("coins"));
		listener.onRewardedVideoAdClosed();
	}

	public void pause(Context context) {
	}

	public void resume(Context context) {
	}

	public void destroy(Context context) {
		listener = null;
	}
}
