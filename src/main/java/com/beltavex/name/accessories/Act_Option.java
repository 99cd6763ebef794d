/*
 * An Android screen that offers photo-editing entry points: picking an image for beauty or makeup
 * editing, opening the camera screen and opening saved creations. Each entry is gated by a runtime
 * permission check, and the picking and camera entries also by a one-second click lock. A picked
 * image goes from pickImage through the FilePicker to onActivityResult, which hands the result
 * back to the picker. The picker then calls onFilePicked, which checks that the file decodes as a
 * non-GIF image before CropImageRunnable starts CropActivity, with static flags recording which
 * mode asked. Interstitial and native ads are loaded in onCreate and onResume and shown after
 * clicks or after a three-second delay. Pressing back removes the folder at
 * AppDirectories.folderPath from disk and from the media store, then opens Second_Main_Activity.
 */
package com.beltavex.name.accessories;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import b4.e8;
import b4.g0_2;
import b4.g2_2;
import b4.rv1;
import b4.s_2;
import b4.wu1;
import b4.y0_2;
import b4.zv1;

import com.beltavex.name.Crop.CropActivity;
import com.beltavex.name.My_Creation.MyCreationActivity;
import com.beltavex.name.selfie.Act_Camera;
import com.google.android.gms.ads.formats.NativeContentAdView;

import app.beauty.params.DismissDialogListener;
import app.beauty.params.PermissionSettingsListener;
import app.beauty.params.InterstitialAdHandler;
import app.beauty.params.NativeAdPopulator;
import app.beauty.params.EmptyOptionCallback;
import app.beauty.params.ActivityCallback;
import app.beauty.params.CameraLaunchCallback;
import app.beauty.params.MediaIndexer;

import a1.AppDirectories;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity.Second_Main_Activity;
import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

import w0.y_2;

import x2.l_2;

import ads.AdRequest;
import ads.InterstitialAd2;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import picker.FilePicker;
import picker.PickCallback;
import picker.PickResult;
import picker.PickResults;

@SuppressLint("ShowToast")
public class Act_Option extends Activity implements PickCallback  {


	/**
	 * Picker for the current selection. pickImage creates it, and onActivityResult rebuilds it if
	 * it is null when the result arrives.
	 */
	public FilePicker imagePicker;
	public Context context;
	/**
	 * pendingPath keeps what choose() returned so that a rebuilt picker gets the same path back.
	 * selectedPath is the last path the picker reported and stays null until a result comes back.
	 */
	public String pendingPath,selectedPath;
	/**
	 * pickRequestCode is set to 291 by pickImage. sdkVersion is cached by deleteFromGallery and
	 * passed on to MediaIndexer.
	 */
	public int pickRequestCode,sdkVersion;
	public ProgressDialog progressDialog;
	/**
	 * Static flags set by CropImageRunnable: cropRequested on every crop start, plus one of the
	 * other two depending on makeupMode. This class never resets them, so they stay true once set.
	 */
	public static boolean cropRequested,cropForMakeup,cropForBeauty;
	/**
	 * Set by whichever button was pressed (Makeup sets true, Beauty and BeautyCamera set false)
	 * and read later by CropImageRunnable.
	 */
	public boolean makeupMode = false;

