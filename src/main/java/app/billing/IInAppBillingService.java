/*
 * Binder client for a remote billing service. Stub.asInterface returns an in-process
 * implementation when the binder holds one, and otherwise wraps the binder in Proxy. Proxy's
 * methods marshal arguments into a Parcel, send them under a numbered transaction and unpack the
 * reply. Every call writes the same interface token first, then its arguments in the order the
 * service reads them. Each reply starts with an exception header, followed by a presence flag for
 * Bundle results.
 */
package app.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * Null yields null. A matching local object is returned directly, avoiding marshalling,
         * and any other binder gets a new Proxy.
         */
        public static IInAppBillingService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IInAppBillingService)) {
                return (IInAppBillingService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * Holds the remote binder. The transaction codes 1 to 4 used below must match the
         * numbering the service assigns to each call.
         */
        public static class Proxy implements IInAppBillingService {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Both parcels are obtained inside the outer try, so any failure here, including one
             * obtaining them, goes through the unchecked rethrow.
             */
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    try {
                        data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                        data.writeInt(apiVersion);
                        data.writeString(packageName);
                        data.writeString(type);
                        remote.transact(1, data, reply, 0);
                        // readException rethrows an exception the service wrote into the reply. It
                        // has to come before reading the result, because that header precedes the
                        // result.
                        reply.readException();

                        return reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable e) {
                    // this method declares no exception, so the failure is rethrown unchecked
                    throw sneakyThrow(e);
                }
            }

            /**
             * The cast to T is erased, so any Throwable, checked or not, leaves this method
             * unchanged. The RuntimeException return type lets callers write throw sneakyThrow(e)
             * and still type-check.
             */
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }

            /**
             * Writes 1 before the bundle as a non-null marker, so skusBundle must not be null. The
             * result is null when the reply's flag is 0 instead of a bundle.
             */
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                Bundle bundle;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    data.writeInt(1);
                    skusBundle.writeToParcel(data, 0);

                    remote.transact(2, data, reply, 0);
                    reply.readException();

                    if (0 != reply.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        bundle = null;
                    }

                    return bundle;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends all five arguments as plain values under code 3 and decodes the reply Bundle
             * the same way, giving null when its flag is 0.
             */
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                Bundle bundle;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(sku);
                    data.writeString(type);
                    data.writeString(developerPayload);

                    remote.transact(3, data, reply, 0);
                    reply.readException();

                    if (0 != reply.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        bundle = null;
                    }

                    return bundle;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * continuationToken is written as a string after type under code 4, and the reply
             * Bundle is decoded like the others.
             */
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Bundle bundle;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    data.writeString(continuationToken);

                    remote.transact(4, data, reply, 0);
                    reply.readException();

                    if (0 != reply.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        bundle = null;
                    }
                    return bundle;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /**
     * Declares no RemoteException, unlike the three Bundle calls above.
     */
    int isBillingSupported(int apiVersion, String packageName, String type);
}
