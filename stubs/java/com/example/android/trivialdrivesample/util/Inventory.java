/*
 * Stand-in for the billing sample code's Inventory
 * (com.example.android.trivialdrivesample.util.Inventory), written from this app's calls only.
 * The stand-in store owns nothing for the user, so it holds no purchase.
 */
package com.example.android.trivialdrivesample.util;

public class Inventory {

	Inventory() {
	}

	/** Always null: no item is owned. */
	public Purchase getPurchase(String sku) {
		return null;
	}
}
