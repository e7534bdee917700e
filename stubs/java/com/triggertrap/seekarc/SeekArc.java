/*
 * Stand-in for the SeekArc library, which no registry serves: a circle whose progress, 0..100, is
 * set by dragging round it clockwise from the top, drawn as an arc over a grey track.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View {

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;
	private OnSeekArcChangeListener listener;

	/**
	 * Only View attributes reach super here. The library reads its own XML attributes, such as
	 * max, colours and angles, while this stub ignores them and keeps progress at 0..100 on a full
	 * circle from the top.
	 */
	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		track.setStyle(Paint.Style.STROKE);
		track.setStrokeWidth(12);
		track.setColor(Color.LTGRAY);
		arc.set(track);
		arc.setColor(0xff1565c0);
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
		this.listener = listener;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		update(progress, false);
	}

	private void update(int value, boolean fromUser) {
		progress = Math.max(0, Math.min(100, value));
		invalidate();
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF bounds = new RectF(12, 12, getWidth() - 12, getHeight() - 12);
		canvas.drawArc(bounds, -90, 360, false, track);
		canvas.drawArc(bounds, -90, progress * 3.6f, false, arc);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			// fall through: the touch also sets the progress
		case MotionEvent.ACTION_MOVE:
			double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
			update((int) Math.round((angle + 360) % 360 / 3.6), true);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
