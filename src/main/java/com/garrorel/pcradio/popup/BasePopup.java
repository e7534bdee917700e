package com.garrorel.pcradio.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup window anchored to a view; subclasses set its content and show it. */
public class BasePopup {

	protected final View anchor;
	protected PopupWindow popupWindow;
	private View content;

	public BasePopup(View anchor) {
		this.anchor = anchor;
	}

	public void setContentView(View content) {
		this.content = content;
	}

	/** Makes popupWindow around the content view; a touch outside closes it. */
	protected void createWindow() {
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
