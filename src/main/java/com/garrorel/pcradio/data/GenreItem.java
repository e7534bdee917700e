/*
 * One genre from the channel list: its id and display name.
 */
package com.garrorel.pcradio.data;

public class GenreItem {

	public final int id;
	public final String name;

	public GenreItem(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
