package f6;

/**
 * Replacement for the spots-dialog library (not served): its dialog theme.
 */
public class SpotsDialogStyle {
    public static final int SpotsDialogDefault = android.R.style.Theme_DeviceDefault_Light_Dialog;
}
