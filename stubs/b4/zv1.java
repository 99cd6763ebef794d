package b4;

import android.os.RemoteException;

/**
 * Stand-in for the AdMob SDK: the native ad loader builder for one unit.
 */
public class zv1 {
    public final String adUnitId;
    public g2_2 contentListener;
    public s_2 options;
    public wu1 adListener;

    public zv1(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(g2_2 listener) throws RemoteException {
        contentListener = listener;
    }

    public void a(s_2 options) throws RemoteException {
        this.options = options;
    }

    public void a(wu1 listener) throws RemoteException {
        adListener = listener;
    }

    public zv1 i0() throws RemoteException {
        return this;
    }
}
