/*
 * Immutable snapshot of two video flags, start muted and custom controls requested, copied from a
 * VideoOptionsParcel when constructed.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.Keep;
import com.google.android.gms.internal.VideoOptionsParcel;

@Keep
public final class VideoOptions {
	private final boolean startMuted;
	private final boolean customControlsRequested;

	/**
	 * A null parcel throws NullPointerException.
	 */
	public VideoOptions(VideoOptionsParcel parcel) {
		this.startMuted = parcel.startMuted;
		this.customControlsRequested = parcel.customControlsRequested;
	}

	public final boolean getStartMuted() {
		return this.startMuted;
	}

	public final boolean getCustomControlsRequested() {
		return this.customControlsRequested;
	}

}
