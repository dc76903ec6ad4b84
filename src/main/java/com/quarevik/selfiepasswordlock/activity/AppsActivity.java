/*
 * Hosts the app's tabbed settings screen and acts on the rows and dialog choices its pages report.
 * On creation it opens DrawGestureActivity for a result. onActivityResult may then finish this
 * screen, depending on the result and the stored flags. The handleLockOption, handleMediaOption
 * and handleShareOption methods take a row position, then toggle LockPreferences values or start
 * other activities. A picked or captured image is loaded, turned to portrait, scaled and
 * compressed to JPEG. It is then serialized to the private file "byteArrayOfBitmap" before lock
 * setup starts with index 13. The "keyMediaPreference" preference and the launchingExternal field
 * steer onPause and onStop, so the screen finishes itself when another app comes to the front,
 * except during camera, gallery or share hand-offs.
 */
package com.quarevik.selfiepasswordlock.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.adapters.PagerSlidingTabStrip;
import com.quarevik.selfiepasswordlock.adapters.TabsPagerAdapter;
import com.quarevik.selfiepasswordlock.bitmapcache.BitmapCache;
import com.quarevik.selfiepasswordlock.dialogs.CommonDialog;
import com.quarevik.selfiepasswordlock.dialogs.TimeDialog;
import com.quarevik.selfiepasswordlock.util.ShareHelper;
import com.quarevik.selfiepasswordlock.screenlock.ScreenLockManager;
import com.quarevik.selfiepasswordlock.screenlock.ScreenLockStarter;
import com.quarevik.selfiepasswordlock.service.MediaCheckService;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The dialogs created here are passed this activity as their listener, so their choices come back
 * through onOptionSelected and onButtonSelected.
 */
public class AppsActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener,PinListener{

