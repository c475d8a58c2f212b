/*
 * Plays one entry of a list of maps through a single MediaPlayer and steps to the neighbouring
 * entry with next and previous. Each entry's "bayan_url" is both the playback source and the
 * download source, "title" is shown, and "id" keys the favourite record in DBHandler. playSong
 * resets the player and prepares it asynchronously. The prepared listener then starts playback and
 * begins the repeating task that moves the seek bar and elapsed time through Utilities. The
 * favourite and download buttons read the shared index field, so they act on the entry playSong
 * last loaded.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.helping.DBHandler;
import com.example.helping.DownloadFileFromURL;
import com.example.helping.Favourites_model;
import com.example.helping.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays item "index" of "bayaanList" and moves through the list with next and previous. Where
 * "Isdownload" is "false" the item is on the server: it can be kept as a favourite by its id and
 * downloaded into MoulanaBayaan; a downloaded item ("true") is a local file and has neither button.
 */
public class Audio_Player extends Activity {
	MediaPlayer mp = new MediaPlayer();
	Handler mHandler = new Handler();
	Utilities utils = new Utilities();
	ArrayList<HashMap<String, String>> bayaanList;
	int index;
	DBHandler db;
	TextView title, currentTime, totalTime;
	Button play, fav;
	SeekBar seekBar;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_player);
		bayaanList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("bayaanList");
		// An intent without "index" starts at the first entry.
		index = getIntent().getIntExtra("index", 0);
		db = new DBHandler(this);

		title = (TextView) findViewById(R.id.player_title);
		currentTime = (TextView) findViewById(R.id.current_time);
		totalTime = (TextView) findViewById(R.id.total_time);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		play = (Button) findViewById(R.id.btn_play);
		fav = (Button) findViewById(R.id.btn_fav);
		Button download = (Button) findViewById(R.id.btn_download);

		// Only the literal "true" hides the buttons; a missing extra leaves both visible.
		if ("true".equals(getIntent().getStringExtra("Isdownload"))) {
			fav.setVisibility(View.GONE);
			download.setVisibility(View.GONE);
		}

		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				player.start();
				play.setText("Pause");
				totalTime.setText(utils.milliSecondsToTimer(player.getDuration()));
				// The tick starts only after preparation, so getDuration has a real total to
				// compute the percentage against.
				mHandler.post(mUpdateTimeTask);
			}
		});

		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mp.isPlaying()) {
					mp.pause();
					play.setText("Play");
				} else {
					mp.start();
					play.setText("Pause");
				}
			}
		});

		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Next does nothing on the last entry and previous does nothing on the first;
				// there is no wrap-around.
				if (index < bayaanList.size() - 1)
					playSong(index + 1);
			}
		});

		findViewById(R.id.btn_previous).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (index > 0)
					playSong(index - 1);
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Turns the bar's percentage into milliseconds of the current item; for example,
				// progress 50 on a 60000 ms item seeks to 30000 ms.
				mp.seekTo(utils.progressToTimer(seekBar.getProgress(), mp.getDuration()));
			}
		});

		fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HashMap<String, String> item = bayaanList.get(index);
				// A stored id removes the favourite and an absent one adds it, then showFavourite
				// rereads the database to set the label.
				if (db.isAvailable(item.get("id"))) {
					db.DeleteFavourite(item.get("id"));
				} else {
					// "audio" makes FragmentFavourites play the row here.
					db.AddFavourite(new Favourites_model(Integer.parseInt(item.get("id")),
							item.get("title"), item.get("bayan_url"), "audio"));
				}
				showFavourite();
			}
		});

		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HashMap<String, String> item = bayaanList.get(index);
				// The title goes in as both of the task's name arguments, and the entry's url is
				// the argument to execute.
				new DownloadFileFromURL(Audio_Player.this, item.get("title"), item.get("title"))
						.execute(item.get("bayan_url"));
			}
		});

		playSong(index);
	}

	/**
	 * Shows the item's title and favourite state and starts it once prepared.
	 */
	public void playSong(int songIndex) {
		index = songIndex;
		// Stops the old item's tick so it cannot move the bar while the new item prepares.
		mHandler.removeCallbacks(mUpdateTimeTask);
		title.setText(bayaanList.get(index).get("title"));
		showFavourite();
		seekBar.setProgress(0);
		try {
			// reset returns the player to idle, which setDataSource needs when a previous source
			// was already set.
			mp.reset();
			mp.setDataSource(bayaanList.get(index).get("bayan_url"));
			// This call returns at once and playback begins in onPrepared. A failure is only
			// printed, which leaves the new title and label showing with nothing playing.
			mp.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showFavourite() {
		fav.setText(db.isAvailable(bayaanList.get(index).get("id")) ? "Remove from Favourites" : "Add to Favourites");
	}

	/**
	 * Moves the seek bar and the elapsed time along while the item plays.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();
			currentTime.setText(utils.milliSecondsToTimer(currentDuration));
			seekBar.setProgress(utils.getProgressPercentage(currentDuration, totalDuration));
			// The task re-posts itself every 100 ms until removeCallbacks runs in playSong or
			// onDestroy.
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	protected void onDestroy() {
		// The tick is removed before release because it calls getDuration and getCurrentPosition
		// on mp.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mp.release();
		super.onDestroy();
	}
}
