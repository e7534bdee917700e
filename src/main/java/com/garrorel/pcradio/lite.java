package com.garrorel.pcradio;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class lite extends Application {

	private static lite instance;

	/** Logos are cached in memory and on disk; the widget reads them back from the disk cache. */
	public DisplayImageOptions displayOptions;

	public static lite getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.thumb_empty).showImageOnFail(R.drawable.thumb_empty).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(displayOptions).build());
	}
}
