/*
 * Stand-in for the Play store's in-app billing service, which is not here (see README.md): the
 * store's end of the IInAppBillingService binder, answering its four transactions in the order the
 * project's Proxy writes them. It answers unpaid: it owns no purchases and sells nothing, unless a
 * test's own call to sell(..) lets it sell one item, whose buy screen then answers purchaseResult.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public class InAppBillingStandIn extends Binder {
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    final Context context;
    final ArrayList<String> owned = new ArrayList<>();
    String sellable;
    public Intent purchaseResult;

    public InAppBillingStandIn(Context context) {
        this.context = context;
    }

    /** Only a test calls this: the store then sells sku. */
    public void sell(String sku) {
        sellable = sku;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 1 || code > 4) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(DESCRIPTOR);
        int apiVersion = data.readInt();
        data.readString(); // package name
        String third = data.readString();
        reply.writeNoException();
        if (code == 1) {
            reply.writeInt(apiVersion >= 3 ? 0 : 3);
            return true;
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        if (code == 2) {
            // skus bundle: presence marker, then the bundle; this store lists only what it sells
            data.readInt();
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> asked = Bundle.CREATOR.createFromParcel(data).getStringArrayList("ITEM_ID_LIST");
            if (asked != null && asked.contains(sellable)) details.add("{\"productId\":\"" + sellable + "\",\"type\":\"inapp\"}");
            answer.putStringArrayList("DETAILS_LIST", details);
        } else if (code == 3) {
            data.readString(); // type
            String payload = data.readString();
            if (third != null && third.equals(sellable)) {
                Intent buyScreen = new Intent(Intent.ACTION_VIEW).setPackage("com.android.vending");
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
                purchaseResult = new Intent().putExtra("RESPONSE_CODE", 0)
                        .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + third + "\",\"developerPayload\":\"" + payload + "\"}");
                // The item counts as owned as soon as the buy intent is made, whereas the real
                // store grants it only once the purchase completes.
                owned.add(third);
            } else {
                answer.putInt("RESPONSE_CODE", 4); // item unavailable
            }
        } else {
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
        }
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }
}
