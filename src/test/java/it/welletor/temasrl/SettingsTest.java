/*
 * Robolectric tests of the Settings preference screen and of its link to MainActivity. @Before
 * sets firstRun so MainActivity opens past the PIN dialog. The tests check that the options menu
 * starts Settings, that every expected key is present, that callMethodChoice is enabled only while
 * saveChoice is checked, and that preference changes made while the dial screen is open shape the
 * next call.
 */
package it.welletor.temasrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Begins behind the PIN check by setting firstRun itself. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void activated() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstRun", true).commit();
    }

    @Test
    public void menuOpensSettingsWithEveryPreference() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem returns true only if the menu holds the item and the activity handled it.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        // Each key must resolve to a preference; the key is passed as the assertion message so a
        // missing one is named.
        for (String key : new String[] { "switchboardNumber", "prefixNumber", "verificationNumber", "telephoneNumber",
                "serverAddress", "serverPort", "serverTimeout", "dialDelay", "saveChoice", "callMethodChoice" })
            assertNotNull(key, settings.findPreference(key));
    }

    @Test
    public void methodListFollowsSaveChoice() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        CheckBoxPreference saveChoice = (CheckBoxPreference) settings.findPreference("saveChoice");
        // With no stored saveChoice, the method list starts disabled.
        assertFalse(settings.findPreference("callMethodChoice").isEnabled());
        // Each click toggles the checkbox and stores the value, and the list follows it.
        saveChoice.performClick(settings.getPreferenceScreen());
        assertTrue(settings.findPreference("callMethodChoice").isEnabled());
        saveChoice.performClick(settings.getPreferenceScreen());
        assertFalse(settings.findPreference("callMethodChoice").isEnabled());
        // A fresh instance reads the stored value, false after two clicks, so the list is still
        // disabled.
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertFalse(settings.findPreference("callMethodChoice").isEnabled());
    }

    @Test
    public void changeReachesTheOpenDialScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((EditTextPreference) settings.findPreference("switchboardNumber")).setText("0799");
        ((CheckBoxPreference) settings.findPreference("saveChoice")).setChecked(true);
        ((TextView) main.findViewById(R.id.textView_number)).setText("0229");
        main.findViewById(R.id.button_call).performClick();
        // The expected URI has one comma, because no dialDelay is set here, and no prefix for
        // "0229". No callMethodChoice is stored, yet the call is placed directly.
        assertEquals("tel:0799,0229", shadowOf(main).getNextStartedActivity().getData().toString());
    }
}
