package com.selneria.jetaudio_pebble;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class JetAudioPebbleMainActivity extends Activity {

    /**
     * Set in onCreate and read by the about dialog title. It stays null if the package lookup
     * fails.
     */
    public static String appVersion;
    /**
     * Static so the settings fragment can store the about dialog and onStop can dismiss and clear it.
     */
    static Dialog aboutDialog;

    /**
     * Copies the bundled .pbw asset into the app's external "Download" files directory, then asks
     * the Pebble app's UpdateActivity to open it.
     */
    public static void installWatchApp(Activity act){

        InputStream myInput = null;
        OutputStream myOutput = null;

        try {
            myInput = act.getAssets().open("jetaudio_pebble.pbw");

            File f = new File(act.getExternalFilesDir("Download"), "jetaudio_pebble.pbw");

            f.createNewFile();
            f.delete();
            myOutput = new FileOutputStream(f);

            // transfer bytes from the inputfile to the outputfile
            int length;
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((length = myInput.read(buffer))>0) {
                myOutput.write(buffer, 0, length);
            }

            // The stream is closed only in finally, after the activity has started. Flushing makes
            // the bytes reach the file before the Pebble app is asked to open it.
            myOutput.flush();

            Intent pb2pebble = new Intent(Intent.ACTION_VIEW);
            pb2pebble.setData(Uri.fromFile(f));
            pb2pebble.setClassName("com.getpebble.android", "com.getpebble.android.ui.UpdateActivity");
            try {

                // False means nothing resolves the explicit component, so the user is told the
                // Pebble app is required.
                if (!resolveAndStart(act, pb2pebble, true)) {
                    new AlertDialog.Builder(act)
                            .setTitle(act.getString(R.string.confirm))
                            .setMessage(act.getString(R.string.pebble_app_required))
                            .setPositiveButton(act.getString(R.string.close), new DismissListener()).show();
                }
            } catch (RuntimeException ex) {
                // The Pebble app is there but could not be started, so the error itself is shown.
                ex.printStackTrace();
                new AlertDialog.Builder(act)
                        .setTitle(act.getString(R.string.confirm))
                        .setMessage(ex.toString())
                        .setPositiveButton(act.getString(R.string.close), new DismissListener()).show();
            }
        }catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (myInput != null) {
                try {
                    myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (myOutput != null) {
                try {
                    myOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns true only if at least one activity matches with MATCH_DEFAULT_ONLY, and then starts it
     * when startOp is set. An exception from the lookup gives false; one from the start is passed on.
     */
    static boolean resolveAndStart(final Activity act, final Intent pb2pebble, final boolean startOp)
    {
        boolean returnValue = false;
        try {
            final PackageManager packageManager = act.getPackageManager();
            final List<ResolveInfo> list = packageManager.queryIntentActivities(pb2pebble, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() != 0) {
                returnValue = true;
                if (startOp) {
                    act.startActivity(pb2pebble);
                }
            }
        }
        catch (Exception ex) {
            if (returnValue) {
                throw ex;
            }
        }

        return returnValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new PebbleSettingsFragment())
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu stays empty.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the about dialog so it is not left showing, and drops the static reference so
        // it does not keep this activity alive.
        if(aboutDialog != null){
            aboutDialog.dismiss();
            aboutDialog = null;
        }
    }

}
