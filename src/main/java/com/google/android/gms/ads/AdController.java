/*
 * Wraps an AdManager built from the given context and forwards show and each setting to it,
 * keeping no ad state of its own.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.AdManager;
import com.google.android.gms.internal.InternalAdListener;

public final class AdController {
	private final AdManager controller;

	public AdController(Context context) {
		this.controller = new AdManager(context);
		Preconditions.checkNotNull(context, "Context cannot be null");
	}

	public final void show() {
		this.controller.show();
	}

	/**
	 * The listener always goes to setAdListener. One that also implements InternalAdListener is
	 * registered as the internal listener too, and null clears the internal listener. Any other
	 * listener leaves an earlier internal listener in place.
	 */
	public final void setAdListener(AdListener listener) {
		this.controller.setAdListener(listener);
		if (listener instanceof InternalAdListener) {
			this.controller.setInternalAdListener((InternalAdListener) listener);
		} else if (listener == null) {
			this.controller.setInternalAdListener(null);
		}

	}

	/**
	 * A null listener throws NullPointerException here, because its internal listener is read
	 * before anything is forwarded.
	 */
	public final void setAppEventListener(AppEventListener listener) {
		this.controller.setAppEventListener(listener.getInternalListener());
	}

	public final void setRewardedListener(
			RewardedVideoAdListener rewardedListener) {
		this.controller.setRewardedListener(rewardedListener);
	}

	public final void setAdUnitId(String adUnitId) {
		this.controller.setAdUnitId(adUnitId);
	}

	public final void setMuted(boolean muted) {
		this.controller.setMuted(muted);
	}

	public final void setImmersiveMode(boolean immersive) {
		this.controller.setImmersiveMode(immersive);
	}
}
