/*
 * A layout view that inflates the weather layout into itself and exposes its icon, temperature and
 * description views as public fields for callers to fill. It holds no logic of its own.
 */
package common.cv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

public class WeatherView extends RelativeLayout {
    public ImageView weatherIcon;
    public TextView temperatureText;
    public TextView weatherText;

    /**
     * Both shorter constructors chain to the three-argument one, so inflation happens once
     * whichever constructor is used.
     */
    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.weather_layout, this, true);
        weatherIcon = view.findViewById(R.id.imgWeather);
        temperatureText = view.findViewById(R.id.txtTemperature);
        weatherText = view.findViewById(R.id.txtWeather);
    }
}
