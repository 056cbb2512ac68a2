/*
 * Reads the first row of the Pebble app's state provider, either as a connected flag in column 0
 * or as version fields. Both public methods get their cursor from queryStateCursor, step onto the
 * first row with moveToNext, and close the cursor in a finally block on every path.
 */
package com.jaldevan.state;

import android.content.Context;
import android.database.Cursor;

/**
 * Reads the state of the paired Pebble watch from the Pebble app's content provider.
 */
public class PebbleState {
    private final String version;

    private PebbleState(final int versionMajor, final int versionMinor,
                        final int versionPoint, final String version) {
        this.version = version;
    }

    public static boolean isConnected(final Context context) {
        Cursor cursor = null;
        try {
            cursor = queryStateCursor(context);
            // moveToNext lands on row one because queryStateCursor leaves the cursor before it; no
            // cursor or no row means false.
            if (cursor == null || !cursor.moveToNext()){
                return false;
            }

            final int connected = cursor.getInt(0);
            return connected == 1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static PebbleState load(final Context context) {
        Cursor cursor = null;
        try {
            cursor = queryStateCursor(context);
            if (cursor == null) return null;
            // Null when neither provider answers or the answer has no rows.
            if (!cursor.moveToNext()) return null;
            final int versionMajor = cursor.getInt(3);
            final int versionMinor = cursor.getInt(4);
            final int versionPoint = cursor.getInt(5);
            final String version = cursor.getString(6);
            return new PebbleState(versionMajor, versionMinor, versionPoint, version);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Uses the Basalt provider when it reports a connected watch, otherwise falls back to the original provider.
    private static Cursor queryStateCursor(Context context) {
        Cursor cursor =
                context.getContentResolver().query(PebbleStateUris.basaltStateUri, null, null, null, null);

        if(cursor != null){
            // The Basalt cursor is kept only if its first row holds 1 in column 0; otherwise it is
            // closed before the original provider is queried, which may also return null.
            if(!cursor.moveToFirst() || cursor.getInt(0) != 1) {
                cursor.close();
                cursor =
                        context.getContentResolver().query(PebbleStateUris.stateUri, null, null, null, null);
            } else {
                // Rewinds before the first row so the callers' moveToNext behaves as on a fresh
                // cursor.
                cursor.moveToPrevious();
            }
        } else {
            cursor =
                    context.getContentResolver().query(PebbleStateUris.stateUri, null, null, null, null);
        }
        return cursor;
    }

    public String getVersion() {
        return version;
    }
}
