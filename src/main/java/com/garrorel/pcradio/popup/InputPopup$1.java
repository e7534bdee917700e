package com.garrorel.pcradio.popup;

import android.view.View;
import android.widget.EditText;

import com.garrorel.pcradio.R;

class InputPopup$1 implements View.OnClickListener
{
	InputPopup popup;
	TextInputListener listener;
	public void onClick(View v)
	{
        EditText etName = (EditText)popup.contentView.findViewById(R.id.etSubmit);		
        String name = etName.getText().toString();
		// The text is trimmed, so whitespace-only input reaches the listener as an empty string.
		listener.onTextInput(name.trim());
	    popup.dismiss();
	}
}
