/*
 * Has the universal image loader put a channel's logo URL into an image view, using the display
 * options held by the lite singleton and reporting to the given listener.
 */
package util;

import android.content.Context;
import android.widget.ImageView;

import com.garrorel.pcradio.data.RadioChannel;
import com.garrorel.pcradio.lite;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class LogoLoader {

	public static void loadLogo(Context context, RadioChannel channel, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(channel.logo, imageView, lite.getInstance().displayOptions, listener);
	}
}
