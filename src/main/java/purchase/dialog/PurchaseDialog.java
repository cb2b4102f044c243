/*
 * onCreate binds to the store's billing service and onDestroy unbinds it. onServiceConnected
 * checks billing support and records an already owned SKU. The buy button calls buy(), which asks
 * for a buy intent and starts it for a result on the host activity, so that activity must hand its
 * results to handleActivityResultDialog(). Either path ends in recordPurchase(), which sets the
 * AppPreferences flag and dismisses the dialog.
 */
package purchase.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.billing.IInAppBillingService;
import app.prefs.AppPreferences;
import purchase.host.PurchaseHost;

import com.torbetec.flashlight.R;

/**
 * Offers the purchase that removes ads and unlocks shake and proximity, through the store's billing
 * service. A purchase the store reports, now or from before, is recorded as "Purchased".
 */
public class PurchaseDialog extends DialogFragment implements ServiceConnection {
    /**
     * Compared against the owned-items list and against productId in a returned purchase.
     */
    public static final String SKU = "premium";
    /**
     * handleActivityResultDialog ignores any result that carries a different request code.
     */
    public static final int REQUEST_CODE = 10001;
    /**
     * Billing API version sent with every service call.
     */
    public static final int API_VERSION = 3;

    public PurchaseHost purchaseHost;
    public IInAppBillingService service;
    /**
     * Result of bindService. unbindService is called only when this is true.
     */
    public boolean bound;

    public void setPurchaseHost(PurchaseHost purchaseHost) {
        this.purchaseHost = purchaseHost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // The connection callbacks arrive later. Until then service is null, and buy() ends in the
        // failure toast.
        bound = getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The null positive listener is replaced in onStart. Without that replacement, AlertDialog
        // would dismiss on the press.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.purchase)
                .setPositiveButton(R.string.buy, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The buy button keeps the dialog open until the store's answer comes back.
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (bound) getActivity().unbindService(this);
        bound = false;
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A null binder leaves service null, which buy() reports as a failure.
        service = IInAppBillingService.Stub.asInterface(binder);
        if (service == null) return;
        try {
            // Any nonzero code means in-app billing is unavailable. Clearing service makes every
            // later buy() fail immediately.
            if (service.isBillingSupported(API_VERSION, getActivity().getPackageName(), "inapp") != 0) {
                service = null;
                return;
            }
            Bundle owned = service.getPurchases(API_VERSION, getActivity().getPackageName(), "inapp", null);
            ArrayList<String> items = (owned == null) ? null : owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            // An owned SKU with response 0 is recorded immediately, which also dismisses the
            // dialog before any buy choice.
            if (items != null && owned.getInt("RESPONSE_CODE") == 0 && items.contains(SKU)) recordPurchase();
        } catch (RemoteException e) {
            service = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    public void buy() {
        try {
            // Sends an empty developer payload. A null service skips the call and falls through to
            // the failure toast.
            Bundle answer = (service == null) ? null : service.getBuyIntent(API_VERSION, getActivity().getPackageName(), SKU, "inapp", "");
            if (answer != null && answer.getInt("RESPONSE_CODE") == 0) {
                PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
                // The intent is started from the activity, so its result arrives in the activity's
                // onActivityResult with REQUEST_CODE, not in this fragment.
                getActivity().startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
                return;
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            // told below, as a refusal is
        }
        Toast.makeText(getActivity(), R.string.purchase_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes the store's answer to the buy intent; true when it was this dialog's request.
     */
    public boolean handleActivityResultDialog(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return false;
        // Only RESULT_OK with a response of 0 yields the purchase JSON. A missing RESPONSE_CODE
        // extra defaults to 0 and passes.
        String purchase = (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", 0) == 0)
                ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
        boolean bought = false;
        if (purchase != null) try {
            // optString returns an empty string for a missing productId, which fails the
            // comparison.
            bought = SKU.equals(new JSONObject(purchase).optString("productId"));
        } catch (JSONException e) {
            // an unreadable purchase is no purchase
        }
        if (bought) {
            recordPurchase();
            Toast.makeText(getActivity(), R.string.purchase_done, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), R.string.purchase_failed, Toast.LENGTH_SHORT).show();
        }
        // Returns true even on failure, which tells the caller the request code was consumed.
        return true;
    }

    public void recordPurchase() {
        AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
        appPreferences.editor.putBoolean("Purchased", true);
        // commit() writes synchronously, so the flag is saved before the dialog is dismissed.
        appPreferences.editor.commit();
        dismiss();
    }
}
