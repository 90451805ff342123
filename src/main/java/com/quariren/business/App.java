/*
 * Keeps the Application object in a static, so App.get() and getAppVersionName work anywhere once
 * onCreate has run. It also records the screen width and density into Configuration and sets up
 * the shared ImageLoader once. loadImage and display then send every image request through that
 * loader with ImageLoaderFuns.DefaultOptions.
 */
package com.quariren.business;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quariren.business.config.Configuration;
import com.quariren.business.control.ImageLoaderFuns;

public class App extends Application {
	private static App instance;
	public ImageLoader imageLoader;

	public static App get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance stays null until this line runs, so get() and getAppVersionName must not be
		// called before the Application is created.
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Configuration.SCWIDTH = dm.widthPixels;
		Configuration.DENSITY = dm.density;
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, and this check keeps it from being initialised a
		// second time.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public static String getAppVersionName() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, the version is an empty string, and BaseHttp sends that
			// as appv.
			return "";
		}
	}

	public void loadImage(String url, ImageLoadingListener listener) {
		imageLoader.loadImage(url, ImageLoaderFuns.DefaultOptions, listener);
	}

	public void display(ImageView view, String url) {
		imageLoader.displayImage(url, view, ImageLoaderFuns.DefaultOptions);
	}
}
