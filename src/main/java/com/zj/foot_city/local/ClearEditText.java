/*
 * Plain EditText with only the layout-inflation constructor; it adds no behaviour.
 */
package com.zj.foot_city.local;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search field of the goods lists.
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
