/*
 * Shows a captured or picked photo, prepares it and hands it to the crop screen. When the
 * launching intent carries a file_cap path, onCreate decodes it and ProcessImageTask rotates it,
 * optionally square-crops it and mirrors it on a background thread. onPostExecute then applies
 * Act_Camera.savedFilter, displays the result and writes it as a JPEG under
 * AppDirectories.imageDir. Without that path a FilePicker is opened; its result passes through
 * onActivityResult and submit, and onFilePicked checks the file and launches CropActivity
 * directly. The bitmap fields are shared working buffers that saveBitmap and discardAndExit
 * recycle, and the three bottom buttons act on rotatedBitmap and the saved JPEG.
 */
package com.beltavex.name.selfie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.name.Crop.CropActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import app.beauty.params.MediaIndexer;

import picker.FilePicker;
import picker.PickCallback;
import picker.PickResult;
import picker.PickResults;

import a1.AppDirectories;
import a1.BitmapDecoder;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

/**
 * Acts as its own click listener for the three bottom buttons and as the PickCallback for the
 * FilePicker.
 */
public class Act_Camera_Preview extends Activity implements PickCallback, View.OnClickListener {

	public LinearLayout deleteLayout,rotateLayout,editLayout;
	/**
	 * Static, so the last toast is shared by every instance in the process and showToast can
	 * cancel it from any of them.
	 */
	public static Toast savedToast=null;
	public Bitmap rotatedBitmap;
	public Context context;
	/**
	 * Set to true just before CropActivity is started, by CropLauncher and by the edit button;
	 * this class never sets it back to false.
	 */
	public static boolean startCrop=false;
	public Bitmap processedBitmap=null;
	/**
	 * Debounce flag for the delete and edit buttons: set on the first tap and cleared by a
	 * Runnable posted 2000 ms later, so repeat taps in that window are ignored.
	 */
	public boolean cropButtonsLocked=false;
	public ImageView previewImage;
	public ProgressDialog progressDialog;
	public LinearLayout bottomLayout;
	public Intent intent;
	public Bitmap orientedBitmap=null;
	public Bitmap shapedBitmap=null;
	/**
	 * Camera index from the intent; 1 selects the 270-degree turn and a horizontal mirror in
	 * ProcessImageTask.
	 */
	public int cameraId=0;
	public Bitmap mirroredBitmap=null;              
	/**
	 * From the flag extra: 1 centre-crops to a square, 0 keeps the full frame.
	 */
	public int shapeMode=0;
	public DisplayMetrics metrics;
	public String fileName=null;
	public int requestCode;
	public String savedPath=null;
	/**
	 * Random per instance; it names the JPEG that saveBitmap writes and that the edit button
	 * passes to CropActivity.
	 */
	public String saveName=UUID.randomUUID().toString();
	public FilePicker filePicker;
	/**
	 * Set to Build.VERSION.SDK_INT by deleteRecursive before it calls deleteFromMediaStore, which
	 * hands it to MediaIndexer; it stays 0 until then.
	 */
	public int sdk;
	public Bitmap sourceBitmap = null;
	public String picturePath;
	public String pickedPath;
	/**
	 * Orientation extra in degrees, mapped to a turn angle in ProcessImageTask.doInBackground.
	 */
	public int rotation=0;
	
	/**
	 * Looks the path up in MediaStore by its DATA column. A match is removed through the content
	 * resolver by its _ID; otherwise the file is deleted on disk and MediaIndexer scans the path.
	 * The cursor is closed after either branch.
	 */
	public final void deleteFromMediaStore(final String imagePath) {
		final String[] projection = new String[]{ MediaStore.Images.Media._ID };

		final ContentResolver cr = getContentResolver();
		Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String where = MediaStore.Images.Media.DATA + " = ?" ;
		String[] selectionArgs = new String[]{ imagePath };
		Cursor cursor = cr.query( imgUri, projection, where, selectionArgs, null );
		if( cursor.moveToFirst() ) {
			// Found the ID; delete the item via the content provider
			long id = cursor.getLong( cursor.getColumnIndexOrThrow( MediaStore.Images.Media._ID ) );
			Uri deleteUri = ContentUris.withAppendedId( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id );
			cr.delete( deleteUri, null, null );
		}
		else {
			// File not found in media store DB, try to delete directly
			(new File(imagePath)).delete();
			MediaIndexer indexer = new MediaIndexer();					 
			indexer.scanFile(getApplicationContext(), imagePath, sdk);
		}
		cursor.close();
    }
	
