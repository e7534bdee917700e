/*
 * One country from the channel list: its id and display name.
 */
package com.garrorel.pcradio.data;

public class CountryItem {

	public final int id;
	public final String name;

	public CountryItem(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
