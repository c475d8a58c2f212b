/*
 * Small working replacement for the YouTubeExtractor library (not served here): members the app
 * calls only. It asks the backend stand-in for the streams of a video id; the address is the
 * system property youtubeExtractor.server (default http://localhost/).
 */
package at.huber.youtubeExtractor;

/**
 * One stream of a video: its format and address.
 */
public class YtFile {
	private final Format format;
	private final String url;

	YtFile(Format format, String url) {
		this.format = format;
		this.url = url;
	}

	public Format getFormat() {
		return format;
	}

	public String getUrl() {
		return url;
	}
}
