/*
 * Builds its content from the popup_input layout once, in the constructor, while each show makes a
 * new window through createWindow and centres it on the anchor's window; submit gives the trimmed
 * text to the listener before dismissing.
 */
package com.garrorel.pcradio.popup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.garrorel.pcradio.R;

/** Asks for one line of text and hands it, trimmed, to a TextInputListener. */
public class InputPopup extends BasePopup {

	public interface TextInputListener {
		void onTextInput(String text);
	}

	final View contentView;

	public InputPopup(View anchorView, final TextInputListener listener) {
		super(anchorView);
		contentView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.popup_input, null);
		setContentView(contentView);
		contentView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				EditText etSubmit = (EditText)contentView.findViewById(R.id.etSubmit);
				String text = etSubmit.getText().toString();
				// Blank input reaches the listener as an empty string, since nothing here rejects
				// it.
				listener.onTextInput(text.trim());
				dismiss();
			}
		});
	}

	public void show() {
		createWindow();
		// This is set after createWindow, which replaces popupWindow, and focus lets the text
		// field take keyboard input.
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
}
