/*
 * Robolectric tests that drive MainActivity through its launch intent, dial pad, contact lookup
 * and each call method, chosen in the method dialog or saved in the callMethodChoice preference.
 * Each test checks what leaves the app: the dialled tel: URI, the SMS recorded by the shadow
 * SmsManager, or the bytes a loopback ServerSocket receives. The @Before method seeds the shared
 * preferences, and every expected string below is built from those values. Helpers start the
 * activity, press buttons by id, and read back the next started call intent or the latest toast.
 */
package it.welletor.temasrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.Window;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Each test begins behind the PIN check by setting firstRun itself. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preference store, the same one the activity reads, so edits here change how the
     * next call is placed.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void activated() {
        // commit() writes synchronously, so the values are in place before any activity reads
        // them. The switchboard is the call target and the SMS destination. Prefix "0" goes in
        // front of international numbers. A dialDelay of "2" shows up as two commas after the
        // switchboard. 4711 and 3471112222 fill the second and fourth fields of every CALLBACK
        // message.
        prefs.edit().putBoolean("firstRun", true).putString("switchboardNumber", "0612345")
                .putString("prefixNumber", "0").putString("dialDelay", "2")
                .putString("verificationNumber", "4711").putString("telephoneNumber", "3471112222").commit();
    }

    /**
     * setup() runs create, start and resume, so views and any dialog shown on start exist when
     * this returns.
     */
    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private MainActivity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * With saveChoice true the method dialog is skipped. The tests show that "1" dials plainly,
     * "2" puts * before the number, "3" sends an SMS and "4" writes to a socket.
     */
    private void saveChoice(String method) {
        prefs.edit().putBoolean("saveChoice", true).putString("callMethodChoice", method).commit();
    }

    private static TextView number(Activity activity) {
        return (TextView) activity.findViewById(R.id.textView_number);
    }

    private static void press(Activity activity, int... ids) {
        for (int id : ids)
            activity.findViewById(id).performClick();
    }

    /**
     * Pops the next started activity from the shadow's queue, so each call consumes one intent,
     * and a later read sees only later intents.
     */
    private static String dialled(Activity activity) {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().toString();
    }

    private void toast(int id) {
        assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherOpensDialScreenWithoutTitle() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = start(launch);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals("", number(activity).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void resourcesKeepTheIdsOfR() throws Exception {
        // Walks each nested class of R and requires every field to equal the id found by type and
        // name. For example, R.id.button1 must match getIdentifier("button1", "id", package).
        for (Class<?> type : R.class.getClasses())
            for (Field field : type.getFields())
                assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), app.getResources()
                        .getIdentifier(field.getName(), type.getSimpleName(), app.getPackageName()));
    }

    @Test
    public void dialPadAppendsDeletesAndScales() {
        MainActivity activity = launch();
        TextView field = number(activity);
        float large = field.getTextSize();
        // Digits and # are appended, and button_back removes one character.
        press(activity, R.id.button1, R.id.button2, R.id.buttonSharp);
        assertEquals("12#", field.getText().toString());
        press(activity, R.id.button_back);
        assertEquals("12", field.getText().toString());
        // With 14 characters the font has shrunk once. Three more characters give 17 and shrink it
        // again.
        for (int i = 0; i < 12; i++)
            press(activity, R.id.buttonStar);
        float medium = field.getTextSize();
        press(activity, R.id.button0, R.id.button0, R.id.button0);
        assertTrue(large > medium && medium > field.getTextSize());
        for (int i = 0; i < 20; i++)
            press(activity, R.id.button9);
        // Twenty nines would make 37 characters, but only 22 are kept, so input stops at that
        // length.
        assertEquals(22, field.length());
        // A long press on back clears the field and restores the original text size.
        activity.findViewById(R.id.button_back).performLongClick();
        assertEquals("", field.getText().toString());
        assertEquals(large, field.getTextSize(), 0.01);
    }

    /** Stands for the phone's contacts: one row with its number. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are the projection asked for, but the row holds one value, so it fits a
            // one-column projection such as the number column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { "+39 02 1234567" });
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void lookupFillsTheChosenContactsNumber() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity activity = launch();
        press(activity, R.id.button_lookup);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals(Phone.CONTENT_ITEM_TYPE, pick.getType());
        // A cancelled pick leaves the field empty.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("", number(activity).getText().toString());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
        assertEquals("+39 02 1234567", number(activity).getText().toString());
    }

    @Test
    public void callButtonWantsANumber() {
        MainActivity activity = launch();
        press(activity, R.id.button_call);
        toast(R.string.number_error);
        // An empty number gives only the error toast: no intent is started and no dialog is shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void methodDialogRunsThePickedPhoneCall() {
        MainActivity activity = launch();
        // "+39 333 1234567" loses its spaces, + becomes 00 and prefix 0 goes in front, giving
        // 000393331234567 after the switchboard and two commas.
        number(activity).setText("+39 333 1234567");
        press(activity, R.id.button_call);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.call_method_answer), shadowOf(dialog).getTitle());
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.callMethods)), Arrays.asList(shadowOf(dialog).getItems()));
        // Item 0 places the plain call with no * marker.
        shadowOf(dialog).clickOnItem(0);
        assertEquals("tel:0612345,,000393331234567", dialled(activity));
    }

    @Test
    public void savedPhoneCallbackRunsAtOnceAndShortNumbersTakeNoPrefix() {
        saveChoice("2");
        MainActivity activity = launch();
        number(activity).setText("+39 333 1234567");
        press(activity, R.id.button_call);
        assertEquals("tel:0612345,,*000393331234567", dialled(activity));
        assertNull(ShadowDialog.getLatestDialog());
        // "1 2 3" becomes "123" with neither prefix nor 00, because only numbers that began with +
        // are expected to change.
        number(activity).setText("1 2 3");
        press(activity, R.id.button_call);
        assertEquals("tel:0612345,,*123", dialled(activity));
    }

    @Test
    public void smsRequestReportsItsSentStatus() throws Exception {
        saveChoice("3");
        MainActivity activity = launch();
        number(activity).setText("+39 333 1234567");
        press(activity, R.id.button_call);
        // The shadow records the last text message instead of sending it.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("0612345", sms.getDestinationAddress());
        // The fields are CALLBACK, the verification code, the converted number and the phone's own
        // number, separated by !.
        assertEquals("CALLBACK!4711!000393331234567!3471112222", sms.getText());
        // Fires the sent PendingIntent with a result code as the radio would. Idling the main
        // looper lets the receiver post its toast.
        sms.getSentIntent().send(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        toast(R.string.sms_success);
        // The second press sends again. The error code is then fired through the sent intent
        // captured from the first message.
        press(activity, R.id.button_call);
        sms.getSentIntent().send(SmsManager.RESULT_ERROR_RADIO_OFF);
        shadowOf(Looper.getMainLooper()).idle();
        toast(R.string.sms_error);
    }

    private MainActivity socketCall(int port, String number) {
        prefs.edit().putString("serverAddress", "127.0.0.1").putString("serverPort", "" + port).commit();
        saveChoice("4");
        MainActivity activity = launch();
        number(activity).setText(number);
        press(activity, R.id.button_call);
        return activity;
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
     * time so work posted back from the socket request can run.
     */
    private void awaitToast() throws InterruptedException {
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void internetRequestWritesTheCallbackToTheServer() throws Exception {
        // Port 0 picks a free port. The socket listens only on loopback and queues at most one
        // connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            socketCall(server.getLocalPort(), "1 2 3");
            // A progress dialog stays up while the request is in flight.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                // readAllBytes returns only once the app closes its side, so the whole request
                // arrives as one string with no line ending.
                assertEquals("CALLBACK!4711!123!3471112222", new String(in.readAllBytes()));
            }
        }
        awaitToast();
        toast(R.string.connectivity_success);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void internetRequestFailsOnAClosedPortOrWithoutNetwork() throws Exception {
        // Binding and then closing leaves a port with no listener, so the connect attempt is
        // refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        socketCall(closed.getLocalPort(), "+39 333 1234567");
        awaitToast();
        toast(R.string.connectivity_error);
        ShadowToast.reset();
        // With no active network the error toast is checked without waiting, so it is expected as
        // soon as the call button is pressed.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        socketCall(closed.getLocalPort(), "123");
        toast(R.string.connectivity_error);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void telLinkShowsTheNumberAsksForTheMethodAndIsCalledOnce() {
        // The URI decodes to "+39 333 1234567", which is shown without spaces. No method is saved,
        // so the method dialog opens.
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:%2B39%20333%201234567")));
        assertEquals("+393331234567", number(activity).getText().toString());
        assertEquals(app.getString(R.string.call_method_answer), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        saveChoice("1");
        // A "number" extra with saved method 1 dials at once. "0229" has no +, so no prefix is
        // added.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("number", "0229")).setup();
        assertEquals("tel:0612345,,0229", dialled(controller.get()));
        // Running the lifecycle again and recreating the activity must not repeat the call.
        controller.pause().stop().restart().start().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
