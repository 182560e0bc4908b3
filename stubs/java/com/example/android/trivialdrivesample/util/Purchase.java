/*
 * Stand-in for the billing sample code's Purchase
 * (com.example.android.trivialdrivesample.util.Purchase), written from this app's calls only.
 * The stand-in IabHelper makes none itself; a test builds one and queues it with
 * IabHelper.queueTestPurchase.
 */
package com.example.android.trivialdrivesample.util;

public class Purchase {

	private final String sku;
	private final String original_json;
	private final String signature;

	/**
	 * @param sku the bought item
	 * @param originalJson the purchase data as the store would sign it
	 * @param signature the store's signature of originalJson
	 */
	public Purchase(String sku, String originalJson, String signature) {
		// The sample's Purchase parses the sku from the JSON; this stub takes it as given.
		this.sku = sku;
		this.original_json = originalJson;
		this.signature = signature;
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return original_json;
	}

	public String getSignature() {
		return signature;
	}
}
