/*
 * Checks the main settings screen when no Pebble app is registered. Each test builds its own
 * activity through Robolectric and taps list items with Phone.tap. It then reads either the latest
 * AlertDialog or the next intent the activity started from Robolectric's shadows. The item helper
 * is shared with PebbleTest.
 */
package com.selneria.jetaudio_pebble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Phone;

/** Start, about and the two store pages, with no Pebble app installed. */
@RunWith(RobolectricTestRunner.class)
public class JetAudioPebbleMainActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so the fragment and its list
     * exist before any test body runs. The controller is kept so a test can drive later lifecycle
     * steps.
     */
    private final ActivityController<JetAudioPebbleMainActivity> controller =
            Robolectric.buildActivity(JetAudioPebbleMainActivity.class).setup();
    private final JetAudioPebbleMainActivity app = controller.get();

    static Preference item(final JetAudioPebbleMainActivity app, final String key) {
        // Finds the settings fragment held in android.R.id.content and returns its preference with
        // this key, or null when no preference has that key.
        return ((PebbleSettingsFragment) app.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference(key);
    }

    @Test
    public void startShowsTheSixItemsAndNoWatch() {
        final ListView list = app.findViewById(android.R.id.list);
        final String[] keys = {"watch_info", "watch_app_install", "watch_app_goto_appstore",
                "jetaudio_basic_install", "jetaudio_plus_purchase", "about"};
        // Both count and order matter: the list must hold exactly these six keys in this order.
        // With no Pebble provider, the watch must read as disconnected and install must stay
        // disabled.
        assertEquals(keys.length, list.getCount());
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], ((Preference) list.getItemAtPosition(i)).getKey());
        }
        assertEquals(app.getString(R.string.pebble_disconnect), item(app, "watch_info").getSummary());
        assertFalse(item(app, "watch_app_install").isEnabled());
    }

    @Test
    public void aboutShowsNameVersionAndLinksUntilStop() {
        Phone.tap(app, "about");
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("jetAudio Pebble v1.0\n", shadowOf(dialog).getTitle().toString());
        final Spanned message = (Spanned) shadowOf(dialog).getMessage();
        assertEquals(1, message.getSpans(0, message.length(), URLSpan.class).length);
        // Pausing and stopping the activity must dismiss the dialog, so it does not stay showing
        // after the screen leaves.
        controller.pause().stop();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void installJetAudioOpensItsStorePage() {
        assertStorePageOpened("jetaudio_basic_install", R.string.jetaudio_basic_google_link);
    }

    @Test
    public void buyJetAudioPlusOpensItsStorePage() {
        assertStorePageOpened("jetaudio_plus_purchase", R.string.jetaudio_plus_google_link);
    }

    private void assertStorePageOpened(final String key, final int link) {
        Phone.tap(app, key);
        final Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(app.getString(link), intent.getDataString());
        // The flags must equal NO_HISTORY exactly, so any further flag set on the intent fails
        // here.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, intent.getFlags());
    }
}
