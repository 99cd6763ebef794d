package f6;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Replacement for the spots-dialog library (not served): a dialog that shows its message beside
 * a spinner.
 */
public class LoadingDialog extends AlertDialog {
    public final TextView messageView;

    public LoadingDialog(Context context, String message, int theme, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(getContext()));
        messageView = new TextView(getContext());
        messageView.setText(message);
        layout.addView(messageView);
        setView(layout);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        setOnDismissListener(dismissListener);
    }
}
