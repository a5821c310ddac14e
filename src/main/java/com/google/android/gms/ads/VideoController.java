/*
 * Links public video lifecycle callbacks to an internal video controller, whichever of the two is
 * set first. One lock guards both fields. The callbacks are stored, so a later
 * setInternalController replays them, each time wrapped in a VideoLifecycleCallbacksAdapter.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.Keep;
import com.google.android.gms.internal.Logger;
import com.google.android.gms.internal.VideoControllerInternal;
import com.google.android.gms.internal.VideoLifecycleCallbacksAdapter;

@Keep
public final class VideoController {
	private final Object lock = new Object();
	private VideoControllerInternal internalController;
	private VideoLifecycleCallbacks lifecycleCallbacks;

	public final VideoControllerInternal getInternalController() {
		synchronized (this.lock) {
			return this.internalController;
		}
	}

	public final void setVideoLifecycleCallbacks(
			VideoLifecycleCallbacks callbacks) {
		Preconditions.checkNotNull(callbacks,
				"VideoLifecycleCallbacks may not be null.");
		synchronized (this.lock) {
			this.lifecycleCallbacks = callbacks;
			// Without an internal controller the callbacks are only stored. A RemoteException from
			// the forwarding call is logged and swallowed, and the callbacks stay stored.
			if (this.internalController != null) {
				try {
					this.internalController
							.setVideoLifecycleCallbacks(new VideoLifecycleCallbacksAdapter(
									callbacks));
				} catch (RemoteException e) {
					Logger.error(
							"Unable to call setVideoLifecycleCallbacks on video controller.",
							e);
				}

				return;
			}
		}
	}

	public final void setInternalController(
			VideoControllerInternal internalController) {
		synchronized (this.lock) {
			this.internalController = internalController;
			if (this.lifecycleCallbacks != null) {
				// Re-entering the synchronized block works because Java monitors are reentrant. A
				// null controller keeps the stored callbacks but does not forward them.
				this.setVideoLifecycleCallbacks(this.lifecycleCallbacks);
			}

		}
	}

	public static class VideoLifecycleCallbacks {
		public void onVideoStart() {
		}

		public void onVideoMute(boolean isMuted) {
		}

		public void onVideoPlay() {
		}

		public void onVideoPause() {
		}

		public void onVideoEnd() {
		}
	}
}
