/*
 * Holds no state of its own; it only writes one static flag of Second_Main_Activity.
 */
package pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity;

/**
 * Runs as the home screen is left by back.
 */
public class BackPressHandler {
    /**
     * Clears the start flag, so the option screen's ad waits for the next Start.
     */
    public static void handle() {
        Second_Main_Activity.startClicked = false;
    }
}
