/*
 * Runs a dialer screen that sends a number to one of four callback methods. The number can come
 * from the dialpad, a picked contact or a starting intent. The four methods are a switchboard
 * call, a switchboard callback call, a callback SMS and a callback message over a TCP socket.
 * Settings are read from default shared preferences in onCreate and read again on any preference
 * change, so each call method works from the fields alone. Until the preference firstRun is true,
 * a PIN dialog derived from the device identifier is shown and numbers from intents are ignored.
 * numberToBeCalled carries the number from input through the optional method dialog to
 * performCall.
 */
package it.welletor.temasrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class MainActivity extends Activity implements OnSharedPreferenceChangeListener, OnFocusChangeListener {
	
	/**
	 * Dialog id passed to showDialog; onCreateDialog builds the method choice dialog whatever id
	 * it gets.
	 */
	private static final int CALL_CHOICES_DIALOG = 0;
	/**
	 * dialPadClicked stops appending once the display holds this many characters; contact picks
	 * and intents set the text without this limit.
	 */
	private static final int MAXNUMLEN = 22;
	
	/**
	 * These settings are filled by onCreate and onSharedPreferenceChanged, using the same keys and
	 * defaults in both.
	 */
	private String switchboardNumber = null;
	private String numberToBeCalled = null;
	private String serverAddr = null;
	private String switchboardPrefix = null;
	private String verificationCode = null;
	private int serverPort = 0;
	/**
	 * Seconds; SendSocketTask multiplies it by 1000 for the connect timeout.
	 */
	private int serverTimeout = 0;
	/**
	 * Number of comma pauses dialed between the switchboard number and the destination; a stored 0
	 * is raised to 1.
	 */
	private int dialDelay = 1;
	/**
	 * Inverse of the saveChoice preference: when the choice is not saved, each call first asks for
	 * the method.
	 */
	private boolean showMethodDialog = false;
	/**
	 * Method code "1" to "4", dispatched in performCall; the choice dialog sets it to the item
	 * index plus one.
	 */
	private String selectedCallMethod = null;
	
	/**
	 * Caller's own number, sent as the last field of SMS and socket callback messages.
	 */
	private String myNumber = null;
	
	public static final String TAG = "MainActivity";
	/**
	 * Action shared by the sent-SMS PendingIntent and the receiver's filter, which ties the two
	 * together.
	 */
	private static final String SMSSENT = "SMS sent";
	private static final String CONSTSTRING = "TemaSecurityCode";
	
	/**
	 * Shown by performSocketCall and dismissed in SendSocketTask.onProgressUpdate.
	 */
	private ProgressDialog pDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a recreated screen keeps its number and does not handle its starting intent again
		if (savedInstanceState != null) {
			numberToBeCalled = savedInstanceState.getString("numberToBeCalled");
			setIntent(new Intent());
		}
		
		// Must come before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.activity_main_black);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.button_back);
		// A long press clears the whole number and restores the 18pt size used for short numbers.
		backButton.setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick (View v){
				TextView editText = (TextView) findViewById(R.id.textView_number);
				editText.setTextSize(TypedValue.COMPLEX_UNIT_PT, 18);
				editText.setText("");
				return true;
				
			}
		});
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		showMethodDialog = !prefs.getBoolean("saveChoice", false);
		switchboardNumber = prefs.getString("switchboardNumber", getString(R.string.phoneNumber_default));
		switchboardPrefix = prefs.getString("prefixNumber", getString(R.string.prefixNumber_default));
		verificationCode = prefs.getString("verificationNumber", getString(R.string.verificationCode_default));
		serverAddr = prefs.getString("serverAddress", getString(R.string.serverAddress_default));
		selectedCallMethod = prefs.getString("callMethodChoice", "1");
		// These preferences are stored as strings and parsed here, so they must hold decimal
		// digits.
		serverPort = Integer.parseInt(prefs.getString("serverPort", getString(R.string.serverPort_default)));
		serverTimeout = Integer.parseInt(prefs.getString("serverTimeout", getString(R.string.serverTimeout_default)));
		dialDelay = Integer.parseInt(prefs.getString("dialDelay", getString(R.string.dialDelay_default)));
		if (dialDelay == 0)
			dialDelay = 1;
		myNumber = prefs.getString("telephoneNumber", getString(R.string.telephoneNumber_default));
		
		// Lets changes made in Settings reach the fields while this activity is alive.
		prefs.registerOnSharedPreferenceChangeListener(this);
		// Activation gate: firstRun becomes true only after a correct PIN, so the PIN dialog opens
		// on each create until then.
		if (!prefs.getBoolean("firstRun", false))
			showPinDialog();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		String number = null;
		
		// First try to get the number from the extra field...
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("number") != null) {
			number = bundle.getString("number");
		} else {
		// ...then try to get it from the data field (the intent
		// was started by clicking on a link)
			Uri uri = getIntent().getData();
			if (uri != null) {
				// Example: tel:%2B39%2006123 becomes +3906123 after the encoded plus is restored
				// and the encoded spaces are removed.
				if (uri.getScheme().equals("tel")) {
					number = uri.getEncodedSchemeSpecificPart();
					number = number.replace("%2B", "+");
					number = number.replace("%20", "");
				}
			}
		}
		
		//In the intent I could have not any number...
		if(number != null && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firstRun", false)) {
			numberToBeCalled = number;
			// the number is handled once: a later start of this screen must not call it again
			setIntent(new Intent());
			
			// if showMethodDialog is true, we need the dialog to show the call method before performing
			// the call to the callback system; otherwise, the call is initiated without further notification
			if (showMethodDialog) {
				// The number is shown in the display so the user sees it while choosing a method.
				TextView editText = (TextView) findViewById(R.id.textView_number);
				editText.setText(numberToBeCalled);
				showDialog(CALL_CHOICES_DIALOG);
			} else {
				performCall();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate, which also clears the intent so a recreated screen does not dial
		// again.
		outState.putString("numberToBeCalled", numberToBeCalled);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	switch(item.getItemId()) {
    	case R.id.menu_settings:
    		startActivity(new Intent(this, Settings.class));
    		return true;
    	default:
    		return super.onMenuItemSelected(featureId, item);
    	}
    }
    
    public void lookupButtonClicked(View v){
    	// The pick result comes back to onActivityResult, which ignores the request code 1.
    	Intent pickContactIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Show user only contacts w/ phone numbers
        pickContactIntent.setType(Phone.CONTENT_ITEM_TYPE);
        startActivityForResult(pickContactIntent, 1);
    }
    
    public void callButtonClicked(View v) {
    	
    	//Controllo di avere un numero da chiamare
    	TextView echoNumber = (TextView) findViewById(R.id.textView_number);
    	String num = echoNumber.getText().toString();
    	
    	// Empty text gets a toast; otherwise the displayed text replaces any earlier
    	// numberToBeCalled.
    	if(num.equals("")){
    		Toast.makeText(this, R.string.number_error, Toast.LENGTH_LONG).show();
    	}else{
			numberToBeCalled = echoNumber.getText().toString();
			
			// if showMethodDialog is true, we need the dialog to show the call method before performing
			// the call to the callback system; otherwise, the call is initiated without further notification
			if (showMethodDialog) {
				showDialog(CALL_CHOICES_DIALOG);
			} else
				performCall();
			}
    }
    
    public void dialPadClicked(View v) {
    	// Add to textView the symbol pressed
    	Button button = (Button) v;
    	// The button's label is the character appended, so the digit, star and sharp keys all
    	// share this handler.
    	String number = button.getText().toString();
    	
    	TextView textView = (TextView) findViewById(R.id.textView_number);
    	
    	if (textView.getText().length() >= MAXNUMLEN) // Control length
    		return;
    	
    	textView.append(number);
    	
    	// Scaling when reaching 13 and 16 digits for better visibility
    	if (textView.getText().length() > 13 && textView.getText().length() < 17)
    		textView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 14);
    	// Example: at 15 characters only the first check applies (14pt); at 17 the first fails
    	// because 17 is not below 17, and this one sets 11pt.
    	if (textView.getText().length() > 16)
    		textView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 11);
    }
    
    public void backButtonClicked(View v) {
    	TextView textView = (TextView) findViewById(R.id.textView_number);
    	CharSequence oldText = textView.getText();
    	int length = oldText.length();
    	CharSequence newText;
    	if (length != 0) { 
    		// Removes only the last character; empty text is left unchanged.
    		newText = oldText.subSequence(0, oldText.length() - 1);
    		textView.setText(newText);
    		// Returns to 18pt below 14 characters. A text of 14 to 16 characters keeps its current
    		// size, so going back from 17 to 16 stays at 11pt.
    		if (textView.getText().length() < 14)
    			textView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 18);
    	}
    }
    
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
    	
    	//checks if the user has actually choosen a contact
    	if (data != null) {
	        Uri contactData = data.getData();
	        if (contactData != null) {
		        Cursor c = null;
		        
		        try {
		        	// Only the first row's number column is used, and the cursor is closed in
		        	// finally even if the query or read throws.
		        	c = getContentResolver().query(contactData, new String[] { Phone.NUMBER }, null, null, null);
		        	if (c != null && c.moveToFirst()) {
		        		numberToBeCalled = c.getString(0);
		        		TextView editText = (TextView) findViewById(R.id.textView_number);
		        		editText.setText(numberToBeCalled);
		        	}
		        } finally {
		        	if (c != null)
		        		c.close();
		        }
	        }
        }
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id builds the method choice dialog.
		return createChoiceDialog();
	}
	
	private Dialog createChoiceDialog() {
   		AlertDialog.Builder builder = new AlertDialog.Builder(this);
   		builder.setTitle(R.string.call_method_answer);
   		builder.setItems(R.array.callMethods, new DialogInterface.OnClickListener() {
   		    public void onClick(DialogInterface dialog, int item) {
   		    	// The list index starts at zero and the method codes start at 1, so the second
   		    	// item gives "2". The choice lasts until a preference change reloads
   		    	// callMethodChoice.
   		    	selectedCallMethod = "" + (item + 1);
   		    	// Discards the managed dialog so the next showDialog builds a fresh one.
   		    	removeDialog(CALL_CHOICES_DIALOG);
   		    	performCall();
   		    }
   		});
   		return builder.create();
	}

    private void performCall() {
    	
    	TextView editText = (TextView) findViewById(R.id.textView_number);
    	// Puts the number in the display, because the intent path without the dialog has not set
    	// it.
    	editText.setText(numberToBeCalled);
		// A code outside "1" to "4" does nothing.
		if (selectedCallMethod.equals("1")) // Standard GSM Call
			performPhoneCall();
		else if (selectedCallMethod.equals("2")) // Phone Callback
			performPhoneCallbackCall();
		else if (selectedCallMethod.equals("3")) // SMS Request
			performSMSCall();
		else if (selectedCallMethod.equals("4")) // Internet Socket Request
			performSocketCall();
    } 

    
	// Performing a Normal GSM phone call
	private void performPhoneCall() {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		// Each comma is one dial pause, repeated dialDelay times.
		String pauses = "";
		for (int i = 0; i < dialDelay; i++)
			pauses += ",";
		// Example: "+39 06 123" becomes "003906123". Its length of 9 exceeds 4, so
		// switchboardPrefix is put in front, while numbers of four characters or fewer are dialed
		// without it.
		String temNumber = numberToBeCalled.replace("+", "00");
		temNumber = temNumber.replace(" ", "");
		String pre = "";
		if (temNumber.length() > 4)
			pre = switchboardPrefix;
		// The dialed string is switchboard number, pauses, prefix and number; with dialDelay 2 the
		// switchboard number is followed by two commas.
		callIntent.setData(Uri.parse("tel:" + switchboardNumber + pauses + pre + temNumber));
		startActivity(callIntent);
	}
	
    // Performing a "Phone Callback"
	private void performPhoneCallbackCall() {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		String pauses = "";
		for (int i = 0; i < dialDelay; i++)
			pauses += ",";
		String temNumber = numberToBeCalled.replace("+", "00");
		temNumber = temNumber.replace(" ", "");
		String pre = "";
		if (temNumber.length() > 4)
			pre = switchboardPrefix;
		// The only difference from performPhoneCall is the star placed before the prefix and
		// number.
		callIntent.setData(Uri.parse("tel:" + switchboardNumber + pauses + "*" + pre + temNumber));
		startActivity(callIntent);
	}
    
    private void performSMSCall() {
        // Broadcast sent when the SMS send finishes; the receiver below reads its result code.
        final PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SMSSENT), 0);

        registerReceiver(new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters on the first broadcast, so each receiver handles exactly one
                // message.
                unregisterReceiver(this);
                // The four listed failure codes show the same error toast; any other code shows
                // nothing.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                    	Toast.makeText(getBaseContext(), R.string.sms_success, 
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    	Toast.makeText(getBaseContext(), R.string.sms_error, 
                                Toast.LENGTH_LONG).show();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                    	Toast.makeText(getBaseContext(), R.string.sms_error,
                                Toast.LENGTH_LONG).show();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                    	Toast.makeText(getBaseContext(), R.string.sms_error, 
                                Toast.LENGTH_LONG).show();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    	Toast.makeText(getBaseContext(), R.string.sms_error, 
                                Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }, new IntentFilter(SMSSENT));
        
        
        SmsManager sm = SmsManager.getDefault();
        String tem = numberToBeCalled.replace("+", "00");
        tem = tem.replace(" ", "");
        String pre = "";
		if (tem.length() > 4)
			pre = switchboardPrefix;
        // Fields are separated by '!': keyword, verification code, prefix plus normalized number,
        // then the caller's number, as in CALLBACK!code!prefix003906123!ownNumber.
        String message = "CALLBACK!" + verificationCode + "!" + pre + tem + "!" + myNumber;
        // Sent to the switchboard number with no delivery intent, so only the sent result is
        // reported.
        sm.sendTextMessage(switchboardNumber, null, message, sentPI, null);
    }
    
    private void performSocketCall() {
    	ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo = conMan.getActiveNetworkInfo();

    	// Without a connected active network, only a toast is shown and no task starts.
    	if (networkInfo != null && networkInfo.isConnected()) {

    		// onProgressUpdate dismisses this dialog on both success and failure.
    		pDialog = ProgressDialog.show(this, "", "Sending request...");
    		
    		String tem = numberToBeCalled.replace("+", "00");
    		tem = tem.replace(" ", "");
    		String pre = "";
    		if (tem.length() > 4)
    			pre = switchboardPrefix;
    		// Same message format as performSMSCall.
    		String message = "CALLBACK!" + verificationCode + "!" + pre + tem + "!" + myNumber;

    		// Instantiate asynchronous task for socket management
    		new SendSocketTask().execute(serverAddr, "" + serverPort, message);
    	} else {
    		// Display error
    		Toast.makeText(this, R.string.connectivity_error, Toast.LENGTH_LONG).show();
    	}
    }
    
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Reloads every setting whatever key changed, including selectedCallMethod, which
		// overwrites a method picked in the dialog.
		showMethodDialog = !prefs.getBoolean("saveChoice", false);
		switchboardNumber = prefs.getString("switchboardNumber", getString(R.string.phoneNumber_default));
		serverAddr = prefs.getString("serverAddress", getString(R.string.serverAddress_default));
		serverPort = Integer.parseInt(prefs.getString("serverPort", getString(R.string.serverPort_default)));
		serverTimeout = Integer.parseInt(prefs.getString("serverTimeout", getString(R.string.serverTimeout_default)));
		selectedCallMethod = prefs.getString("callMethodChoice", "1");
		switchboardPrefix = prefs.getString("prefixNumber", getString(R.string.prefixNumber_default));
		verificationCode = prefs.getString("verificationNumber", getString(R.string.verificationCode_default));
		myNumber = prefs.getString("telephoneNumber", getString(R.string.telephoneNumber_default));
		dialDelay = Integer.parseInt(prefs.getString("dialDelay", getString(R.string.dialDelay_default)));
		if (dialDelay == 0)
			dialDelay = 1;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Registered on the two PIN fields, so a field is emptied whenever it gains focus.
		if (hasFocus)
			((EditText) v).setText("");
	}
	
	/**
	 * Sends the message off the main thread; params are address, port as text and message. The
	 * outcome is reported through publishProgress, not onPostExecute.
	 */
	private class SendSocketTask extends AsyncTask<String, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			// Created before the try so that finally can close it on every path.
			Socket connection = new Socket();
			try {
				String ip_address = params[0]; //IP address of the target server
				int port = Integer.parseInt(params[1]); //server port to which this socket is connected
				String message = params[2];//CALLBACK request message
				
				// Accepts a host name or a literal address; a failed lookup throws
				// UnknownHostException.
				InetAddress serverIP = InetAddress.getByName(ip_address);

				// open connection
				SocketAddress sockaddr = new InetSocketAddress(serverIP, port); 
				// Example: a timeout setting of 10 gives 10000 ms; 0 gives Socket.connect no time
				// limit.
				connection.connect(sockaddr, serverTimeout * 1000);
				
				// write CALLBACK message
				byte[] outData = message.getBytes();
				// The bytes use the platform default charset; the socket closes right after
				// writing, with no reply read.
				OutputStream os = connection.getOutputStream();
				os.write(outData);
				
				connection.close();

				// Return boolean value to "hide" the progress dialog
				// and display the result of the operation
				publishProgress(true);
				return true;
			} catch (NumberFormatException nfe) {
				// Each caught failure is logged, then finally closes the socket and the code below
				// reports false.
				Log.e(TAG, nfe.getMessage());
			} catch (UnknownHostException host) {
				Log.e(TAG, host.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			} finally {
				try {
					connection.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
			publishProgress(false);
			return false;
		}

		/**
		 * Runs on the main thread; values[0] is true only when the message was written.
		 */
		@Override
		protected void onProgressUpdate(Boolean... values) {
			// Hide progress dialog
			pDialog.dismiss();
			// Display connection result
			if (values[0])
				Toast.makeText(MainActivity.this, R.string.connectivity_success, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(MainActivity.this, R.string.connectivity_error, Toast.LENGTH_LONG).show();
		}
	}
	
	//calculating pin from user and application informations
	private String calculatePin() {
		try {
			// Retrieving IMEI
			String imei = getImei();
			// Initialising and setting algorithm
			MessageDigest digester = MessageDigest.getInstance("MD5");
			// Creating string that will be hashed, concatenating IMEI and constant string
			String toBeDigested = imei + CONSTSTRING;
			// Setting up digester
			digester.update(toBeDigested.getBytes());
			// Executing the digest
			byte[] encrypted = digester.digest();
			
			// Each digest byte becomes two hex digits, so MD5's 16 bytes give 32 characters, and
			// the first six form the PIN.
			Formatter formatter = new Formatter();
			for (byte b : encrypted) {
				formatter.format("%02x", b);
			}
			// Getting hex digest string and retrieving first 6 digits
			String result = formatter.toString().toLowerCase();
			formatter.close();
			return result.substring(0,6);
			
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, e.getMessage());
		}
		// Reached only when MD5 is unavailable.
		return "";
	}
	
	// Get the IMEI
	private String getImei() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String ee = telephonyManager.getDeviceId();
		// Keeps the first six characters; both the code shown in the PIN dialog and the hash in
		// calculatePin use them.
		return ee.substring(0, 6);
		
	}
	
	/**
	 * Set by the OK handler; while it is true, the dismiss listener reopens the PIN dialog.
	 */
	private boolean wrongPin = false;
	
	private void showPinDialog() {

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		//creating the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Used only as the parent for layout parameters, since inflate is told not to attach the
		// view.
		final FrameLayout fl = (FrameLayout) findViewById(android.R.id.custom);
		final View layout = inflater.inflate(R.layout.pin_dialog, fl, false);
		//retriving imei
		String imei = getImei();
		//printing on edittext
		EditText code = (EditText) layout.findViewById(R.id.codeText);
		// Example: if the first six characters are 123456, they are shown as 12 - 34 - 56.
		code.setText(imei.subSequence(0, 2) + " - " + imei.subSequence(2,4) + " - " + imei.subSequence(4, 6));
		//getting edittexts
		final EditText pin1 = (EditText)layout.findViewById(R.id.pin1);
		final EditText pin2 = (EditText)layout.findViewById(R.id.pin2);
		
		// Move focus to the second field once the first one holds 3 characters
		TextWatcher tw = new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() == 3){
					pin2.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
		
		pin1.addTextChangedListener(tw);
		// The activity's onFocusChange clears each field as it gains focus.
		pin1.setOnFocusChangeListener(this);
		pin2.setOnFocusChangeListener(this);
		
		builder.setTitle(R.string.pinDialog)
			   .setPositiveButton(R.string.pinInsert_ok, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		        	   //retrieve and compare pins
		        	    EditText pin1 = (EditText)layout.findViewById(R.id.pin1);
		        	    EditText pin2 = (EditText)layout.findViewById(R.id.pin2);
		        	   //concatenation of pins
		        	   String insertedPin = pin1.getText().toString().toLowerCase() + pin2.getText().toString().toLowerCase();
		        	   
		        	   // Both sides are compared in lowercase, so hex letters match in either
		        	   // case; the two fields joined must equal all six characters.
		        	   String realPin = calculatePin();
		        	   //Showing error
		        	   if(!realPin.equals(insertedPin)){
		        		   Toast.makeText(getApplicationContext(), R.string.pinError, Toast.LENGTH_LONG).show();
		        		   // Makes the dismiss listener show the dialog again.
		        		   wrongPin = true;
		        	   }else{
		        		   wrongPin = false;
			        	   SharedPreferences.Editor editor = prefs.edit();
			        	   // Saved with commit before the dialog closes; this also triggers
			        	   // onSharedPreferenceChanged, and later starts accept intent numbers.
			        	   editor.putBoolean("firstRun", true);
			        	   editor.commit();
		        	   }
		           }
		       })
		       .setNegativeButton(R.string.pinInsert_cancel, new DialogInterface.OnClickListener() {
	               // Closes the activity with firstRun still false, so the PIN dialog appears
	               // again next time.
	               public void onClick(DialogInterface dialog, int id) {
	                   // User cancelled the dialog
	            	   finish();
	               }
	           });
			    builder.setView(layout);
			    // Back cannot dismiss the dialog, so only its two buttons close it.
			    builder.setCancelable(false);
		
		//manage cancel press
			    final AlertDialog alert = builder.create();
			    // Buttons dismiss the dialog after their handler runs; this listener reopens it
			    // after a wrong PIN.
			    alert.setOnDismissListener(new OnDismissListener() {
			        public void onDismiss(DialogInterface dialog) {
			            if(wrongPin){
			            	alert.show();
			            }
			        }
			    });
			    alert.show();
	}
	
	private String getMyPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
		return tm.getLine1Number();
	}
}
