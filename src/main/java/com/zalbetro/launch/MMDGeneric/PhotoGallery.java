/*
 * Shows a swipeable gallery of one vehicle's photos. onCreate queues a message that starts an
 * XHTTPService GET for the stored VIN. The XML reply arrives in onRestResult, which parses it with
 * XMLfromString and takes the comma-separated IMAGEURLS text. doDownload splits that text into
 * PhotoURL, and onRestResult then displays the first image. The next and previous buttons and
 * horizontal flings call moveScreenLeft and moveScreenRight, which step the shared index i through
 * PhotoURL, wrap at either end and load each image through loadImage with Universal Image Loader.
 * The back button and the back key both write dealership_inv as NO and leave for InventoryVehicle.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.rest.XHTTPService;
import com.zalbetro.deus.utils.Logger;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PhotoGallery extends BaseActivity {

	@SuppressWarnings("unused")
	private static final float PATH_DIP=40.0f;
	@SuppressWarnings("unused")
	private static final float DISTANCE_DIP=16.0f;

	/**
	 * Message code that uiHandler handles by starting the image-list request.
	 */
	public static final int LOAD_ADDITIONAL_IMAGES=22;

	/**
	 * Id of the cancelable progress dialog built in onCreateDialog.
	 */
	private static final int DIALOG_ID = 1;
	/**
	 * Comma-separated image URL list taken from the IMAGEURLS element of the reply; doDownload
	 * splits it.
	 */
	private String full_url;

	private ImageView mImageView;
	private String urlforimages ;	
	private String response;	
	/**
	 * Direction of the last step, "right" or "left". The move methods shift i by one when it
	 * flips, because after a right step i is the shown index but after a left step it is one past
	 * it.
	 */
	private String state="right";
	/**
	 * Gallery position shared by both move methods; it starts at 0, matching the first image that
	 * onRestResult shows.
	 */
	private int i=0;
	/**
	 * Image URLs in server order, filled by doDownload and cleared in onDestroy.
	 */
	private ArrayList<String> PhotoURL= new ArrayList<String>();
	/**
	 * Count of PhotoURL entries, set by doDownload; the move methods use it as the wrap point.
	 */
	@SuppressWarnings("unused")
	private int totalurls;

	private GestureDetector detector;
	private RelativeLayout mRelativeLayout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();	
	/**
	 * Platform minimum fling speed in pixels per second; onFling ignores horizontal flings that
	 * are not faster.
	 */
	private int minScaledVelocity;
	private Animation inToLeft;
	private Animation outToLeft;
	private Animation inToRight;
	private Animation outToRight;
	/**
	 * Disk cache folder for the image loader, set in onCreate under the app's external files
	 * directory.
	 */
	@SuppressWarnings("unused")
	private File cacheDir;
	private ProgressBar mProgressBar;

	/**
	 * Built without a Looper, so it runs on the thread that constructs the activity, which is the
	 * main thread. onRestResult posts to it so dialog and progress-text changes happen there. Code
	 * 100 carries the new progress text in msg.obj.
	 */
	public Handler uiHandler = new Handler() {		
		public void handleMessage(Message msg) {			
			switch (msg.what) {
			case LOAD_ADDITIONAL_IMAGES:
				loadAdditionalImages();
				break;

			case DISMISSPROGRESS:				
				// dismissDialog throws for a dialog id that was never shown, so visibility is
				// checked first.
				if ( getProcessDialogVisiblity()) {
					dismissDialog(PROGRESS_DIALOG);
				}
				break;
			case 100:
				String message=(String)msg.obj;
				changeProgressMessage(message);
				break;				

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogallery);
		// On API levels above 9 the main-thread policy is relaxed to permit everything, so disk or
		// network work on the UI thread does not trip StrictMode.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		//Setting Header Content based on stored preferences

		String header=MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.HEADERIMAGE, "").toLowerCase()+"_inner";
		// The drawable name comes from the stored header image name: it is lowercased, _inner is
		// appended and .png is stripped. For example, Logo.png becomes logo.png_inner and then
		// logo_inner.
		ImageView imageview = (ImageView)findViewById(R.id.header_logo);		
		int iconId = getResourceId(this,header.replaceAll(".png",""), "drawable");
		imageview.setImageResource(iconId);		

		// The message is queued on the main looper and handled only after onCreate returns, so
		// urlforimages and the views assigned below are already set when loadAdditionalImages
		// runs.
		uiHandler.obtainMessage(LOAD_ADDITIONAL_IMAGES).sendToTarget();

		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);		
		mImageView = (ImageView) findViewById(R.id.photo2);

		//App image cache directory				

		cacheDir=new File(getExternalFilesDir(""), "imgcachedir");		


		// Leaves for InventoryVehicle. dealership_inv is committed as NO first, CLEAR_TOP clears
		// any activities stacked above an existing InventoryVehicle, and this activity finishes.
		Button back_btn=(Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {					
				Intent myIntent = new Intent(PhotoGallery.this, InventoryVehicle.class);
				SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(PhotoGallery.this);				
				prefsEditor.putString("dealership_inv", "NO");
				prefsEditor.commit();
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				finish();

			}
		});	

		// Next steps forward through PhotoURL and previous steps back; the swipe detector calls
		// the same two methods.
		ImageButton next = (ImageButton) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				moveScreenLeft();					
			}				
		});
		ImageButton previous = (ImageButton) findViewById(R.id.previous);
		previous.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				moveScreenRight();
			}
		});		


		// VIN whose photos are fetched, read from the IMAGESVIN preference; an empty value still
		// produces a request.
		String IMAGESVIN=MMDGenericPreferences.readString(this, "IMAGESVIN", "");		

		String vehicleAddtionalImagesURL=MMDGenericPreferences.readString(this, MMDGenericPreferences.Key.VEHICLEADDITIONALINFOIMAGESURL, "");

		vehicleAddtionalImagesURL=vehicleAddtionalImagesURL.replace("DEALER_ID", "VIN");
		urlforimages=vehicleAddtionalImagesURL+IMAGESVIN;		
		// This assignment sets the URL that loadAdditionalImages requests, with the VIN as the VIN
		// query value.
		urlforimages="http://dealer-images.example/webservices/vehicleimages.php?VIN="+IMAGESVIN;

		inToLeft=AnimationUtils.loadAnimation(this, R.anim.intoleft);
		outToLeft=AnimationUtils.loadAnimation(this, R.anim.outtoleft);		
		inToRight=AnimationUtils.loadAnimation(this, R.anim.intoright);
		outToRight=AnimationUtils.loadAnimation(this, R.anim.outtoright);		

		minScaledVelocity = ViewConfiguration.get(this).getScaledMinimumFlingVelocity();		
		// SwipeDetector turns flings into the same move calls that the buttons make.
		detector = new GestureDetector(new SwipeDetector());				

		mRelativeLayout=(RelativeLayout) findViewById(R.id.flipper);

		// Events on the image go to the same detector as onTouchEvent; returning false leaves them
		// unconsumed.
		mImageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {				
				detector.onTouchEvent(event);				
				return false;
			}
		});	


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean temp=true;
		// Back behaves like the back button and returns false without calling the superclass;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(); 						
			Intent myIntent = new Intent(this, InventoryVehicle.class);

			SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(PhotoGallery.this);				
			prefsEditor.putString("dealership_inv", "NO");

			prefsEditor.commit();
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			startActivity(myIntent);
			temp=false;
		}
		else{
			temp=super.onKeyDown(keyCode, msg);		}
		return temp;		
	}



	/**
	 * Parses a whole XML string into a DOM Document. It returns null after printing the stack
	 * trace if the builder cannot be created or the text cannot be parsed or read.
	 */
	public static final Document XMLfromString(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Reject DOCTYPE declarations where the parser supports it
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Parsers that do not know the DOCTYPE feature throw here, and entity references are
			// then left unexpanded instead.
			dbf.setExpandEntityReferences(false);
		}

		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);

		} catch (ParserConfigurationException e) {			
			e.printStackTrace();
		} catch (SAXException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}

		return doc;
	}

	/**
	 * Returns the value of the first direct text child of elem. It returns an empty string if elem
	 * is null, has no children or has no text child; nested elements and CDATA sections are not
	 * searched.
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
			}		}
		return "";
	}

	/**
	 * Asks XHTTPService to GET urlforimages with an empty parameter bundle. The parse code and
	 * mRestResultReceiver go along in the Intent, and onRestResult below switches on that parse
	 * code and its SUCCESS variant.
	 */
	private void loadAdditionalImages(){
		Logger.log("in loadAdditionalImages and url is "+urlforimages);		
		Intent configIntent = new Intent(this, XHTTPService.class);		
		configIntent.setData(Uri.parse(urlforimages));
		Bundle params = new Bundle();
		configIntent.putExtra(XHTTPService.EXTRA_HTTP_VERB, XHTTPService.GET);
		configIntent.putExtra(XHTTPService.EXTRA_PARAMS, params);
		configIntent.putExtra(XHTTPService.EXTRA_PARSE_CODE, XHTTPService.ADDITIONAL_IMAGE_REQUEST_PARSECODE);
		configIntent.putExtra(XHTTPService.EXTRA_RESULT_RECEIVER, mRestResultReceiver);
		startService(configIntent);
	}


	/**
	 * Reads the count attribute of the root element as an int; for example, count="12" gives 12. A
	 * missing attribute or non-numeric text lands in the catch and gives -1.
	 */
	public static int numResults(Document doc)
	{
		Node results = doc.getDocumentElement();
		int res = -1;
		try {
			res = Integer.valueOf(results.getAttributes().getNamedItem("count").getNodeValue());
		} catch (Exception e) {
			res = -1;
		}
		return res;
	}

	/**
	 * Text of the first element named str anywhere under item, in document order. If none exists,
	 * n.item(0) is null and getElementValue returns an empty string.
	 */
	public static String getValue(Element item, String str) {		
		NodeList n = item.getElementsByTagName(str);		
		return PhotoGallery.getElementValue(n.item(0));
	}

	@Override
	protected void onDestroy() {	
		super.onDestroy();
		PhotoURL.clear();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// DIALOG_ID builds a cancelable progress dialog; any other id goes to the superclass.
		case DIALOG_ID:
			ProgressDialog progressDialog;
			progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage("Loading Images.Please wait..");
			progressDialog.setCancelable(true);			
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}	

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		detector.onTouchEvent(event);
		return true;		
	}	

	/**
	 * Shows the next image. If the last step was to the right, i is first raised by one, and a
	 * value equal to totalurls wraps to 0. After loading, i ends one past the image shown. With
	 * three URLs and image 0 shown (i=0, right): i becomes 1, image 1 loads and i becomes 2; next
	 * loads 2, i=3; next wraps to 0, loads image 0 and leaves i=1.
	 */
	public void moveScreenLeft(){				
		if(state.equals("right")){
			i=i+1;
			state="left";
		}
		if (i==totalurls){
			i=0;
		}

		if (PhotoURL.size()>0){
			String url = PhotoURL.get(i);
			try {
				loadImage(getApplicationContext(), url);
			} catch (Exception e) {
				showToast("No Image Available.");
				Log.e(e.getClass().getName(), e.getMessage(), e);
			}
			i=i+1;
		}
	}

	/**
	 * Shows the previous image by loading PhotoURL.get(i-1). A switch from left first subtracts
	 * one, turning i from one past the shown image into its index, and i at 0 wraps to totalurls.
	 * With three URLs and image 0 shown at start (i=0, right): i becomes 3, image 2 loads and i
	 * becomes 2.
	 */
	public void moveScreenRight(){
		if(state.equals("left")){
			i=i-1;
			state="right";
		}
		if (i==0){
			i=totalurls;
		}

		if (PhotoURL.size()>0){
			String url = PhotoURL.get(i-1);
			try {
				loadImage(getApplicationContext(), url);
			} catch (Exception e) {
				showToast("No Images Avaialable.");
				Log.e(e.getClass().getName(), e.getMessage(), e);
			}
			i=i-1;	
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
		// Each configuration change puts the orientation back under sensor control.
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );		
	}


	@Override
	protected void onRestResult(int code, String responseReceived) {
		super.onRestResult(code, response);
		Document doc = null;
		// Codes 0 and 200 only dismiss the progress dialog, the parse code updates its text, and
		// the success code parses the reply.
		switch (code) {			
		case 0:
			Logger.log("The rest Error received :");			
			uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
			break;
		case 200:
			uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
			break;
		case XHTTPService.ADDITIONAL_IMAGE_REQUEST_PARSECODE:
			uiHandler.obtainMessage(100, "Parsing the configuration.").sendToTarget();			
			break;

		case XHTTPService.ADDITIONAL_IMAGE_REQUEST_PARSECODE_SUCCESS:
			uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
			if (responseReceived!=null){
				doc=XMLfromString(responseReceived);
				// A reply that does not parse closes the gallery with a toast; break skips the
				// rest of the case.
				if (doc == null) {
					showToast("Sorry! Additional Images are not available.");
					finish();
					break;
				}
				int numResults=PhotoGallery.numResults(doc);
				if(numResults < -1){
					showToast("No Images Found.");
					finish();
				}

				NodeList nodes = doc.getElementsByTagName("VEHICLE_IMAGES");			

				// This loop's i is a local and does not touch the gallery index. Each pass
				// overwrites full_url, so the last VEHICLE_IMAGES element's IMAGEURLS wins.
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element)nodes.item(i);
					full_url= PhotoGallery.getValue(e,"IMAGEURLS");				

				}				

				// A list of 10 characters or fewer counts as no images and sends the user to
				// DealershipInventory. Otherwise the list is split and the first URL is shown; the
				// size check covers a list that splits into nothing.
				if(full_url!=null && full_url.length()>10){
					doDownload();
					if (PhotoURL.size()>0){
						loadImage(this,PhotoURL.get(0));
					}	
				}else if(full_url==null || full_url.length()<=10){
					showToast("Sorry! Additional Images are not available.");
					Intent myIntent = new Intent(this, DealershipInventory.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					finish();	
				}				

			}else{
				uiHandler.obtainMessage(0).sendToTarget();				
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Displays imageURL in mImageView through the shared ImageLoader, calling init with this
	 * configuration on every call. The configuration uses a weak-reference memory cache with one
	 * size per image, an unlimited disk cache in cacheDir that stores JPEG at quality 75 within
	 * 480x640, and five loader threads. The icon drawable shows while loading and after a failure.
	 */
	private void loadImage(Context mContext,String imageURL){		

		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.imageScaleType(ImageScaleType.EXACTLY)		
		.cacheOnDisc(true)		
		.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
		.memoryCache(new WeakMemoryCache())
		.denyCacheImageMultipleSizesInMemory()	
		.discCacheExtraOptions(480, 640, Bitmap.CompressFormat.JPEG, 75, null)					
		.discCache(new UnlimitedDiscCache(cacheDir))
		.threadPoolSize(5)
		.build();		

		imageLoader.init(config);

		imageLoader.displayImage(imageURL, mImageView, options, new ImageLoadingListener(){			

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// The progress bar is visible from start until completion or failure; a
				// cancellation leaves it unchanged.
				mProgressBar.setVisibility(View.VISIBLE);
				Logger.log("in onload started ::::::::::::"+ imageURL);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				mProgressBar.setVisibility(View.GONE);
				mImageView.setImageResource(R.drawable.icon);
				Logger.log("in onload failed ::::::::::::"+ imageURL);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mProgressBar.setVisibility(View.GONE);
				// A fade-in plays on the image once it has loaded.
				Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
				mImageView.setAnimation(anim1);
				anim1.start();				
				Logger.log("in onload complete ::::::::::::"+ imageURL);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});		
	}

	/**
	 * Turns horizontal flings into gallery steps and long presses into a hint toast.
	 */
	public class SwipeDetector extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			double vDistance = Math.abs(e1.getY()-e2.getY());
			double hDistance = Math.abs(e1.getX()-e2.getX());

			// Thresholds are converted from dp to pixels with rounding. At density 2.0 the path
			// limit is (int)(40*2+0.5)=80 px and the minimum travel is (int)(16*2+0.5)=32 px, so a
			// fling of 100 px across and 20 px up or down passes if it is fast enough.
			final float scale = getResources().getDisplayMetrics().density;
			int path = (int) (PhotoGallery.PATH_DIP * scale + 0.5f);
			int distance = (int) (PhotoGallery.DISTANCE_DIP * scale + 0.5f);

			boolean result = false;
			// Rejects flings whose vertical travel exceeds PATH_DIP, whose horizontal travel is
			// DISTANCE_DIP or less, or whose horizontal speed does not exceed the platform
			// minimum. Travel is compared in density-scaled pixels.
			if(vDistance > path || hDistance<=distance || Math.abs(velocityX)<=minScaledVelocity)
				return result;


			// A negative X velocity is a leftward finger movement, which shows the next image; a
			// rightward one shows the previous image.
			if (velocityX < 0){
				moveScreenLeft();
			}else{
				moveScreenRight();		
			}
			result = true;

			return result;
		}

		@Override
		public void onLongPress(MotionEvent e) {	
			showToast(getText(R.string.photo_tag));

		}
	}		

	/**
	 * Appends each comma-separated token of full_url to PhotoURL and records the count in
	 * totalurls. StringTokenizer drops empty tokens, so "a.jpg,,b.jpg" gives two URLs. With no
	 * tokens, it opens a message screen on the UI thread, sets the result to RESULT_CANCELED and
	 * finishes.
	 */
	public void doDownload() {
		StringTokenizer st = new StringTokenizer(full_url,",");
		while(st.hasMoreTokens()){
			PhotoURL.add(st.nextToken());
		}		
		totalurls=PhotoURL.size();  

		if(PhotoURL.size()==0){			

			runOnUiThread(new Runnable(){
				public void run() {				
					Intent myIntent = new Intent(getApplicationContext(), com.zalbetro.utils.MMDGeneric.Message.class);
					myIntent.putExtra("MessageHeader","Gallery");
					myIntent.putExtra("Message", "\nSorry Additional Images are not provided.  \n");
					startActivityForResult(myIntent, 0);
					setResult(RESULT_CANCELED, getIntent());
					finish();
				}
			});

		}
	}

}
