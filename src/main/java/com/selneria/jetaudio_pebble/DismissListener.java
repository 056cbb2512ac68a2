/*
 * Button handler with an empty body, used where a dialog only needs closing.
 */
package com.selneria.jetaudio_pebble;

final class DismissListener implements android.content.DialogInterface.OnClickListener {
    public final void onClick(final android.content.DialogInterface dialogInterface, final int i) {

    }
}
