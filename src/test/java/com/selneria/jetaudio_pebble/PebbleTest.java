package com.selneria.jetaudio_pebble;

import static com.selneria.jetaudio_pebble.JetAudioPebbleMainActivityTest.item;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaldevan.state.PebbleState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import standin.PebbleApp;
import standin.Phone;

/** Watch status, install watch app and Pebble appstore, with the Pebble app stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PebbleTest {
    private JetAudioPebbleMainActivity start() {
        return Robolectric.setupActivity(JetAudioPebbleMainActivity.class);
    }

    @Test
    public void connectedWatchShowsItsVersionAndEnablesInstall() {
        PebbleApp.install(false, "3.4.5");
        final JetAudioPebbleMainActivity app = start();
        // With watch 3.4.5, the summary is the connect text, the SDK-version text and the raw
        // version string joined with no separator.
        assertEquals(app.getString(R.string.pebble_connect) + app.getString(R.string.sdk_version) + "3.4.5",
                item(app, "watch_info").getSummary());
        assertTrue(item(app, "watch_app_install").isEnabled());
    }

    @Test
    public void pebbleAppWithoutWatchShowsDisconnected() {
        PebbleApp.install(false, null);
        final JetAudioPebbleMainActivity app = start();
        assertEquals(app.getString(R.string.pebble_disconnect), item(app, "watch_info").getSummary());
        assertFalse(item(app, "watch_app_install").isEnabled());
    }

    @Test
    public void stateComesFromBasaltWhenConnectedElseFromClassic() {
        final Context context = RuntimeEnvironment.getApplication();
        // No provider is registered yet, so isConnected is false and load gives null.
        assertFalse(PebbleState.isConnected(context));
        assertNull(PebbleState.load(context));
        // Classic reports watch 2.9.1 and Basalt reports none. isConnected is true because one
        // provider is connected, and load returns classic's 2.9.1 because Basalt is not connected.
        // Once Basalt reports 3.4.5, its version wins.
        PebbleApp.install(false, "2.9.1");
        PebbleApp.install(true, null);
        assertTrue(PebbleState.isConnected(context));
        assertEquals("2.9.1", PebbleState.load(context).getVersion());
        PebbleApp.install(true, "3.4.5");
        assertEquals("3.4.5", PebbleState.load(context).getVersion());
    }

    @Test
    public void installCopiesTheWatchAppAndHandsItToThePebbleApp() throws Exception {
        PebbleApp.install(false, "3.4.5");
        final JetAudioPebbleMainActivity app = start();
        Phone.tap(app, "watch_app_install");
        final Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PebbleApp.UPDATE, intent.getComponent());
        // Install must copy the bundled asset into the app's external Download files directory
        // under the same name and hand that file's Uri to UpdateActivity. The byte comparison
        // proves the copy is whole.
        final File copy = new File(app.getExternalFilesDir("Download"), "jetaudio_pebble.pbw");
        assertEquals(Uri.fromFile(copy), intent.getData());
        try (InputStream asset = app.getAssets().open("jetaudio_pebble.pbw")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void installWithoutPebbleAppSaysItIsRequired() {
        final JetAudioPebbleMainActivity app = start();
        // Called directly rather than tapped, because with no Pebble app installed the install
        // item is disabled.
        JetAudioPebbleMainActivity.installWatchApp(app);
        assertRequiredDialog(app);
    }

    @Test
    public void appstoreLinkOpensInThePebbleApp() {
        PebbleApp.install(false, null);
        final JetAudioPebbleMainActivity app = start();
        Phone.tap(app, "watch_app_goto_appstore");
        // Only the intent's data is checked here, not its component or flags.
        assertEquals(app.getString(R.string.jetaudio_pebble_appstore_link),
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void appstoreWithoutPebbleAppSaysItIsRequired() {
        final JetAudioPebbleMainActivity app = start();
        Phone.tap(app, "watch_app_goto_appstore");
        assertRequiredDialog(app);
    }

    private static void assertRequiredDialog(final JetAudioPebbleMainActivity app) {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.pebble_app_required), shadowOf(dialog).getMessage().toString());
        // The dialog stands in for navigation, so no activity may have been started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
