/*
 * Builds the settings screen from an XML preference resource and sends clicks on five keyed
 * entries to one listener. onCreate registers the fragment on each entry, then asks PebbleState
 * whether a watch is connected to enable the install entry and fill the watch info summary.
 * onPreferenceClick matches the clicked key case-insensitively and opens the about dialog,
 * launches store links, or installs the bundled watch app through the main activity's static
 * helpers, storing the about dialog where the activity's onStop can dismiss it.
 */
package com.selneria.jetaudio_pebble;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.SpannableString;
import android.text.util.Linkify;

import com.jaldevan.state.PebbleState;

public final class PebbleSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Kept as a field because its enabled state depends on the connection check at the end of
     * onCreate.
     */
    private Preference installPreference;

    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_pebble);
        // findPreference returns null for a key absent from preference_pebble, so each of these
        // keys must exist in that resource.
        getPreferenceScreen().findPreference("about").setOnPreferenceClickListener(this);
        getPreferenceScreen().findPreference("jetaudio_plus_purchase").setOnPreferenceClickListener(this);
        getPreferenceScreen().findPreference("jetaudio_basic_install").setOnPreferenceClickListener(this);
        getPreferenceScreen().findPreference("watch_app_goto_appstore").setOnPreferenceClickListener(this);
        installPreference = getPreferenceScreen().findPreference("watch_app_install");
        installPreference.setOnPreferenceClickListener(this);

        // Connection and version come from two separate provider queries; the summary joins the
        // connected text, the SDK label and the version string.
        if(PebbleState.isConnected(getActivity())){
            installPreference.setEnabled(true);
            getPreferenceScreen().findPreference("watch_info").setSummary(getActivity().getString(R.string.pebble_connect)+ getActivity().getString(R.string.sdk_version)+ PebbleState.load(getActivity()).getVersion());
        }else{
            installPreference.setEnabled(false);
            getPreferenceScreen().findPreference("watch_info").setSummary(getActivity().getString(R.string.pebble_disconnect));
        }
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        final SpannableString aboutText;
        final AlertDialog.Builder aboutBuilder;
        // The key checks are independent ifs rather than else-ifs; since the keys differ, at most
        // one branch runs per click.
        if(preference.getKey().equalsIgnoreCase("about"))
        {
            aboutText = new SpannableString(this.getResources().getString(R.string.about_dialog_copyright));
            // Every link type is made clickable.
            Linkify.addLinks(aboutText, Linkify.ALL);

            aboutBuilder = new AlertDialog.Builder(getActivity());
            aboutBuilder.setMessage(aboutText).setTitle(this.getResources().getString(R.string.app_name) + " v"+JetAudioPebbleMainActivity.appVersion+"\n");

            aboutBuilder.setPositiveButton(R.string.ok, new AboutOkListener(this) );

            // A later click on about overwrites this reference with the new dialog.
            JetAudioPebbleMainActivity.aboutDialog = aboutBuilder.create();
            JetAudioPebbleMainActivity.aboutDialog.show();
        }

        if(preference.getKey().equalsIgnoreCase("jetaudio_plus_purchase"))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.jetaudio_plus_google_link)));
            // NO_HISTORY keeps the launched store page off the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            getActivity().startActivity(intent);
        }

        if(preference.getKey().equalsIgnoreCase("jetaudio_basic_install"))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.jetaudio_basic_google_link)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            getActivity().startActivity(intent);
        }

        if(preference.getKey().equalsIgnoreCase("watch_app_install"))
        {
            JetAudioPebbleMainActivity.installWatchApp(getActivity());
        }

        if(preference.getKey().equalsIgnoreCase("watch_app_goto_appstore"))
        {
            try{
                Intent pb2pebble = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.jetaudio_pebble_appstore_link)));
                pb2pebble.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // When no activity resolves the link, a dialog says the Pebble app is required;
                // exceptions, including a failed start, end in the empty catch.
                if (!JetAudioPebbleMainActivity.resolveAndStart(getActivity(), pb2pebble, true)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getActivity().getString(R.string.confirm))
                            .setMessage(getActivity().getString(R.string.pebble_app_required))
                            .setPositiveButton(getActivity().getString(R.string.close), new AppStoreFallbackListener(this)).show();
                }
            }catch(Exception ex){}
        }

        // Always reports the click as handled, even for keys no branch matches.
        return true;
    }
}
