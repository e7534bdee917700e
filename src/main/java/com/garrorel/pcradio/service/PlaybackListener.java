package com.garrorel.pcradio.service;

/** What RadioController relays from RadioService's broadcasts. */
public interface PlaybackListener {

	void onStartConnecting(int idChannel, String channelName);

	void onStartPlayback(int idChannel, String channelName);

	void onStopPlayback(int idChannel, String channelName, boolean success);

	void onSongTitle(int idChannel, String channelName, String songTitle);

	/** percent of the stream buffered */
	void onBuffering(long percent);

	void onLastStatus(boolean isPlayed, int id, String channelName, String songTitle);
}
