/*
 * Holds the two state-provider URIs PebbleState queries: the Basalt one first, then the original.
 */
package com.jaldevan.state;

import android.net.Uri;

public final class PebbleStateUris {
	static final Uri stateUri;
	static final Uri basaltStateUri;
	
	static {
		stateUri = Uri.parse("content://com.getpebble.android.provider/state");
		basaltStateUri = Uri.parse("content://com.getpebble.android.provider" + ".basalt" + "/state");
	}
}
