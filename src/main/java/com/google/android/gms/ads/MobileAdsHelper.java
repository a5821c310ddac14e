/*
 * Static entry points that hand rewarded-video lookup and SDK initialization to the
 * MobileAdsService singleton. InitSettings is an opaque wrapper whose internal settings only this
 * package can read.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.internal.InitSettingsImpl;
import com.google.android.gms.internal.MobileAdsService;

public class MobileAdsHelper {
	public static RewardedVideoAd getRewardedVideoInstance(Context context) {
		return MobileAdsService.getInstance().getRewardedVideoInstance(context);
	}

	/**
	 * Initializes with no settings, the same as passing a null InitSettings.
	 */
	public static void initialize(Context context, String appId) {
		initialize(context, appId, null);
	}

	@Deprecated
	public static void initialize(Context context, String appId,
			InitSettings init) {
		MobileAdsService.getInstance().initialize(context, appId,
				init == null ? null : init.getSettings());
	}

	public static final class InitSettings {
		private InitSettingsImpl settings;

		final InitSettingsImpl getSettings() {
			return this.settings;
		}
	}
}
