/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve: only what this app calls. */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
	void onRewardedVideoAdLoaded();

	void onRewardedVideoAdFailedToLoad(int errorCode);

	void onRewarded(RewardItem rewardItem);

	void onRewardedVideoAdOpened();

	void onRewardedVideoStarted();

	void onRewardedVideoAdClosed();

	void onRewardedVideoAdLeftApplication();
}
