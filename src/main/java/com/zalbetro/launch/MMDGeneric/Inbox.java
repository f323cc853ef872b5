/*
 * Lists stored messages from the shared DBHandler in a cursor-backed list and asks XHTTPService
 * for new ones. onCreate sets up the header, the dialogs and the adapter, then posts LIST_MESSAGES
 * to uiHandler, which shows the progress dialog and calls loadMessages to start a GET. Answers
 * come back through onRestResult and onRestError, which dismiss the progress dialog, report
 * through updateHandler and, on parse success, requery the list's cursor through updateList.
 * Tapping a row offers two actions. One posts a read request and opens InboxDetail with the
 * subject and body. The other deletes that row after a confirmation.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.dbutils.DBHandler;
import com.zalbetro.deus.rest.XHTTPService;
import com.zalbetro.deus.utils.Logger;
import com.zalbetro.deus.utils.MMDGenericPreferences;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Dialog building, PROGRESS_DIALOG, DISMISSPROGRESS, updateHandler and mRestResultReceiver are
 * used here without being declared, so they come from BaseActivity.
 */
public class Inbox extends BaseActivity{
	
	private Button buttonDeleteAll;
	private ListView listContent;
	private SimpleCursorAdapter cursorAdapter;
	/**
	 * This is the same Cursor object the adapter holds, so updateList's requery and the close
	 * calls on cursorAdapter.getCursor() act on this one object.
	 */
	private Cursor cursor;
	
