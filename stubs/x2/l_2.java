package x2;

/**
 * Stand-in for the AdMob SDK: video options of native ads.
 */
public class l_2 {
    /**
     * Keeps no settings from the builder.
     */
    public l_2(a_2 builder, Object unused) {
    }

    public static class a_2 {
    }
}
