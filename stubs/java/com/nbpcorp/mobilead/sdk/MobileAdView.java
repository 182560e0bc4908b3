/*
 * Stand-in for the mobile ad SDK's banner view (com.nbpcorp.mobilead.sdk.MobileAdView). Not the
 * SDK: a plain view, written from this app's calls only, that fetches and shows no ad.
 */
package com.nbpcorp.mobilead.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobileAdView extends View {

	public MobileAdView(Context context) {
		super(context);
	}

	public MobileAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Nothing was loaded, so there is nothing to release. */
	public void destroy() {
	}
}
