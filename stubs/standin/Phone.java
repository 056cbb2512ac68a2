/*
 * Runs the app under Robolectric from system properties and prints each list item. It tells a new
 * dialog from an old one by comparing the latest dialog before and after each tap, and drains
 * every intent started.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import com.selneria.jetaudio_pebble.JetAudioPebbleMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for the phone (launcher, screen, finger), run by the README's start command:
 * mvn -q test -Dtest=Phone -Dpebble=classic|basalt|none -Dwatch=VERSION -Dtap=KEY,KEY
 * It installs the Pebble app stand-in as told, launches the app, prints its screen, then taps
 * each item named in -Dtap and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    @Test
    public void start() {
        final String pebble = System.getProperty("pebble", "classic");
        if (!pebble.equals("none")) {
            PebbleApp.install(pebble.equals("basalt"), System.getProperty("watch"));
        }
        final Activity app = Robolectric.setupActivity(JetAudioPebbleMainActivity.class);
        final ListView list = app.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            final Preference item = (Preference) list.getItemAtPosition(i);
            System.out.println("[" + item.getKey() + "] " + item.getTitle()
                    + (item.getSummary() == null ? "" : " | " + item.getSummary())
                    + (item.isEnabled() ? "" : " (disabled)"));
        }
        for (final String key : System.getProperty("tap", "").split(",")) {
            if (key.isEmpty()) continue;
            final Dialog before = ShadowDialog.getLatestDialog();
            System.out.println("tap " + key);
            tap(app, key);
            final Dialog dialog = ShadowDialog.getLatestDialog();
            final boolean dialogShown = dialog != before && dialog.isShowing();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (!dialogShown && started == null) {
                System.out.println("  nothing shows");
            }
            if (dialogShown) {
                System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " | "
                        + shadowOf((AlertDialog) dialog).getMessage());
            }
            for (; started != null; started = shadowOf(app).getNextStartedActivity()) {
                System.out.println("  started: " + started.getAction() + " " + started.getData()
                        + " component=" + started.getComponent()
                        + " flags=0x" + Integer.toHexString(started.getFlags()));
            }
        }
    }

    /** Taps the item with this key in the screen's list, as a finger would. */
    public static void tap(final Activity app, final String key) {
        final ListView list = app.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
