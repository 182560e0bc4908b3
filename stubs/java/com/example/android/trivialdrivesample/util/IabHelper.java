/*
 * Stand-in for the in-app billing helper of the billing sample code
 * (com.example.android.trivialdrivesample.util.IabHelper). Not that code: a plain stand-in,
 * written from this app's calls only, that talks to no store and always answers unpaid.
 *
 * Setup succeeds; queryInventoryAsync finds no owned item; launchPurchaseFlow answers a cancelled
 * purchase with no Purchase. Only a test may set a purchase: after queueTestPurchase(p) the next
 * launchPurchaseFlow answers success with p, and consumeAsync(p) then succeeds. Answers come on
 * the main looper, as the real helper's do.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/** Set by a test only; taken by the next launchPurchaseFlow. */
	private static volatile Purchase queued_purchase = null;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The purchase the last successful flow handed out, until it is consumed. */
	private Purchase owned = null;
	private boolean disposed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** For tests: the next launchPurchaseFlow (of any helper) answers success with this purchase. */
	public static void queueTestPurchase(Purchase purchase) {
		queued_purchase = purchase;
	}

	/**
	 * The context and key are ignored here; the sample's helper keeps the key to verify each
	 * purchase's signature.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * The sample's startSetup binds the billing service and throws IllegalStateException when
	 * already set up; this stub checks nothing and always answers success.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		f_post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		f_post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
			}
		});
	}

	/**
	 * act, sku and requestCode are ignored here, where the sample's helper starts the store's
	 * purchase screen with them and answers through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
		final Purchase purchase = queued_purchase;
		queued_purchase = null;
		owned = purchase;
		f_post(new Runnable() {
			public void run() {
				if (purchase != null) {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
				} else {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
				}
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final boolean ok = purchase != null && purchase == owned;
		if (ok) owned = null;
		f_post(new Runnable() {
			public void run() {
				if (ok) {
					listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume."));
				} else {
					listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
				}
			}
		});
	}

	/** The stand-in starts no store screen, so no activity result is its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Answers not yet delivered are dropped. */
	public void dispose() {
		disposed = true;
	}

	private void f_post(final Runnable answer) {
		handler.post(new Runnable() {
			public void run() {
				if (!disposed) answer.run();
			}
		});
	}
}
