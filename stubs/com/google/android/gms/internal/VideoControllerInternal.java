/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve: only what this app calls. */
package com.google.android.gms.internal;

import android.os.RemoteException;

public interface VideoControllerInternal {
	void setVideoLifecycleCallbacks(VideoLifecycleCallbacksAdapter callbacks) throws RemoteException;
}
