/*
 * Registers itself under the classic or Basalt provider authority and adds UpdateActivity and
 * AppStoreActivity with VIEW filters to Robolectric's package manager, so the app's intents
 * resolve. query ignores its arguments and always returns one row built from the version string.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Stand-in for the Pebble phone app and the watch behind it, for Robolectric: its watch state
 * provider, its UpdateActivity (VIEW of a .pbw file) and the handler of its appstore links. It
 * installs nothing on a watch.
 */
public final class PebbleApp extends ContentProvider {
    public static final String PACKAGE = "com.getpebble.android";
    public static final ComponentName UPDATE = new ComponentName(PACKAGE, PACKAGE + ".ui.UpdateActivity");
    public static final ComponentName APPSTORE = new ComponentName(PACKAGE, PACKAGE + ".ui.AppStoreActivity");

    /** The connected watch's version, such as 3.4.5; null when no watch is connected. */
    private String watch;

    /** Installs the classic or the Basalt Pebble app, with a watch of this version connected (null: none). */
    public static void install(final boolean basalt, final String watch) {
        Robolectric.setupContentProvider(PebbleApp.class,
                PACKAGE + (basalt ? ".provider.basalt" : ".provider")).watch = watch;
        final ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(UPDATE);
        packageManager.addActivityIfNotPresent(APPSTORE);
        try {
            packageManager.addIntentFilterForActivity(UPDATE, viewFilter("file", null));
            packageManager.addIntentFilterForActivity(APPSTORE, viewFilter("pebble", "appstore"));
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static IntentFilter viewFilter(final String scheme, final String host) {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        if (host != null) {
            filter.addDataAuthority(host, null);
        }
        return filter;
    }

    /** One row: connected flag, two feature flags, the version's three numbers and the version string. */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        final MatrixCursor cursor = new MatrixCursor(new String[] {
                "connected", "app_messages", "data_logging", "major", "minor", "point", "version"});
        if (watch == null) {
            cursor.addRow(new Object[] {0, 0, 0, 0, 0, 0, ""});
        } else {
            final String[] numbers = watch.split("\\.");
            cursor.addRow(new Object[] {1, 1, 1, Integer.parseInt(numbers[0]),
                    Integer.parseInt(numbers[1]), Integer.parseInt(numbers[2]), watch});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
