/*
 * A dialog offering two ways to unlock a theme, premium or watching an ad, with a line showing the
 * caller's coin count. setCoins must run before the view is created, because onCreateView reads
 * coins once to build its texts and the option labels.
 */
package common.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

public class ThemeVideoDialog extends DialogFragment {
    /**
     * Defaults to 0, which gives the watch-video label if setCoins is never called.
     */
    private int coins=0;
    private VideoOptionListener videoListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.theme_video_dialog, null, false);
        TextView txtCoinsThemeVideo = v.findViewById(R.id.txtCoinsThemeVideo);
        TextView txtWatchAdThemeVideo = v.findViewById(R.id.txtWatchAdThemeVideo);
        RelativeLayout rlAdThemeVideo = v.findViewById(R.id.rlAdThemeVideo);
        RelativeLayout rlPremiumThemeVideo = v.findViewById(R.id.rlPremiumThemeVideo);
        txtCoinsThemeVideo.setText("This theme Needs 3 coins\nYou have "+coins+" coins left");
        // More than two means at least the three coins named above. For example, 3 coins shows the
        // spend label and 2 coins shows the watch label.
        if (coins>2){
            txtWatchAdThemeVideo.setText("Spend Coins to unlock theme");
        }else {
            txtWatchAdThemeVideo.setText("Watch Video to get Coins");
        }
        rlPremiumThemeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setVideoListener must run before the user
                // can tap either row.
                videoListener.onOptionSelected(0);
            }
        });
        rlAdThemeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoListener.onOptionSelected(1);
            }
        });
        return v;
    }

    // option: 0 = premium, 1 = watch ad
    public interface VideoOptionListener {
        void onOptionSelected(int option);
    }

    public void setVideoListener(VideoOptionListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
