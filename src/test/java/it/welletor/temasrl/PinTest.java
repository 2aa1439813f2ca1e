/*
 * Robolectric tests of the PIN dialog that MainActivity shows while the firstRun preference is not
 * true. These tests leave firstRun unset, so each launch stops at that dialog. The @Before method
 * gives the shadow TelephonyManager a fixed device id. start() launches the activity and asserts
 * that the latest alert dialog carries the PIN title before returning it.
 */
package it.welletor.temasrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The PIN dialog is the licence check, so these tests start before it. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
    }

    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.pinDialog), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        return activity;
    }

    @Test
    public void wrongPinIsRefusedAndAskedAgain() {
        start(new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The code text shown for the device id set in @Before.
        assertEquals("35 - 69 - 38", ((TextView) dialog.findViewById(R.id.codeText)).getText().toString());
        EditText pin1 = (EditText) dialog.findViewById(R.id.pin1);
        EditText pin2 = (EditText) dialog.findViewById(R.id.pin2);
        // pin2 is filled first so the test can see it cleared.
        pin2.setText("zz");
        pin1.requestFocus();
        // Three characters in pin1 move focus on to pin2 and empty it.
        pin1.setText("zzz");
        assertTrue(pin2.hasFocus());
        assertEquals("", pin2.getText().toString());
        pin2.setText("zzz");
        // The positive button is clicked with a wrong PIN. Idling the main looper lets the
        // resulting toast be posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.pinError), ShadowToast.getTextOfLatestToast());
        // A refused PIN leaves firstRun false and keeps the dialog open for another try.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstRun", false));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void cancelEndsTheApp() {
        MainActivity activity = start(new Intent());
        // The negative button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noCallLeavesBeforeThePin() {
        // A saved choice with a tel: link still starts no call while the PIN is pending.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("saveChoice", true).commit();
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:0229")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
