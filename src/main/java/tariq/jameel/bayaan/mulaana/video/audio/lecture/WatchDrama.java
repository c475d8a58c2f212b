package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.helping.DBHandler;
import com.example.helping.DownloadService;
import com.example.helping.Favourites_model;

/**
 * Plays the "VideoURL" stream under "VideoTitle". The favourite button keeps the video's link
 * ("url") in DBHandler by path, and the download button hands the stream to DownloadService.
 */
public class WatchDrama extends Activity {
	VideoView videoView;
	Button fav;
	DBHandler db;
	String videoUrl, videoTitle, link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_drama);
		videoUrl = getIntent().getStringExtra("VideoURL");
		videoTitle = getIntent().getStringExtra("VideoTitle");
		link = getIntent().getStringExtra("url");
		db = new DBHandler(this);

		((TextView) findViewById(R.id.video_title)).setText(videoTitle);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(videoUrl));
		videoView.start();

		fav = (Button) findViewById(R.id.btn_fav);
		showFavourite();
		fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Videos have no numeric id, so they are kept and found by their link.
				if (db.isAvailable1(link)) {
					db.DeleteFavourite1(link);
				} else {
					db.AddFavourite(new Favourites_model(videoTitle, link, "", "video"));
				}
				showFavourite();
			}
		});

		findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(WatchDrama.this, DownloadService.class);
				intent.putExtra("VideoURL", videoUrl);
				intent.putExtra("VideoTitle", videoTitle);
				startService(intent);
			}
		});
	}

	private void showFavourite() {
		fav.setText(db.isAvailable1(link) ? "Remove from Favourites" : "Add to Favourites");
	}
}
