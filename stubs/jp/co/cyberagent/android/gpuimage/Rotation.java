package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for the GPUImage library (a GPU renderer; no OpenGL here): the picture's rotation.
 */
public enum Rotation {
    /**
     * Lacks the library enum's asInt and fromInt conversions.
     */
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
