/*
 * Receives device-admin lifecycle and password callbacks from the system and reports each as a
 * short message through ViewHelper.showMessage; it performs no other action. Only the disable
 * request returns a value to the system, a warning text.
 */
package common.application;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import common.cv.ViewHelper;

public class MyAdmin extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        ViewHelper.showMessage("Device Admin enabled");
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The system shows the returned text to the user as a warning before admin rights are
        // removed; the user can still confirm.
        return ("You would not be able to lock screen using Double Tap. Are you still want to continue?");
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        ViewHelper.showMessage("Device Admin disabled");
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        ViewHelper.showMessage("Device Admin password change");
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        ViewHelper.showMessage("Device Admin password failed");
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        ViewHelper.showMessage("Device Admin password succeeded");
    }
}
