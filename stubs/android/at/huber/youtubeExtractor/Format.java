/*
 * Small working replacement for the YouTubeExtractor library (not served here): members the app
 * calls only. It asks the backend stand-in for the streams of a video id; the address is the
 * system property youtubeExtractor.server (default http://localhost/).
 */
package at.huber.youtubeExtractor;

/**
 * A stream's container, picture height and audio bitrate (-1 where it has no sound).
 */
public class Format {
	private final String ext;
	private final int height;
	private final int audioBitrate;

	Format(String ext, int height, int audioBitrate) {
		this.ext = ext;
		this.height = height;
		this.audioBitrate = audioBitrate;
	}

	public String getExt() {
		return ext;
	}

	public int getHeight() {
		return height;
	}

	public int getAudioBitrate() {
		return audioBitrate;
	}
}
