/*
 * Lets the user brush a whitening effect onto a photo by clearing parts of a top layer so that a
 * filtered copy underneath shows through. The photo named by the "imagePath" extra is decoded to
 * screen width, and a GPUImage filter turns it into bmpFinal. tempBitmap starts as a copy of the
 * original and is shown in drawView over baseView, which holds the filtered or the original
 * bitmap. Touches either pan and zoom both views or draw into tempBitmap through mCanvas. Each
 * switch between whiten and erase first flattens both layers into a new tempBitmap, and Done
 * flattens them again, writes a temp PNG and returns its URI.
 */
package com.beltavex.name.accessories;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.name.draw.ImageViewTouchAndDraw;
import com.beltavex.name.subfile.TouchImageView;

import filters.FilterFactory;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

@SuppressLint("ClickableViewAccessibility")
public class Act_Beauty_White extends Activity implements View.OnTouchListener{
	public LinearLayout whitenLayout,eraseLayout,doneLayout,zoomLayout;
	/**
	 * baseView and drawView are cast to ImageViewTouchAndDraw in onCreate and onTouch, so the
	 * layout must hold that type for both ids.
	 */
	public i1.BaseImageView baseView;
	public i1.BaseImageView drawView;
	public Paint mPaint;
	/**
	 * bmpOriginal is the decoded input and bmpFinal its filtered copy; bmpDraw is the scratch
	 * bitmap where composeLayers flattens both layers, replaced on each mode switch.
	 */
	public Bitmap bmpDraw=null,bmpFinal=null,bmpOriginal=null;
	public Context context;
	public static Bitmap mutableBitmap1;
	public Path mPath;
	public int imgHeight=0,imgWidth=0;

	/**
	 * Sent back with the saved image when something changed; otherwise RESULT_CANCELED is used.
	 */
	public int resultCode=500;

	/**
	 * Draws strokes into tempBitmap; onTouch sets its matrix on each drawing touch, and
	 * composeLayers replaces it whenever tempBitmap is recreated.
	 */
	public Canvas mCanvas=null;
	// canvas of the merged layers
	public Canvas layerCanvas=null;
	/**
	 * True only between initDrawing and the first switchMode call, which then takes the reset
	 * branch.
	 */
	public boolean initDone=false;
	public int activeDisplay=1;
	public String imagePath;
	/**
	 * Set by any tool tap or touch on drawView; decides whether Done saves a new image and which
	 * result code is sent.
	 */
	public Boolean isSomeChange=false;
	/**
	 * When true, touches on drawView pan and zoom both views instead of drawing; only the whiten
	 * and erase taps clear it.
	 */
	public boolean zoomFlag=false;

	// paint variables

	public float mX, mY;


	// temporary when stroke is drawn
	public Bitmap tempBitmap=null;

	public File destFile;

	public class ZoomClickListener implements View.OnClickListener {


		@Override
		public void onClick(View v) {
			if(!zoomFlag){
				zoomFlag=true;
			}
		}

	}

	public class EraseClickListener implements View.OnClickListener {


		@Override
		public void onClick(View v) {
			isSomeChange=true;
			zoomFlag=false;
			// Mode 2 puts the unfiltered original under the stroke layer, so strokes made now
			// clear whitening already flattened into tempBitmap.
			switchMode(1, 2);
		}

	}

	public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

