package com.example.helping;

/**
 * The downloaded mp3s of MoulanaBayaan, listed as SongsManagerVideo lists the mp4s.
 */
public class SongsManager extends SongsManagerVideo {

	public SongsManager() {
		super("/sdcard/MoulanaBayaan", ".mp3");
	}
}
