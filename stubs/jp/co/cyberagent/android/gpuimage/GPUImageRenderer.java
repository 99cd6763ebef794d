package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPUImage library's renderer (no OpenGL here): it keeps what it is given to
 * draw (camera, picture, filter, rotation and flips) and draws nothing.
 */
public class GPUImageRenderer implements GLSurfaceView.Renderer {
    public GPUImageFilter filter;
    public Camera camera;
    public Bitmap bitmap;
    public Rotation rotation = Rotation.NORMAL;
    public boolean flipHorizontal;
    public boolean flipVertical;
    public boolean scaled;

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setUpSurfaceTexture(Camera camera) {
        this.camera = camera;
    }

    /**
     * The recycle flag is ignored here, whereas the library uploads the picture as a texture and
     * then recycles it when the flag is set.
     */
    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        this.bitmap = bitmap;
    }

    public void adjustImageScaling() {
        scaled = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
