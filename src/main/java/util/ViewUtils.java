/*
 * Colours one view from a colour resource, choosing how by the view's type.
 */
package util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils {
    /**
     * Tints an ImageView's picture, or colours a TextView's text, with the colour resource.
     */
    public static void setTintColor(Context context, int colorRes, View view) {
        int color = context.getResources().getColor(colorRes);
        // An ImageView is tinted through a colour filter; views of neither type are left
        // unchanged.
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }
}
