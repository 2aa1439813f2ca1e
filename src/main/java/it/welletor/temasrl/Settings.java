/*
 * Shows a settings screen built from an XML resource and ties the "callMethodChoice" list to the
 * "saveChoice" checkbox. The list is enabled only while the checkbox is checked. That state is
 * reapplied whenever the screen starts and each time the checkbox is clicked.
 */
package it.welletor.temasrl;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class Settings extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the form from XML
        addPreferencesFromResource(R.xml.activity_settings);

        // Get the preferences
        final ListPreference itemList = (ListPreference) findPreference("callMethodChoice");
        // Both are final so the anonymous click listener below can capture them.
        final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("saveChoice");
        checkBoxPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                setDependencies(itemList, checkBoxPreference);
                // Returning true marks the click as handled, so no further click handling runs for
                // this preference.
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        final ListPreference itemList = (ListPreference) findPreference("callMethodChoice");
        final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("saveChoice");
        // Reapplies the rule on every start, so the list already matches the stored checkbox value
        // before any click.
        setDependencies(itemList, checkBoxPreference);
    }

    private void setDependencies(ListPreference itemList, CheckBoxPreference checkBoxPreference) {
        if (checkBoxPreference.isChecked()) {
            itemList.setEnabled(true);
        } else {
            itemList.setEnabled(false);
        }
    }

}
