/*
 * Opens a URL through a view intent, and builds Google and YouTube search URLs from URI-encoded
 * text.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LinkUtils {

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets callers pass a context that is not an activity, such as a service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void searchSong(Context context, String text) {
		openUrl(context, "https://www.google.com/search?q=" + Uri.encode(text));
	}

	public static void searchOnYoutube(Context context, String text) {
		openUrl(context, "https://www.youtube.com/results?search_query=" + Uri.encode(text));
	}
}
