/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve: only what this app calls. */
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAdsService {
	private static final MobileAdsService INSTANCE = new MobileAdsService();
	private String appId;
	private InitSettingsImpl settings;

	public static MobileAdsService getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, String appId, InitSettingsImpl settings) {
		this.appId = appId;
		this.settings = settings;
	}

	public RewardedVideoAd getRewardedVideoInstance(Context context) {
		return new RewardedVideoAd();
	}
}
