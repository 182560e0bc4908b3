/*
 * Stand-in for the mobile ad SDK's listener (com.nbpcorp.mobilead.sdk.MobileAdListener), written
 * from this app's calls only. The stand-in MobileAdView never calls it.
 */
package com.nbpcorp.mobilead.sdk;

public interface MobileAdListener {

	/** An ad request finished with the given error code. */
	void onReceive(int errorCode);
}
