/*
 * Closes the dialog shown when the app store link finds no handler; its empty body adds nothing.
 */
package com.selneria.jetaudio_pebble;

import android.content.DialogInterface;

final class AppStoreFallbackListener implements DialogInterface.OnClickListener {
    AppStoreFallbackListener(final PebbleSettingsFragment fragment) {
    }

    public final void onClick(final DialogInterface dialogInterface, final int i) {

    }
}
