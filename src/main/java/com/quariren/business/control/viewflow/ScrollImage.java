package com.quariren.business.control.viewflow;

import com.quariren.business.entity.BaseObject;

/**
 * Serializable holder for one carousel image URL, drawn by ScrollImageAdapter.
 */
public class ScrollImage extends BaseObject{
	private static final long serialVersionUID = 1L;
	public String ImageUrl;

	public ScrollImage(String imageurl) {
		ImageUrl = imageurl;
	}
	

}
