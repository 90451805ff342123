/*
 * Presents a finite list of image URLs to ViewFlow as an effectively endless sequence, so the
 * carousel can wrap around. Every position maps to list index position % size, and each row reuses
 * convertView and loads its URL through the universal image loader with the shared options.
 */
package com.quariren.business.control.viewflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quariren.business.control.ImageLoaderFuns;
import com.quariren.sckb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ScrollImageAdapter extends BaseAdapter{
	/** The parent context */
	private Context mContext;

	/** The inflater used for the row */
	private LayoutInflater mInflater;

	private List<ScrollImage> mImageList = null;

	public ScrollImageAdapter(Context c, List<ScrollImage> ImgList) {
		mContext = c;
		mImageList = ImgList;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Together with the modulo in getView, position 7 with 3 images shows index 1.
		return Integer.MAX_VALUE; // 设置2147483647 绕圈圈
	}

	@Override
	public Object getItem(int position) {
		// Item and id are the raw position, not the ScrollImage.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.layout_control_viewflow_imageitem, null);
		}
		
		// A null or empty list returns the row without an image, and avoids a modulo by zero.
		if(mImageList!=null && mImageList.size()>0){
			int realcount = mImageList.size();
			ScrollImage ImgItem= mImageList.get(position%realcount);
			
			ImageView imgv = (ImageView) convertView.findViewById(R.id.ImgView);
			ImageLoader.getInstance().displayImage(
					ImgItem.ImageUrl,
					imgv, ImageLoaderFuns.DefaultOptions,
					ImageLoaderFuns.AnimateFirstListener
					);
						
			imgv.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		return convertView;
	}

}
