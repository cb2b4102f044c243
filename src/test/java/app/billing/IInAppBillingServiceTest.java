/*
 * Robolectric tests of IInAppBillingService's Stub and Proxy. asInterface must return null, the
 * local stub, or a Proxy, and each proxy call must write its arguments in order and read the
 * reply. RecordingBinder plays the remote end: it decodes each transaction by its code and answers
 * with fixed values or with a written exception.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IInAppBillingServiceTest {
    /**
     * The proxy writes this interface token first and onTransact enforces it. A mismatch makes
     * enforceInterface throw.
     */
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /** A remote end that records what each transaction carried, in the order it was written. */
    static class RecordingBinder extends Binder {
        final List<String> calls = new ArrayList<>();
        /**
         * When set, every transaction replies with this exception instead of a result.
         */
        RuntimeException failure;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(DESCRIPTOR);
            // Every call carries the API version right after the token. As the expected strings
            // show, codes 1 to 4 are isBillingSupported, getSkuDetails, getBuyIntent and
            // getPurchases.
            StringBuilder call = new StringBuilder().append(code).append(':').append(data.readInt());
            // Number of string arguments per code: getBuyIntent writes four, getPurchases three,
            // and the other two methods two each.
            int strings = (code == 3) ? 4 : (code == 4) ? 3 : 2;
            for (int i = 0; i < strings; i++) call.append(',').append(data.readString());
            // getSkuDetails follows its strings with a non-null marker int of 1 and then the
            // Bundle, of which only the sku entry is recorded.
            if (code == 2) call.append(',').append(data.readInt()).append(',').append(Bundle.CREATOR.createFromParcel(data).getString("sku"));
            calls.add(call.toString());
            if (failure != null) {
                reply.writeException(failure);
                return true;
            }
            reply.writeNoException();
            if (code == 1) {
                // isBillingSupported's reply is the bare int 7.
                reply.writeInt(7);
            } else if (code == 4) {
                // A 0 written where a Bundle is expected reads as null, so getPurchases returns
                // null.
                reply.writeInt(0);
            } else {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", code);
                // Writes marker 1 and then the Bundle. Its RESPONSE_CODE echoes the transaction
                // code, so each assertion can tell the calls apart.
                reply.writeInt(1);
                answer.writeToParcel(reply, 0);
            }
            return true;
        }
    }

    @Test
    public void asInterfaceGivesNullTheLocalObjectOrAProxy() {
        assertNull(IInAppBillingService.Stub.asInterface(null));
        IInAppBillingService local = new IInAppBillingService.Stub() {
            { attachInterface(this, DESCRIPTOR); }
            @Override public android.os.IBinder asBinder() { return this; }
            @Override public Bundle getBuyIntent(int a, String p, String s, String t, String d) { return null; }
            @Override public Bundle getPurchases(int a, String p, String t, String c) { return null; }
            @Override public Bundle getSkuDetails(int a, String p, String t, Bundle b) { return null; }
            @Override public int isBillingSupported(int a, String p, String t) { return 0; }
        };
        assertSame(local, IInAppBillingService.Stub.asInterface((Binder) local));
        assertTrue(IInAppBillingService.Stub.asInterface(new RecordingBinder()) instanceof IInAppBillingService.Stub.Proxy);
    }

    @Test
    public void proxyCallsReachTheBinderInOrder() throws RemoteException {
        RecordingBinder remote = new RecordingBinder();
        IInAppBillingService service = IInAppBillingService.Stub.asInterface(remote);
        Bundle skus = new Bundle();
        skus.putString("sku", "premium");
        assertEquals(7, service.isBillingSupported(3, "pkg", "inapp"));
        assertEquals(2, service.getSkuDetails(3, "pkg", "inapp", skus).getInt("RESPONSE_CODE"));
        assertEquals(3, service.getBuyIntent(3, "pkg", "premium", "inapp", "payload").getInt("RESPONSE_CODE"));
        assertNull(service.getPurchases(3, "pkg", "inapp", "token"));
        // Each entry is the code, a colon, and the version, followed by the arguments in the order
        // the proxy wrote them.
        assertEquals(List.of("1:3,pkg,inapp", "2:3,pkg,inapp,1,premium", "3:3,pkg,premium,inapp,payload", "4:3,pkg,inapp,token"), remote.calls);
    }

    @Test
    public void aRemoteExceptionReachesTheCaller() {
        RecordingBinder remote = new RecordingBinder();
        // writeException carries the type and message, and the proxy's readException rethrows them
        // as a SecurityException with the same text.
        remote.failure = new SecurityException("not allowed");
        try {
            IInAppBillingService.Stub.asInterface(remote).isBillingSupported(3, "pkg", "inapp");
            fail();
        } catch (SecurityException e) {
            assertEquals("not allowed", e.getMessage());
        }
    }
}
