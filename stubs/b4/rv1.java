package b4;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK: the entry point that starts a native ad loader for a unit.
 */
public class rv1 {
    public static final rv1 i = new rv1();
    public final LoaderFactory b = new LoaderFactory();

    public static class LoaderFactory {
        public zv1 a(Context context, String adUnitId, e8 adapterCreator) {
            return new zv1(adUnitId);
        }
    }
}
