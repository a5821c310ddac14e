/*
 * A dialog fragment that asks for a one-to-five star rating. Opening it stores the current time
 * under RATING_LAST_SHOWN in the OLPREF preferences. Tapping a star records the rating and redraws
 * all five stars, filled up to the chosen one and hollow after it. Tapping done then acts on the
 * stored rating, and with no star picked it shows a toast and keeps the dialog open.
 */
package common.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.xoftdesk.L.free.R;

import common.cv.ViewHelper;
import common.icons.AppUtils;

public class RatingDialog extends DialogFragment implements View.OnClickListener {
    private ImageView ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5;
    /**
     * ratingSelected stays false until a star is tapped. rating is 0 until then and is read only
     * when ratingSelected is true.
     */
    private boolean ratingSelected = false;
    private int rating;

    /**
     * onClick calls this only with 1 to 5; any other value would set the flag and the rating but
     * change no image. Each case sets all five images, so moving from 5 to 2 makes stars 3 to 5
     * hollow again.
     */
    private void setRating(int ratingStarNumber) {
        ratingSelected = true;
        rating = ratingStarNumber;
        switch (rating) {
            case 1:
                ratingStar1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                ratingStar3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                ratingStar4.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                ratingStar5.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                break;
            case 2:
                ratingStar1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                ratingStar4.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                ratingStar5.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                break;
            case 3:
                ratingStar1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar4.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                ratingStar5.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                break;
            case 4:
                ratingStar1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar4.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar5.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                break;
            case 5:
                ratingStar1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar4.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                ratingStar5.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The show time is written first, so it is recorded each time the view is created, even if
        // the user leaves without rating. commit writes synchronously before the dialog is built.
        SharedPreferences prefs = getContext().getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("RATING_LAST_SHOWN", System.currentTimeMillis());
        editor.commit();
        // requestFeature has to run before the dialog gets its content view, which happens only
        // after this method returns the inflated view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent; the returned view becomes the dialog's content.
        View rootView = inflater.inflate(R.layout.dialog_rating, null);
        ratingStar1 = rootView.findViewById(R.id.imgRatingStar1);
        ratingStar2 = rootView.findViewById(R.id.imgRatingStar2);
        ratingStar3 = rootView.findViewById(R.id.imgRatingStar3);
        ratingStar4 = rootView.findViewById(R.id.imgRatingStar4);
        ratingStar5 = rootView.findViewById(R.id.imgRatingStar5);
        // One listener serves all six taps, and onClick tells them apart by view id.
        ratingStar1.setOnClickListener(RatingDialog.this);
        ratingStar2.setOnClickListener(RatingDialog.this);
        ratingStar3.setOnClickListener(RatingDialog.this);
        ratingStar4.setOnClickListener(RatingDialog.this);
        ratingStar5.setOnClickListener(RatingDialog.this);
        View txtRatingDone = rootView.findViewById(R.id.txtRatingDone);
        txtRatingDone.setOnClickListener(RatingDialog.this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Star taps can repeat, and each one replaces the previous rating. For example, tapping 4
        // and then 2 leaves rating 2, so done just dismisses.
        switch (view.getId()) {
            case R.id.imgRatingStar1:
                setRating(1);
                break;
            case R.id.imgRatingStar2:
                setRating(2);
                break;
            case R.id.imgRatingStar3:
                setRating(3);
                break;
            case R.id.imgRatingStar4:
                setRating(4);
                break;
            case R.id.imgRatingStar5:
                setRating(5);
                break;
            case R.id.txtRatingDone:
                if (ratingSelected) {
                    // Only ratings above three stars are marked done and forwarded; a lower one
                    // just closes the dialog.
                    if (rating > 3) {
                        SharedPreferences prefs = getContext().getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Written with commit before dismiss, so the flag is stored before the
                        // rating page opens.
                        editor.putBoolean("RATING_DONE1.9", true);
                        editor.commit();
                        dismiss();
                        AppUtils.openRatingPage(getContext());
                    } else {
                        dismiss();
                    }
                } else {
                    ViewHelper.showMessage("Please select rating");
                }
                break;
        }
    }
}
