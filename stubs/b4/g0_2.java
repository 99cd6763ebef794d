package b4;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the AdMob SDK: one image of a native ad.
 */
public class g0_2 extends z2.c_2.b_2 {
    public final Drawable b;

    public g0_2(Drawable drawable) {
        this.b = drawable;
    }
}
