/*
 * Shows the final edited image, whose path is read from BitmapCache.finalImagePath, and sends it
 * to other apps through a FileProvider content URI. Two interstitial ads are used. adManager is
 * requested once in onCreate and shown when the user moves on to MyCreationActivity.
 * interstitialAd is rebuilt and loaded on each onResume, and it is shown 3 seconds later only if
 * FilterActivity.imageSaved is set and the ad has loaded by then. onClick first builds a shared
 * send intent and then branches on the view id to a share aimed at one package, an app chooser,
 * navigation, or a full-screen preview.
 */
package com.beltavex.name.Share;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.beltavex.name.Filter.FilterActivity;
import com.beltavex.name.My_Creation.MyCreationActivity;
import com.beltavex.name.accessories.Act_Option;
import com.facebook.ads.InterstitialAd;

import base.BaseActivity;

import listener.ShareAdListener;
import listener.ShareAdLoadListener;

import java.io.File;

import cache.BitmapCache;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

import ads.AdRequest;
import ads.InterstitialAd2;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced on every onResume and destroyed on every onPause, so it lives only while the
     * activity is in the foreground.
     */
    public InterstitialAd interstitialAd;

    public TextView pathTextView;
    public ImageView finalImageView, whatsAppView, facebookView, instagramView, hikeView, shareMoreView, backView;
    public String imagePath;
    public LinearLayout myCreationLayout;
    public File imageFile;
    public InterstitialAd2 adManager;
    public Uri imageUri;

    public Handler handler = new Handler();
    /**
     * Runs once on the main thread after the delay; an ad that loads after that moment is not
     * shown by this runnable.
     */
    public Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            if (FilterActivity.imageSaved) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // BitmapCache.finalImagePath must be set before this activity starts, because a null path
        // makes new File below throw a NullPointerException.
        imagePath = BitmapCache.finalImagePath;
        adManager = new InterstitialAd2(this);
        adManager.setAdUnitId(ShareActivity.this.getString(R.string.interstitial_full_screen));
        adManager.setListener(new ShareAdLoadListener(this));
        // This is called after the ad unit id and listener are set, so the request goes out with
        // both in place.
        loadInterstitialAd(this);

        myCreationLayout = (LinearLayout) findViewById(R.id.llForMyCreation);
        myCreationLayout.setOnClickListener(this);

        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);

        // Kept as a field because onClick needs the File itself to build the content URI.
        imageFile = new File(imagePath);

        pathTextView = (TextView) findViewById(R.id.tvFinalImagePath);
        pathTextView.setText(imagePath);

        finalImageView = (ImageView) findViewById(R.id.ivFinalImage);
        finalImageView.setImageURI(Uri.parse(imagePath));  // Image URI set by Image path...
        finalImageView.setOnClickListener(this);

        whatsAppView = (ImageView) findViewById(R.id.ivWhatsApp);
        whatsAppView.setOnClickListener(this);

        facebookView = (ImageView) findViewById(R.id.ivFacebook);
        facebookView.setOnClickListener(this);

        instagramView = (ImageView) findViewById(R.id.ivInstagram);
        instagramView.setOnClickListener(this);

        hikeView = (ImageView) findViewById(R.id.ivHike);
        hikeView.setOnClickListener(this);

        shareMoreView = (ImageView) findViewById(R.id.ivShareMore);
        shareMoreView.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new ShareAdListener(this));
        interstitialAd.loadAd();
        // Schedules the show check 3000 ms later; onPause removes it if the user leaves sooner.
        handler.postDelayed(adRunnable, 3000);
    }

    // The delayed show and the ad are made again by onResume.
    @Override
    public void onPause() {
        handler.removeCallbacks(adRunnable);
        interstitialAd.destroy();
        super.onPause();
    }

    /**
     * A static helper that takes the activity explicitly and loads an empty request into the
     * wrapped ad held in adManager.ad.
     */
    public static void loadInterstitialAd(ShareActivity activity) {
        InterstitialAd2 ad = activity.adManager;
        AdRequest request = new AdRequest.Builder().build();
        ad.ad.loadAd(request.requestData);
    }

    @Override
    public void onClick(View view) {
        // The URI is rebuilt on every click, even for clicks that do not share. getUriForFile
        // throws IllegalArgumentException if the file lies outside the paths the provider
        // declares, and the authority string must match the provider declared for the app.
        imageUri = FileProvider.getUriForFile(ShareActivity.this, "pelrodor.beautycamera.makeupcamera.beautify.camera.fileprovider", imageFile);
        // The four package-targeted cases reuse this one intent and differ only in the package
        // they set.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "Beauty Camera" + " Created By : " + "https://play.google.com/store/apps/details?id=pelrodor.beautycamera.makeupcamera.beautify.camera");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        switch (view.getId()) {
            case R.id.ivWhatsApp:
                try {
                    // With a package set and that app missing, startActivity throws
                    // ActivityNotFoundException, which the catch turns into a toast. The same
                    // holds for the three cases below.
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivFacebook:
                try {
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivInstagram:
                try {
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ivHike:
                try {
                    intent.setPackage("com.bsb.hike");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "Hike doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivShareMore:
                Intent intent1 = new Intent(Intent.ACTION_SEND);
                intent1.setType("image/*");
                intent1.putExtra(Intent.EXTRA_TEXT, "Beauty Camera" + " Create By : " + "https://play.google.com/store/apps/details?id=pelrodor.beautycamera.makeupcamera.beautify.camera");
                intent1.putExtra(Intent.EXTRA_STREAM, imageUri);
                Intent chooser = Intent.createChooser(intent1, "Share Image using");
                startActivity(chooser);
                break;

            case R.id.llForMyCreation:
                Intent intent2 = new Intent(ShareActivity.this, MyCreationActivity.class);
                startActivity(intent2);
                // The activity is finished before the ad is shown. The ad is shown only when
                // adManager.isLoaded() returns true.
                finish();
                if (adManager != null && adManager.isLoaded()) {
                    adManager.ad.show();
                }
                break;
            case R.id.back:
                // This starts Act_Option without finishing this activity, so the share screen
                // stays on the back stack.
                Intent intent3 = new Intent(ShareActivity.this, Act_Option.class);
                startActivity(intent3);
                break;

            case R.id.ivFinalImage:
                // The same full-screen preview dialog as in MyCreationActivity, here showing the
                // single final image path.
                final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_Translucent);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ShareActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                double screenHeight = (double) displayMetrics.heightPixels;
                double screenWidth = (double) displayMetrics.widthPixels;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.activity_full_image_disply);
                dialog.getWindow().setLayout((int) (screenWidth * 1.0), (int) (screenHeight * 1.0));
                dialog.setCanceledOnTouchOutside(true);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_image);
                imageView.setImageURI(Uri.parse(imagePath));
                dialog.show();
                break;
        }
    }
}
