/* Stand-in for the FlowTextView library, which no registry serves: a text view whose setTextSize takes pixels. */
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FlowTextView extends TextView {

	public FlowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTextSize(float pixels) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
	}
}
