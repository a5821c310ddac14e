/*
 * Shows a full-screen keypad dialog that accepts up to four digits and unlocks when the entry
 * equals the PIN stored as PIN4 in shared preferences. Every key routes through one click handler,
 * which appends, deletes or checks the entry. The view fields are rebound on each show, so they
 * always refer to the most recently shown dialog. A hint about the default PIN stays visible until
 * PinChangeDialog sets PIN_CHANGED.
 */
package common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

public class LockScreenDialog {

    /**
     * Set in show; appendDigit and the key handler need them to be non-null.
     */
    EditText editTextOLockPass = null;
    TextInputLayout pinLayout = null;

    /**
     * Every key shares one listener, which tells them apart by view id.
     */
    private void bindKeys(View layout, View.OnClickListener clickListener) {

        layout.findViewById(R.id.btn_key_zero).setOnClickListener(clickListener);
        layout.findViewById(R.id.btn_key_one).setOnClickListener(clickListener);
        layout.findViewById(R.id.btn_key_two).setOnClickListener(clickListener);
        layout.findViewById(R.id.btn_key_three).setOnClickListener(clickListener);
        layout.findViewById(R.id.btn_key_four).setOnClickListener(clickListener);
        layout.findViewById(R.id.btn_key_five).setOnClickListener(clickListener);
        layout.findViewById(R.id.btn_key_six).setOnClickListener(clickListener);
        layout.findViewById(R.id.btn_key_seven).setOnClickListener(clickListener);
        layout.findViewById(R.id.btn_key_eight).setOnClickListener(clickListener);
        layout.findViewById(R.id.btn_key_nine).setOnClickListener(clickListener);
        layout.findViewById(R.id.btn_key_delete).setOnClickListener(clickListener);
        layout.findViewById(R.id.btn_key_done).setOnClickListener(clickListener);
    }

    private void appendDigit(String s) {
        // The entry is capped at four characters: "123" plus "4" gives "1234", and any later digit
        // is ignored.
        if (editTextOLockPass.getText().length() < 4) {
            editTextOLockPass.setText(editTextOLockPass.getText() + s);
        }
    }

    public void show(Activity activity, final UnlockListener listener) {


        final SharedPreferences preferences = activity.getSharedPreferences("OLPREF", Activity.MODE_PRIVATE);

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(R.layout.olock, null);

        final Dialog lockDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        lockDialog.setContentView(layout);

        pinLayout = layout.findViewById(R.id.txt_ip_lay_o_lock_pass);
        editTextOLockPass = layout.findViewById(R.id.editTextOLockPass);
        TextView txtDefaultPin = layout.findViewById(R.id.txtDefaultPin);
        if (preferences.getBoolean("PIN_CHANGED", false)) {
            txtDefaultPin.setVisibility(View.GONE);
        } else {
            txtDefaultPin.setVisibility(View.VISIBLE);
        }

        bindKeys(layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any key other than Done clears the error, so "Incorrect PIN" stays visible until
                // the next key press.
                if (view.getId() != R.id.btn_key_done) {
                    pinLayout.setError(null);
                }
                switch (view.getId()) {
                    case R.id.btn_key_one:
                        appendDigit("1");
                        break;
                    case R.id.btn_key_two:
                        appendDigit("2");
                        break;
                    case R.id.btn_key_three:
                        appendDigit("3");
                        break;
                    case R.id.btn_key_four:
                        appendDigit("4");
                        break;
                    case R.id.btn_key_five:
                        appendDigit("5");
                        break;
                    case R.id.btn_key_six:
                        appendDigit("6");
                        break;
                    case R.id.btn_key_seven:
                        appendDigit("7");
                        break;
                    case R.id.btn_key_eight:
                        appendDigit("8");
                        break;
                    case R.id.btn_key_nine:
                        appendDigit("9");
                        break;
                    case R.id.btn_key_delete:
                        // Drops the last character: "123" becomes "12". An empty entry is left
                        // unchanged.
                        if (editTextOLockPass.getText().length() > 1) {
                            editTextOLockPass.setText(editTextOLockPass.getText().subSequence(0, editTextOLockPass.getText().length() - 1));
                        } else if (editTextOLockPass.getText().length() == 1) {
                            editTextOLockPass.setText("");
                        }
                        break;
                    case R.id.btn_key_zero:
                        appendDigit("0");
                        break;
                    case R.id.btn_key_done:
                        // On a match the listener runs before the dialog is dismissed; on a
                        // mismatch the entry is kept so it can be edited.
                        if (preferences.getString("PIN4", "").equals(editTextOLockPass.getText().toString())) {
                            listener.onUnlocked();
                            lockDialog.dismiss();
                        } else {
                            pinLayout.setError("Incorrect PIN");
                        }
                        break;
                }
            }
        });
        lockDialog.show();
    }

    public interface UnlockListener {
        public void onUnlocked();
    }
}