	/**
	 * Created in setupPager; its second fragment is refreshed after a clock or timeout change so
	 * the page shows the new value.
	 */
	private TabsPagerAdapter pagerAdapter;
	private LockPreferences settings;
	/**
	 * Backed by the "allPreference" file; holds "keyMediaPreference" (true lets onPause arm the
	 * inactivity timer) and "keyTopActivity", written in onStop.
	 */
	private SharedPreferences prefs;
	private Intent mediaServiceIntent;
	/**
	 * Set true just before a share or feedback action leaves the app; while true the inactivity
	 * timer does not finish this screen; onStop consumes it and onResume resets it.
	 */
	boolean launchingExternal;
	/**
	 * File URI handed to the camera as its output; read back when request 102 returns.
	 */
	private Uri captureUri;
 	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apps);
		initViews();
		initSettings();
		Intent intent=new Intent(this,DrawGestureActivity.class);
		// With the camera disabled the gesture screen opens as request 1001, and any result on
		// 1001 then finishes this screen; otherwise it opens as 5001, handled in onActivityResult.
		if(!settings.isCameraEnabled()){
			intent.putExtra("isGestureSet", true);
			startActivityForResult(intent,1001);
		}else{
			intent.putExtra("isGestureSet", false);
			startActivityForResult(intent,5001);
		}
		// Any local "eventFinish" broadcast closes this screen; the receiver is unregistered in
		// onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("eventFinish"));
	}
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	private void initViews() {
		// Must run before applyTabTheme, which looks up views inside the custom action bar layout
		// set here.
		setupActionBar();
		int index=0;
		setupPager (index);
		applyTabTheme(index);
	}
 
 
	private void initSettings() {
		prefs=getSharedPreferences("allPreference", Context.MODE_PRIVATE);
    	settings=LockPreferences.getInstance(this);
	}
 
	/**
	 * Always produces exactly 720x1080, whatever the source aspect ratio, and recycles the input,
	 * so callers must use only the returned bitmap.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap) {
		Bitmap scaledBitmap=Bitmap.createScaledBitmap(bitmap,720, 1080, true);
		bitmap.recycle();
		return scaledBitmap;
		
	}
	/**
	 * Returns null when the URI cannot be opened or the stream cannot be decoded; the stream is
	 * closed in every case.
	 */
	private Bitmap loadBitmap(Uri imageUri) {
		Bitmap bitmap = null;
		ContentResolver cr = this.getContentResolver();
		InputStream in = null;
		try {
			in = cr.openInputStream(imageUri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			closeStreams(in, null);
		}
		return bitmap;
	}
	/**
	 * Reads back an object stored by writeObject; any exception, including a missing file or a
	 * class mismatch, is printed and gives null.
	 */
	public  static Object readObject(Context context,String fileName) {
		ObjectInputStream input=null;
		try {
		    input = new ObjectInputStream(context.openFileInput(fileName));
		    return input.readObject();
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
			closeStreams(input,null);
		}
		return null;
	}
	/**
	 * Replaces the whole file with the serialized object; exceptions are printed and swallowed, so
	 * a caller's own catch block never sees a write failure.
	 */
	private void writeObject(Context context, String fileName, Object object) {
		ObjectOutputStream output=null;
		FileOutputStream fileOut=null;
		try {
			 fileOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			 output = new ObjectOutputStream(fileOut);
		    output.writeObject(object);
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
			// The object stream is closed first so its buffered bytes are flushed into the file
			// stream before that stream is closed too.
			closeStreams(null, output);
			closeStreams(null, fileOut);
		}
		
	}
	/**
	 * Closes whichever arguments are non-null; an IOException on close is printed, not thrown.
	 */
	private static void closeStreams(InputStream input, OutputStream output) {
		if(input!=null){
			try{
				input.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(output!=null){
			try{
				output.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True when either the Wi-Fi or the mobile network reports connected; other network types are
	 * not consulted.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = 
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
		activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobilConnected= activeNetworkInfo != null && activeNetworkInfo.isConnected();
		return isWifiConnected || isMobilConnected;
	}

	/**
	 * Returns an empty array when the image cannot be loaded; otherwise JPEG at quality 100 of the
	 * oriented bitmap, which is recycled after compressing.
	 */
	private byte[] bitmapToBytes(Uri uri, Context context) {
		ByteArrayOutputStream finalBitmap = new ByteArrayOutputStream();
		Bitmap bitmap=loadOrientedBitmap(uri);
		if(bitmap!=null){
			bitmap.compress(CompressFormat.JPEG, 100, finalBitmap);
			bitmap.recycle();
		}
		return finalBitmap.toByteArray();
	}

	/**
	 * Positive degrees in postRotate turn clockwise, so a 1920x1080 bitmap becomes 1080x1920; the
	 * input is recycled.
	 */
	private Bitmap rotateBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);			
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		bitmap.recycle();
		return rotatedBitmap;
	}

	/**
	 * Portrait results are wanted: 1440x2560 is scaled to 720x1080; 4000x3000 is rotated to
	 * 3000x4000 and then scaled to 720x1080; 1280x720 is only rotated to 720x1280; square images
	 * and portraits 1080 wide or less are kept as they are.
	 */
	private Bitmap loadOrientedBitmap(Uri uri) {
		Bitmap bitmap=loadBitmap(uri);
		if (bitmap == null) {
			return null;
		}
		if (bitmap.getWidth() < bitmap.getHeight()) {
			if(bitmap.getWidth()>1080){
				bitmap =scaleBitmap(bitmap);
			}
		}else if(bitmap.getWidth()>bitmap.getHeight()){
			if(bitmap.getHeight()>1080){
				bitmap=scaleBitmap(rotateBitmap(bitmap));
			}else
				bitmap=rotateBitmap(bitmap);
		}
		return bitmap;
	}
 	 

	/**
	 * When the lock is disabled the choice is dropped and no clock name is saved.
	 */
	private void applyLockOption(String clockType) {
		if(settings.isLockEnabled()){
			ScreenLockStarter.start(this);
			settings.setClockName(clockType);
			pagerAdapter.getSecondFragment().refresh();
		}
	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.apps_activity_actionbar_layout);

	}

	// Finishes this activity shortly after another app's task has come to the front.
	private void startInactivityTimer() {
		// A single 100 ms countdown; the top-task check runs in onFinish, after the task switch
		// has had that time to take effect.
		new CountDownTimer(100,100 ) {
			
			@Override
			public void onTick(long millisUntilFinished) {}
			
			@Override
			public void onFinish() {
				ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				List<RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
				// launchingExternal is read when the timer fires, not when it starts, so an
				// external launch begun within the 100 ms still keeps this screen alive.
				if (!taskInfo.isEmpty()&& !launchingExternal) {
				    ComponentName componentInfo = taskInfo.get(0).topActivity;				    
				    if(!componentInfo.getPackageName().equals(getPackageName())){
				    	finish();
				    }
				}
			}
		}.start();
		
	}

	/**
	 * Page changes reach onPageSelected through the tab strip's listener; the pager is not given
	 * one directly.
	 */
	private void setupPager(int index) {
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new TabsPagerAdapter(this,getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip1);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(this);
		pager.setCurrentItem(index);
	}
	/**
	 * position indexes both string arrays, so each needs an entry for every page; Color.parseColor
	 * throws IllegalArgumentException on a malformed color string.
	 */
	private void applyTabTheme(int position) {
		String[] colors=getResources().getStringArray(R.array.tabs_color);
		String[] actionTitles=getResources().getStringArray(R.array.app_titles);
		int themeColor=Color.parseColor(colors[position]);
		findViewById(R.id.pagerSlidingTabStrip1).setBackgroundColor(themeColor);
		findViewById(R.id.custom_action_bar).setBackgroundColor(themeColor);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
		((TextView)findViewById(R.id.apps_actionbar_header)).setText(actionTitles[position]);
		getWindow().setBackgroundDrawable(new ColorDrawable(themeColor));
	}
	/**
	 * The chosen index is stored before DrawGestureActivity opens as request 2002; for that
	 * request only a result code of 2001, which finishes this screen, is acted on.
	 */
	private void launchLockSetup(int position){
			LockPreferences.getInstance(this).setSelectedIndex(position);
			startActivityForResult(new Intent(this, DrawGestureActivity.class), 2002);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int selectedIndex) {
		applyTabTheme(selectedIndex);
	}

	@Override
	public void onOptionSelected(String option) {
		if(option.equals(getString(R.string.analog))){
			applyLockOption(option);
		}else if(option.equals(getString(R.string.digital))){
			new CommonDialog(this,getString(R.string.digital_clock), getString(R.string.digital12), getString(R.string.digital24), this).show();
		}else if(option.equals(getString(R.string.digital12))){
			applyLockOption(option);
		}else if(option.equals(getString(R.string.digital24))){
			applyLockOption(option);
		}else if(option.equals(getString(R.string.backlightoff))){
			settings.setBacklightName(option);
		}else if(option.equals(getString(R.string.afterInactive))){
			TimeDialog timeDialog=new TimeDialog(this, this);
			timeDialog.show();
		}
	}
	/**
	 * Positions 6, 7 and any unknown value do nothing.
	 */
	public void handleLockOption(int position){
		switch (position) {
		case 0:
				// The lock is started or stopped according to the old flag, and only then is the
				// inverse stored.
				if(settings.isLockEnabled()){
					ScreenLockManager.getInstance(AppsActivity.this).stopLock();
				}else{
					ScreenLockManager.getInstance(AppsActivity.this).startLock();
				}
				settings.setLockEnabled(!settings.isLockEnabled());
				break;
		case 3:
			Intent intent2=new Intent(this,DrawGestureActivity.class);
			startActivityForResult(intent2, 2002);
			break;
		case 1:
			settings.setVibrateEnabled(!settings.isVibrateEnabled());
			break;
		case 4:
			Intent patternIntent=new Intent(this,PatternActivity.class);
			patternIntent.putExtra("isPatternSet", true);
			startActivityForResult(patternIntent, 2003);
			break;
		case 5:
			Intent pinIntent=new Intent(this,PinLockActivity.class);
			pinIntent.putExtra("isPinLockSet", true);
			startActivityForResult(pinIntent, 2004);
			break;
		case 2:
			// Only up to KitKat (API 19); on newer versions this row does nothing.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				startActivityForResult(new Intent(this,ApplockActivity.class),24);
			}
			break;
		case 8:
			// With a pattern set, the PIN screen opens (request 1002); otherwise the pattern
			// screen (1003).
			if(settings.isPatternEnabled()){
				Intent pinLockIntent=new Intent(this,PinLockActivity.class);
				pinLockIntent.putExtra("isPinLockSet", true);
				startActivityForResult(pinLockIntent,1002);
			}else{
				Intent patternActivity=new Intent(this,PatternActivity.class);
				patternActivity.putExtra("isPatternSet", true);
				startActivityForResult(patternActivity, 1003);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Positions 0 and 1 run the same camera capture; position 2 picks from a gallery; both end in
	 * onActivityResult with requests 102 and 101.
	 */
	public void handleMediaOption(int position){
		switch (position) {
		case 0:
			Intent cameraPickerIntent = new Intent(	MediaStore.ACTION_IMAGE_CAPTURE);
			mediaServiceIntent=new Intent(AppsActivity.this,MediaCheckService.class);
			startService(mediaServiceIntent);
			// Set to false so onPause does not arm the inactivity timer while the camera app is in
			// front; the result, taken or cancelled, sets it back to true.
			prefs.edit().putBoolean("keyMediaPreference",false).commit();
			// mkdir creates only this one folder under external storage; if creation fails the
			// camera is still given a path inside it.
			File externalDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
			if (!externalDir.exists()) {externalDir.mkdir();}
			// File names are "Image" plus a second-resolution timestamp plus ".jpg", so two
			// captures in the same second share a name.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
			Date date = new Date();
			captureUri = Uri.fromFile(new File(externalDir,"Image" + formatter.format(date) + ".jpg"));
			cameraPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
			cameraPickerIntent.putExtra("return-data", true);
			// The camera activity is dropped from the back stack once the user leaves it.
			cameraPickerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivityForResult(cameraPickerIntent,102);
			break;
		case 1:
		
			Intent cameraCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mediaServiceIntent = new Intent(this, MediaCheckService.class);
			startService(mediaServiceIntent);
			prefs.edit().putBoolean("keyMediaPreference", false).commit();
			File captureDir = new File(Environment
					.getExternalStorageDirectory(),
					getString(R.string.app_name));
			if (!captureDir.exists()) {
				captureDir.mkdir();
			}
			SimpleDateFormat captureFormatter = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			Date captureDate = new Date();
			captureUri = Uri.fromFile(new File(captureDir, "Image"
					+ captureFormatter.format(captureDate) + ".jpg"));
			cameraCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					captureUri);
			cameraCaptureIntent.putExtra("return-data", true);
			cameraCaptureIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivityForResult(cameraCaptureIntent,102);
			break;
		case 2:
		//SELECT FROM ALL AVAILABLE GALLERIES
			prefs.edit().putBoolean("keyMediaPreference", false).commit();
			Intent galleryPickerIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			galleryPickerIntent.setType("image/*");
			galleryPickerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivityForResult(Intent.createChooser(galleryPickerIntent,
					"Select Image"), 101); // START ACTIVITY FOR RESULT
			mediaServiceIntent = new Intent(this, MediaCheckService.class);
			startService(mediaServiceIntent);
			break;
		case 3:
			startActivity(new Intent(this,ThemeActivity.class));
			break;
		case 4:
			CommonDialog commonDialog=new CommonDialog(this, getString(R.string.clockType), getString(R.string.analog), getString(R.string.digital), this);
			commonDialog.show();
			
			break;
		case 5:
			// The lock is restarted so a running lock picks up the changed gesture visibility.
			settings.setInvisibleGesture(!settings.isInvisibleGesture());
			if(settings.isLockEnabled()){
				ScreenLockStarter.start(this);
			}
			break;
		case 6:
			CommonDialog commonDialog2=new CommonDialog(	this, getString(R.string.enable_lock),	getString(R.string.backlightoff), getString(R.string.afterInactive), this);
			commonDialog2.show();
			break;
		default:
			break;
		}
	}
	@Override
	public void onButtonSelected(int buttonId) {
		switch (buttonId) {
		case R.id.dialog_time_time1:
			applyScreenTimeout(getString(R.string.time1));
			break;
		case R.id.dialog_time_time2:
			applyScreenTimeout(getString(R.string.time2));
			break;
		case R.id.dialog_time_time3:
			applyScreenTimeout(getString(R.string.time3));
			break;
		case R.id.dialog_time_time4:
			applyScreenTimeout(getString(R.string.time4));
			break;
		case R.id.dialog_time_time5:
			applyScreenTimeout(getString(R.string.time5));
			break;

		default:
			break;
		}
		
	}
	/**
	 * The chosen label is stored before it is parsed, then the settings page is refreshed.
	 */
	private void applyScreenTimeout(String timeInterval){
		settings.setBacklightName(timeInterval);
		setScreenOffTimeout(timeInterval);
		pagerAdapter.getSecondFragment().refresh();
	}

    /**
     * Expects "<integer> <unit>": a unit equal to the minute string means minutes, any other unit
     * means hours, so "2 <minute>" gives 120000 ms and "1 <hour>" gives 3600000 ms. Text without a
     * space or a leading integer throws.
     */
    private void setScreenOffTimeout(String timeInterval) {
    	long time=0;  
    	String[] timeIntervals=timeInterval.split(" ");
    	int value=Integer.valueOf(timeIntervals[0]);    
    	if(timeIntervals[1].equalsIgnoreCase(getString(R.string.minute))){
    		time=value*60000L;
    	}else{
    		time=value*3600000L;
    	}
       try {
              // The system timeout is only ever lowered: if it is 60000 ms and 120000 ms is
              // chosen, it stays unchanged. Writing it needs the WRITE_SETTINGS permission.
              if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT) > time) {
                    Settings.System.putLong(getContentResolver(),  Settings.System.SCREEN_OFF_TIMEOUT, time);
              }
       }
       catch (Settings.SettingNotFoundException e) {
              e.printStackTrace();
       }
	
}
	/**
	 * Rows 0, 1 and 3 need Wi-Fi or mobile data and show a toast without it; row 2 shares text
	 * with no network check; row 4 opens the privacy page without setting launchingExternal, so
	 * the inactivity timer may still finish this screen.
	 */
	public void handleShareOption(int position){
		switch (position) {
		case 0:
			launchingExternal = true;
			if (isNetworkAvailable(this)) {
				ShareHelper.sendEmail(this, "feedback@studio.example",getString(R.string.app_name));
			} else {
				Toast.makeText(	this,"No Internet Connetion", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			launchingExternal = true;
			if (isNetworkAvailable(this)) {
				ShareHelper.shareApp(this);
			} else {
				Toast.makeText(	this,"No Internet Connetion", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			launchingExternal = true;
			try {
				// Only versionName is read.
				ShareHelper.shareText(this,"Share Via", getString(R.string.share_message), 	getString(R.string.app_name)+" "+ this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			launchingExternal = true;
			if (isNetworkAvailable(this)) {
				ShareHelper.openPublisher(this,getString(R.string.publisher_name));
			} else {
				Toast.makeText(	this, "No Internet Connetion", Toast.LENGTH_SHORT).show();
			}
			break;

		case 4:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://privacy.example/selfie-lock/privacy-policy"));
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(browserIntent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Order matters: result code 2001 finishes for any request, and every request 5001 is
		// consumed here, either finishing the screen or clearing the gesture flag, before any
		// RESULT_OK handling.
		if(resultCode==2001){
			finish();
		}else if(!settings.isCameraEnabled() && requestCode==1001){
			finish();
		}else if(!settings.isGestureEnabled() && requestCode==5001){
			finish();
		}else if(requestCode==5001){
			settings.setGestureEnabled(false);
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				//RESULT FROM GALLERY
				stopService(new Intent(this, MediaCheckService.class));
				prefs.edit().putBoolean("keyMediaPreference", true).commit();
				// Only the "media" authority, the MediaStore provider, is accepted; images from
				// other providers produce a toast naming their authority.
				String authority = data.getData().getAuthority();
				if (authority.equalsIgnoreCase("media")) {
					byte[] byteArray = bitmapToBytes(data.getData(), this);
					try {
						writeObject(this, "byteArrayOfBitmap", byteArray);
						// Cached bitmap 13 is evicted so the new file is read, and 13 is then
						// stored as the selected index.
						BitmapCache.getInstance(this).removeBitmap(13);
						launchLockSetup(13);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, getString(R.string.not_gallery_permission) + data.getData().getAuthority(),Toast.LENGTH_LONG).show();
				}
				break;
			case 102:
				//RESULT FROM CAMERA CAPTURE
				stopService(new Intent(this, MediaCheckService.class));
				prefs.edit().putBoolean("keyMediaPreference", true).commit();
				// captureUri stays null if no capture was started in this activity instance.
				if (captureUri == null) {
					Toast.makeText(this, getString(R.string.no_capture),Toast.LENGTH_SHORT).show();
				} else {
					byte[] byteArray = bitmapToBytes(captureUri, this);
					try {
						writeObject(this, "byteArrayOfBitmap", byteArray);
						BitmapCache.getInstance(this).removeBitmap(13);
						launchLockSetup(13);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		} else if (resultCode == RESULT_CANCELED && (requestCode == 101 || requestCode == 102)) {
			//GALLERY PICK OR CAMERA CAPTURE WAS CANCELLED
			prefs.edit().putBoolean("keyMediaPreference", true).commit();
			stopService(new Intent(this, MediaCheckService.class));
		}else if(requestCode==100){
			System.out.println("MainActivity.onActivityResult() result code--> "+resultCode);
		}
	}

 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
 
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Defaults to true, so the timer is armed unless a media hand-off cleared the flag.
		boolean mediaPreference = prefs.getBoolean("keyMediaPreference", true);
		if(mediaPreference){
			startInactivityTimer();
		}
		else {
			Log.e("onPause", "onPause");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Cleared on every return so a later pause or stop is not treated as an external
			// launch.
			launchingExternal = false;
			stopService(new Intent(this, MediaCheckService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The top task's package is saved under "keyTopActivity". After an external launch, a
		// package name containing "launcher" means the user went home, so the inactivity timer is
		// armed; any other app starts MediaCheckService with "media_type" false instead.
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (!taskInfo.isEmpty()) {
			String topActivityString=taskInfo.get(0).topActivity.getPackageName();
			prefs.edit().putString("keyTopActivity",taskInfo.get(0).topActivity.getPackageName()).commit();
			if (launchingExternal) {
				if (!topActivityString.contains("launcher")) {
					Intent mediaServiceIntent = new Intent(this,	MediaCheckService.class);
					mediaServiceIntent.putExtra("media_type", false);
					startService(mediaServiceIntent);
				}else{
					startInactivityTimer();
				}
				launchingExternal = false;
			}
		}  
	}
	
	 
	
}
