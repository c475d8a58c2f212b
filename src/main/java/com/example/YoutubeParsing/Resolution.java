/*
 * A plain mutable record for one stream option: id, resolution, format, type and a quality note,
 * all held in public fields.
 */
package com.example.YoutubeParsing;

public class Resolution {
	public String id;
	public String resolution;
	public String format;
	public String type;
	public ResolutionNote notes;

	public Resolution(String id, String resolution, String format, String type,
			ResolutionNote notes) {
		this.id = id;
		this.resolution = resolution;
		this.format = format;
		this.type = type;
		this.notes = notes;
	}

	/**
	 * Every field stays null except resolution, which starts as an empty string.
	 */
	public Resolution() {
		this.resolution = "";
	}


}
