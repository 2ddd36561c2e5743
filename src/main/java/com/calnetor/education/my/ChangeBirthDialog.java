/*
 * Date dialog whose three wheels work in zero-based indexes: year index 0 is 1950, month index 0
 * is January, day index 0 is the 1st. The stored year, month and day reach the wheels only in
 * onCreate, so setDate must come before the first show. Moving the year or month rebuilds the day
 * wheel, so it never offers a day the month lacks. Confirming reports the choice as decimal
 * strings without zero padding, for example "1990", "5", "7". Either button closes the dialog.
 */
package com.calnetor.education.my;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.calnetor.education.R;
import com.calnetor.education.view.wheel.widget.adapters.NumericWheelAdapter;
import com.calnetor.education.view.wheel.widget.views.OnWheelChangedListener;
import com.calnetor.education.view.wheel.widget.views.WheelView;

import java.util.Calendar;

/**
 * 选择出生日期：年、月、日三个滚轮，确定后把所选日期交给 OnBirthListener
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {

	/**
	 * Bottom of the year wheel; every year index is an offset from this value.
	 */
	private static final int MIN_YEAR = 1950;

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}

	/**
	 * Calendar year at the moment the dialog object is built; it is both the top of the year wheel
	 * and the upper clamp in setDate.
	 */
	private final int maxYear = Calendar.getInstance().get(Calendar.YEAR);
	private WheelView wvYear, wvMonth, wvDay;
	/**
	 * Starts at January 1 of the current year until setDate replaces it.
	 */
	private int year = maxYear, month = 1, day = 1;
	private OnBirthListener onBirthListener;

	public ChangeBirthDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_change_birth);
		wvYear = (WheelView) findViewById(R.id.wv_birth_year);
		wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
		wvDay = (WheelView) findViewById(R.id.wv_birth_day);
		Button sure = (Button) findViewById(R.id.btn_birth_sure);
		Button cancel = (Button) findViewById(R.id.btn_birth_cancel);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);

		wvYear.setViewAdapter(new NumericWheelAdapter(getContext(), MIN_YEAR, maxYear));
		wvMonth.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 12));
		// Values become indexes here, e.g. year 1990 is index 40 and month 5 is index 4.
		wvYear.setCurrentItem(year - MIN_YEAR);
		wvMonth.setCurrentItem(month - 1);
		// The day adapter has to exist before the day wheel is positioned, and it is sized from
		// the month index set just above.
		updateDays();
		wvDay.setCurrentItem(day - 1);

		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(dateListener);
		wvMonth.addChangingListener(dateListener);
	}

	/** The day wheel gets as many days as the chosen month has. */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() resets every field so the current day and time cannot affect the maximum;
		// Calendar.MONTH is zero-based, so the wheel index is used as it is.
		calendar.clear();
		calendar.set(Calendar.YEAR, MIN_YEAR + wvYear.getCurrentItem());
		calendar.set(Calendar.MONTH, wvMonth.getCurrentItem());
		// Example: 2000 with month index 1 gives 29, while 2001 gives 28.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wvDay.getCurrentItem();
		wvDay.setViewAdapter(new NumericWheelAdapter(getContext(), 1, maxDays));
		// Keeps the old day where it still exists; the 31st (index 30) moving to April is clamped
		// to index 29, the 30th.
		wvDay.setCurrentItem(Math.min(current, maxDays - 1));
	}

	/** Date shown when the dialog opens; month 1-12. */
	public void setDate(int year, int month, int day) {
		// Only the year is clamped, e.g. 1900 becomes 1950 and a future year becomes the current
		// one; month and day are taken as given and must already be in range.
		this.year = Math.max(MIN_YEAR, Math.min(year, maxYear));
		this.month = month;
		this.day = day;
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	@Override
	public void onClick(View v) {
		// Both buttons land here; only the sure button reports, and only when a listener has been
		// set.
		if (v.getId() == R.id.btn_birth_sure && onBirthListener != null) {
			// Indexes turn back into values: year index 40 gives "1990", month index 4 gives "5".
			onBirthListener.onClick(String.valueOf(MIN_YEAR + wvYear.getCurrentItem()),
					String.valueOf(wvMonth.getCurrentItem() + 1),
					String.valueOf(wvDay.getCurrentItem() + 1));
		}
		dismiss();
	}
}
