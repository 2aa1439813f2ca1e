/*
 * Runs MainActivity under Robolectric the way the launcher would and prints the visible text of
 * its screen, then the text of any dialog left showing. The device id is set so the PIN dialog can
 * be built on a first run. The optional tel property is attached as tel: data to the launch
 * intent. The activity class is taken from the launch intent's component rather than named in
 * code.
 */
package it.welletor.temasrl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as Android does and prints its screen: mvn -q test -Dtest=Start [-Dtel=NUMBER]. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Attaches a tel: URI such as tel:0229 when the property is given, as a dialled link
        // would.
        if (System.getProperty("tel") != null)
            launch.setData(Uri.parse("tel:" + System.getProperty("tel")));
        Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Only the shown text views are printed, in depth-first order.
        print(Robolectric.buildActivity(activity, launch).setup().get().getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Prints the latest alert dialog only if it is still showing, with its title first.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            print(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Recurses through view groups. Views that are hidden, or have a hidden parent, are left out
     * by isShown().
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown())
            System.out.println("[" + ((TextView) view).getText() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
