/*
 * Reads camera details through the android.hardware.Camera API. CameraHelperImpl opens cameras and
 * copies each camera's facing and sensor orientation into the small CameraInfo holder, which
 * getCameraDisplayOrientation combines with the display's rotation.
 */
package selfiecamera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * The device's cameras: how many, which faces where, how to open one and how to turn its picture
 * for the screen.
 */
public class CameraHelper {
    public final CameraHelperImpl impl = new CameraHelperImpl();

    public CameraHelper(Activity activity) {
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * The clockwise turn that shows the camera's picture upright on the activity's display; a
     * front camera's picture is mirrored, so its turn runs the other way.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int degrees;
        // Turns the display's rotation constant into degrees; ROTATION_0 falls to the default, 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        CameraInfo info = new CameraInfo();
        impl.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: sensor 270 with the display at 90 gives (360 - 0) % 360 = 0; the
            // outer % turns 360 into 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back: adding 360 keeps the result positive. Example: sensor 90 with the display at 270
        // gives (90 - 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    public static class CameraInfo {
        public int facing;
        public int orientation;
    }

    public static class CameraHelperImpl {
        public Camera openCamera(int id) {
            return Camera.open(id);
        }

        public boolean hasCamera(int facing) {
            // One holder is reused for every id, because each call overwrites both of its fields.
            CameraInfo info = new CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                getCameraInfo(id, info);
                if (info.facing == facing) {
                    return true;
                }
            }
            return false;
        }

        public void getCameraInfo(int id, CameraInfo info) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Only facing and orientation are copied; the platform info's other fields are
            // dropped.
            Camera.getCameraInfo(id, cameraInfo);
            info.facing = cameraInfo.facing;
            info.orientation = cameraInfo.orientation;
        }
    }
}
