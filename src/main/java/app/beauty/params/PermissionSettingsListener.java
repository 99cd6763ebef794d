/*
 * Click handler for a permission dialog. It dismisses the dialog, opens this app's page in system
 * settings, and shows a reminder toast.
 */
package app.beauty.params;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.beltavex.name.accessories.Act_Option;

public class PermissionSettingsListener implements View.OnClickListener {
    public final Act_Option activity;
    public final Dialog dialog;

    public PermissionSettingsListener(Act_Option activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI built from the activity's own package name points the settings action at
        // this app's details screen.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
        // The toast is shown right after the settings screen is launched, using the application
        // context.
        Toast.makeText(activity.getApplicationContext(), "Please Give Permission First !!!", Toast.LENGTH_SHORT).show();
    }
}
