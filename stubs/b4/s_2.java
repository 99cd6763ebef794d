package b4;

/**
 * Stand-in for the AdMob SDK: wraps the native ad options.
 */
public class s_2 {
    public final z2.d_2 options;

    public s_2(z2.d_2 options) {
        this.options = options;
    }
}
