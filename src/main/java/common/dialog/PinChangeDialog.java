/*
 * Shows a full-screen dialog for replacing the four-character PIN stored as PIN4 in shared
 * preferences. The Set button checks in order that the old PIN matches, that both new entries are
 * four characters long, and that they are equal. Only when all three checks pass does it save the
 * new PIN, set PIN_CHANGED, which hides the default-PIN hint here and in LockScreenDialog, and
 * close the dialog.
 */
package common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

import common.cv.ViewHelper;

public class PinChangeDialog {

    public static void show(Activity activity) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(R.layout.cp, null);

        final Dialog pinDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        pinDialog.setContentView(layout);

        final SharedPreferences preferences = activity.getSharedPreferences("OLPREF", Activity.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        TextView txtDefaultPin = layout.findViewById(R.id.txtDefaultPin);
        if (preferences.getBoolean("PIN_CHANGED", false)) {
            txtDefaultPin.setVisibility(View.GONE);
        } else {
            txtDefaultPin.setVisibility(View.VISIBLE);
        }
        // The current PIN is read once when the dialog opens, so every click in this dialog
        // compares against that value.
        final String curPin = preferences.getString("PIN4", "");

        Button setPinButton = layout.findViewById(R.id.buttonsetPin);
        final EditText editTextcpOldPass = layout.findViewById(R.id.editTextcpOldPass);
        final TextInputLayout oldPassLay = layout.findViewById(R.id.txt_ip_lay_oldpass);

        final EditText editTextcpPass = layout.findViewById(R.id.editTextcpPass);
        final TextInputLayout passLay = layout.findViewById(R.id.txt_ip_lay_pass);

        final EditText editTextcpRePass = layout.findViewById(R.id.editTextcpRePass);
        final TextInputLayout rePassLay = layout.findViewById(R.id.txt_ip_lay_repass);

        setPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = editTextcpOldPass.getText().toString();
                String pwd = editTextcpPass.getText().toString();
                String rePwd = editTextcpRePass.getText().toString();

                if (oldPwd.equals(curPin)) {
                    // Only the length is checked: "123" fails, while any four characters pass.
                    if (pwd.length() == 4 && rePwd.length() == 4) {
                        if (pwd.equals(rePwd)) {

                            editor.putString("PIN4", pwd);
                            editor.putBoolean("PIN_CHANGED", true);
                            // commit writes synchronously, so the new PIN is stored before the
                            // dialog closes and the message appears.
                            editor.commit();
                            pinDialog.dismiss();
                            ViewHelper.showMessage("PIN has changed successfully");
                        } else {
                            rePassLay.setError("Different pin");
                        }
                    } else {
                        passLay.setError("Only 4 digits allowed");
                        rePassLay.setError("Only 4 digits allowed");
                    }
                } else {
                    oldPassLay.setError("Incorrect Old Pin");
                }
            }
        });

        pinDialog.show();
    }
}
