/*
 * Robolectric tests of the ad wrapper classes. One test reads AdController's inner controller by
 * reflection to check where each listener and setting lands. One checks that VideoController hands
 * its lifecycle callbacks to an internal controller whichever of the two is set first. The last
 * covers VideoOptions, MobileAdsHelper and AdHolder basics. The nested Internal and Controller
 * classes give the tests a listener of both kinds and a controller that counts, and can fail, the
 * callback hand-offs.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.InternalAdListener;
import com.google.android.gms.internal.VideoControllerInternal;
import com.google.android.gms.internal.VideoLifecycleCallbacksAdapter;
import com.google.android.gms.internal.VideoOptionsParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * An AdListener that is also an InternalAdListener, so that setAdListener has to store it in
	 * the internalAdListener field as well.
	 */
	static class Internal extends AdListener implements InternalAdListener {
	}

	/** Counts the callbacks it is handed; fails them when told to. */
	static class Controller implements VideoControllerInternal {
		int calls;
		boolean failing;

		@Override
		public void setVideoLifecycleCallbacks(VideoLifecycleCallbacksAdapter callbacks) throws RemoteException {
			calls++;
			if (failing) {
				throw new RemoteException();
			}
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Goes two fields deep: first AdController's private "controller", then the named field of
	 * that object, so the assertions see what each setter stored.
	 */
	private static Object managed(AdController controller, String field) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(controller, "controller"), field);
	}

	@Test
	public void adControllerRoutesListeners() {
		AdController controller = new AdController(context);
		Internal internal = new Internal();
		AdListener plain = new AdListener();
		controller.setAdListener(internal);
		assertSame(internal, managed(controller, "internalAdListener"));
		// A plain listener only replaces adListener and leaves the internal one in place; passing
		// null clears both, as the asserts after it check.
		controller.setAdListener(plain);
		assertSame(plain, managed(controller, "adListener"));
		assertSame(internal, managed(controller, "internalAdListener"));
		controller.setAdListener(null);
		assertNull(managed(controller, "adListener"));
		assertNull(managed(controller, "internalAdListener"));
		AppEventListener events = new AppEventListener();
		controller.setAppEventListener(events);
		assertSame(events, managed(controller, "appEventListener"));
		controller.setAdUnitId("unit");
		assertEquals("unit", managed(controller, "adUnitId"));
		controller.setMuted(false);
		assertEquals(false, managed(controller, "muted"));
	}

	@Test
	public void videoControllerWiresCallbacksInEitherOrder() {
		VideoController.VideoLifecycleCallbacks callbacks = new VideoController.VideoLifecycleCallbacks();
		VideoController callbacksFirst = new VideoController();
		Controller first = new Controller();
		// Callbacks first: setInternalController passes the held callbacks on at once, so the new
		// controller counts exactly 1 call.
		callbacksFirst.setVideoLifecycleCallbacks(callbacks);
		callbacksFirst.setInternalController(first);
		assertEquals(1, first.calls);
		assertSame(first, callbacksFirst.getInternalController());

		VideoController controllerFirst = new VideoController();
		Controller failing = new Controller();
		failing.failing = true;
		// Controller first: with no callbacks held nothing is passed (0 calls). Setting the
		// callbacks afterwards passes them (1 call). The RemoteException this controller throws
		// must not escape, since the test goes on.
		controllerFirst.setInternalController(failing);
		assertEquals(0, failing.calls);
		controllerFirst.setVideoLifecycleCallbacks(callbacks);
		assertEquals(1, failing.calls);
		Controller later = new Controller();
		// Replacing the internal controller hands the callbacks already held to the new one.
		controllerFirst.setInternalController(later);
		assertEquals(1, later.calls);
		// Null callbacks are refused with a NullPointerException carrying exactly this message.
		try {
			controllerFirst.setVideoLifecycleCallbacks(null);
			fail();
		} catch (NullPointerException e) {
			assertEquals("VideoLifecycleCallbacks may not be null.", e.getMessage());
		}
	}

	@Test
	public void optionsHelperAndHolder() {
		VideoOptionsParcel parcel = new VideoOptionsParcel();
		parcel.startMuted = true;
		VideoOptions options = new VideoOptions(parcel);
		// Changing the parcel after construction must not change the options, so getStartMuted
		// still returns the true it was built with.
		parcel.startMuted = false;
		assertTrue(options.getStartMuted());
		assertFalse(options.getCustomControlsRequested());
		MobileAdsHelper.initialize(context, "app"); // no settings: passed on as null
		assertNotNull(MobileAdsHelper.getRewardedVideoInstance(context));
		assertNull(new AdHolder().getInternalAd());
	}
}
