/*
 * Shared image loader settings. App and MyBaseAdapter pass DefaultOptions on every load.
 * AnimateFirstListener can be given to a load so that each url fades in only the first time it is
 * shown.
 */
package com.quariren.business.control;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The image loader settings the app shares. */
public class ImageLoaderFuns {

	/** Images are kept in memory and on disk, turned as their EXIF says. */
	public static DisplayImageOptions DefaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();

	/** Fades an image in the first time its url is shown; later displays appear at once. */
	public static ImageLoadingListener AnimateFirstListener = new SimpleImageLoadingListener() {
		// Holds every url that has faded in during the process and only grows; add returns false
		// for a url already in the set, so each url fades in at most once.
		private final Set<String> displayed = Collections.synchronizedSet(new HashSet<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView && displayed.add(imageUri)) {
				FadeInBitmapDisplayer.animate(view, 500);
			}
		}
	};
}