		@Override
		public void onScanCompleted(String path, Uri uri) {

		}

	}

	public class DoneClickListener implements View.OnClickListener {


		@Override
		public void onClick(View v) {
			if(isSomeChange){
				// The drawn layer sits over whichever base is current, bmpFinal or bmpOriginal, so
				// both are flattened in view order into a new bitmap the size of the decoded
				// image.
				Bitmap bmOverlay = Bitmap.createBitmap(bmpOriginal.getWidth(),bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
				Bitmap baseBitmap = ((BitmapDrawable) baseView.getDrawable()).getBitmap();
				Bitmap bmpDraw = tempBitmap;
				Canvas canvas = new Canvas();
				canvas.setBitmap(bmOverlay);
				canvas.drawBitmap(baseBitmap, 0, 0, null);
				canvas.drawBitmap(bmpDraw, 0, 0, null);
				tempBitmap = bmOverlay;
				// saveTempImage also sets imagePath, so returnResult reports the temp PNG rather
				// than the input path.
				imagePath = saveTempImage(tempBitmap);

			}
			// With no change, imagePath is still the input path from the intent, and returnResult
			// sends it back as canceled.
			returnResult(imagePath);
		}

	}


	public class WhitenClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			isSomeChange=true;
			zoomFlag=false;
			// Mode 1 puts the filtered bitmap under the stroke layer, so clearing the layer
			// reveals whitened pixels.
			switchMode(1, 1);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beauty_activity_whiten);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context=this;

		imagePath=getIntent().getStringExtra("imagePath");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen width is the requested decode width; the decoded size then sets imgWidth and
		// imgHeight, which size the layer bitmaps.
		int reqWidth = metrics.widthPixels;

		bmpOriginal=new a1.BitmapDecoder().decode(getIntent().getStringExtra("imagePath"), reqWidth);
		imgWidth = bmpOriginal.getWidth();
		imgHeight = bmpOriginal.getHeight();
		zoomLayout = (LinearLayout)findViewById(R.id.linWhiteZoom);
		whitenLayout = (LinearLayout) findViewById(R.id.linWhiten);
		eraseLayout = (LinearLayout) findViewById(R.id.linWhiteDone);
		baseView = (ImageViewTouchAndDraw) findViewById(R.id.mViewWhite1);
		drawView = (ImageViewTouchAndDraw) findViewById(R.id.mViewWhite2);
		doneLayout=(LinearLayout)findViewById(R.id.linDoneWhite);
		TouchImageView img = (TouchImageView) findViewById(R.id.touch_image);

		// Only drawView receives touches; onTouch forwards them to baseView while zooming.
		drawView.setOnTouchListener(this);
		getBaseContext();

		// bmpFinal is the original itself if the filter throws.
		bmpFinal = whitenBitmap(bmpOriginal);
		// Must follow whitenBitmap, because initDrawing ends with switchMode, which shows bmpFinal
		// in mode 1.
		initDrawing();

		ImageView imgZoom=(ImageView)findViewById(R.id.imgWhiteZoom);
		ImageView imgWhiten=(ImageView)findViewById(R.id.imgWhiten);
		ImageView imgErase=(ImageView)findViewById(R.id.imgWhiteErase);
		TextView txtZoom=(TextView)findViewById(R.id.txtWhiteZoom);
		TextView txtWhite=(TextView)findViewById(R.id.txtWhiten);
		TextView txtErase=(TextView)findViewById(R.id.txtWhiteErase);
		TextView txt=(TextView)findViewById(R.id.txtHeaderWhite);

		whitenLayout.setOnClickListener(new WhitenClickListener());
		eraseLayout.setOnClickListener(new EraseClickListener());
		doneLayout.setOnClickListener(new DoneClickListener());
		zoomLayout.setOnClickListener(new ZoomClickListener());

	}

	// applies the filter to the bitmap; returns the bitmap unchanged when it fails
	public Bitmap whitenBitmap(Bitmap bitmap) {
		try {
			FilterFactory factory = new FilterFactory();
			GPUImage filterRenderer = new GPUImage(this);
			filterRenderer.setFilter(factory.createFilter(context));
			filterRenderer.currentBitmap = bitmap;
			filterRenderer.renderer.setImageBitmap(bitmap, false);
			filterRenderer.requestRender();
			return filterRenderer.getBitmapWithFilterApplied(bitmap);
		}
		catch(Exception | OutOfMemoryError e){
			return bitmap;
		}
	}

	/**
	 * referenceMode 0 comes from initDrawing and the listeners pass 1. The first call after
	 * initDrawing takes the reset branch and clears initDone; later calls flatten the current
	 * layers before changing the base, and a call with referenceMode 0 then does nothing.
	 */
	public void switchMode(int referenceMode, int mode) {

		if (this.initDone) {
			this.initDone = false;

			switch (mode) {

			case 1:
				baseView.setImageBitmapReset(bmpFinal, true);
				drawView.setImageBitmapReset(tempBitmap, true);
				break;
			case 2:


				baseView.setImageBitmapReset(bmpOriginal, true);

				drawView.setImageBitmapReset(tempBitmap, true);

				break;
			default:
				return;
			}
		} else {
			// redraw image. when user switches mode
			if (referenceMode != 0) {
				BitmapDrawable drawable1 = (BitmapDrawable) baseView
						.getDrawable();
				Bitmap baseBitmap = drawable1.getBitmap();

				BitmapDrawable drawable2 = (BitmapDrawable) drawView
						.getDrawable();
				Bitmap strokeBitmap = drawable2.getBitmap();

				// Flattening must come before the views get new bitmaps: composeLayers recycles
				// the bitmap drawView shows and makes a new tempBitmap, which the cases below then
				// display.
				composeLayers(baseBitmap, strokeBitmap);
				switch (mode) {
				case 1:
					baseView.setImageBitmap(bmpFinal);
					drawView.setImageBitmap(tempBitmap);
					drawView.setOnTouchListener(this);
					break;
				case 2:
					baseView.setImageBitmap(bmpOriginal);
					drawView.setImageBitmap(tempBitmap);
					drawView.setOnTouchListener(this);
					break;
				}

				return;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event){
		// Any touch, even a zoom gesture, counts as a change.
		isSomeChange=true;
		ImageViewTouchAndDraw draw=(ImageViewTouchAndDraw) v;
		draw.setScaleType(ImageView.ScaleType.MATRIX);
		// Both views get the same event in IMAGE mode so they pan and zoom together; an
		// IllegalArgumentException from either view ends the gesture with false.
		if(zoomFlag){
			baseView.setScaleType(ImageView.ScaleType.MATRIX);
			try{
				((ImageViewTouchAndDraw) baseView).setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
				((ImageViewTouchAndDraw) drawView).setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
				baseView.onTouchEvent(event);
					return draw.onTouchEvent(event);
			}
			catch(IllegalArgumentException e){
				return false;
			}

		}
		else{
			float x = event.getX();
			float y = event.getY();

			float tx, ty;

			// m maps view coordinates to bitmap coordinates: subtract the image translation, then
			// scale by the inverse matrix's scale. With scale 2 and translation 100, a touch at x
			// 300 lands at (300-100)*0.5 = 100 in tempBitmap.
			Matrix m = new Matrix();
			Matrix m1 = new Matrix((draw.getImageMatrix()));
			m.reset();
			float[] imgMatrix = new float[9];
			m1.getValues(imgMatrix);

			m1.invert(m1);

			float[] m1MatrixValues = new float[9];
			m1.getValues(m1MatrixValues);

			m.postTranslate(-imgMatrix[Matrix.MTRANS_X],
					-imgMatrix[Matrix.MTRANS_Y]);
			m.postScale(m1MatrixValues[Matrix.MSCALE_X],
					m1MatrixValues[Matrix.MSCALE_Y]);
			// The path stays in view coordinates and the canvas matrix converts it, so stroke
			// width is in view pixels: 55 becomes 27.5 bitmap pixels at scale 2.
			mCanvas.setMatrix(m);
			tx = x;
			ty = y;

			// getAction is not masked, so pointer down and up events of a second finger fall to
			// default and draw nothing.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mX = tx;
				mY = ty;
				mPath.reset();
				mPath.moveTo(mX, mY);
				mPaint.setStrokeWidth(55);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(tx - mX);
				float dy = Math.abs(ty - mY);

				// Moves under one pixel on both axes are skipped. Each segment is a quadratic
				// curve to the midpoint of the last and current points, drawn at once; the path
				// then restarts at that midpoint, so no part is drawn twice. From (0,0) to (10,4)
				// the curve ends at (5,2).
				if (dx >= 1 || dy >= 1) {
					mPath.quadTo(mX, mY, (tx + mX) / 2, (ty + mY) / 2);
					mCanvas.drawPath(mPath, mPaint);
					mPath.reset();
					mPath.moveTo((tx + mX) / 2, (ty + mY) / 2);
					mX = tx;
					mY = ty;
				}
				break;
			case MotionEvent.ACTION_UP:
				mPath.reset();
				break;
			default:
				break;
			}
		// Setting the bitmap again makes drawView show the new strokes.
		draw.setImageBitmap(tempBitmap);
		return true;
		}
	}

	/**
	 * The paint uses DST_IN with alpha 0, so wherever a stroke covers tempBitmap its pixels turn
	 * transparent, softened at the edge by the blur, and the base view shows through. tempBitmap
	 * starts as a copy of bmpOriginal, so the screen looks unchanged until the user draws.
	 */
	public void initDrawing(){
		mPaint = new Paint();
		mPaint.setAlpha(0);
		PorterDuffXfermode m = new PorterDuffXfermode(
				PorterDuff.Mode.DST_IN);
		mPaint.setXfermode(m);

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// onTouch sets the width to 55 on each touch down, replacing this value.
		mPaint.setStrokeWidth(30);
		mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
		mPaint.setFilterBitmap(false);

		mPath = new Path();
		tempBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas();
		mCanvas.setBitmap(tempBitmap);

		mCanvas.drawBitmap(bmpOriginal,0, 0, null);
		initDone = true;
		switchMode(0, activeDisplay);
	}

	/**
	 * Flattens the two layers into bmpDraw, then copies that into a new, cleared tempBitmap with a
	 * fresh mCanvas, so the stroke layer is fully opaque again with earlier edits baked in. The
	 * stroke bitmap is drawn into bmpDraw before tempBitmap is recycled, since drawView shows
	 * tempBitmap.
	 */
	public void composeLayers(Bitmap baseBitmap, Bitmap strokeBitmap) {
		if (bmpDraw != null) {
			bmpDraw.recycle();
			bmpDraw = null;
		}

		bmpDraw = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
		layerCanvas = new Canvas();
		layerCanvas.setBitmap(bmpDraw);
		layerCanvas.drawBitmap(baseBitmap, 0, 0, null);
		layerCanvas.drawBitmap(strokeBitmap, 0, 0, null);

		if (tempBitmap != null) {
			tempBitmap.recycle();
			tempBitmap = null;
			tempBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
		}

		mCanvas = new Canvas();
		mCanvas.setBitmap(tempBitmap);
		mCanvas.drawBitmap(bmpDraw, 0, 0, null);
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		setResult(RESULT_CANCELED, new Intent());
		isSomeChange=false;
		finish();
	}
	/**
	 * Recycles each bitmap the activity holds, including the static mutableBitmap1, skipping any
	 * already null or recycled.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (this.tempBitmap != null && !this.tempBitmap.isRecycled()) {
			this.tempBitmap.recycle();
			this.tempBitmap = null;
			System.gc();
		}

		if (mutableBitmap1 != null && !mutableBitmap1.isRecycled()) {
			mutableBitmap1.recycle();
			mutableBitmap1 = null;
			System.gc();
		}

		if (this.bmpDraw != null && !this.bmpDraw.isRecycled()) {
			this.bmpDraw.recycle();
			this.bmpDraw = null;
			System.gc();
		}
		if(this.bmpFinal!=null && !this.bmpFinal.isRecycled()){
			this.bmpFinal.recycle();
			this.bmpFinal=null;
			System.gc();
		}
		if(this.bmpOriginal!=null && !this.bmpOriginal.isRecycled()){
			this.bmpOriginal.recycle();
			this.bmpOriginal=null;
			System.gc();
		}
	}
	/**
	 * Finishes only when the file exists; otherwise the activity stays open with no result set. A
	 * changed image returns with resultCode 500, an unchanged one as RESULT_CANCELED with the same
	 * URI.
	 */
	public final void returnResult(String filePath){
		File imgFile = new  File(filePath);
		if(imgFile.exists()){
			Uri uri = Uri.fromFile(imgFile);
			Intent intent = new Intent();
			intent.setData(uri);
			if(isSomeChange)
				setResult(resultCode, intent);
			else
				setResult(RESULT_CANCELED, intent);
			isSomeChange=false;
			finish();
		}
	}

	/**
	 * Always writes to the same temp.png, replacing any earlier one. The path is returned even if
	 * writing fails, with no file left.
	 */
	public String saveTempImage(Bitmap tempBitmap){
		String folder1= a1.AppDirectories.workDir;
		File file1=new File(folder1);
		boolean success=file1.mkdirs();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 5;
		// Also stores the path in the imagePath field.
		imagePath = k1.FileNameUtils.concat(new StringBuilder(String.valueOf(folder1)),File.separator,"temp.png");
		destFile=new File(imagePath);
		// Any earlier temp.png is replaced by an empty file before writing.
		if (destFile.exists()) {
			destFile.delete();
			try {
				destFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				destFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			BufferedOutputStream bos = null;
			bos = new BufferedOutputStream(new FileOutputStream(destFile));
			try {
				// PNG is lossless, so the quality value 100 has no effect. A null bitmap throws
				// NullPointerException, which is swallowed, leaving an empty file that is still
				// closed and scanned.
				tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
			}
			catch(NullPointerException ne){

			}
			bos.close();
			// Registers the written file with the media scanner; the listener takes no action on
			// completion.
			MediaScannerConnection.scanFile(this, new String[] { destFile.toString() }, null, new MediaScanListener());
		} catch (Exception e) {
			e.printStackTrace();
			destFile.delete();
		}
		return imagePath;
	}
}
