/*
 * Handles the about dialog's OK button with an empty body, so the click only closes the dialog.
 */
package com.selneria.jetaudio_pebble;

final class AboutOkListener implements android.content.DialogInterface.OnClickListener {
    AboutOkListener(final PebbleSettingsFragment fragment) {
    }

    public final void onClick(final android.content.DialogInterface dialogInterface, final int i) {

    }
}
