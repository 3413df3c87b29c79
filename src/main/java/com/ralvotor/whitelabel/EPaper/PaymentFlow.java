/*
 * Runs one Play purchase as a chain of asynchronous steps. startPayment connects, the setup
 * callback queries the product, launch opens Play's purchase screen, and onPurchasesUpdated
 * acknowledges each purchased item before reporting completion. Any failing step ends in fail,
 * which closes the progress dialog and tells the callback. Without a callback, fail shows a toast
 * instead. The digicase set by startPayment is shared by every later step, so one instance runs
 * one purchase at a time. The callback should be set before startPayment.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicase;

import java.util.Collections;
import java.util.List;

import app.core.log.AppLogger;

/**
 * Google Play in-app checkout of one digicase: connects the billing client, looks up the
 * digicase's product (its id), launches the purchase and acknowledges it when Play reports it
 * purchased. Where Play billing is unavailable (no store) the user is told so and nothing is
 * bought. The digicase only counts as bought once the server lists it as purchased.
 */
public class PaymentFlow implements PurchasesUpdatedListener {

    private static final String TAG = "PaymentFlow";

    /** Told how a purchase ended. */
    public interface Callback {
        void onPurchaseComplete(Digicase digicase, Purchase purchase);

        void onPurchaseFailed(Digicase digicase, String message);
    }

    private final Context context;
    /** Who buys: the session key or the name the caller passes, sent to Play as the account reference. */
    private final String reference;
    private final BillingClient billingClient;
    /**
     * Created only when the context is an Activity, and closed before Play's screen opens or on
     * failure.
     */
    private ProgressDialog dialog;
    private Callback callback;
    /**
     * Set by startPayment. A second call replaces it, and the callbacks then report the newer
     * digicase.
     */
    private Digicase digicase;

    public PaymentFlow(Context context, String reference) {
        this.context = context;
        this.reference = reference;
        this.billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void startPayment(Digicase digicase) {
        this.digicase = digicase;
        if (context instanceof Activity) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Connecting to Google Play...");
            dialog.setCancelable(true);
            dialog.show();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A connection that does not come up OK ends the flow with its response code in
                // the message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySku();
                } else {
                    fail("In-app payment is not available (" + billingResult.getResponseCode() + ")");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged. The flow is not retried here.
                AppLogger.logDebugWithTag(TAG, "billing service disconnected");
            }
        });
    }

    private void querySku() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(digicase.getId()))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // An error, a null list or an empty list all mean Play does not know the product.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                    || skuDetailsList == null || skuDetailsList.isEmpty()) {
                fail("This item can't be bought in the app");
                return;
            }
            // Only one id was queried, so the first entry is that product.
            launch(skuDetailsList.get(0));
        });
    }

    private void launch(SkuDetails skuDetails) {
        dismissDialog();
        // Play's purchase screen needs an Activity. Any other context fails here, after the dialog
        // is closed.
        if (!(context instanceof Activity)) {
            fail("This item can't be bought here");
            return;
        }
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
        if (reference != null && !reference.isEmpty()) {
            // The reference is cut to its first 64 characters. For example, an 80-character key
            // sends its first 64.
            builder.setObfuscatedAccountId(reference.length() > 64 ? reference.substring(0, 64) : reference);
        }
        BillingResult result = billingClient.launchBillingFlow((Activity) context, builder.build());
        // OK means only that Play's screen opened. The outcome arrives later in
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            fail("The payment could not be started (" + result.getResponseCode() + ")");
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        // Only items in the PURCHASED state go on to be acknowledged. Pending ones get no callback
        // now, and an OK with an empty list does nothing.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    acknowledge(purchase);
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            fail("Payment cancelled");
        } else {
            fail("Payment failed (" + code + ")");
        }
    }

    private void acknowledge(Purchase purchase) {
        // An already acknowledged purchase is reported as complete without a second
        // acknowledgement.
        if (purchase.isAcknowledged()) {
            complete(purchase);
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // Acknowledgement is asynchronous. If it fails, the failure is reported even though Play
        // took the payment.
        billingClient.acknowledgePurchase(params, result -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                complete(purchase);
            } else {
                fail("The purchase could not be confirmed (" + result.getResponseCode() + ")");
            }
        });
    }

    private void complete(Purchase purchase) {
        AppLogger.logDebugWithTag(TAG, "purchased " + (digicase != null ? digicase.getId() : ""));
        if (callback != null) {
            callback.onPurchaseComplete(digicase, purchase);
        }
    }

    private void fail(String message) {
        AppLogger.logDebugWithTag(TAG, message);
        dismissDialog();
        // When a callback is set, it gets the message and no toast is shown. The toast is posted
        // to the UI thread because this may be reached from a billing callback.
        if (callback != null) {
            callback.onPurchaseFailed(digicase, message);
        } else if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
