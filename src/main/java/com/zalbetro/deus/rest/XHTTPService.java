/*
 * Sends one HTTP request per incoming Intent on the IntentService worker thread and reports the
 * outcome through the caller's ResultReceiver. The Intent supplies a data URI, a verb, an optional
 * params Bundle and a parse code. onHandleIntent builds the request: GET and DELETE carry the
 * params in the query string through attachUriWithQuery, while POST and PUT form-encode them
 * through paramsToList. After the request runs, a reply body goes to dispatchResultAndParse. That
 * method first echoes the raw body under the parse code, then lets a handler parse the XML into
 * preferences or DBHandler tables and send a follow-up success, failure or 0 code.
 * Request-building and network errors are reported as ERROR_URI_ENCODING or ERROR_NETWORK with no
 * data.
 */
package com.zalbetro.deus.rest;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.zalbetro.deus.dbutils.DBHandler;
import com.zalbetro.deus.entity.ServiceEntity;
import com.zalbetro.deus.utils.Logger;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.deus.utils.MMDGenericPreferences.Key;
import com.zalbetro.deus.utils.NumberUtils;
import com.zalbetro.deus.utils.XMLParser;
import com.zalbetro.utils.MMDGeneric.InventoryVehicleBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * IntentService handles queued intents one at a time on a single background thread, so the
 * blocking HTTP call and the database and preference writes below never run on the main thread and
 * never overlap each other.
 */
public class XHTTPService extends IntentService {

	/**
	 * The fully qualified class name, used as the worker thread name in the constructor and as the
	 * log tag in attachUriWithQuery.
	 */
	private static final String TAG = XHTTPService.class.getName();

	/**
	 * Extra holding one of GET, POST, PUT or DELETE. If it is absent, onHandleIntent falls back to
	 * GET.
	 */
	public static final String EXTRA_HTTP_VERB = "com.zalbetro.deus.rest.EXTRA_HTTP_VERB";
	/**
	 * Extra holding a Bundle whose entries become query parameters or form fields. It may be left
	 * out, and then no parameters are sent.
	 */
	public static final String EXTRA_PARAMS = "com.zalbetro.deus.rest.EXTRA_PARAMS";
	/**
	 * Extra holding the ResultReceiver. Without this key onHandleIntent returns before doing
	 * anything, because there would be no way to report back.
	 */
	public static final String EXTRA_RESULT_RECEIVER = "com.zalbetro.deus.rest.EXTRA_RESULT_RECEIVER";
	/**
	 * Verb codes read from EXTRA_HTTP_VERB. Any other value matches no case in onHandleIntent, so
	 * no request is built and nothing is sent back.
	 */
	public static final int GET = 0x01;
	public static final int POST = 0x02;
	public static final int PUT = 0x03;
	public static final int DELETE = 0x04;
	/**
	 * Key under which the whole response body is stored as a String in every result Bundle this
	 * service sends.
	 */
	public static final String REST_RESULT = "com.zalbetro.deus.rest.REST_RESULT";
	/**
	 * Result code sent with null data when executing the request throws ClientProtocolException or
	 * another IOException.
	 */
	public static final int ERROR_NETWORK = 53;

	/**
	 * Extra choosing how a reply body is post-processed. Its default of -1 matches no case in
	 * dispatchResultAndParse, so such a request runs but sends nothing when a body comes back.
	 */
	public static final String EXTRA_PARSE_CODE = "com.zalbetro.deus.rest.EXTRA_PARSE_CODE";

	/**
	 * Result code sent with null data when the URI cannot be parsed, the form entity cannot be
	 * encoded, or the request ends up with no URI.
	 */
	public static final int ERROR_URI_ENCODING = 54;
	/**
	 * Each *_PARSECODE value is both an input selector and the first result code echoed back with
	 * the raw body. Its _SUCCESS partner carries the same body after the handler finishes, and its
	 * _FAILED partner carries null data. These values are all below 100, so they never coincide
	 * with an HTTP status forwarded by onHandleIntent.
	 */
	public static final int CONFIG_REQUEST_PARSECODE = 50;
	public static final int CONFIG_REQUEST_PARSECODE_SUCCESS = 51;
	public static final int CONFIG_REQUEST_PARSECODE_FAILED = 52;
	public static final int INVENTORY_REQUEST_PARSECODE = 55;
	public static final int INVENTORY_REQUEST_PARSECODE_SUCCESS = 56;
	public static final int INVENTORY_REQUEST_PARSECODE_FAILED = 57;
	public static final int ADDITIONAL_IMAGE_REQUEST_PARSECODE = 58;
	public static final int ADDITIONAL_IMAGE_REQUEST_PARSECODE_SUCCESS = 59;
	public static final int ADDITIONAL_IMAGE_REQUEST_PARSECODE_FAILED = 60;
	/**
	 * Usage replies are echoed once under this code with the body, and no follow-up code is sent.
	 */
	public static final int USAGE_REQUEST_CODE = 61;

	public static final int SERVICE_DETAILS_REQUEST_PARSECODE = 62;
	public static final int SERVICE_DETAILS_REQUEST_PARSECODE_SUCCESS = 63;
	public static final int SERVICE_DETAILS_REQUEST_PARSECODE_FAILED = 64;
	public static final int LOGIN_DETAILS_REQUEST_PARSECODE = 65;
	public static final int MESSAGE_REQUEST_PARSECODE = 66;
	public static final int MESSAGE_REQUEST_PARSECODE_SUCCESS = 67;
	public static final int MESSAGE_REQUEST_PARSECODE_FAILED = 68;
	public static final int MESSAGE_REQUEST_POSTCODE = 69;

	public static final int RECALL_REQUEST_PARSECODE = 70;
	public static final int RECALL_REQUEST_PARSECODE_SUCCESS = 71;
	public static final int RECALL_REQUEST_PARSECODE_FAILED = 72;

