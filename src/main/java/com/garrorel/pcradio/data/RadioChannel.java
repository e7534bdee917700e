package com.garrorel.pcradio.data;

public class RadioChannel {

	public int id;
	public String name;
	public int genreId;
	public int countryId;
	public String logo;
	public String desc;
	/** Stream URLs by quality: 0 low, 1 medium, 2 high. */
	public String[] streams;

	public String getStream(int quality) {
		return streams[quality];
	}
}
