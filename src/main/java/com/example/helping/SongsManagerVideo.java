package com.example.helping;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;

public class SongsManagerVideo {
	// SDCard Path
	final String MEDIA_PATH = new String("/sdcard/MulanaTariqJameelVideos");
	private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

	// Constructor
	public SongsManagerVideo(){

	}
	/**
	 * Function to read all mp4 files from sdcard
	 * and store the details in ArrayList
	 * */
	public ArrayList<HashMap<String, String>> getPlayList(){
		try{
		File home = new File(MEDIA_PATH);
		if (home.listFiles(new FileExtensionFilter()).length > 0) {
			for (File file : home.listFiles(new FileExtensionFilter())) {
				HashMap<String, String> song = new HashMap<String, String>();
				song.put("id","" );
				// the filter guarantees a four-character ".mp4"/".MP4" suffix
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
	 * Class to filter files which are having .mp4 extension
	 * */
	class FileExtensionFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return (name.endsWith(".mp4") || name.endsWith(".MP4"));
		}
	}
}