	public InterstitialAd2 interstitialFirst, interstitialSecond;
	public com.facebook.ads.InterstitialAd facebookInterstitial;
	/**
	 * Set when a button press is accepted and cleared by a Runnable posted one second later, so
	 * further taps within that second are ignored.
	 */
	public boolean clickLocked =false;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_slash2);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.context = this;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width1 = displaymetrics.widthPixels;
		AppDirectories.dpToPx(this, 4);
		int height1 = displaymetrics.heightPixels;
		AppDirectories.dpToPx(this, 109);
		DisplayMetrics displaymetrics1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics1);
		int widthpx = displaymetrics1.widthPixels;
		AppDirectories.dpToPx(this, 4);
		int hightpx = displaymetrics1.heightPixels;
		AppDirectories.dpToPx(this, 109);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// The first interstitial starts loading at once through loadInterstitial.
		// showFirstInterstitial shows it after Beauty, Makeup and Creation.
		interstitialFirst = new InterstitialAd2(this);
		interstitialFirst.setAdUnitId(getString(R.string.interstitial_full_screen));
		interstitialFirst.setListener(new ActivityCallback(this));
		loadInterstitial(Act_Option.this);

		// The second interstitial is only used by BeautyCamera, which starts Act_Camera directly
		// whenever this ad has not loaded.
		interstitialSecond = new InterstitialAd2(this);
		interstitialSecond.setAdUnitId(getString(R.string.interstitial_full_screen));
		interstitialSecond.setListener(new CameraLaunchCallback(this));
		AdRequest secondRequest = new AdRequest.Builder().build();
		interstitialSecond.ad.loadAd(secondRequest.requestData);

		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
		// A native ad is only requested when a network is connected or connecting. Otherwise
		// nothing more is done in onCreate.
		if (isNetworkAvailable() == true) {

			String nativeAdUnitId = getString(R.string.Ad_mob_native_advance);
			y_2.a(this, "context cannot be null");
			zv1 builder = rv1.i.b.a(this, nativeAdUnitId, new e8());

			NativeAdPopulator contentAdListener = new NativeAdPopulator(this);
			// Each builder step has its own try, so a RemoteException in one step is logged and
			// the remaining steps still run.
			try {
				builder.a(new g2_2(contentAdListener));
			} catch (RemoteException e) {
				y_2.d("Failed to add content ad listener", e);
			}

			// Assign native ad options to the native ad builder.
			l_2.a_2 videoOptionsBuilder = new l_2.a_2();
			l_2 videoOptions = new l_2(videoOptionsBuilder, null);
			z2.d_2.a_2 optionsBuilder = new z2.d_2.a_2();
			optionsBuilder.e = videoOptions;
			z2.d_2 adOptions = optionsBuilder.a();
			try {
				builder.a(new s_2(adOptions));
			} catch (RemoteException e) {
				y_2.d("Failed to specify native ad options", e);
			}

			// Use the AdListener class to notify interested parties of
			// async ad-related lifecycle notifications.
			EmptyOptionCallback adListener = new EmptyOptionCallback(this);
			try {
				builder.a(new wu1(adListener));
			} catch (RemoteException e) {
				y_2.d("Failed to set AdListener.", e);
			}

			x2.c_2 adLoader;
			// If building the loader fails, onCreate returns without requesting a native ad.
			try {
				adLoader = new x2.c_2(this, builder.i0());
			} catch (RemoteException e) {
				y_2.c("Failed to build AdLoader.", e);
				adLoader = null;
				return;
			}

			adLoader.a(new AdRequest.Builder().build());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 291 is handled. That code must match the
		// one set in pickImage. If imagePicker is null here, it is rebuilt with the same code and
		// with the path that pickImage stored.
		if (resultCode == RESULT_OK && requestCode == 291) {
			if (this.imagePicker == null) {
				this.imagePicker = new FilePicker(this, this.pickRequestCode, true);
				this.imagePicker.listener = this;
				this.imagePicker.filePath = this.pendingPath;
			}
			// The dialog cannot be cancelled, so the user waits until onFilePicked or
			// SelectionErrorRunnable dismisses it after submit hands the result to the picker.
			this.progressDialog = new ProgressDialog(this.context, android.R.style.Theme_Holo_Dialog);
			this.progressDialog.setTitle("Photo Selection");
			this.progressDialog.setMessage("Please wait...");
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
			this.imagePicker.submit(requestCode, data);
		}
	}

	/**
	 * Only the two exact case forms match: "a/b.gif" gives true, "a/b.Gif" gives false.
	 * onFilePicked tests for null before calling this.
	 */
	public boolean isGif(String path) {
		return path.endsWith(".GIF") || path.endsWith(".gif");
	}


	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {
		// The folder is cleared before the activity finishes. Second_Main_Activity is then started
		// as a new screen.
		deleteFromGallery(new File(AppDirectories.folderPath));
		super.onBackPressed();
		Intent intent = new Intent(this, Second_Main_Activity.class);
		startActivity(intent);
	}

	/**
	 * Works depth first: each child is handled by recursion before its own media lookup, so a
	 * directory's contents are gone before dir.delete runs on it. For each entry, the method looks
	 * for a media store row whose DATA column equals the path. If a row is found, it is deleted
	 * through its content URI. If not, the file is deleted directly and MediaIndexer is asked to
	 * scan the path. Example: a folder holding one indexed x.jpg loses that row through the
	 * provider, then the folder itself is deleted.
	 */
	public void deleteFromGallery(File dir) {
		// Cached so the same value reaches MediaIndexer for every file in the recursion.
		sdkVersion = Build.VERSION.SDK_INT;
		if (dir.isDirectory()) {
			for (File f : dir.listFiles()) {
				deleteFromGallery(f);
				// Child directories also go through this lookup, after their own contents have
				// been handled.
				String path = f.getPath();
				//deleting from media DB
				String where = MediaStore.Images.Media.DATA + " = ?";
				String[] selectionArgs = new String[]{path};


				Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver contentResolver = getContentResolver();
				Cursor c = contentResolver.query(uri, new String[]{MediaStore.Images.Media._ID}, where, selectionArgs, null);
				if (c.moveToFirst()) {
					// We found the ID. Deleting the item via the content provider will also remove the file
					long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
					Uri deleteUri = ContentUris.withAppendedId(uri, id);
					contentResolver.delete(deleteUri, null, null);
				} else {
					// File not found in media store DB
					File file = new File(path);
					file.delete();
					new MediaIndexer().scanFile(this,path, sdkVersion);
				}
				c.close();
			}
		}
		// This also runs for plain files passed in by the recursion, so a file whose row was
		// deleted above gets a direct delete as well.
		dir.delete();
	}

	@Override
	public void onFilesPicked(PickResults results) {
	}

	@Override
	public void onPickError(String message) {
		// Posted to the UI thread because the runnable dismisses the dialog and shows a toast.
		runOnUiThread(new SelectionErrorRunnable());
	}

	@Override
	public void onFilePicked(PickResult result) {
		try {
			// Any exception from dismissing is ignored, including the case where no dialog was
			// created.
			this.progressDialog.dismiss();
		} catch (Exception e) {
		}
		this.selectedPath = result.path;
		String path = this.selectedPath;
		Runnable errorRunnable;
		// A null path leads to NullPathErrorRunnable, which shows the same message as an
		// unsupported format.
		if (path == null) {
			errorRunnable = new NullPathErrorRunnable();
		} else {
			if (!isGif(path)) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Only the header is read, which fills outWidth and outHeight without allocating
				// the bitmap.
				options.inJustDecodeBounds = true;
				try {
					FileInputStream boundsStream = new FileInputStream(path);
					BitmapFactory.decodeStream(boundsStream, null, options);
					boundsStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Width and height stay 0 when the stream is missing or not an image. In that case
				// no crop is started and the format message is shown.
				if ((options.outWidth != 0) && (options.outHeight != 0)) {
					runOnUiThread(new CropImageRunnable(path));
				} else {
					runOnUiThread(new UnsupportedFormatErrorRunnable());
				}
				// Returns so that a non-GIF path never reaches the shared error post below. GIF
				// paths fall through to the unsupported-format message.
				return;
			}
			errorRunnable = new UnsupportedFormatErrorRunnable();
		}
		runOnUiThread(errorRunnable);
	}



	/**
	 * When checkPermissions returns false, a permission request is already showing and nothing
	 * else happens. makeupMode is set before the lock test, so a tap that the lock rejects still
	 * changes the mode. The picker starts first, then the interstitial is shown if it has loaded.
	 */
	public void Beauty(View view) {
		if (checkPermissions()) {
			makeupMode = false;
			if (clickLocked){
				return;
			}
			clickLocked =true;
			view.postDelayed(new BeautyClickReset(), 1000);
			pickImage();
			showFirstInterstitial();
		}


	}
	public class BeautyClickReset implements Runnable {
		@Override
		public void run() {
			clickLocked =false;
		}
	}

	/**
	 * When the second interstitial has loaded, the ad is shown instead of starting Act_Camera
	 * here. Otherwise the camera screen opens directly.
	 */
	public void BeautyCamera(View view) {
		if (checkPermissions()) {
			makeupMode = false;
			if (clickLocked){
				return;
			}
			clickLocked=true;
			view.postDelayed(new BeautyCameraClickReset(), 1000);
			boolean shdi = interstitialSecond.isLoaded();
			if (shdi) {
				if (interstitialSecond != null && interstitialSecond.isLoaded()) {
					interstitialSecond.ad.show();
				}
			} else {
				startActivity(new Intent(context, Act_Camera.class));
			}
		}
	}
	public class BeautyCameraClickReset implements Runnable {
		@Override
		public void run() {
			clickLocked =false;
		}
	}

	/**
	 * Same flow as Beauty, except that makeupMode becomes true, so a later crop sets
	 * cropForMakeup.
	 */
	public void Makeup(View view) {
		if (checkPermissions()) {
			makeupMode = true;
			if (clickLocked){
				return;
			}
			clickLocked=true;
			view.postDelayed(new MakeupClickReset(), 1000);
			pickImage();
			showFirstInterstitial();
		}
	}
	public class MakeupClickReset implements Runnable {
		@Override
		public void run() {
			clickLocked =false;
		}
	}


	/**
	 * Does nothing when the ad is missing or has not finished loading.
	 */
	public final void showFirstInterstitial() {
		if (interstitialFirst != null && interstitialFirst.isLoaded()) {
			interstitialFirst.ad.show();
		}
	}
	public class SelectionErrorRunnable implements Runnable {
		public SelectionErrorRunnable() {
		}

		@Override
		public void run() {
			Act_Option.dismissProgressOf(Act_Option.this);
			// A selectedPath left over from an earlier pick also selects "Image not supported".
			Act_Option.this.showToast(Act_Option.this.selectedPath == null ? "Please select the image" : "Image not supported");
		}
	}

	/**
	 * Unlike the other buttons, this entry has no click lock.
	 */
	public void Creation(View view) {
		if (checkPermissions()) {
			startActivity(new Intent(this, MyCreationActivity.class));
			showFirstInterstitial();
		}
	}

	public class NullPathErrorRunnable implements Runnable {
		public NullPathErrorRunnable() {
		}
		@Override
		public void run() {
			Act_Option.showMessage(Act_Option.this, "Image format not supported..");
		}
	}

	/**
	 * Run on the UI thread once the decoded bounds show a real image. It marks the crop flags and
	 * passes the path to CropActivity under the "imagePath" extra.
	 */
	public class CropImageRunnable implements Runnable {
		public final String imagePath;

		public CropImageRunnable(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public void run() {
			Act_Option.cropRequested = true;
			if (Act_Option.this.makeupMode) {
				Act_Option.cropForMakeup = true;
				Intent intent = new Intent(context, CropActivity.class);
				intent.putExtra("imagePath", this.imagePath);
				Act_Option.this.startActivity(intent);
			} else {
				Act_Option.cropForBeauty = true;
				Intent intent = new Intent(context, CropActivity.class);
				intent.putExtra("imagePath", this.imagePath);
				Act_Option.this.startActivity(intent);
			}

		}
	}

	public class UnsupportedFormatErrorRunnable implements Runnable {
		@Override
		public void run() {
			Act_Option.showMessage(Act_Option.this, "Image format not supported..");
		}
	}

	/**
	 * loadInterstitial, populateNativeAdFrom, dismissProgressOf and showMessage are static
	 * forwards to the instance for a given Act_Option.
	 */
	public static void loadInterstitial(Act_Option option) {
		AdRequest adRequest = new AdRequest.Builder().build();
		option.interstitialFirst.ad.loadAd(adRequest.requestData);
	}

	public static void populateNativeAdFrom(Act_Option option, z2.h_2 nativeAd, NativeContentAdView adView) {
		option.populateNativeAd(nativeAd, adView);
	}

	/**
	 * Binds each asset slot to its view by id, then fills the text fields one by one. Any field
	 * whose fetch throws RemoteException is set to null text without stopping the others. The
	 * image is set only when the list holds at least one entry, and the logo view is hidden when
	 * no logo exists. setNativeAd comes last, after every view has been assigned.
	 */
	public final void populateNativeAd(z2.h_2 nativeAd, NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setImageView(adView.findViewById(R.id.contentad_image));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeAd.b());
		TextView bodyView = (TextView) adView.getBodyView();
		y0_2 contentAd = (y0_2) nativeAd;
		String advertiser = null;
		String body;
		try {
			body = contentAd.a.u();
		} catch (RemoteException e) {
			y_2.c("", e);
			body = null;
		}
		bodyView.setText(body);
		TextView callToActionView = (TextView) adView.getCallToActionView();
		String callToAction;
		try {
			callToAction = contentAd.a.v();
		} catch (RemoteException e) {
			y_2.c("", e);
			callToAction = null;
		}
		callToActionView.setText(callToAction);
		TextView advertiserView = (TextView) adView.getAdvertiserView();
		try {
			advertiser = contentAd.a.F();
		} catch (RemoteException e) {
			y_2.c("", e);
		}
		advertiserView.setText(advertiser);

		// Some aren't guaranteed, however, and should be checked.
		List<z2.c_2.b_2> images = contentAd.b;
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(((g0_2) images.get(0)).b);
		}

		g0_2 logoImage = contentAd.c;
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.b);
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		// Assign native ad object to the native view.
		adView.setNativeAd(nativeAd);
	}

	public static void dismissProgressOf(Act_Option option) {
		option.dismissProgress();
	}

	/**
	 * Exceptions are swallowed, so calling this with no dialog, or one already dismissed, has no
	 * effect.
	 */
	public final void dismissProgress() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {

		}
	}
	public static void showMessage(Act_Option option, String message) {
		option.showToast(message);
	}
	///// AD
	public Handler handler = new Handler();

	@Override
	public void onResume() {
		super.onResume();

		// A fresh ad is created and loaded on every resume because onPause destroys the previous
		// one.
		facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
		facebookInterstitial.setAdListener(new InterstitialAdHandler(this));
		facebookInterstitial.loadAd();
		handler.postDelayed(interstitialRunnable, 3000);
	}

	// The delayed show and the ad are made again by onResume.
	@Override
	public void onPause() {
		handler.removeCallbacks(interstitialRunnable);
		facebookInterstitial.destroy();
		super.onPause();
	}

	public Runnable interstitialRunnable = new Runnable() {
		@Override
		public void run() {
			// The ad is shown only if startClicked is set and the ad has loaded by the time the
			// three-second delay ends. There is no retry.
			if (Second_Main_Activity.startClicked) {
				if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
					facebookInterstitial.show();
				}
			}
		}
	};
	/**
	 * Static, so it is shared by every instance. A new toast cancels one that is still showing.
	 */
	public static Toast lastToast;
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A network that is still connecting already counts as available.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}


	///Permission
	@SuppressLint("InlinedApi")
	public final boolean checkPermissions() {
		// Below API 23, permissions are granted at install, so the check passes at once. Otherwise
		// the method collects the missing ones among the three, requests them with code 555 and
		// returns false, and the user must tap again after granting. Example: camera granted but
		// both storage permissions missing gives a two-entry request and a false result.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		int writeExternalStorage = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
		int readExternalStorage = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
		int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");

		List<String> listPermissionsNeeded = new ArrayList<>();
		if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
		}
		if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
		}
		if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add("android.permission.CAMERA");
		}

		if (listPermissionsNeeded.isEmpty()) {
			return true;
		}

		ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 555);
		return false;
	}

	public final void showToast(String message) {
		if (lastToast != null) {
			lastToast.cancel();
		}
		lastToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		lastToast.show();
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked and the request code is ignored. Results of granted
		// then denied show no dialog.
		if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			final Dialog dialog = new Dialog(Act_Option.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_permission);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(false);
			Button buttonDone = (Button) dialog.findViewById(R.id.btnDone);
			Button buttonLater = (Button) dialog.findViewById(R.id.btnLater);

			buttonLater.setOnClickListener(new DismissDialogListener(this, dialog));
			buttonDone.setOnClickListener(new PermissionSettingsListener(this, dialog));
			dialog.show();
		}
	}




	/**
	 * The request code 291 must match the check in onActivityResult. If choose() throws, the
	 * exception is only printed, pendingPath keeps its old value and no dialog appears.
	 */
	public final void pickImage() {
		this.pickRequestCode = 291;
		this.imagePicker = new FilePicker(this, this.pickRequestCode, true);
		this.imagePicker.listener = this;
		this.imagePicker.enabled = true;
		try {
			this.pendingPath = this.imagePicker.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
