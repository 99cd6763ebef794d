package z2;

/**
 * Stand-in for the AdMob SDK: the native ad types.
 */
public class c_2 {
    /**
     * One image of a native ad.
     */
    public abstract static class b_2 {
    }
}