	/**
	 * Posted to the UI thread when the picker gives no path or the chosen file's bounds cannot be
	 * decoded.
	 */
	public class NullPathNotifier implements Runnable {
		public void run() {
			showMessage(Act_Camera_Preview.this,"Image format not supported..");
		}
	}
	
	
	/**
	 * Posted when the picked path ends in .gif, which is refused with the same message.
	 */
	public class GifNotifier implements Runnable {

		public void run() {
			showMessage(Act_Camera_Preview.this,"Image format not supported..");
		}
	}
	
	
	/**
	 * super.onBackPressed finishes this activity; discardAndExit then still deletes the working
	 * files, recycles the bitmaps and reopens Act_Camera.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		discardAndExit();
	}


	/**
	 * picturePath is still null when nothing was chosen, which selects the first message;
	 * hideProgress closes the download dialog if one exists.
	 */
	@Override
	public void onPickError(String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				hideProgress(Act_Camera_Preview.this);
				showMessage(Act_Camera_Preview.this, picturePath==null?"Please select the image":"Image not supported");
			}
		});
	}
	
	
	@Override
	public void onFilesPicked(PickResults results) {
	}
	
	
	/**
	 * Closes the download dialog, then screens the result in order: a null path, a .gif name, and
	 * a file whose bounds decode to zero. Only a file that passes all three goes to CropLauncher.
	 * The dismiss is wrapped because progressDialog is only created in onActivityResult and may be
	 * null.
	 */
	@Override
	public void onFilePicked(PickResult result) {
		try {
			progressDialog.dismiss();
		} catch(Exception e) {
		}

		picturePath=result.path;
		if(picturePath==null) {
			runOnUiThread(new NullPathNotifier());
			return;
	    } else if(isGif(picturePath)) {
	    	runOnUiThread(new GifNotifier());
	    	return;
	    }
	    
	    // inJustDecodeBounds reads only the header into outWidth and outHeight without allocating
	    // pixels. If opening the stream fails, both keep their default 0, so the check below also
	    // catches that case.
	    BitmapFactory.Options opt=new BitmapFactory.Options();
	    opt.inJustDecodeBounds=true;
	    FileInputStream fis;
	    
		try {
			fis = new FileInputStream(picturePath);
			BitmapFactory.decodeStream(fis,null,opt);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Zero bounds mean the stream could not be decoded; the pick ends with the format message.
		if(opt.outWidth==0 || opt.outHeight==0) {
			runOnUiThread(new NullPathNotifier());
			return;
	    }
		
		runOnUiThread(new CropLauncher(picturePath));    
    }
	
	
	/**
	 * Starts CropActivity with the picked path under the imagePath extra and finishes this
	 * activity, so this screen is not left on the back stack.
	 */
	public class CropLauncher implements Runnable {
		
		public final String imagePath;
	
		public CropLauncher(String path) {
			this.imagePath=path;
		}

		@Override
		public void run() {
			startCrop=true;
			Intent intent=new Intent(context,CropActivity.class);
			intent.putExtra("imagePath",imagePath);
			startActivity(intent);
			finish();
			System.gc();
		}
	}
	
	
	/**
	 * Only the exact suffixes .gif and .GIF match; a name such as photo.Gif is not caught here.
	 */
	public boolean isGif(String path) {
		return path.endsWith(".GIF") || path.endsWith(".gif");
	}

	
	/**
	 * Static forwarders used from the Runnables; hideProgress inherits dismissProgress's silent
	 * handling of failures.
	 */
	public static void hideProgress(Act_Camera_Preview owner) {
		owner.dismissProgress();
	}

	
	public static void showMessage(Act_Camera_Preview owner,String message) {
		owner.showToast(message);		
	}
	

	/**
	 * Rotates through Bitmap.createBitmap with a rotation matrix and filtering; a quarter turn
	 * swaps the sides, so a 1200x900 source becomes 900x1200. The caller stays responsible for
	 * recycling the source.
	 */
	public Bitmap rotateBitmap(Bitmap source,float deg) {
	    Matrix matrix = new Matrix();
	    matrix.postRotate(deg);
	    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
	
	
	public enum flip {
		no_flip,HORIZONTAL
	}
	
	
	/**
	 * no_flip returns the same object; HORIZONTAL mirrors across the vertical axis with
	 * preScale(-1, 1), keeping width and height.
	 */
	public Bitmap flipBitmap(Bitmap source,flip type) {
	    Matrix matrix = new Matrix();
	    if(type==flip.no_flip) {
	        return source;
	    } else if(type==flip.HORIZONTAL) {
	        matrix.preScale(-1.0f, 1.0f);
	    } 
	    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
	
	
	/**
	 * Guards against null and already-recycled bitmaps so the same fields can be passed
	 * repeatedly, which matters because mirroredBitmap can be the same object as shapedBitmap.
	 */
	public final void recycleBitmap(Bitmap bm)
    {
        if(bm!=null && !bm.isRecycled())bm.recycle();
    }
	
	
	/**
	 * Depth-first: children are removed before the directory, since a directory delete succeeds
	 * only once it is empty. Each child's path reaches deleteFromMediaStore both in its own call
	 * and again from the loop, and each deleted path is finally scanned with an empty listener.
	 */
	public void deleteRecursive(File path) {
		sdk=Build.VERSION.SDK_INT;
		if(path.isDirectory()) {
			for(File child:path.listFiles()) {
				deleteRecursive(child);		
				deleteFromMediaStore(child.getPath());
			}
		} 	
		path.delete();
		deleteFromMediaStore(path.getPath());
		MediaScannerConnection.scanFile(getApplicationContext(),new String[]{path.getPath()},null,new DeleteScanListener());	
	}

	
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfie_camera_activity_shown);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context=this;
		metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
			        
		final BitmapDecoder decoder=new BitmapDecoder();
		
		deleteLayout=(LinearLayout)findViewById(R.id.linCameraDelete);
		rotateLayout=(LinearLayout)findViewById(R.id.linCameraRotate);
		editLayout=(LinearLayout)findViewById(R.id.linCameraEdit);
		final ImageView deleteIcon=(ImageView)findViewById(R.id.imgCameraDelete); 
		final ImageView rotateIcon=(ImageView)findViewById(R.id.imgCameraRotate); 
		final ImageView editIcon=(ImageView)findViewById(R.id.imgCameraEdit);
		final TextView deleteTxt=(TextView)findViewById(R.id.txtCameraDelete); 
		final TextView rotateTxt=(TextView)findViewById(R.id.txtCameraRotate); 
		final TextView editTxt=(TextView)findViewById(R.id.txtCameraEdit); 
		
		deleteLayout.setOnClickListener(this);  
		rotateLayout.setOnClickListener(this); 
		editLayout.setOnClickListener(this);
		previewImage=(ImageView)findViewById(R.id.imgCameraPreview);
		bottomLayout=(LinearLayout)findViewById(R.id.linCameraBottom);
				
		intent=getIntent();
		// Extras default to 0 or null and are copied only when non-zero or non-null, so missing
		// extras keep the field defaults.
		if(intent.getIntExtra("flag",0)!=0) {
			shapeMode=intent.getIntExtra("flag",0);
		}
		if(intent.getIntExtra("rotation",0)!=0) {
			rotation=intent.getIntExtra("rotation",0);
		}
		if(intent.getIntExtra("cameraId",0)!=0) {
			cameraId=intent.getIntExtra("cameraId",0);
		}
		if(intent.getStringExtra("file_cap")!=null)
		{
			fileName=intent.getStringExtra("file_cap");
		}	
		    
		// A file_cap path is decoded to the screen width and processed in ProcessImageTask;
		// bottomLayout is made visible only on this branch. Otherwise a FilePicker with request
		// code 291 is opened, and its result returns through onActivityResult.
		if(fileName!=null) {
			bottomLayout.setVisibility(View.VISIBLE);	
			sourceBitmap = decoder.decode(fileName,metrics.widthPixels);

			new ProcessImageTask().execute();	

		} else {
			requestCode=291;
			filePicker=new FilePicker(Act_Camera_Preview.this,requestCode,true);
			filePicker.listener=Act_Camera_Preview.this;
			filePicker.enabled=true;	
			try {
				pickedPath=filePicker.choose();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Writes the bitmap at JPEG quality 100 to imageDir + saveName + .jpg with no separator added,
	 * so imageDir must end with one. IOException and a NullPointerException from compress are
	 * swallowed, so a failed save is silent. Afterwards the five working bitmaps are recycled;
	 * rotatedBitmap is not, as the preview and the rotate button still use it.
	 */
	public final void saveBitmap(Bitmap bitmap) {
		String dir=AppDirectories.imageDir;
		File targetDir=new File(dir);
		targetDir.mkdirs();
		try { 
			BitmapFactory.Options opt=new BitmapFactory.Options();
			opt.inSampleSize=5;
			// The name comes from saveName, fixed for this activity instance, so every save, including
			// each rotation, overwrites the same JPEG.
			FileOutputStream out=new FileOutputStream(new File(dir+saveName+".jpg"));
			BufferedOutputStream os=new BufferedOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG,100,os);
				os.flush();
			} catch(NullPointerException e){}
			os.close();	
			MediaScannerConnection.scanFile(Act_Camera_Preview.this,new String[]{dir+saveName+".jpg"},null,new SaveScanListener());			
		} catch (IOException e) {}
		
		recycleBitmap(sourceBitmap);
	    recycleBitmap(orientedBitmap);
	    recycleBitmap(mirroredBitmap);
	    recycleBitmap(processedBitmap);
	    recycleBitmap(shapedBitmap);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Delete locks the guarded buttons for 2000 ms and discards everything through
		// discardAndExit.
		case R.id.linCameraDelete:
			if(!cropButtonsLocked) {
				cropButtonsLocked=true;
				v.postDelayed(new DelayedUnlockAfterDelete(),2000);
				discardAndExit();
			}
			break;
		// Rotate turns the current preview a further 90 degrees on each tap and re-saves it; it
		// does not check cropButtonsLocked.
		case R.id.linCameraRotate:
			rotatedBitmap=rotateBitmap(rotatedBitmap,90);
			previewImage.setImageBitmap(rotatedBitmap);
			saveBitmap(rotatedBitmap);
			if(savedPath!=null) {
				deleteRecursive(new File(savedPath));
			}
			break;
		// Edit clears the internal files directory and the captured file, then opens CropActivity
		// on the JPEG written by saveBitmap; this activity is not finished here, unlike in
		// CropLauncher.
		case R.id.linCameraEdit:
		    if (!cropButtonsLocked) {
			    cropButtonsLocked = true;
				v.postDelayed(new DelayedUnlock(), 2000);

				try {
					deleteRecursive(new File(context.getFilesDir().getPath()));
					if (fileName != null) {
						deleteRecursive(new File(fileName));
					}
					if (savedPath != null) {
						deleteRecursive(new File(savedPath));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				startCrop = true;
				// This local savedPath shadows the field and holds the saveName JPEG path.
				String savedPath = AppDirectories.imageDir+saveName+".jpg";
				Intent intent = new Intent(Act_Camera_Preview.this, CropActivity.class);
				intent.putExtra("imagePath", savedPath);
				startActivity(intent);
				System.gc();
			}
			break;
		}
	}
		
	
	/**
	 * Only request code 291 with RESULT_OK is forwarded to the picker, after a non-cancelable
	 * dialog that onFilePicked or onPickError closes. A cancel with any request code other than 3
	 * returns to Act_Camera and finishes.
	 */
	@Override
	public void onActivityResult(int reqCode,int resCode,Intent intent) {
		super.onActivityResult(reqCode,resCode,intent);
	    if(resCode==Activity.RESULT_OK && reqCode==291) {
			// The picker is rebuilt when this instance has none, reusing requestCode and the
			// earlier pickedPath.
			if(filePicker==null) {
			    filePicker=new FilePicker(Act_Camera_Preview.this,requestCode,true);
			    filePicker.listener=this;
			    filePicker.filePath=pickedPath;
	        }
	        progressDialog=new ProgressDialog(context);
	        progressDialog.setTitle("Downloading file");
	        progressDialog.setMessage("please wait.");
	        progressDialog.setCanceledOnTouchOutside(false);
		    progressDialog.setIndeterminate(false);  
	        progressDialog.setCancelable(false);
	        progressDialog.show();
	        filePicker.submit(reqCode,intent);
		}

		if(resCode==Activity.RESULT_CANCELED) {
	        if (reqCode != 3) {
	    		startActivity(new Intent(Act_Camera_Preview.this, Act_Camera.class));
	    		finish();
	        }
	    }
    }
    
    
	/**
	 * No-op scan callbacks; neither the deletion nor the save scan result is used.
	 */
	public class DeleteScanListener implements MediaScannerConnection.OnScanCompletedListener {
		@Override
		public void onScanCompleted(String path, Uri uri) {}
	}
       
    
	public class SaveScanListener implements MediaScannerConnection.OnScanCompletedListener {
		@Override
		public void onScanCompleted(String path, Uri uri) {}
	}	

	
	/**
	 * Shows its own dialog, separate from the activity's progressDialog field, for the whole run;
	 * doInBackground fills orientedBitmap, shapedBitmap, mirroredBitmap and processedBitmap from
	 * sourceBitmap in that order.
	 */
	public class ProcessImageTask extends AsyncTask<Void,Void,Bitmap> {

		public ProgressDialog progressDialog;
	
		@Override
		protected void onPreExecute() { 
			super.onPreExecute();
			progressDialog=new ProgressDialog(Act_Camera_Preview.this);
			progressDialog.setMessage("Please wait..");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setIndeterminate(false);  
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
	    @SuppressWarnings("resource")
		@Override
		protected Bitmap doInBackground(Void... params) {
	    	
	    	// Every int lands in exactly one branch, so orientedBitmap is always set: above 315 or at most 45
	    	// (including negatives) turns 90 degrees, or 270 when cameraId is 1; 45 to 135 turns
	    	// 180; 135 to 225 turns 270; 225 to 315 turns 0.
	    	if(rotation>315 || rotation<=45) {
	    		orientedBitmap=cameraId!=1?rotateBitmap(sourceBitmap,90):rotateBitmap(sourceBitmap,270);
		    } else if(rotation>45 && rotation<=135) {
		        orientedBitmap=rotateBitmap(sourceBitmap,180);
			} else if(rotation>135 && rotation<=225) {
				orientedBitmap=rotateBitmap(sourceBitmap,270);
		    } else if(rotation>225 && rotation<=315) {
				orientedBitmap=rotateBitmap(sourceBitmap,0);
			}
	    	// Density 0 is Bitmap.DENSITY_NONE, so the bitmap is drawn without density scaling.
	    	orientedBitmap.setDensity(0);
	    	// shapeMode 1 keeps the centred square of the shorter side: for 1200x900 the x offset
	    	// is (1200-900)/2 = 150 and the width 1200-300 = 900, giving 900x900. Portrait images
	    	// are cut along y the same way.
	    	if(shapeMode==1) {
	    		shapedBitmap=orientedBitmap.getWidth()>orientedBitmap.getHeight()?Bitmap.createBitmap(orientedBitmap,(orientedBitmap.getWidth()-orientedBitmap.getHeight())/2,0,orientedBitmap.getWidth()-(orientedBitmap.getWidth()-orientedBitmap.getHeight()),orientedBitmap.getHeight()):Bitmap.createBitmap(orientedBitmap,0,(orientedBitmap.getHeight()-orientedBitmap.getWidth())/2,orientedBitmap.getWidth(),orientedBitmap.getHeight()-(orientedBitmap.getHeight()-orientedBitmap.getWidth()));
	    	} else if(shapeMode==0) {
	    		shapedBitmap=Bitmap.createBitmap(orientedBitmap,0,0,orientedBitmap.getWidth(),orientedBitmap.getHeight());
	    	}
	    	
	    	// Images from cameraId 1 are mirrored horizontally; no_flip returns shapedBitmap itself rather
	    	// than a copy.
	    	mirroredBitmap=cameraId==1?flipBitmap(shapedBitmap,flip.HORIZONTAL):flipBitmap(shapedBitmap,flip.no_flip);

	    	// Round-trip the pixels through a memory-mapped temp file so the source bitmap can be freed first
	    	Bitmap copy = mirroredBitmap;
	    	try {
				java.io.File tmpDir = new java.io.File(AppDirectories.tempDir);
				if(!tmpDir.exists()) {
					tmpDir.mkdirs();
				}
				java.io.File tmpFile = new java.io.File(AppDirectories.tempDir+"temp.tmp");
				RandomAccessFile accessFile = new RandomAccessFile(tmpFile,"rw");
				int oldWidth = copy.getWidth();
				int oldHeight = copy.getHeight();
				Bitmap.Config config = copy.getConfig();
				// The mapping size is row bytes times height: a 900x900 ARGB_8888 bitmap has 3600
				// row bytes, so 3,240,000 bytes. The bitmap is refilled from position 0 into a new
				// bitmap of the same size and config.
				java.nio.MappedByteBuffer byteBuffer = accessFile.getChannel().map(java.nio.channels.FileChannel.MapMode.READ_WRITE,0,copy.getRowBytes() * oldHeight);
				
				copy.copyPixelsToBuffer(byteBuffer);
				// When no flip was applied, copy is also shapedBitmap, so this recycles that
				// field's bitmap too.
				copy.recycle();
				System.gc();
				
				copy = Bitmap.createBitmap(oldWidth,oldHeight,config);
				byteBuffer.position(0);
				copy.copyPixelsFromBuffer(byteBuffer);
				accessFile.getChannel().close();
				accessFile.close();
				tmpFile.delete();
				
			} catch (FileNotFoundException e) {
				// A failure before copyPixelsToBuffer leaves copy as mirroredBitmap, which is then
				// returned as is.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace(); 
			}
	    	
	    	// processedBitmap and the returned bitmap are the same object, so recycling processedBitmap later
	    	// also frees the result.
	    	processedBitmap = copy;
		    return processedBitmap;
	     }
	    
	
	     /**
	      * Applies the filter held in Act_Camera.savedFilter through GPUImage. The filtered copy
	      * becomes rotatedBitmap, the base for later rotate taps, and is shown and saved before
	      * this task's dialog closes. saveBitmap recycles processedBitmap, which is result.
	      */
	     @Override
	     protected void onPostExecute(Bitmap result) {
	    
	    	GPUImage editor=new GPUImage(Act_Camera_Preview.this);
	    	editor.currentBitmap=result;
	    	editor.renderer.setImageBitmap(result,false);
	    	editor.requestRender();
	    	editor.setFilter(Act_Camera.savedFilter);
	    	
	    	rotatedBitmap=editor.getBitmapWithFilterApplied(editor.currentBitmap);
	    	previewImage.setImageBitmap(rotatedBitmap);
	        saveBitmap(rotatedBitmap);
	    	
	        if(progressDialog!=null && progressDialog.isShowing()){
	        	progressDialog.dismiss();
	        }
	     }
	}	

	
	/**
	 * Deletes the captured file, savedPath and the internal files directory, recycles the working
	 * bitmaps, then returns to Act_Camera and finishes. Any exception takes the same exit,
	 * skipping whatever cleanup remained.
	 */
	public final void discardAndExit() {
		
    	try {
    		
    		if(fileName!=null) {
    			deleteRecursive(new File(fileName));
    		} 
    		if(savedPath!=null) {
    			deleteRecursive(new File(savedPath));
    		} 
    		deleteRecursive(new File(context.getFilesDir().getPath()));
    		
    		recycleBitmap(sourceBitmap);
	        recycleBitmap(orientedBitmap);
	        recycleBitmap(mirroredBitmap);
	        recycleBitmap(processedBitmap);
	        recycleBitmap(shapedBitmap);
	        
    		startActivity(new Intent(Act_Camera_Preview.this,Act_Camera.class));
    		finish();
    		
    	} catch(Exception e) {
    		startActivity(new Intent(Act_Camera_Preview.this,Act_Camera.class));
    		finish();
    	} 
    }


	/**
	 * Clears the debounce flag 2000 ms after a delete tap.
	 */
	public class DelayedUnlockAfterDelete implements Runnable {
		public void run() {
			cropButtonsLocked=false;
		}  
	}

	
	/**
	 * Clears the debounce flag 2000 ms after an edit tap.
	 */
	public class DelayedUnlock implements Runnable {
		public void run() {
			cropButtonsLocked=false;
		}
	}
	
	
	/**
	 * Any earlier toast is cancelled so messages replace each other instead of queuing.
	 */
	public final void showToast(String message) {
        if (savedToast != null) {
            savedToast.cancel();
        }
        savedToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        savedToast.show();
    }
	
	
	/**
	 * Ignores failures, including a null progressDialog when no picker result has arrived yet.
	 */
	public final void dismissProgress() {
		try {
			progressDialog.dismiss();
		} catch(Exception e) {
		}
	}
}
