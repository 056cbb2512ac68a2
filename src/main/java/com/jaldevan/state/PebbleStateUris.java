package com.jaldevan.state;

import android.net.Uri;

import java.util.UUID;

public final class PebbleStateUris {
	static final Uri stateUri;
	static final Uri basaltStateUri;
	
	static {
		UUID.fromString("4dab81a6-d2fc-458a-992c-7a1f3b96a970");
		UUID.fromString("cf1e816a-9db0-4511-bbb8-f60c48ca8fac");
		// The Basalt URI uses the same provider authority with ".basalt" appended, before
		// "/state".
		stateUri = Uri.parse("content://com.getpebble.android.provider/state");
		basaltStateUri = Uri.parse(new StringBuilder()
				.append("content://com.getpebble.android.provider")
				.append(".basalt")
				.append("/state")
				.toString());
	}
}
