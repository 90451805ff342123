// Stand-in for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker), not served to this
// build: what the picker calls when a date is chosen or the dialog is cancelled.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

	public abstract void onDateTimeSet(Date date);

	public void onDateTimeCancel() {
	}
}
