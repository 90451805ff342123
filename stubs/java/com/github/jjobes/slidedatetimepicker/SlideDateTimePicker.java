// Stand-in for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker), not served to this
// build. show() opens a plain Android DatePickerDialog (in a support DialogFragment) starting at
// the initial date and allowing no day before the minimum date; OK calls
// listener.onDateTimeSet(date), cancel calls onDateTimeCancel(). The chosen date keeps the
// initial date's time of day.
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {

	private final FragmentManager mFragmentManager;
	private SlideDateTimeListener mListener;
	private Date mInitialDate;
	private Date mMinDate;

	private SlideDateTimePicker(FragmentManager fm) {
		mFragmentManager = fm;
	}

	/**
	 * The library's show() throws at once when no listener was set; this stub accepts it, and a
	 * null listener fails only when a date is chosen or the dialog is cancelled.
	 */
	public void show() {
		PickerDialogFragment fragment = new PickerDialogFragment();
		fragment.mListener = mListener;
		fragment.mInitialDate = mInitialDate == null ? new Date() : mInitialDate;
		fragment.mMinDate = mMinDate;
		fragment.show(mFragmentManager, "SlideDateTimePicker");
	}

	public static class Builder {

		private final FragmentManager fm;
		private SlideDateTimeListener listener;
		private Date initialDate;
		private Date minDate;

		public Builder(FragmentManager fm) {
			this.fm = fm;
		}

		public Builder setListener(SlideDateTimeListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			this.initialDate = initialDate;
			return this;
		}

		public Builder setMinDate(Date minDate) {
			this.minDate = minDate;
			return this;
		}

		public SlideDateTimePicker build() {
			SlideDateTimePicker picker = new SlideDateTimePicker(fm);
			picker.mListener = listener;
			picker.mInitialDate = initialDate;
			picker.mMinDate = minDate;
			return picker;
		}
	}

	/** Holds the DatePickerDialog; public with a no-argument constructor, as fragments must be. */
	public static class PickerDialogFragment extends DialogFragment {

		SlideDateTimeListener mListener;
		Date mInitialDate;
		Date mMinDate;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(mInitialDate);
			DatePickerDialog dialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int month, int day) {
							calendar.set(year, month, day);
							mListener.onDateTimeSet(calendar.getTime());
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			if (mMinDate != null) {
				// DatePicker compares whole days from midnight: a minimum later in the day than the
				// shown date's midnight throws, so the minimum is taken from the start of its day.
				Calendar min = Calendar.getInstance();
				min.setTime(mMinDate);
				min.set(Calendar.HOUR_OF_DAY, 0);
				min.set(Calendar.MINUTE, 0);
				min.set(Calendar.SECOND, 0);
				min.set(Calendar.MILLISECOND, 0);
				dialog.getDatePicker().setMinDate(min.getTimeInMillis());
			}
			return dialog;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			mListener.onDateTimeCancel();
		}
	}
}
