package com.example.helping;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;

public class SongsManagerVideo {
	// SDCard Path
	final String MEDIA_PATH;
	final String EXTENSION;
	private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

	// Constructor
	public SongsManagerVideo(){
		this("/sdcard/MulanaTariqJameelVideos", ".mp4");
	}

	protected SongsManagerVideo(String mediaPath, String extension){
		MEDIA_PATH = mediaPath;
		EXTENSION = extension;
	}
	/**
	 * Function to read all files of EXTENSION from sdcard
	 * and store the details in ArrayList
	 * */
	public ArrayList<HashMap<String, String>> getPlayList(){
		try{
		File home = new File(MEDIA_PATH);
		if (home.listFiles(new FileExtensionFilter()).length > 0) {
			for (File file : home.listFiles(new FileExtensionFilter())) {
				HashMap<String, String> song = new HashMap<String, String>();
				song.put("id","" );
				// the filter guarantees a four-character suffix such as ".mp4"/".MP4"
				song.put("title", file.getName().substring(0, (file.getName().length() - 4)));
				song.put("bayan_url", file.getPath());
				// Adding each song to SongList
				songsList.add(song);
			}
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// return songs list array
		return songsList;
	}

	/**
	 * Class to filter files which are having the EXTENSION extension
	 * */
	class FileExtensionFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return (name.endsWith(EXTENSION) || name.endsWith(EXTENSION.toUpperCase()));
		}
	}
}
