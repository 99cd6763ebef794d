package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the GPUImage library (a GPU renderer; no OpenGL here). It holds the picture, the
 * filter and the surface it would draw on; getBitmapWithFilterApplied returns a new copy of the
 * picture as given, where the library would return the rendered picture.
 */
public class GPUImage {
    public final GPUImageRenderer renderer = new GPUImageRenderer();
    public GLSurfaceView glSurfaceView;
    public Bitmap currentBitmap;
    public GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
        view.setEGLContextClientVersion(2);
        view.setRenderer(renderer);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        renderer.setFilter(filter);
        requestRender();
    }

    // Nothing is drawn here.
    public void requestRender() {
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), true);
    }
}
