/*
 * Lists vehicle recall records parsed from an XML string kept in the RECALLNOTICESTRING preference
 * and opens a detail screen for the record tapped. onCreate parses the string through XMLParser
 * and builds one map of named fields per RECALL element using getValue. It reformats two date
 * fields and binds three keys of each map to a row with a SimpleAdapter. A tap copies the record's
 * fields into extras for RecallNoticeView and finishes this screen. Back and the header button
 * return to TheSearch.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.deus.utils.XMLParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RecallNotice extends ListActivity{

	int urlConnectionTimeoutCount = 0;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recallnotice);

		// Above API level 9, the main-thread StrictMode policy is replaced by one that permits
		// every operation, so work on this thread raises no policy violations.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		getLastNonConfigurationInstance();

		if (isOnline()){
			Splash obj = new Splash();
			obj.sendUsage(RecallNotice.this,"4");           
		}

		String header = MMDGenericPreferences.readString(getApplicationContext(),MMDGenericPreferences.Key.HEADERIMAGE,"").toLowerCase();
		ImageView imageview = (ImageView) findViewById(R.id.header_logo);
		int iconId = getResourceId(this, header.replaceAll(".png", ""), "drawable");
		imageview.setImageResource(iconId);

		Button  next1 = (Button) findViewById(R.id.imgbtn1); 
		next1.setOnClickListener(new View.OnClickListener(){ 
			public void onClick(View view){ 
				Intent myIntent = new Intent(view.getContext(), 
						TheSearch.class); 
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(myIntent); 
				finish();
			} 
		});

		final ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		final String xml = MMDGenericPreferences.readString(RecallNotice.this,"RECALLNOTICESTRING","");

		// If XMLParser yields no document, the screen closes before any list is built.
		org.w3c.dom.Document doc = new XMLParser(xml, true).getDocument();
		if (doc == null) {
			finish();
			return;
		}
		numResults(doc);

		NodeList nodes = doc.getElementsByTagName("RECALL");

		// looping through all RECALL nodes
		for (int i = 0; i < nodes.getLength(); i++) {
			HashMap map = new HashMap<String, String>();
			Element e = (Element) nodes.item(i);
			map.put("id", getValue(e, "ID"));
			map.put("campaign_no",""+getValue(e, "CAMPAIGN_NO"));
			map.put("make",""+getValue(e, "MAKE"));
			map.put("model",""+getValue(e, "MODEL"));
			map.put("year",""+getValue(e, "YEAR"));
			map.put("component_desc",""+getValue(e, "COMPONENT_DESC"));
			map.put("mfg_name",""+getValue(e, "MFG_NAME"));
			map.put("pot_units_affected",""+getValue(e, "POT_UNITS_AFFECTED"));
			map.put("mfg_bgn_date",""+getValue(e, "MFG_BGN_DATE"));
			map.put("mfg_end_date",""+getValue(e, "MFG_END_DATE"));
			// The first eight characters are rearranged as chars 4-5, 6-7 and 0-3, for example
			// "20120315" becomes "03/15/2012". A value of six characters or fewer is stored as an
			// empty string.
			if(getValue(e, "OWNER_NOTIFIED_DATE")!=null&&getValue(e, "OWNER_NOTIFIED_DATE").length()>6){
				map.put("owner_notified_date", getValue(e, "OWNER_NOTIFIED_DATE").substring(4,6)+"/"+getValue(e, "OWNER_NOTIFIED_DATE").substring(6,8)+"/"+getValue(e, "OWNER_NOTIFIED_DATE").substring(0,4));
			} else{
				map.put("owner_notified_date", "");
			}
			
			map.put("manufacturers",""+getValue(e, "MANUFACTURERS"));
			// The same rearrangement applies here, but it requires at least eight characters; for
			// example, "20120315" becomes "03/15/2012".
			if(getValue(e, "RECORD_CREATION_DATE").length()>=8){
				map.put("record_creation_date",getValue(e, "RECORD_CREATION_DATE").substring(4,6)+"/"+getValue(e, "RECORD_CREATION_DATE").substring(6,8)+"/"+getValue(e, "RECORD_CREATION_DATE").substring(0,4));
			} else{
				map.put("record_creation_date", "");
			}
			map.put("defect_description",""+getValue(e, "DEFECT_DESCRIPTION"));
			map.put("consequence_defect",""+getValue(e, "CONSEQUENCE_DEFECT"));
			map.put("corrective_action",""+getValue(e, "CORRECTIVE_ACTION"));
			map.put("notes",getValue(e, "NOTES"));
			map.put("recall_cmplnt_id",""+getValue(e, "RECALL_CMPLNT_ID"));
			// Holds year, make and model separated by single spaces. The row shows it next to the
			// part description and creation date.
			map.put("ymm",getValue(e,"YEAR")+" "+getValue(e,"MAKE")+" "+getValue(e, "MODEL"));
			mylist.add(map);
		}
		
		// Only three keys are bound to row views. The remaining keys stay in each map so the click
		// handler can pass them on.
		final ListAdapter adapter = new SimpleAdapter(this, mylist , R.layout.recallnoticerow,
				new String[] {"component_desc","record_creation_date", "ymm" }, 
				new int[] {R.id.part, R.id.date, R.id.ymm});
		

		setListAdapter(adapter);

		final ListView lv = getListView();
		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The same bundle grows with each putString, and each putExtras merges its current
				// contents. The final intent therefore carries all eleven keys.
				final HashMap<String, String> o = (HashMap<String, String>) lv.getItemAtPosition(position);
				Intent myIntent = new Intent(RecallNotice.this, 
						RecallNoticeView.class);
				Bundle b = new Bundle();
				b.putString("component_desc", o.get("component_desc")); 
				myIntent.putExtras(b);
				b.putString("ymm", o.get("ymm")); 
				myIntent.putExtras(b);
				b.putString("mfg_name", o.get("mfg_name")); 
				myIntent.putExtras(b);
				b.putString("mfg_bgn_date", o.get("mfg_bgn_date")); 
				myIntent.putExtras(b);
				b.putString("mfg_end_date", o.get("mfg_end_date")); 
				myIntent.putExtras(b);
				b.putString("pot_units_affected", o.get("pot_units_affected")); 
				myIntent.putExtras(b);
				b.putString("manufacturers", o.get("manufacturers")); 
				myIntent.putExtras(b);
				b.putString("consequence_defect", o.get("consequence_defect")); 
				myIntent.putExtras(b);
				b.putString("defect_description", o.get("defect_description")); 
				myIntent.putExtras(b);
				b.putString("corrective_action", o.get("corrective_action")); 
				myIntent.putExtras(b);
				b.putString("notes", o.get("notes")); 
				myIntent.putExtras(b);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(myIntent); 
				finish();
			}
		});

	}

	/**
	 * Counts RECALL elements anywhere in the document. If the lookup throws, for example on a null
	 * document, it returns -1.
	 */
	public static int numResults(Document doc) {
		int res = -1;
		try {
			NodeList list = doc.getElementsByTagName("RECALL");
			res = list.getLength();
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Parses a string into a DOM with DOCTYPE declarations disallowed and entity expansion off. If
	 * the parser does not support the DOCTYPE feature, the error is ignored and parsing goes
	 * ahead. Configuration, syntax and I/O errors print a message and return null.
	 */
	public final static Document XMLfromString(String xml){
		Document doc = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// keep DOCTYPE declarations and entity expansion out of parsing
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
		}
		dbf.setExpandEntityReferences(false);

		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is); 

		} catch (ParserConfigurationException e) {
			System.out.println("XML parse error: " + e.getMessage());
			return null;
		} catch (SAXException e) {
			System.out.println("Wrong XML file structure: " + e.getMessage());
			return null;
		} catch (IOException e) {
			System.out.println("I/O exeption: " + e.getMessage());
			return null;
		}

		return doc;
	}

	/**
	 * Takes the first descendant element with the given tag at any depth, and returns "" when none
	 * exists.
	 */
	public static String getValue(Element item, String str) {   
		NodeList n = item.getElementsByTagName(str);        
		return getElementValue(n.item(0));
	}

	/**
	 * Returns the value of the first direct text-node child only. For example, for "a<b/>c" it
	 * returns "a". CDATA sections, being a different node type, are skipped, and an element with
	 * no text child gives "".
	 */
	public static final String getElementValue( Node elem ) {
		Node kid;
		if( elem != null){
			if (elem.hasChildNodes()){
				for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
					if( kid.getNodeType() == Node.TEXT_NODE  ){
						return kid.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this screen and reopens TheSearch with CLEAR_TOP. Other keys go to
			// the default handling.
			RecallNotice.this.finish();
			Intent myIntent = new Intent(this, 
					TheSearch.class); 
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(myIntent); 
			return false; 
		} 
		return super.onKeyDown(keyCode, msg); 
	}

	public static int getResourceId(Context context, String name, String resourceType) {
		return context.getResources().getIdentifier(name, resourceType, context.getPackageName());
	}

	/**
	 * True only with an active, connected network; a null active network gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = 
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

}
