package z2;

/**
 * Stand-in for the AdMob SDK: native ad options and their builder (e: video options).
 */
public class d_2 {
    public final x2.l_2 videoOptions;

    public d_2(x2.l_2 videoOptions) {
        this.videoOptions = videoOptions;
    }

    public static class a_2 {
        public x2.l_2 e;

        /**
         * Carries over only the video options.
         */
        public d_2 a() {
            return new d_2(e);
        }
    }
}
