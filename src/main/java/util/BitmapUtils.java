package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

public class BitmapUtils {

	/** Scales the bitmap into a square of the given size inside a white border; null gives null. */
	public static Bitmap createThumbnail(Context context, Bitmap bitmap, int size, int border) {
		if (bitmap == null) {
			return null;
		}
		Bitmap thumbnail = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumbnail);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, null, new Rect(border, border, size - border, size - border), null);
		return thumbnail;
	}
}
