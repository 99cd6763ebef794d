package z2;

/**
 * Stand-in for the AdMob SDK: a native ad; b() is its headline.
 */
public abstract class h_2 {
    public abstract CharSequence b();
}
