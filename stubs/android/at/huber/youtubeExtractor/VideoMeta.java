/*
 * Small working replacement for the YouTubeExtractor library (not served here): members the app
 * calls only. It asks the backend stand-in for the streams of a video id; the address is the
 * system property youtubeExtractor.server (default http://localhost/).
 */
package at.huber.youtubeExtractor;

/**
 * What is known of a video beside its streams; the app reads none of it.
 */
public class VideoMeta {
}
