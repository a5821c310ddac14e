/*
 * A title-less dialog that lists three themes, and a tap on one passes that theme's fixed colour
 * int to a listener. The labels for two of the themes depend on the package name and on two unlock
 * flags in OLPREF. The matched package or a set flag shows the plain name, and a set flag also
 * hides that theme's premium tag.
 */
package common.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

public class ThemeDialog extends DialogFragment {
    private ThemeListener themeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only read here. This dialog never writes the unlock flags.
        SharedPreferences prefs = getActivity().getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_theme, null);
        rootView.findViewById(R.id.rlWhiteTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three colour values are literals in these listeners, so any code comparing
                // against them must use the same ints.
                if (themeListener != null) themeListener.onThemeSelected(-1);
            }
        });
        rootView.findViewById(R.id.rlBlackTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (themeListener != null) themeListener.onThemeSelected(-14671315);
            }
        });
        rootView.findViewById(R.id.rlBeigeTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (themeListener != null) themeListener.onThemeSelected(-1056096);
            }
        });
        // The labels are set in two steps: first by package, then by the flags. A set flag
        // therefore wins even outside the matched package.
        TextView txtBlackThemeDialog = rootView.findViewById(R.id.txtBlackThemeDialog);
        TextView txtCaraThemeDialog = rootView.findViewById(R.id.txtCaraThemeDialog);
        if (getContext().getPackageName().equals("com.xoftdesk.L")) {
            txtBlackThemeDialog.setText("Black Theme");
            txtCaraThemeDialog.setText("Cararra Theme");
        } else {
            txtBlackThemeDialog.setText("Black Theme(Watch Video to Unlock)");
            txtCaraThemeDialog.setText("Cararra Theme(Watch Video to Unlock)");
        }
        // The flags default to false, so a missing key keeps the locked label and the visible tag.
        // In the matched package the tag stays visible unless the flag is set, because only the
        // flags touch it.
        if (prefs.getBoolean("BLACKENABLE", false)) {
            txtBlackThemeDialog.setText("Black Theme");
            rootView.findViewById(R.id.imgPremiumTagThemeBlack).setVisibility(View.GONE);
        }
        if (prefs.getBoolean("CARAENABLE", false)) {
            txtCaraThemeDialog.setText("Cararra Theme");
            rootView.findViewById(R.id.imgPremiumTagThemeCara).setVisibility(View.GONE);

        }
        return rootView;
    }

    // color is the background colour of the chosen theme
    public interface ThemeListener {
        void onThemeSelected(int color);
    }

    public void setThemeListener(ThemeListener themeListener) {
        this.themeListener = themeListener;
    }
}