	/**
	 * Passing TAG to super names the worker thread.
	 */
	public XHTTPService() {
		super(TAG);
		// With redelivery off, an intent in progress when the process is killed is not restarted.
		setIntentRedelivery(false);
	}

	/**
	 * Validates the Intent, turns the verb and params into an Apache request, executes it and
	 * routes the reply. Each exit path sends at most one result itself; the extra sends come from
	 * dispatchResultAndParse.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.log("On Handle Intenr of the Service .");
		Uri uri = intent.getData();
		Bundle extras = intent.getExtras();
		// The URI, the extras and the receiver key are all required. If one is missing the intent
		// is dropped with only a log line, since no receiver can be told.
		if (extras == null || uri == null
				|| !extras.containsKey(EXTRA_RESULT_RECEIVER)) {
			Logger.log("You did not pass extras or data with the Intent.");
			return;
		}

		int httpVerb = extras.getInt(EXTRA_HTTP_VERB, GET);
		// A null params Bundle is allowed. GET and DELETE then keep the URI unchanged, and POST
		// and PUT send no entity.
		Bundle params = extras.getParcelable(EXTRA_PARAMS);
		ResultReceiver resultReceiver = extras
				.getParcelable(EXTRA_RESULT_RECEIVER);
		int parsingCode = extras.getInt(EXTRA_PARSE_CODE, -1);
		HttpRequestBase request = null;
		try {
			// Query-style verbs (GET, DELETE) append params to the URI, and body-style verbs
			// (POST, PUT) send them as an application/x-www-form-urlencoded UTF-8 body. There is
			// no default branch, so an unknown verb leaves request null.
			switch (httpVerb) {
			case GET:
				request = new HttpGet();
				// attachUriWithQuery logs and swallows its own URISyntaxException and leaves the
				// request without a URI. The null-URI check further down turns that into
				// ERROR_URI_ENCODING.
				attachUriWithQuery(request, uri, params);
				break;
			case DELETE:
				request = new HttpDelete();
				attachUriWithQuery(request, uri, params);
				break;
			case POST:
				request = new HttpPost();
				// For body verbs the URI is parsed here directly, so a malformed URI throws into
				// the URISyntaxException catch below.
				request.setURI(new URI(uri.toString()));
				if (params != null) {
					// Fields are joined with & and percent-encoded. For example, {a=1, b=x y}
					// becomes the body a=1&b=x+y.
					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
							paramsToList(params), "UTF-8");
					((HttpPost) request).setEntity(formEntity);
				}
				break;
			case PUT:
				request = new HttpPut();
				request.setURI(new URI(uri.toString()));
				if (params != null) {
					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
							paramsToList(params), "UTF-8");
					((HttpPut) request).setEntity(formEntity);
				}
				break;
			}
		} catch (URISyntaxException e) {
			Logger.log("URI syntax was incorrect. " + verbToString(httpVerb)
					+ ": " + uri.toString(), e);
			resultReceiver.send(ERROR_URI_ENCODING, null);
			return;
		} catch (UnsupportedEncodingException e) {
			Logger.log(
					"A UrlEncodedFormEntity was created with an unsupported encoding.",
					e);
			resultReceiver.send(ERROR_URI_ENCODING, null);
			return;
		} catch (IOException e) {
			Logger.log("There was a problem when sending the request.", e);
			resultReceiver.send(ERROR_NETWORK, null);
			return;
		}

		// Reached only when httpVerb matched none of the four cases. The receiver gets nothing in
		// that case.
		if (request == null) {
			return;
		}

		// A query-style request whose URI could not be built still has no URI at this point.
		if (request.getURI() == null) {
			resultReceiver.send(ERROR_URI_ENCODING, null);
			return;
		}

		// A fresh client is created for every intent and its connection manager is shut down in
		// the finally block, so no connections outlive this call even when execute throws.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			Logger.log("Executing request: " + verbToString(httpVerb) + ": "
					+ uri.toString());
			// Blocks until the full response headers arrive. This is allowed because the method
			// runs on the worker thread.
			HttpResponse response = httpClient.execute(request);
			HttpEntity responseEntity = response.getEntity();
			StatusLine responseStatus = response.getStatusLine();
			// A missing status line is reported as 0. The handlers also use 0 for a missing body,
			// so receivers cannot tell these two cases apart by code.
			int statusCode = (responseStatus != null) ? responseStatus
					.getStatusCode() : 0;

			// When a body exists, the status code is only logged inside dispatchResultAndParse. An
			// error status such as 500 that comes with a body is still handed to the parser chosen
			// by the parse code.
			if (responseEntity != null) {
				Bundle resultData = new Bundle();
				// The entity is read completely into a String, decoded with the charset the entity
				// declares. This consumes the stream, so the body can be read only once.
				resultData
						.putString(REST_RESULT, EntityUtils
								.toString(responseEntity));
				/*
				 * Check where the request has come from and dispatch the
				 * result on the basis of it.
				 */
				dispatchResultAndParse(parsingCode, statusCode, resultData,
						resultReceiver);
			} else {
				// With no body, the HTTP status itself becomes the result code, for example 204
				// with null data, and the parse code is never consulted.
				resultReceiver.send(statusCode, null);
			}

		} catch (UnsupportedEncodingException e) {
			Logger.log(
					"A UrlEncodedFormEntity was created with an unsupported encoding.",
					e);
			resultReceiver.send(ERROR_URI_ENCODING, null);
			return;
		} catch (ClientProtocolException e) {
			Logger.log("There was a problem when sending the request.", e);
			resultReceiver.send(ERROR_NETWORK, null);
			return;
		} catch (IOException e) {
			Logger.log("There was a problem when sending the request.", e);
			resultReceiver.send(ERROR_NETWORK, null);
			return;
		} finally {
			// Runs on every exit path, including the early returns in the catch blocks.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Every matched case sends two messages: first the parse code with the raw body, then whatever
	 * the handler sends. An unmatched parse code sends nothing, because the switch has no default.
	 */
	private void dispatchResultAndParse(int parsingCode, int statusCode,
			Bundle resultData, ResultReceiver receiver) {
		Logger.log("in dispatchResultAndParse and parse code  is "
				+ parsingCode);
		Logger.log("in dispatchResultAndParse and status code  is "
				+ statusCode);
		switch (parsingCode) {
		case XHTTPService.CONFIG_REQUEST_PARSECODE: {
			Logger.log("The Incoming Request is a parsing Request");
			// This first send happens before the preferences are updated. A receiver that reads
			// the cache on this code sees the old values and should wait for
			// CONFIG_REQUEST_PARSECODE_SUCCESS.
			receiver.send(XHTTPService.CONFIG_REQUEST_PARSECODE, resultData);
			updateLocalConfigurationCache(resultData, receiver);
			break;
		}
		case XHTTPService.INVENTORY_REQUEST_PARSECODE: {
			Logger.log("The Incoming Request is a parsing Inventory request");
			receiver.send(XHTTPService.INVENTORY_REQUEST_PARSECODE, resultData);
			updateVehicleInventoryCache(resultData, receiver);
			break;
		}
		case XHTTPService.ADDITIONAL_IMAGE_REQUEST_PARSECODE: {
			Logger.log("The Incoming Request is a parsing Additional images request");
			receiver.send(XHTTPService.ADDITIONAL_IMAGE_REQUEST_PARSECODE,
					resultData);
			getAdditionalImages(resultData, receiver);
			break;
		}

		// Usage requests have no handler, so this single echo is the whole reply.
		case XHTTPService.USAGE_REQUEST_CODE: {
			Logger.log("The Incoming Request is a Usage update");
			receiver.send(XHTTPService.USAGE_REQUEST_CODE, resultData);
			break;
		}

		case XHTTPService.SERVICE_DETAILS_REQUEST_PARSECODE: {
			Logger.log("The Incoming Request is a parsing service request");
			receiver.send(XHTTPService.SERVICE_DETAILS_REQUEST_PARSECODE,
					resultData);
			updateLocalServiceDetails(resultData, receiver);
			break;
		}

		case XHTTPService.MESSAGE_REQUEST_PARSECODE: {
			Logger.log("The Incoming Request is a parsing message inbox request");
			receiver.send(XHTTPService.MESSAGE_REQUEST_PARSECODE, resultData);
			updateInboxDetails(resultData, receiver);
			break;
		}
		case XHTTPService.RECALL_REQUEST_PARSECODE: {
			Logger.log("The Incoming Request is a parsing recall inbox request");
			receiver.send(XHTTPService.RECALL_REQUEST_PARSECODE, resultData);
			updateRecallNotification(resultData, receiver);
			break;
		}
		}
	}

	/**
	 * Does no parsing. A non-null body is sent again unchanged under the _SUCCESS code, so the
	 * receiver gets the same Bundle twice, and a null body yields code 0 with no data.
	 */
	private void getAdditionalImages(Bundle resultData, ResultReceiver receiver) {
		String mResponse = resultData.getString(REST_RESULT);
		if(mResponse!=null){
		receiver.send(ADDITIONAL_IMAGE_REQUEST_PARSECODE_SUCCESS, resultData);
		}else{
		/*
		 * Parsing Error Occured.
		 */
		Logger.log("There was a problem Parsing the response for inventory");		
		receiver.send(0,null);
	}

	}

	/**
	 * Sends CONFIG_REQUEST_PARSECODE_SUCCESS with the body when every preference write succeeds,
	 * CONFIG_REQUEST_PARSECODE_FAILED with null data when parsing or writing throws, and 0 when
	 * the body is null.
	 */
	private void updateLocalConfigurationCache(Bundle resultData,
			ResultReceiver receiver) {
		String mResponse = resultData.getString(REST_RESULT);
		if (mResponse != null) {
			/*
			 * Now the response is a valid. Now we will enter the entry in
			 * MMDGenericPreference.
			 */
			if (parseAndSaveConfiguationFile(mResponse)) {
				receiver.send(XHTTPService.CONFIG_REQUEST_PARSECODE_SUCCESS,
						resultData);
			} else {
				/*
				 * Parsing Error Occured.
				 */
				Logger.log("There was a problem Parsing the document.Parsing error::::");
				receiver.send(CONFIG_REQUEST_PARSECODE_FAILED, null);
			}
		} else {
			/*
			 * Parsing Error Occured.
			 */
			Logger.log("There was a problem Parsing the response");
			receiver.send(0, null);
		}

	}

	/**
	 * Same three-way outcome as the configuration handler, using the INVENTORY_ codes and
	 * parseAndSaveInventory.
	 */
	private void updateVehicleInventoryCache(Bundle resultData,
			ResultReceiver receiver) {
		String mResponse = resultData.getString(REST_RESULT);
		// The outer if has no braces. The first else belongs to the inner parse check and the
		// second else to this null check.
		if (mResponse
				!= null)
			if(parseAndSaveInventory(mResponse)){
				receiver.send(INVENTORY_REQUEST_PARSECODE_SUCCESS, resultData);
			}else{
				/*
				 * Parsing Error Occured.
				 */
				Logger.log("There was a problem Parsing the inventory.Parsing error::::");
				receiver.send(INVENTORY_REQUEST_PARSECODE_FAILED, null);
			}
		else {
			/*
			 * Parsing Error Occured.
			 */
			Logger.log("There was a problem Parsing the response for inventory");
			receiver.send(0, null);
		}

	}

	/**
	 * Parses the configuration XML and copies values from the first dealerConfig element into
	 * MMDGenericPreferences, each stored under the Key it was read by. Writes happen one at a time
	 * as they are read, so an exception partway leaves the earlier values written while the method
	 * returns false. Any exception is caught, and true is returned only after CONFIGFILEUPDATETIME
	 * is stamped.
	 */
	private boolean parseAndSaveConfiguationFile(String mResponse) {
		boolean result = false;
		try {
			XMLParser mParser = new XMLParser(mResponse, true);
			Document doc = mParser.getDocument();
			if (doc == null) {
				result = false;
			} else {
				// Only item(0) is used; any further dealerConfig elements are ignored.
				NodeList nl = doc.getElementsByTagName("dealerConfig");
				Element e;
				String mapData = null;
				e = (Element) nl.item(0);
				/* Now we will write all the Elements */
				mapData = mParser.getValue(e,
						Key.DEALERGROUPID.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.DEALERGROUPID, mapData);
				mapData = mParser.getValue(e,
						Key.DEALERID.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.DEALERID, mapData);

				mapData = mParser.getValue(e,
						Key.DEALERNAME.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.DEALERNAME, mapData);

				mapData = mParser.getValue(e,
						Key.HEADERIMAGE.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.HEADERIMAGE, mapData);

				mapData = mParser.getValue(e,
						Key.ADDRESS.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.ADDRESS, mapData);

				mapData = mParser.getValue(e,
						Key.ANNOTATIONHEADER.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.ANNOTATIONHEADER, mapData);

				mapData = mParser.getValue(e,
						Key.ANNOTATIONSUBHEADER.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.ANNOTATIONSUBHEADER, mapData);

				mapData = mParser.getValue(e,
						Key.KLATITUDE.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.KLATITUDE, mapData);

				mapData = mParser.getValue(e,
						Key.KLONGTITUDE.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.KLONGTITUDE, mapData);

				mapData = mParser.getValue(e,
						Key.KLATITUDEDELTA.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.KLATITUDEDELTA, mapData);

				mapData = mParser.getValue(e,
						Key.KLONTITUDEDELTA.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.KLONTITUDEDELTA, mapData);

				mapData = mParser.getValue(e,
						Key.INAPPDIRECTIONS.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.INAPPDIRECTIONS, mapData);

				mapData = mParser.getValue(e,
						Key.SERVICEPHONE.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.SERVICEPHONE, mapData);

				mapData = mParser.getValue(e,
						Key.SALESPHONE.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.SALESPHONE, mapData);

				mapData = mParser.getValue(e,
						Key.INVENTORYPHONE.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.INVENTORYPHONE, mapData);

				mapData = mParser.getValue(e,
						Key.MAINPHONE.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.MAINPHONE, mapData);

				mapData = mParser.getValue(e,
						Key.PARTSPHONE.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.PARTSPHONE, mapData);

				mapData = mParser.getValue(e,
						Key.COLLISIONPHONE.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.COLLISIONPHONE, mapData);

				mapData = mParser.getValue(e,
						Key.SERVICEMAIL.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.SERVICEMAIL, mapData);

				mapData = mParser.getValue(e,
						Key.SALESEMAIL.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.SALESEMAIL, mapData);

				mapData = mParser.getValue(e,
						Key.SALESHOURS.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.SALESHOURS, mapData);

				mapData = mParser.getValue(e,
						Key.SERVICEHOURS.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.SERVICEHOURS, mapData);

				mapData = mParser.getValue(e,
						Key.PARTSHOURS.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.PARTSHOURS, mapData);

				mapData = mParser.getValue(e,
						Key.COLLISIONHOURS.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.COLLISIONHOURS, mapData);

				/* Now we will Write the Road Side Assistance */

				String count = mParser.getValue(e,
						Key.ROADASSIATANCECOUNT.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.ROADASSIATANCECOUNT, count);
				
				String youTubecount = mParser.getValue(e,
						Key.YOUTUBECHOICECOUNT.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.YOUTUBECHOICECOUNT, youTubecount);
				String mfgSpecialscount = mParser.getValue(e,
						Key.MFGSPECIALSCHOICECOUNT.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.MFGSPECIALSCHOICECOUNT, mfgSpecialscount);
				
				String financePaymentCount = mParser.getValue(e,
						Key.FINANCEPAYMENTCHOICECOUNT.getKeyName());
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.FINANCEPAYMENTCHOICECOUNT, financePaymentCount);
				
				int totalRoadSideAssistance = NumberUtils.parseInt(count);
				int totalYouTubeChoices = NumberUtils.parseInt(youTubecount);
				int totalmfgSpecialsChoice = NumberUtils.parseInt(mfgSpecialscount);
				int totalfinancePaymentCount =  NumberUtils.parseInt(financePaymentCount);
				
				// A second, private store named myPrefs receives a copy of the roadside-assistance
				// entries under fixed key strings. It is separate from whatever store
				// MMDGenericPreferences writes to.
				SharedPreferences prefs_test = this.getSharedPreferences(
						"myPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor_test = prefs_test.edit();

				// Each indexed loop runs from 0 up to and including the count. A count of 2 reads
				// and writes the suffixes 0, 1 and 2, which is three name/phone pairs, each stored
				// under the key name with the index appended.
				for (int iterator = 0; iterator <= totalRoadSideAssistance; iterator++) {

					mapData = mParser.getValue(e,
							Key.ROADSIDEASSISTANCENAME.getKeyName()
									+ iterator);
					MMDGenericPreferences
							.writeString(
									getApplicationContext(),
									Key.ROADSIDEASSISTANCENAME.getKeyName()
											+ iterator, mapData);
					mapData = mParser
							.getValue(e,
									Key.ROADSIDEASSISTANCEPHONE.getKeyName()
											+ iterator);
					MMDGenericPreferences.writeString(
							getApplicationContext(),
							Key.ROADSIDEASSISTANCEPHONE.getKeyName() + iterator,
							mapData);

					// The count entry is rewritten on every pass with the same value, so it is
					// present after the first iteration.
					prefsEditor_test.putString(
							"ROADSIDEASSISTANCECOUNT",
							totalRoadSideAssistance + "" );
					
					// The name and phone are read from the parser a second time rather than
					// reusing mapData, which at this point holds only the phone value.
					prefsEditor_test.putString("ROADSIDEASSISTANCENAME"+iterator,
							mParser
							.getValue(e,
									Key.ROADSIDEASSISTANCENAME.getKeyName()
											+ iterator));
					
					prefsEditor_test.putString("ROADSIDEASSISTANCEPHONE"+iterator,
					mParser
					.getValue(e,
									Key.ROADSIDEASSISTANCEPHONE.getKeyName()
											+ iterator));
					// commit writes synchronously on every pass, so entries already committed
					// persist even if a later iteration throws.
					prefsEditor_test.commit();

				}

				/* Now we will write the Youtube Choices */
				for (int iterator = 0; iterator <= totalYouTubeChoices; iterator++) {

					mapData = mParser.getValue(e, Key.YOUTUBECHOICE.getKeyName()
									+ iterator);
					MMDGenericPreferences
							.writeString(
									getApplicationContext(),
									Key.YOUTUBECHOICE.getKeyName()
											+ iterator, mapData);
					mapData = mParser
							.getValue(e,
									Key.YOUTUBECHOICEURL.getKeyName()
											+ iterator);
					MMDGenericPreferences.writeString(
							getApplicationContext(),
							Key.YOUTUBECHOICEURL.getKeyName() + iterator,
							mapData);
				}
				
				/* Now we will write the mfg Specials */
				for (int iterator = 0; iterator <= totalmfgSpecialsChoice; iterator++) {

					// Manufacturer-special choice and URL pairs follow the same inclusive
					// indexing.
					mapData = mParser.getValue(e, Key.MFGSPECIALSCHOICE.getKeyName()
							+ iterator);
					MMDGenericPreferences.writeString(getApplicationContext(),
							Key.MFGSPECIALSCHOICE.getKeyName() + iterator, mapData);
					mapData = mParser.getValue(e,
							Key.MFGSPECIALURL.getKeyName() + iterator);
					MMDGenericPreferences.writeString(getApplicationContext(),
							Key.MFGSPECIALURL.getKeyName() + iterator, mapData);
				}
				/* Now we will write the Finance Payment Choices */
				for (int iterator = 0; iterator <= totalfinancePaymentCount; iterator++) {

					mapData = mParser.getValue(e, Key.FINANCEPAYMENTCHOICE.getKeyName()
							+ iterator);
					MMDGenericPreferences.writeString(getApplicationContext(),
							Key.FINANCEPAYMENTCHOICE.getKeyName() + iterator, mapData);
					mapData = mParser.getValue(e,
							Key.FINANCEPAYMENTURL.getKeyName() + iterator);
					MMDGenericPreferences.writeString(getApplicationContext(),
							Key.FINANCEPAYMENTURL.getKeyName() + iterator, mapData);
				}
				
				// The single-value URL and flag fields are copied one to one, using the Key's name
				// string as the preference key.
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.FACEBOOKURL.getKeyName(), mParser.getValue(e, Key.FACEBOOKURL.getKeyName()));
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.TWITTERURL.getKeyName(), mParser.getValue(e, Key.TWITTERURL.getKeyName()));
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.BLOGURL.getKeyName(), mParser.getValue(e, Key.BLOGURL.getKeyName()));
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.WEATHERURL.getKeyName(), mParser.getValue(e, Key.WEATHERURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.TRIPCOSTURL.getKeyName(), mParser.getValue(e, Key.TRIPCOSTURL.getKeyName()));
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.GASBUDDYURL.getKeyName(), mParser.getValue(e, Key.GASBUDDYURL.getKeyName()));
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.ALTERNATEGASURL.getKeyName(), mParser.getValue(e, Key.ALTERNATEGASURL.getKeyName()));
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.VEHICLEADDITIONALINFOURL.getKeyName(), mParser.getValue(e, Key.VEHICLEADDITIONALINFOURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.VEHICLEADDITIONALINFOIMAGESURL.getKeyName(), mParser.getValue(e, Key.VEHICLEADDITIONALINFOIMAGESURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.VEHICLEINVENTORYURL.getKeyName(), mParser.getValue(e, Key.VEHICLEINVENTORYURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.CARDEALERFAXREPORTURL.getKeyName(), mParser.getValue(e, Key.CARDEALERFAXREPORTURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.CARFAXREPORTURL.getKeyName(), mParser.getValue(e, Key.CARFAXREPORTURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.AUTOCHECKREPORTURL.getKeyName(), mParser.getValue(e, Key.AUTOCHECKREPORTURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.TIMEHIGHWAYLOGINREQUIRED.getKeyName(), mParser.getValue(e, Key.TIMEHIGHWAYLOGINREQUIRED.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.TIMEHIGHWAYLOGINURL.getKeyName(), mParser.getValue(e, Key.TIMEHIGHWAYLOGINURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.ACTIVATIONURL.getKeyName(), mParser.getValue(e, Key.ACTIVATIONURL.getKeyName()));
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.USERLOGINURL.getKeyName(), mParser.getValue(e, Key.USERLOGINURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.MODULEUPDATEURL.getKeyName(), mParser.getValue(e, Key.MODULEUPDATEURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.USAGEURL.getKeyName(), mParser.getValue(e, Key.USAGEURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.BBAUTOCHECKSERVICEID.getKeyName(), mParser.getValue(e, Key.BBAUTOCHECKSERVICEID.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.BASEDATAURL.getKeyName(), mParser.getValue(e, Key.BASEDATAURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.BASEBLACKBOOKDATAURL.getKeyName(), mParser.getValue(e, Key.BASEBLACKBOOKDATAURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.BASEIMEAGEURL.getKeyName(), mParser.getValue(e, Key.BASEIMEAGEURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.VIEWIMAGEURL.getKeyName(), mParser.getValue(e, Key.VIEWIMAGEURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.MESSAGEREADURL.getKeyName(), mParser.getValue(e, Key.MESSAGEREADURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.SERVICEHISTORYURL.getKeyName(), mParser.getValue(e, Key.SERVICEHISTORYURL.getKeyName()));
				
				MMDGenericPreferences.writeString(getApplicationContext(),
						Key.RECALLNOTICEURL.getKeyName(), mParser.getValue(e, Key.RECALLNOTICEURL.getKeyName()));
				
				// Online service entries follow the same inclusive pattern. A count of 0 still
				// reads and writes the suffix-0 pair.
				String onlineServiceCount = mParser.getValue(e, Key.ONLINESERVICECOUNT.getKeyName());
				int totalOnlineServiceCount = NumberUtils.parseInt(onlineServiceCount);
				Logger.log("The online Service Count :::::::::::"+totalOnlineServiceCount);
				int iterator =0;
				for (iterator = 0; iterator <= totalOnlineServiceCount; iterator++) {

					mapData = mParser.getValue(e, Key.ONLINESERVICECHOICE.getKeyName()
							+ iterator);
					MMDGenericPreferences.writeString(getApplicationContext(),
							Key.ONLINESERVICECHOICE.getKeyName() + iterator, mapData);
					mapData = mParser.getValue(e,
							Key.ONLINESERVICEURL.getKeyName() + iterator);
					MMDGenericPreferences.writeString(getApplicationContext(),
							Key.ONLINESERVICEURL.getKeyName() + iterator, mapData);
				}
				
				
				// The timestamp is written only after every earlier write has succeeded, so it
				// marks the last complete configuration import.
				MMDGenericPreferences.writeLong(getApplicationContext(),
						Key.CONFIGFILEUPDATETIME.getKeyName(),
						System.currentTimeMillis());
				result = true;
			}
		} catch (Exception e) {
			Logger.log("Error while saving the config fiule", e);
			result = false;
		}
		return result;
	}

	/**
	 * Same three-way outcome as the other handlers, using the SERVICE_DETAILS_ codes and
	 * parseAndSaveServiceFile.
	 */
	private void updateLocalServiceDetails(Bundle resultData,
			ResultReceiver receiver) {
		String mResponse = resultData.getString(REST_RESULT);
		if (mResponse != null) {
			/*
			 * Now the response is a valid. Now we will enter the entry in the
			 * local database.
			 */
			if (parseAndSaveServiceFile(mResponse)) {
				receiver.send(SERVICE_DETAILS_REQUEST_PARSECODE_SUCCESS,
						resultData);
			} else {
				/* Parsing Error Occured. */
				Logger.log("There was a problem Parsing the document.Parsing error::::");
				receiver.send(SERVICE_DETAILS_REQUEST_PARSECODE_FAILED, null);
			}
		} else {
			/* Parsing Error Occured. */
			Logger.log("There was a problem Parsing the response");
			receiver.send(0, null);
		}

	}

	/**
	 * Replaces the locally stored service records with one ServiceEntity per SERVICE element. Rows
	 * inserted before an exception stay in place, and the method returns false.
	 */
	private boolean parseAndSaveServiceFile(String mResponse) {
		boolean result = false;
		try {
			XMLParser mParser = new XMLParser(mResponse, true);
			Document doc = mParser.getDocument();
			if (doc == null) {
				result = false;
			} else {
				/* Since the response is valid. We will delete old records */
				DBHandler.getInstance().deleteOldServiceDetails();
				NodeList nl = doc.getElementsByTagName("SERVICE");

				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					ServiceEntity m = new ServiceEntity();
					// Numeric columns go through NumberUtils, while dates, amounts and names are
					// stored as the strings the parser returns.
					m.setId(NumberUtils.parseInt(mParser
							.getValue(e, "ID")));
					m.setDmsd_id(NumberUtils.parseLong(mParser.getValue(e,
							"DMSD_ID")));
					m.setCust_no(NumberUtils.parseLong(mParser.getValue(e,
							"CUSTOMER_NUMBER")));
					m.setRo_no(NumberUtils.parseLong(mParser.getValue(e,
							"RO_NUMBER")));
					m.setMileage(NumberUtils.parseInt(mParser.getValue(e,
							"VEHICLE_MILEAGE")));
					m.setYear(mParser.getValue(e, "VEHICLE_YEAR"));
					m.setMake(mParser.getValue(e, "VEHICLE_MAKE"));
					m.setModel(mParser.getValue(e, "VEHICLE_MODEL"));
					m.setVin(mParser.getValue(e, "VEHICLE_VIN"));
					m.setServ_adv_name(mParser.getValue(e,
							"SERVICE_ADVISOR_NAME"));
					m.setTech_name(mParser.getValue(e, "TECHNICIAN_NAME"));
					m.setOprn_descpn(mParser.getValue(e,
							"OPERATION_DESCRIPTION"));
					m.setOpen_date(mParser.getValue(e, "OPEN_DATE"));
					m.setClose_date(mParser.getValue(e, "CLOSE_DATE"));
					m.setRo_amt(mParser.getValue(e, "RO_AMOUNT"));
					m.setCustomer_pay_amt(mParser.getValue(e,
							"CUSTOMER_PAY_REPAIR_ORDER_TOTAL"));
					m.setLast_updt(mParser.getValue(e, "LAST_UPDTTM"));
					// A display label joining year, make and model with single spaces. For
					// example, 2015, M and X give "2015 M X".
					m.setYear1( (mParser.getValue(e,
							"VEHICLE_YEAR"))+" "+(mParser.getValue(e, "VEHICLE_MAKE"))+" "+(mParser.getValue(e, "VEHICLE_MODEL")));
					DBHandler.getInstance().insertService(m);
				}
				result = true;
			}
		} catch (Exception e) {
			Logger.log("Error while saving the config fiule", e);
		}
		return result;
	}

	/**
	 * Same three-way outcome as the other handlers, using the MESSAGE_ codes and
	 * parseAndSaveInboxMessages.
	 */
	private void updateInboxDetails(Bundle resultData, ResultReceiver receiver) {
		String mResponse = resultData.getString(REST_RESULT);
		if (mResponse != null) {
			/*
			 * Now the response is a valid. Now we will enter the entry in the
			 * local database.
			 */
			if (parseAndSaveInboxMessages(mResponse)) {
				receiver.send(MESSAGE_REQUEST_PARSECODE_SUCCESS, resultData);
			} else {
				/* Parsing Error Occured. */
				Logger.log("There was a problem Parsing the document.Parsing error::::");
				receiver.send(MESSAGE_REQUEST_PARSECODE_FAILED, null);
			}
		} else {
			/* Parsing Error Occured. */
			Logger.log("There was a problem Parsing the response");
			receiver.send(0, null);
		}
	}

	/**
	 * Does no parsing. A non-null body is re-sent as RECALL_REQUEST_PARSECODE_SUCCESS, so the
	 * receiver gets the same body under two codes.
	 */
	private void updateRecallNotification(Bundle resultData,
			ResultReceiver receiver) {
		String mResponse = resultData.getString(REST_RESULT);
		if (mResponse != null) {
			
			receiver.send(RECALL_REQUEST_PARSECODE_SUCCESS, resultData);
		} else {
			/* Parsing Error Occured. */
			Logger.log("There was a problem Parsing the response");
			receiver.send(0, null);
		}
	}

	/**
	 * Rebuilds the local message table from MESSAGE elements and stores the server timestamp split
	 * into date and time preferences. Unlike the other parsers it has no try block of its own. A
	 * negative count from numResults is treated as a failed parse and leaves the old messages
	 * untouched.
	 */
	private boolean parseAndSaveInboxMessages(String mResponse) {
		boolean result = false;
		DBHandler db = DBHandler.getInstance();
		XMLParser mParser = new XMLParser(mResponse, true);
		Document doc = mParser.getDocument();
		int total = mParser.numResults(doc, "MESSAGE");
		if (total < 0) {
			result = false;
		} else {
			// Messages are cleared only once the document parses.
			db.deleteOldMessageDetails();
			// Each MESSAGE is inserted with its six fields as raw strings, in document order.
			NodeList nl = doc.getElementsByTagName("MESSAGE");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				String id = mParser.getValue(e, "ID");
				String subject = mParser.getValue(e, "SUBJECT");
				String begin_dt = mParser.getValue(e, "BEGIN_DT");
				String end_dt = mParser.getValue(e, "END_DT");
				String body = mParser.getValue(e, "BODY");
				String read_count = mParser.getValue(e, "READ_COUNT");

				db.insertMessages(id, subject, begin_dt, end_dt, body,
						read_count);
			}
			
			// For every MMD_MESSAGES element, the last one carrying a long enough
			// CURRENT_TIMESTAMP decides the stored datelink and timelink values.
			NodeList nl1 = doc.getElementsByTagName("MMD_MESSAGES");
			for (int i = 0; i < nl1.getLength(); i++) {
				Element e = (Element) nl1.item(i);
				if (e != null) {
					String date_time = mParser.getValue(e, "CURRENT_TIMESTAMP");
					// Values shorter than 23 characters are skipped. Otherwise characters 0 to 9
					// become datelink, character 10 (the separator) is dropped, and characters 11
					// to 22 become timelink.
					if (date_time.length() >= 23) {
						String date_link = date_time.substring(0, 10);
						String time_link = date_time.substring(11, 23);
						MMDGenericPreferences.getEditor(
								getApplicationContext()).putString("datelink",
								date_link).putString("timelink",
								time_link).commit();
					}
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Replaces the stored inventory with one InventoryVehicleBean per VEHICLE element and inserts
	 * each vehicle as soon as it is built. Favourite VINs are read before the old rows are
	 * deleted, so vehicles that reappear in the new feed keep their favourite mark.
	 */
	private boolean parseAndSaveInventory(String mResponse) {
		List<InventoryVehicleBean> mInventoryVehicles = new ArrayList<InventoryVehicleBean>();
		List<String> vins = DBHandler.getInstance().getAllFavoriteVins();
		try {
			XMLParser mParser = new XMLParser(mResponse, true);
			Document doc = mParser.getDocument();
			if (doc == null) {
				return false;
			}
			// Old inventory rows are deleted only once the response parses.
			DBHandler.getInstance().deleteOldInventory();

			Element element = doc.getDocumentElement();
			// normalize merges adjacent text nodes, so getFirstChild below returns a property's
			// full text rather than a fragment.
			element.normalize();

			NodeList nList = element.getElementsByTagName("VEHICLE");
			for (int index = 0; index < nList.getLength(); index++) {
				InventoryVehicleBean mInventoryVehicleToAdd = new InventoryVehicleBean();
				Node mNode = nList.item(index);

				// Child nodes include whitespace text nodes between elements. Their name is #text,
				// which matches no key, so they fall through without setting anything.
				NodeList propertyNode = mNode.getChildNodes();
				for (int j = 0; j < propertyNode.getLength(); j++) {

					Node n = propertyNode.item(j);
					String key = n.getNodeName();
					String val = "";
					// A property element with no children yields an empty string, not null.
					if (n.hasChildNodes()) {
						val = n.getFirstChild().getNodeValue();
					}

					// Tag names are matched against Key names without regard to case. Tags that
					// match no branch are ignored.
					if (key.equalsIgnoreCase(Key.INVENTORY_FACOURITE
							.getKeyName())) {
						mInventoryVehicleToAdd.setFavorite(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_IMAGEURLS
									.getKeyName())) {
						// All commas are removed from the image list. For example, "a.jpg,b.jpg"
						// is stored as "a.jpgb.jpg".
						val = val.replaceAll(",", "");

						mInventoryVehicleToAdd.setImage(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_MAKE
									.getKeyName())) {
						mInventoryVehicleToAdd.setMake(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_MODEL
									.getKeyName())) {
						mInventoryVehicleToAdd.setModel(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_PRICE
									.getKeyName())) {
						mInventoryVehicleToAdd.setPrice(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_SPECIAL
									.getKeyName())) {
						mInventoryVehicleToAdd.setSpecial(val);
					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_STOCK_NUMBER
									.getKeyName())) {
						mInventoryVehicleToAdd.setStocknum(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_USAGE
									.getKeyName())) {
						mInventoryVehicleToAdd.setUsage(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_IUVC
									.getKeyName())) {
						mInventoryVehicleToAdd.setUvc(val);
					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_VIN
									.getKeyName())) {
						mInventoryVehicleToAdd.setVin(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_YEAR
									.getKeyName())) {
						mInventoryVehicleToAdd.setYear(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_CARFAX
									.getKeyName())) {
						mInventoryVehicleToAdd.setCarfax(val);
					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_DEALERNOTES
									.getKeyName())) {
						mInventoryVehicleToAdd.setDealernotes(val);
					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_EXTERIORCOLOR
									.getKeyName())) {
						mInventoryVehicleToAdd.setEcolor(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_INTERIORCOLOR
									.getKeyName())) {
						mInventoryVehicleToAdd.setIcolor(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_MILEAGE
									.getKeyName())) {
						mInventoryVehicleToAdd.setMileage(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_SERIES
									.getKeyName())) {
						mInventoryVehicleToAdd.setSeries(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_STYLE
									.getKeyName())) {
						mInventoryVehicleToAdd.setStyle(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_TRANSMISSION
									.getKeyName())) {
						mInventoryVehicleToAdd.setTransmission(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_MSRP
									.getKeyName())) {
						mInventoryVehicleToAdd.setMsrp(val);
					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_REPORTURL
									.getKeyName())) {
						mInventoryVehicleToAdd.setReporturl(val);
					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_OPTIONS
									.getKeyName())) {
						mInventoryVehicleToAdd.setOptions(val);
					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_NOACTUALPHOTO
									.getKeyName())) {
						mInventoryVehicleToAdd.setNotactualphoto(val);
					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_MODELCODE
									.getKeyName())) {
						mInventoryVehicleToAdd.setModelcode(val);
					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_ENGINE
									.getKeyName())) {
						mInventoryVehicleToAdd.setEngine(val);

					} else if (key
							.equalsIgnoreCase(Key.INVENTORY_VEHICLE_DRIVETRAIN
									.getKeyName())) {
						mInventoryVehicleToAdd.setDrivetrain(val);
					}

					// The check runs after every child node, not once per vehicle. A listed VIN
					// therefore ends with favourite Y whichever order the VIN and favourite
					// children appear in.
					if (vins.contains(mInventoryVehicleToAdd.getVin())) {
						mInventoryVehicleToAdd.setFavorite("Y");
					}
				}

				// Vehicles are inserted one by one. If a later vehicle throws, the earlier ones
				// stay in the table and the method returns false.
				DBHandler.getInstance().insertInventoryVehicle(
						mInventoryVehicleToAdd);
				mInventoryVehicles.add(mInventoryVehicleToAdd);
			}
			// The refresh time is written once the loop completes, even when the feed contained no
			// vehicles.
			MMDGenericPreferences.writeLong(getApplicationContext(),
					Key.INVENROTY_VEHICLE_LASTUPDATE.getKeyName(),
					System.currentTimeMillis());

		} catch (Exception e) {
			Logger.log("Error while parsing the inventory", e);
			return false;
		}

		// This is true when at least one vehicle was inserted and none threw. A response
		// with no VEHICLE elements returns false, after the old rows were deleted and the update
		// time was written.
		return mInventoryVehicles.size() > 0;
	}

	/**
	 * Appends every param to the URI's existing query, with Uri.Builder encoding names and values.
	 * For example, path /items with params {page=2} becomes /items?page=2.
	 */
	private static void attachUriWithQuery(HttpRequestBase request, Uri uri,
			Bundle params) {
		try {
			if (params == null) {
				// No params were given
				request.setURI(new URI(uri.toString()));
			} else {
				Uri.Builder uriBuilder = uri.buildUpon();

				// Loop through our params and append them to the Uri.
				for (BasicNameValuePair param : paramsToList(params)) {
					uriBuilder.appendQueryParameter(param.getName(),
							param.getValue());
				}

				uri = uriBuilder.build();
				request.setURI(new URI(uri.toString()));
			}
		} catch (URISyntaxException e) {
			// The failure is only logged here. The request keeps a null URI, which onHandleIntent
			// reports as ERROR_URI_ENCODING.
			Log.e(TAG, "URI syntax was incorrect: " + uri.toString(), e);
		}
	}

	/**
	 * Turns each non-null Bundle value into a name/value pair using its toString. For example, an
	 * Integer 5 becomes "5". Pair order follows the Bundle's key iteration, which need not match
	 * the order the entries were put in.
	 */
	private static List<BasicNameValuePair> paramsToList(Bundle params) {
		ArrayList<BasicNameValuePair> formList = new ArrayList<BasicNameValuePair>(
				params.size());
		for (String key : params.keySet()) {
			Object value = params.get(key);

			// We can only put Strings in a form entity, so we call the toString()
			// method of enclosed values.
			if (value != null) // Null values are skipped.
			{
				formList.add(new BasicNameValuePair(key, value.toString()));
			}
		}
		return formList;
	}

	/**
	 * Used only to make log lines readable. Any unrecognised code maps to an empty string.
	 */
	private static String verbToString(int verb) {
		switch (verb) {
		case GET:
			return "GET";
		case PUT:
			return "PUT";
		case DELETE:
			return "DELETE";
		case POST:
			return "POST";
		default:
			return "";
		}
	}
}
