/*
 * Hosts the navigation drawer and the content frame of the app. onCreate reads the "Result" extra
 * and creates two folders on external storage. It wires the bell icon to switch a daily 10:00
 * notification alarm on or off, fills five drawer entries and shows the videos list on a fresh
 * start. displayView maps drawer positions either to fragments or to share and store intents; the
 * download icon beside the bell opens the downloads screen (-2).
 * onResume rebuilds the banner ad, and back either closes the drawer or asks before exiting.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.adapter.NavDrawerListAdapter;
import com.example.classes.AlarmReceiver;
import com.example.helping.AdmobAds;
import com.example.helping.SharedPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

	/**
	 * Static, so the value is shared by all instances; it is filled from the launch intent in
	 * onCreate.
	 */
	public static String Result;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;

	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	SharedPreferences pref;

	public PopupActivity popActivity = null;
	private Boolean status = false;
	Context mcontext;
	Intent alarmIntent;
	private PendingIntent pendingIntent;
	private ImageView bell;
	AdmobAds ad;
	RelativeLayout Banner_Adview;
	SharedPreference sharedPreferences;
	/**
	 * Cached copy of the stored "alarm" value, where 0 means off; it is refreshed by LoadInt
	 * before each bell tap.
	 */
	int alarmonoff;
	ImageView menu_toggle,iv_name_nav;
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Setting the status bar colour needs API 21 or later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			this.getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.gold));

		this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(),R.color.gold)));
		this.getSupportActionBar().hide();

		sharedPreferences = new SharedPreference();
		LoadInt();
		mcontext = this;
		Result = getIntent().getExtras().getString("Result");

		createDirIfNotExists("MoulanaBayaan/");
		//Video Folder
		createDirIfNotExists("MulanaTariqJameelVideos/");
		bell = (ImageView) findViewById(R.id.menu_notify);

		bell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Re-reading the preference makes the toggle act on the stored state, not on the
				// value read at creation.
				LoadInt();
				if (alarmonoff == 0) {
					SharedPreference.SaveInt("alarm", 1, MainActivity.this);
					startAt10();
				} else {
					SharedPreference.SaveInt("alarm", 0, MainActivity.this);
					Toast toast = Toast.makeText(MainActivity.this, "Notification Off", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.BOTTOM, 20, 10);
					toast.show();
					cancel();


				}
			}
		});


		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);

		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);


		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		navDrawerItems = new ArrayList<NavDrawerItem>();


		// The five entries match positions 0 to 4 in displayView, so both resource arrays need at
		// least five items.
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));

		navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));

		adapter = new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems);
		mDrawerList.setAdapter(adapter);

		// Listview on item click listener
		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		// After recreation the FragmentManager restores the shown fragment, so it is replaced only
		// on a fresh start.
		if (savedInstanceState == null) {
			// on first time display view for first nav item
			displayView(0);
		}

		menu_toggle = (ImageView) findViewById(R.id.menu_toggle);

		menu_toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
					mDrawerLayout.closeDrawer(mDrawerList);
				} else {
					mDrawerLayout.openDrawer( mDrawerList);
				}
			}
		});

		findViewById(R.id.menu_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayView(-2);
			}
		});

		iv_name_nav = (ImageView) findViewById(R.id.iv_name_nav);
		iv_name_nav.setImageResource(R.drawable.name);
	}

	/**
	 * Rebuilds the same intent with request code 0 that startAt10 registered, so
	 * AlarmManager.cancel matches and removes that alarm.
	 */
	private void cancel() {
		alarmIntent = new Intent(this, AlarmReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent);
	}

	/**
	 * Schedules a daily broadcast to AlarmReceiver at 10:00 local time and stores
	 * "Notificationsend" as 1.
	 */
	private void startAt10() {


		Toast toast = Toast.makeText(MainActivity.this, "Notification  on", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 20, 10);
		toast.show();

		alarmIntent = new Intent(this, AlarmReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);


		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);


		Calendar updateTime = Calendar.getInstance();
		Calendar currentTime = Calendar.getInstance();
		updateTime.setTimeInMillis(System.currentTimeMillis());
		//Change time and date here

		int hour = 10;

		int minute = 0;


		updateTime.set(Calendar.HOUR_OF_DAY, hour);
		updateTime.set(Calendar.MINUTE, minute);
		updateTime.set(Calendar.SECOND, 0);

		//alarm manager will setRepeating for the given day and time


		long intendedTime = updateTime.getTimeInMillis();
		long currentTimes = currentTime.getTimeInMillis();
		// A start time that is already past, or exactly now, moves to the next day; for example,
		// at 14:30 the first firing becomes 10:00 tomorrow plus 1 ms, since INTERVAL_DAY is
		// 86,400,000 ms.
		if (intendedTime <= currentTimes)
			intendedTime = intendedTime + (AlarmManager.INTERVAL_DAY + 1);

		// RTC_WAKEUP follows wall-clock time and wakes the device, and the alarm repeats every
		// INTERVAL_DAY.
		manager.setRepeating(AlarmManager.RTC_WAKEUP,
				intendedTime,
				AlarmManager.INTERVAL_DAY, pendingIntent);


		SharedPreference.SaveInt("Notificationsend", 1, MainActivity.this);
	}

	public void LoadInt() {
		alarmonoff = SharedPreference.getIntValue("alarm", MainActivity.this);
	}

	/**
	 * Slide menu item click listener
	 * */
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// display view for selected nav drawer item
			displayView(position);
		}
	}


	/**
	 * Positions 0, 1, 2 and -2 swap the content frame to a fragment. Position 3 opens a share
	 * chooser and 4 opens the store page, and these leave fragment null.
	 */
	private void displayView(int position) {

		Fragment fragment = null;
		switch (position) {

			case -2:
				status = false;
				fragment = new FragmentDownload();
				break;
			case 0:
				status = false;
				fragment = new FragmentVideos();
				break;
			case 1:
				status = false;
				fragment = new FragmentAudios();
				break;
			case 2:
				status = false;
				fragment = new FragmentFavourites();
				break;

			case 3:
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, "I want to share this awesome app (Moulana Tariq Jameel Bayannat) with you. \nPlease Share with Your friends and visit to Install this app:\n" + getPackageName());
				try {
					startActivityForResult(Intent.createChooser(sendIntent, "Share Moulana Tariq Jameel Bayannat App with"), 1);
				} catch (Exception e) {
					Toast.makeText(MainActivity.this, "No APP For sharing available in this device.", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=tariq.jameel.bayaan.mulaana.video.audio.lecture&hl=en")));
				} catch (ActivityNotFoundException anfe) {
					Toast.makeText(this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				break;
		}

		// For the share and store cases the drawer selection is left unchanged and the else branch
		// logs instead.
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();

			// update selected item, then close the drawer
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	@Override
	protected void onResume() {
		// The container is cleared before a new AdmobAds is built, so repeated resumes do not
		// stack banners; construction errors are swallowed.
		Banner_Adview.removeAllViews();
		try {
			ad = new AdmobAds(MainActivity.this, Banner_Adview);
		}catch (Exception e){}

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	private void showExitDialog() {

		// With the drawer open, back only closes it and resets the toggle icon.
		if (mDrawerLayout.isDrawerOpen( mDrawerList)){
			mDrawerLayout.closeDrawer(mDrawerList);
			menu_toggle.setImageResource(R.drawable.icon_menu_u);
		}else {

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//Yes button clicked
					if (which == DialogInterface.BUTTON_POSITIVE) {
						MainActivity.this.finish();
						// After finish, System.exit also ends the whole process.
						System.exit(0);
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
		}

	}

	/**
	 * Creates the directory under the external storage root, with mkdirs also creating any missing
	 * parents. It returns false only when the folder is missing and mkdirs fails.
	 */
	private boolean createDirIfNotExists(String ALBUM_NAME) {
		boolean ret = true;

		File file = new File(Environment.getExternalStorageDirectory(), ALBUM_NAME);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e("TravellerLog :: ", "Problem creating Image folder");
				ret = false;
			}
		}
		return ret;
	}


}
