/*
 * Exposes one AdInternal reference through a getter; the class itself never assigns the field.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.AdInternal;
import com.google.android.gms.internal.Keep;

@Keep
public final class AdHolder {
	private AdInternal internalAd;

	public final AdInternal getInternalAd() {
		return this.internalAd;
	}
}
