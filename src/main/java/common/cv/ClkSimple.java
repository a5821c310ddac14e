/*
 * A clock view that inflates a layout with date, hour and minute texts and refreshes them once a
 * second while it is attached to a window. The constructor registers a settings observer that
 * picks the hour-minute pattern from the 12/24-hour setting. Each tick formats the current time
 * with that pattern, splits it at the space into hour and minute numbers, and rewrites only the
 * texts whose value changed. Attaching starts the tick loop and detaching stops it and drops the
 * observer; a later attach registers the observer again.
 */
package common.cv;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

import java.util.Calendar;

public final class ClkSimple extends RelativeLayout {
	public TextView minText, hourText, dateText;
	/**
	 * These hold the last values shown. A null date and -1 hour and minute mean nothing has been
	 * shown yet, so the first tick writes all three texts.
	 */
	private String lastDate;
	private int lastHour = -1, lastMinute = -1;
	private Handler tickHandler;
	private Runnable tickRunnable;
	/**
	 * Set on detach. It stops a tick that is already running and tells the next attach to register
	 * the observer again.
	 */
	private boolean detached = false;
	private SettingsObserver settingsObserver;
	/**
	 * One calendar is reused for every tick and only has its time reset, so no new instance is
	 * made each second.
	 */
	Calendar calendar;
	String timeFormat;
	private final String hourMinFormat12 = "h mm";
	private final String hourMinFormat24 = "k mm";
	private final String dateFormat = "EEEE | MMM dd";


	public ClkSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.clk, this, true);
		dateText = view.findViewById(R.id.txtDate);
		hourText = view.findViewById(R.id.txtHr);
		minText = view.findViewById(R.id.txtMin);
		registerObserver();
	}

	private void registerObserver() {
		// The null check keeps the same calendar when the observer is registered again after a
		// detach.
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		settingsObserver = new SettingsObserver();
		// Any change to system settings re-reads the 12/24-hour mode. The observer is
		// unregistered on detach and registered again on a re-attach.
		getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
		updateFormat();
	}

	private void updateFormat() {
		if (get24HourMode()) {
			timeFormat = hourMinFormat24;
		} else {
			timeFormat = hourMinFormat12;
		}
	}

	private boolean get24HourMode() {
		return DateFormat.is24HourFormat(this.getContext());
	}

	private class SettingsObserver extends ContentObserver {

		public SettingsObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			updateFormat();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		if (detached) registerObserver();
		detached = false;
		super.onAttachedToWindow();
		tickHandler = new Handler();
		tickRunnable = new Runnable() {
			@Override
			public void run() {
				// A tick that runs after detach returns here before it can post the next tick,
				// which ends the loop.
				if (detached) return;
				calendar.setTimeInMillis(System.currentTimeMillis());
				String time = DateFormat.format(timeFormat, calendar).toString();
				String date = DateFormat.format(dateFormat, calendar).toString(); // Contains the day and date
				if (!date.equals(lastDate)) {
					lastDate = date;
					dateText.setText(date);
				}
				// Both patterns put the hour and the minute around a single space. For example "9
				// 05" gives h = 9 and m = 5, and the minute text is padded back to "05".
				final String[] parts = time.split(" ");
				final int h = Integer.parseInt(parts[0]);
				final int m = Integer.parseInt(parts[1]);
				if (lastHour != h) {
					lastHour = h;
					hourText.setText(h + "");
				}
				if (lastMinute != m) {
					lastMinute = m;
					minText.setText(String.format("%02d", m));
				}
				// Schedule the next tick at the start of the next second
				long now = SystemClock.uptimeMillis();
				// This rounds up to the next whole second of uptime: now = 12345 gives 12345 + 655
				// = 13000. At an exact boundary, now = 13000 posts for 14000, not 13000.
				long next = now + (1000 - now % 1000);
				tickHandler.postAtTime(tickRunnable, next);
			}
		};

		// The first run is direct, so the texts fill as soon as the view is attached; after that
		// each run posts the next one itself.
		tickRunnable.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the posted tick, so a quick re-attach does not leave two loops running.
		detached = true;
		tickHandler.removeCallbacks(tickRunnable);
		getContext().getContentResolver().unregisterContentObserver(settingsObserver);
	}


}
