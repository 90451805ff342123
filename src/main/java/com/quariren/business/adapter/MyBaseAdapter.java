/*
 * A SimpleAdapter that first binds each row from its map as usual. It then calls iniview with the
 * row's view, position and the same list, so subclasses can finish the row by hand. setViewBinder
 * has to be called explicitly, and only then do ImageView targets load their value as an image
 * url.
 */
package com.quariren.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quariren.business.control.ImageLoaderFuns;

import java.util.List;
import java.util.Map;

/** A SimpleAdapter that hands every bound row to iniview for the rest of its set-up. */
public abstract class MyBaseAdapter extends SimpleAdapter {
	/**
	 * The caller's own list, passed on to iniview so subclasses can read any key of a row, not
	 * only the bound ones.
	 */
	private final List<? extends Map<String, ?>> data;

	public MyBaseAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		iniview(view, position, data);
		return view;
	}

	public abstract void iniview(View view, int position, List<? extends Map<String, ?>> data);

	/** Loads image URLs into ImageViews; every other view is bound as SimpleAdapter does. */
	public void setViewBinder() {
		setViewBinder(new ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object value, String text) {
				if (view instanceof ImageView) {
					ImageLoader.getInstance().displayImage(text, (ImageView) view,
							ImageLoaderFuns.DefaultOptions);
					// Returning true marks the view as handled; false lets SimpleAdapter bind text
					// or resources as it normally does.
					return true;
				}
				return false;
			}
		});
	}
}
