package com.garrorel.pcradio.data;

public class EQPreset {

	public final String title;
	/** Gain of each of the ten bands, -1..1. */
	public final float[] preset;

	public EQPreset(String title, float[] preset) {
		this.title = title;
		this.preset = preset;
	}
}
