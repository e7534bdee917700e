package com.garrorel.pcradio;

public class Constants {

	/** The app's store page. */
	public static final String APP_LINK = "https://play.google.com/store/apps/details?id=com.garrorel.pcradio";

	/** The licence server: takes an activation key and answers OK only when it accepts it. */
	public static final String LICENSE_URL = "http://license.lists.example/player/activate.php";
}
