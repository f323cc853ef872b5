package com.zalbetro.utils.MMDGeneric;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.zalbetro.launch.MMDGeneric.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Stack;

/**
 * Loads images by URL on one background thread. Bitmaps are kept in a memory map and in a file
 * cache.
 */
public class ImageManager {
	
	private HashMap<String, Bitmap> imageMap = new HashMap<String, Bitmap>();

	private  File cacheDir;
	private ImageQueue imageQueue = new ImageQueue();
	/**
	 * Started only on the first queueImage call.
	 */
	private Thread imageLoaderThread = new Thread(new ImageQueueManager());
	
	public ImageManager(Context context){
		//Make background thread low priority, to avoid affecting UI performance
		imageLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
		
		//Find the dir to save cached images
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
	        {
			File sdDir = android.os.Environment.getExternalStorageDirectory(); 
	        // Uses external storage when it is mounted, otherwise the app's cache dir.
	        cacheDir = new File(sdDir,"data/codehenge");
	        }
	    else
	        cacheDir =context.getCacheDir();
		if(!cacheDir.exists())
			cacheDir.mkdirs();
	}
	
	public void displayImage(String url, Activity activity, ImageView imageView)
	{
		// On a miss the placeholder icon shows until the loader posts the bitmap.
		synchronized(imageMap)
		{
		if(imageMap.containsKey(url))
			imageView.setImageBitmap(imageMap.get(url));
		else
		{	
			queueImage(url, activity, imageView);
			imageView.setImageResource(R.drawable.icon);
		}
		}
	}
	
	private void queueImage(String url, Activity activity, ImageView imageView)
	{
		//Start thread if it's not started yet
		if(imageLoaderThread.getState() == Thread.State.NEW)
		imageLoaderThread.start();
		//This ImageView might have been used for other images, so we clear 
		//the queue of old tasks before adding the new one.
         imageQueue.Clean(imageView);
		// The view's tag must be non-null. It is saved so a recycled view can be recognised later.
		ImageRef p=new ImageRef(url, imageView, imageView.getTag().toString(),activity );

		// Push and notifyAll hold the stack's lock, which wakes the waiting loader. The stack is
		// LIFO, so the newest request loads first.
		synchronized(imageQueue.imageRefs)
		{
			imageQueue.imageRefs.push(p);
			imageQueue.imageRefs.notifyAll();
		}
	}

	private Bitmap getBitmap(String url)
	{
		// The file name is the URL's hashCode in decimal, so two URLs with the same hash share one
		// file.
		String filename=String.valueOf(url.hashCode());
		File f = new File(cacheDir, filename);
		
		//Is the bitmap in our cache?
		Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
		if(bitmap != null)
			return bitmap;
		
		//Nope, have to download it
		try {
				// Any exception or OutOfMemoryError here makes the method return null.
				InputStream is = new URL(url).openConnection().getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
				writeFile(bitmap, f);
				return bitmap;
		} catch (Exception ex){
		   ex.printStackTrace();
		   return null;
		}
		 catch(OutOfMemoryError e)
		 {
			 e.printStackTrace();
		 }
		 return null;
	}

	//Writes bitmap file to SD card, converting from Bitmap to File
	private void writeFile(Bitmap bmp, File f) {
	    FileOutputStream out = null;

	    try {
			out = new FileOutputStream(f);
			
			// PNG is lossless, so the quality value 80 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    finally 
	    {
	        try { if (out != null ) out.close(); }
	        catch(Exception ex) {}
	    }
	}

	//Task for the queue 
	private class ImageRef 
	{
		public String url;
		public ImageView imageView;
		public String tag;
		public Activity activity;

		public ImageRef(String u, ImageView i, String k, Activity a) {
			url=u;
			imageView=i;
			tag=k;
			activity=a;
		}
	}
	
	//stores list of images to download
	private class ImageQueue
	{
		private Stack<ImageRef> imageRefs=new Stack<ImageRef>();
		
		//removes all instances of this ImageView
		public void Clean(ImageView view) {
	        // The index moves on only when nothing is removed, because remove shifts later entries
	        // down.
	        synchronized(imageRefs)
	        {
	        for(int i =0;i<imageRefs.size();)
	        {
	                if(imageRefs.get(i).imageView==view)
	                        imageRefs.remove(i);
	                else ++i;
	        }
	        }
		}
	}
	
	private class ImageQueueManager implements Runnable {
		@Override
		public void run() {
			try {
				while(true)
				{
					//thread waits until there are images in the 
					//queue to be retrieved
					synchronized(imageQueue.imageRefs) {
						if(imageQueue.imageRefs.size() == 0)
							imageQueue.imageRefs.wait();
					}
					
					//When we have images to be loaded
					if(imageQueue.imageRefs.size() != 0)
					{
						ImageRef imageToLoad;
						
						synchronized(imageQueue.imageRefs)
						{
							imageToLoad = imageQueue.imageRefs.isEmpty() ? null : imageQueue.imageRefs.pop();
						}
						
						// URLs of 10 characters or fewer are skipped.
						if(imageToLoad != null && imageToLoad.url != null && imageToLoad.url.length() > 10)
						{
							Bitmap bmp = getBitmap(imageToLoad.url);
							// A failed load is not stored, so a later display tries that URL again.
							synchronized(imageMap) {
								if (bmp != null)
									imageMap.put(imageToLoad.url, bmp);
							}
							// The view may have been rebound to another URL while this one loaded.
							// Only a matching tag gets the bitmap.
							Object tag = imageToLoad.imageView.getTag();
							
							//Make sure the view still shows the image this task was queued for
							if(tag != null && ((String)tag).equals(imageToLoad.tag.toString()))
							{
								BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, imageToLoad.imageView);
								Activity a = imageToLoad.activity;
								// Views may be changed only on the UI thread.
								a.runOnUiThread(bmpDisplayer);
							}
						}
					}
					
					// An interrupt ends the loop, as does InterruptedException thrown from wait.
					if(Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {} 
			catch(OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		}
	}
	
	//Used to display bitmap in the UI thread
	private class BitmapDisplayer implements Runnable
	{
		Bitmap bitmap;
		ImageView imageView;
		public BitmapDisplayer(Bitmap b, ImageView i){bitmap=b;imageView=i;}
		public void run()
		{
			if(bitmap != null)
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageResource(0);
		}
	}
}