	// Constants and  Handler
	public static final int LIST_MESSAGES = 24;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox);
		
		// permitAll lifts every thread-policy check for this thread, on API levels above 9.
		if (android.os.Build.VERSION.SDK_INT > 9) {
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);
	    }
		
		// Usage is reported only when isOnline finds a connected active network.
		if(this.isOnline()){
		  updateUsage("22");

		}
		
		// The preference value is lowercased and "_inner" is appended before ".png" is stripped
		// below, so "Logo.png" becomes "logo.png_inner" and then "logo_inner". replaceAll takes a
		// regex, so the dot there matches any character.
		String header = MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.HEADERIMAGE, "").toLowerCase()+"_inner";
		ImageView imageview = (ImageView) findViewById(R.id.header_logo);
		// Capturing the resource id of the image
		int iconId = getResourceId(this, header.replaceAll(".png", ""), "drawable");
		// Setting the captured image to the ImageView
		imageview.setImageResource(iconId);
		
		// Both dialogs are built here, before the LIST_MESSAGES message below asks uiHandler to
		// show PROGRESS_DIALOG.
		buildProgressDialog(R.string.LoadMessages);
		buildErrorDialog(R.string.error_dialog, this);
		
	    buttonDeleteAll = (Button) findViewById(R.id.deleteall);
	    listContent = (ListView) findViewById(R.id.contentlist);
	    
	    // The cursor is kept in the field so that later deletes and loads can refresh the list by
	    // requerying it.
	    cursor = DBHandler.getInstance().getAllMessages();
	    
	    // specify an adapter to each view
      String[] from = new String[] { "SUBJECT" };
      int[] to = new int[] { R.id.text1 };
      // Each row's SUBJECT value fills text1 in messagerow. SimpleCursorAdapter needs the cursor
      // to carry an "_id" column, which the detail and delete handlers also read.
      cursorAdapter = new SimpleCursorAdapter(this, R.layout.messagerow, cursor, from, to);
      listContent.setAdapter(cursorAdapter);
	    
	    listContent.setOnItemClickListener(listContentOnItemClickListener);
	    
	    // The load is posted rather than called, so it runs on the main looper after onCreate
	    // returns.
	    uiHandler.obtainMessage(LIST_MESSAGES).sendToTarget();
		
		buttonDeleteAll.setOnClickListener(buttonDeleteAllOnClickListener);
		
		Button next = (Button) findViewById(R.id.imgbtn1);
		next.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The adapter's cursor is closed before this screen finishes and the home screen
				// starts.
				cursorAdapter.getCursor().close();
				finish();
				Intent myIntent = new Intent(v.getContext(), NewHomeScreen.class);
				startActivityForResult(myIntent, 0);
				
			}
		});
		
		/* Event Listeners for buttons */
		
		Button next1 = (Button) findViewById(R.id.imgbtn3);
		next1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
			  // Refreshing repeats the first load: it shows the progress dialog and sends a new
			  // GET.
			  uiHandler.obtainMessage(LIST_MESSAGES).sendToTarget();
			}
		});
	}
	
	/** Deletes the stored messages and refreshes the list.
	 */
	View.OnClickListener buttonDeleteAllOnClickListener
    = new View.OnClickListener() {

     @Override
     public void onClick(View view) {
      // After the delete, updateList requeries the shared cursor so the list shows what is left.
      DBHandler.getInstance().deleteOldMessageDetails();
      updateList();
     }
    };
	
	
	AdapterView.OnItemClickListener listContentOnItemClickListener
	= new AdapterView.OnItemClickListener() {

	 // Each tap builds a fresh two-button dialog. parent and position are final so the button
	 // listeners can read the row later.
	 public void onItemClick(final AdapterView<?> parent,
	           View view,
	           final int position,
	           long id) {

	  // position and its row id are captured here; a button reads the row only if the list,
	  // requeried in between, still holds that id at that position.
	  final long rowId = parent.getItemIdAtPosition(position);
	  AlertDialog dialog = new AlertDialog.Builder(Inbox.this).create();
	  dialog.setTitle("Message");
	  
	  dialog.setButton("Notification Details", new DialogInterface.OnClickListener() {  
	   public void onClick(DialogInterface dialog, int whichButton) {  

	    // The count check comes first so the id is never read past the end. For example, if a tap
	    // at position 4 of 5 rows is followed by a refresh leaving 3 rows, 4 >= 3 and the button
	    // does nothing.
	    if (position >= parent.getCount() || parent.getItemIdAtPosition(position) != rowId) return;
	    // For a cursor adapter, getItemAtPosition moves the shared cursor to that row and returns
	    // it.
	    Cursor cursor = (Cursor) parent.getItemAtPosition(position);
	    
	    int item_id = cursor.getInt(cursor.getColumnIndex("_id"));
	    String item_content1 = cursor.getString(cursor.getColumnIndex("SUBJECT"));
	    cursor.getString(cursor.getColumnIndex("BEGIN_DT"));
	    cursor.getString(cursor.getColumnIndex("END_DT"));
	    String item_content4 = cursor.getString(cursor.getColumnIndex("BODY"));
	    cursor.getString(cursor.getColumnIndex("READ_COUNT"));
	    
		  /* Building the Message Detail Report URL */
		   
		   String CUST_ID	  = MMDGenericPreferences.readString(Inbox.this, "CUST_ID", "");
		   String messageReadURL = MMDGenericPreferences.readString(Inbox.this, "messageReadURL", "");
		   // With prefix "P", id 7 and customer "C9", the URL is "P7&CUSTOMER_ID=C9". Both
		   // preferences default to empty.
		   String read_url    = messageReadURL+item_id+"&CUSTOMER_ID="+CUST_ID;
		   
		   // The POST is started without waiting; the detail screen opens at once.
		   sendMessagePostrequest(read_url);
		   
		   Intent myIntent = new Intent(Inbox.this, InboxDetail.class);
		   
			Bundle b = new Bundle();

			// InboxDetail reads the subject as MyString1 and the body as MyString2. The second
			// putExtras call adds MyString2 to the intent.
			b.putString("MyString1", item_content1);
			myIntent.putExtras(b);
			
			b.putString("MyString2", item_content4);
			myIntent.putExtras(b);
	   
			startActivity(myIntent);
	    
	   }
	  });   
	      
	  dialog.setButton2("Delete Notification", new DialogInterface.OnClickListener() {  
	   public void onClick(DialogInterface dialog, int whichButton) {  


	    // The same stale-row guard as the details button.
	    if (position >= parent.getCount() || parent.getItemIdAtPosition(position) != rowId) return;
	    Cursor cursor = (Cursor) parent.getItemAtPosition(position);
	    // The id is final because the OK listener below uses it after this dialog closes. Nothing
	    // is deleted unless OK is pressed.
	    final int item_id = cursor.getInt(cursor.getColumnIndex("_id"));
	    cursor.getString(cursor.getColumnIndex("SUBJECT"));
	    
	    
	    AlertDialog.Builder myDialog	    = new AlertDialog.Builder(Inbox.this);
	    myDialog.setTitle("Delete?");
	    TextView dialogTxt_id 			= new TextView(Inbox.this);
	    ViewGroup.LayoutParams dialogTxt_idLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    dialogTxt_id.setLayoutParams(dialogTxt_idLayoutParams);
	    dialogTxt_id.setText(" Do you want to delete this notification?");
	    LinearLayout layout = new LinearLayout(Inbox.this);
	    // 1 is LinearLayout.VERTICAL.
	    layout.setOrientation(1);
	    layout.addView(dialogTxt_id);
	    myDialog.setView(layout);
	    myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialogInterface, int which) {
		      // Deleting by _id and then requerying removes exactly the confirmed row from the
		      // list.
		      DBHandler.getInstance().deleteMessageById(item_id);
		      updateList();

	     }
	    });
	    myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialogInterface, int which) {
	     }
	    });
	    myDialog.show();

	   }
	  });

	  dialog.show();

	 }};
	
	
	/** Sends the message read request (with empty parameters) to the Rest service.
	 *  
	 * @param url the read URL of the message
	 */
	private void sendMessagePostrequest(String url) {
		if (url != null) {
			Intent configIntent = new Intent(this, XHTTPService.class);
			configIntent.setData(Uri.parse(url));
			// Get Params
			Bundle params = new Bundle();

			// The request is a POST with an empty params bundle. The parse code tags the request,
			// and XHTTPService reports back through mRestResultReceiver.
			configIntent.putExtra(XHTTPService.EXTRA_HTTP_VERB,
					XHTTPService.POST);
			configIntent.putExtra(XHTTPService.EXTRA_PARAMS, params);
			configIntent.putExtra(XHTTPService.EXTRA_PARSE_CODE, XHTTPService.MESSAGE_REQUEST_POSTCODE);
			configIntent.putExtra(XHTTPService.EXTRA_RESULT_RECEIVER,
					mRestResultReceiver);
			startService(configIntent);
		}
	}
	
	/**
	 * The method to update the Message list
	 */
	private void updateList() {
		// requery reruns the cursor's query in place, so the adapter shows the current rows
		// without being given a new cursor.
		cursor.requery();
	}
	
	
	/**
     * Creates The URL to get all the Messages Currently Available
     * and passes request to the Rest Weservice .
     */
    private void loadMessages()
    {
     /* Obtaining the Link from the preferences */
    	 String date 		= MMDGenericPreferences.readString(this,"datelink", "");
		 String time 		= MMDGenericPreferences.readString(this,"timelink", "");
		 
		 String dealerId 	= MMDGenericPreferences.readString(this, "dealerId", "");
		 String viewMessageURL = MMDGenericPreferences.readString(this, "viewMessageURL", "");
		 
		 // After resetMessageDateLink, dealer "D1" gives prefix +
		 // "D1&FROMDATE=2000-01-01%2000:00:00.000", where %20 is an encoded space between date and
		 // time.
		 String messagesURL    = viewMessageURL+dealerId+"&FROMDATE="+date+"%20"+time;
		 
		 if (messagesURL != null) {
			Intent configIntent = new Intent(this, XHTTPService.class);
			configIntent.setData(Uri.parse(messagesURL));
			// Get Params
			Bundle params = new Bundle();

			configIntent.putExtra(XHTTPService.EXTRA_HTTP_VERB,
					XHTTPService.GET);
			configIntent.putExtra(XHTTPService.EXTRA_PARAMS, params);
			// onRestResult matches this code and its _SUCCESS variant to drive the progress
			// dialog.
			configIntent.putExtra(XHTTPService.EXTRA_PARSE_CODE, XHTTPService.MESSAGE_REQUEST_PARSECODE);
			configIntent.putExtra(XHTTPService.EXTRA_RESULT_RECEIVER,
					mRestResultReceiver);
			startService(configIntent);
		 }
	}
    
	
	/**
	 * Counts MMD_MESSAGES elements in the document. It gives 0 if there are none and -1 if the
	 * lookup throws, for example on a null document.
	 */
	public static int numResults(Document doc ){
		int res = -1; 
		try{
		NodeList list = doc.getElementsByTagName("MMD_MESSAGES");
		res = list.getLength();
		}
		catch (Exception e) {
			 
		}
		return res;
	}
	
	/**
     * Resets the stored date link so that all messages since 2000-01-01 00:00:00.000 are requested.
     */
    public void resetMessageDateLink()
    {
        // Both links are rewritten and dateReady is set, then commit writes them synchronously, so
        // the next loadMessages asks for everything since the reset date.
        SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
        
		prefsEditor.putString("datelink", "2000-01-01");
		prefsEditor.putString("timelink", "00:00:00.000");
		prefsEditor.putString("dateReady", "yes");
		prefsEditor.commit();
    }
    
    /**
     * Returns to the home screen on the back key
     */
    
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
		// Back finishes this screen and opens the home screen. Every other key is passed to
		// super for its default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{	
			// The adapter's cursor is closed before leaving. Returning false reports the back key
			// as not consumed.
			cursorAdapter.getCursor().close();
			finish();
			Intent myIntent = new Intent(this, NewHomeScreen.class);
			startActivity(myIntent);
			return false;

		}
	return super.onKeyDown(keyCode, msg);
    }
    
    public boolean isOnline()
    {
 	   ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
 	   // getActiveNetworkInfo returns null when there is no active network. That case and a
 	   // network that is not connected both give false.
 	   NetworkInfo netInfo = cm.getActiveNetworkInfo();
 	   if (netInfo != null && netInfo.isConnected()) 
 	   {
            return true;
 	   }
 	   return false;
    }
	
    /** The Below Methods are to be overloaded from the BaseActivity */
    
    
    @Override
	protected void onRestResult(int code, String response)
    { 
    	super.onRestResult(code, response);
    	Logger.log("The response code is "+code);
    	 // Code 0 and 200 only dismiss the progress dialog. Any code without a case is just
    	 // logged.
    	 switch (code) {
		case 0:
			Logger.log("The rest Error received :");
			uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
			break;
		case XHTTPService.MESSAGE_REQUEST_PARSECODE:
			Logger.log("Rest Success Received :::");
			// What-value 100 makes uiHandler change the progress text. The dialog stays up until
			// parsing finishes.
			uiHandler.obtainMessage(100, "Loading your messages in a while.").sendToTarget();
			break;
		 case XHTTPService.MESSAGE_REQUEST_PARSECODE_SUCCESS:
			 Logger.log("Parsing Success Received :::");
			 uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
			 updateHandler.obtainMessage(SHOW_MESSAGE, "Messages updated Successfully.").sendToTarget();
			 // Only a parse success refreshes the list, after the dialog is dismissed and the
			 // toast is posted.
			 updateList();
			 break;
		case 200:
			 Logger.log("Rest Success Received :::");
			 uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
			 break;
	    }
    }

    @Override
	protected void onRestError(int code) {
		super.onRestError(code);
		Logger.log("The rest Error received :");
		// The progress dialog is dismissed for every error before the matching text is chosen.
		uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
		switch (code) {
		case XHTTPService.ERROR_URI_ENCODING:
			updateHandler.obtainMessage(SHOW_MESSAGE, "Invalid URI.")
					.sendToTarget();
			break;
		case XHTTPService.MESSAGE_REQUEST_PARSECODE_FAILED:
			updateHandler.obtainMessage(SHOW_MESSAGE,
					"Error While getting the list of messages.").sendToTarget();
			break;
		default:
			updateHandler.obtainMessage(SHOW_MESSAGE,
					"Communication with the server failed").sendToTarget();
			break;
		// Case labels match by value, not by order, so ERROR_NETWORK is still caught even though
		// it comes after default.
		case XHTTPService.ERROR_NETWORK:
			updateHandler.obtainMessage(SHOW_MESSAGE,
					"Please check the internet and try again.").sendToTarget();
			break;
		}
	}
    
    /** The Handler for updating UI */
	public Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISMISSPROGRESS:
				// The visibility check skips the dismiss when no progress dialog is up, for
				// example after an earlier error has already closed it.
				if (getProcessDialogVisiblity()) {
					dismissDialog(PROGRESS_DIALOG);
				}
				break;
			case 100:
				changeProgressMessage(msg.obj.toString());
				break;
			case LIST_MESSAGES:
			  	// The dialog is shown before the request starts. onRestResult or onRestError later
			  	// posts DISMISSPROGRESS to close it.
			  	showDialog(PROGRESS_DIALOG);
		        loadMessages() ;
				break;
			}
		}

	};
}
