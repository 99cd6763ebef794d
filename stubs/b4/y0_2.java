package b4;

import android.os.RemoteException;

import java.util.List;

import nativead.NativeAdContent;

/**
 * Stand-in for the AdMob SDK: a loaded content ad, with its texts (a), images (b) and logo (c).
 * Only a test builds one, to make a unit fill.
 */
public class y0_2 extends NativeAdContent {
    public final String headline;
    public final Texts a;
    public final List<z2.c_2.b_2> b;
    public final g0_2 c;

    public y0_2(String headline, Texts a, List<z2.c_2.b_2> b, g0_2 c) {
        this.headline = headline;
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public CharSequence b() {
        return headline;
    }

    public static class Texts {
        public final String body, callToAction, advertiser;

        public Texts(String body, String callToAction, String advertiser) {
            this.body = body;
            this.callToAction = callToAction;
            this.advertiser = advertiser;
        }

        public String u() throws RemoteException {
            return body;
        }

        public String v() throws RemoteException {
            return callToAction;
        }

        public String F() throws RemoteException {
            return advertiser;
        }
    }
}
