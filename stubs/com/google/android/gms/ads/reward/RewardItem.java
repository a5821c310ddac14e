/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve: only what this app calls. */
package com.google.android.gms.ads.reward;

public final class RewardItem {
	private final String type;

	public RewardItem(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
