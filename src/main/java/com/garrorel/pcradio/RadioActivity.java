/*
 * Hosts the phone player fragment, shows a message dialog when launched with message extras, and
 * activates the app with a key. The key comes from an InputPopup and is posted on a background
 * thread to the licence server. The answer returns to the UI thread, which stores the "activated"
 * flag read by isActivated and shows a toast whether the key was accepted or refused.
 */
package com.garrorel.pcradio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import activities.FragmentHostActivity;
import util.Logger;

import com.garrorel.pcradio.dialogs.NewMessageDialog;
import com.garrorel.pcradio.fragments.PhonePlayerFragment;
import com.garrorel.pcradio.popup.InputPopup;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class RadioActivity extends FragmentHostActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio);
		// Runs only on a fresh start, because after a recreation the fragment manager restores the
		// player fragment itself and the message dialog would show a second time.
		if (savedInstanceState == null) {
			showFragment(PhonePlayerFragment.newInstance(), false, R.id.settings_fragment_container);
			showMessage(getIntent());
		}
	}

	/** A message comes as the extras "title", "text", "image" and "url". */
	private void showMessage(Intent intent) {
		if (intent.hasExtra("text")) {
			NewMessageDialog.newInstance(intent.getStringExtra("title"), intent.getStringExtra("text"),
					intent.getStringExtra("image"), intent.getStringExtra("url")).show(getFragmentManager(), "NewMessageDialog");
		}
	}

	/** True only once the licence server has accepted a key. */
	public boolean isActivated() {
		return AppPreferences.getPrefs(this).getBoolean("activated", false);
	}

	public void showActivateDialog(View anchor) {
		new InputPopup(anchor, new InputPopup.TextInputListener() {
			@Override
			public void onTextInput(String key) {
				// InputPopup trims the text, so a blank or whitespace-only key lands here and is
				// refused without any network call.
				if (key.isEmpty()) {
					Toast.makeText(RadioActivity.this, R.string.empty_key, Toast.LENGTH_SHORT).show();
				} else {
					sendKey(key);
				}
			}
		}).show();
	}

	private void sendKey(final String key) {
		// The request runs off the main thread, and the result goes back through runOnUiThread
		// before preferences or toasts are touched.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean accepted = false;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(Constants.LICENSE_URL).openConnection();
					connection.setDoOutput(true);
					try (OutputStream out = connection.getOutputStream()) {
						out.write(("key=" + URLEncoder.encode(key, "UTF-8")).getBytes("UTF-8"));
					}
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						try (InputStream in = connection.getInputStream()) {
							// The "\\A" delimiter makes next() return the whole body. Only a
							// trimmed body of exactly OK accepts the key; a non-200 code or any
							// exception leaves accepted false.
							accepted = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim().equals("OK");
						}
					}
				} catch (Exception e) {
					Logger.log("RadioActivity", "Activation failed: " + e);
				}
				final boolean activated = accepted;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (activated) {
							AppPreferences.getPrefs(RadioActivity.this).edit().putBoolean("activated", true).apply();
						}
						Toast.makeText(RadioActivity.this, activated ? R.string.activation_done : R.string.activation_refused,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
}
