/*
 * Click listener that closes the given dialog. The activity passed to the constructor is not kept.
 */
package app.beauty.params;

import android.app.Dialog;
import android.view.View;

import com.beltavex.name.accessories.Act_Option;

public class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(Act_Option activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
