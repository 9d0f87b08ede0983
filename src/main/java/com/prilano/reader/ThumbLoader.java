/*
 * Loads page thumbnails for a book off the UI thread and shows them in ImageViews alongside a
 * progress bar. DisplayImage shows the default cover and progress bar at once, then queues a
 * PhotosLoader on the fixed thread pool and records its Future in vArrayListFuture, unless an
 * entry for the same page name is already there. A worker reads the file under the app's BMO path
 * at bookCode/pageName, decodes it at reduced size and posts a BitmapDisplayer through the
 * handler. BitmapDisplayer sets the image and prunes finished entries. onStopAllTask flags and
 * forgets every queued loader; stopExecutorService does that and then shuts the pool down.
 */
package com.prilano.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prilano.configs.myConfig;
import com.prilano.globalvars.MyApp;
import com.prilano.items.LoaderItem;
import com.prilano.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import nso.okms.R;

public class ThumbLoader {
	
	private Context context;
	
	private MyApp			 vMyApp;
	private String           TAG = ThumbLoader.class.getName();
	/**
	 * Bound to the looper of the thread that constructs the loader, so results reach the UI thread
	 * only when the constructor runs there.
	 */
	private Handler          handler = new Handler();//handler to display images in UI thread 
	/**
	 * Stays null if pool creation fails in the constructor; queuePhoto's submit then throws inside
	 * its catch and nothing is queued.
	 */
	public ExecutorService	 executorService;
	private int              stub_id = R.drawable.default_cover;
	/**
	 * Shared by queuePhoto, onStopAllTask and BitmapDisplayer; each entry pairs a task's Future
	 * with its PhotosLoader so tasks can be stopped or pruned later.
	 */
	public  ArrayList<LoaderItem> vArrayListFuture = new ArrayList<LoaderItem>();
	
	/**
	 * The pool size comes from myConfig.ThumbThreadPoolSize, and a failure is appended to the app
	 * log rather than thrown to the caller.
	 */
	public ThumbLoader(Context pContext, String pBookCode){
        context = pContext;
        vMyApp = (MyApp) context.getApplicationContext();
        try{
        	executorService=Executors.newFixedThreadPool(myConfig.ThumbThreadPoolSize);
        }catch(Exception e){
        	Logger.appendLog(context, TAG+" : "+e.toString());
        }
    }
    
    /**
     * pBookID is the folder name under the BMO path; the stub and progress bar set here are
     * overwritten later when the worker's BitmapDisplayer runs.
     */
    public void DisplayImage(String pBookID, String pUrl, ImageView pImageView, ProgressBar pProgressBar)
    {
        queuePhoto(pBookID, pUrl, pImageView, pProgressBar);
        pImageView.setImageResource(stub_id);
        pProgressBar.setVisibility(View.VISIBLE);
    }
    
    /**
     * Duplicates are matched on page name only, case-insensitively and regardless of book code: a
     * second call for "p1.jpg" while the first is still listed queues nothing, so that second
     * ImageView keeps the stub.
     */
    private void queuePhoto(String pBookCode, String pURL, ImageView pImageView, ProgressBar pProgressBar){
    	try{
    		boolean found = false;
    		for(int i=0; i<vArrayListFuture.size(); i++){
    			if(vArrayListFuture.get(i).vNamePage.equalsIgnoreCase(pURL)){
    				found = true;
    			}
    		}
    		if(!found){
    			PhotoToLoad p=new PhotoToLoad(pBookCode, pURL, pImageView, pProgressBar);
    			PhotosLoader vPhotosLoader = new PhotosLoader(p);
    			vArrayListFuture.add(new LoaderItem(pBookCode, pURL, executorService.submit(vPhotosLoader), vPhotosLoader));
    		}
    	}catch(Exception e){}
    }
    
    /**
     * Removing at i and stepping i back keeps the index on the next entry, so the loop ends with
     * an empty list. Futures are not cancelled; a loader that already passed its vStop check still
     * loads and posts its bitmap.
     */
    public void onStopAllTask(){
    	try{
    		for(int i=0; i<vArrayListFuture.size(); i++){
    			PhotosLoader vPhotosLoader = (PhotosLoader) vArrayListFuture.get(i).vObject;
    			vPhotosLoader.onStop(true);
    			vArrayListFuture.remove(i);
    			i--;
    		} 
    	}catch(Exception e){
    		Log.e(TAG, e.toString());
    	}
    }
    
    /**
     * Any failure, such as a missing file, yields null, which BitmapDisplayer shows as the stub
     * with the progress bar left visible.
     */
    private Bitmap getBitmap(String pBookCode, String pPageName) 
    {
    	Bitmap thumbnail = null;
    	try{
	        File thumb = new File(vMyApp.getPathFileBMO()+"/"+pBookCode+"/"+pPageName);
	        
	        FileInputStream fis = new FileInputStream(thumb);
			thumbnail = decodeFile(fis);
			fis.close();
    	}catch(Exception e){
    		
    	}
        return thumbnail;
    }
    
    /**
     * Entries are scanned in order and the first whose name equals pPageName exactly is decoded
     * straight from the zip stream, which at that point yields only that entry's bytes. The result
     * is null if no entry matches or opening or reading fails.
     */
    public Bitmap getBitmapFromZip(String zipFilePath, String pPageName){
		Log.d(TAG, "Getting image '" + pPageName + "' from '" + zipFilePath + "'");
		Bitmap result = null;
		
		try {
			FileInputStream fis = new FileInputStream(zipFilePath);

			ZipInputStream zis = new ZipInputStream(fis);

			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
			
				
				if (ze.getName().equals(pPageName)) {
					
					result = decodeFile(zis);
					 
					break;
				}
			}
			zis.close();
		
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Extracting file: Error opening zip file - FileNotFoundException: ", e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "Extracting file: Error opening zip file - IOException: ", e);
			e.printStackTrace();
		}
		return result;
    }
    
    /**
     * inSampleSize 2 makes BitmapFactory return a bitmap half as wide and half as high: 1200x1600
     * becomes 600x800, a quarter of the pixels. The caller owns and closes the stream; a decode
     * failure yields null.
     */
    private Bitmap decodeFile(InputStream pInputStream){
    	Bitmap vBitmap = null;
    	try{
    		BufferedInputStream bis = new BufferedInputStream(pInputStream);
	        BitmapFactory.Options options=new BitmapFactory.Options();
	        options.inSampleSize = 2; 
	        vBitmap = BitmapFactory.decodeStream(bis, null, options);
		}catch(Exception e){}
		return vBitmap;
    }
    
    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, and an
     * exception is logged and ends the copy early.
     */
    private void CopyStream(InputStream is, OutputStream os)
	{
	    try{
	        final int buffer_size=1024;
	        byte[] bytes=new byte[buffer_size];
	        
	        while(true){
	            int count=is.read(bytes, 0, buffer_size);
	            if(count==-1)
	                break;
	            os.write(bytes, 0, count);
	        }
	        
	    }catch(Exception e){
	    	Log.e(TAG, e.toString());
	    }
	}
    
    /**
     * shutdown still lets submitted tasks run, so flagging them first makes loaders that have not
     * started yet exit without loading.
     */
    public void stopExecutorService(){
    	try{
    		onStopAllTask();
    		executorService.shutdown();
    	}catch(Exception e){
    		Log.e(TAG, e.toString());
    	}
    }
    
    //Task for the queue
    private class PhotoToLoad{
        
    	public String  book_id, url;
        public ImageView imageView;
        public ProgressBar progressBar;
        
        public PhotoToLoad(String pBookID, String pUrl, ImageView pImageView, ProgressBar pProgressBar){
        	
        	book_id = pBookID;
            url = pUrl;
            imageView = pImageView;
            progressBar = pProgressBar;
            
        }
    }

    /**
     * vStop is checked once at the start of run, so stopping only prevents work that has not yet
     * begun.
     */
    class PhotosLoader implements Runnable {
    	
    	PhotoToLoad photoToLoad;
    	
    	Boolean vStop = false;
    	
        PhotosLoader(PhotoToLoad photoToLoad){
            this.photoToLoad = photoToLoad;
        }
        
        public void onStop(Boolean pStop){
        	vStop = pStop;
        }
    
        @Override
        public void run() {
        	try{
        		if(!vStop){
        			Bitmap bmp = getBitmap(photoToLoad.book_id, photoToLoad.url);
        			
        	        BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
        	        // The bitmap is handed to the handler so that view changes happen on its
        	        // thread, not on the pool thread.
        	        handler.post(bd);
        		}
            }catch(Throwable th){
            	th.printStackTrace();
            }
        }
    }
    
    class BitmapDisplayer implements Runnable{
        
    	Bitmap bitmap;
        PhotoToLoad photoToLoad;
        
        public BitmapDisplayer(Bitmap pBitmap, PhotoToLoad pPhotoToLoad){
        	
        	bitmap = pBitmap;
        	photoToLoad = pPhotoToLoad;
        }
        
        @Override
        public void run(){
        	// A null bitmap from getBitmap lands in the else branch, which keeps the stub and
        	// leaves the progress bar visible.
        	if(bitmap != null){
        		photoToLoad.imageView.setImageBitmap(bitmap);
        		photoToLoad.imageView.postInvalidate();
        		photoToLoad.progressBar.setVisibility(View.INVISIBLE);
        	}else{
        		photoToLoad.imageView.setImageResource(stub_id);
        		photoToLoad.progressBar.setVisibility(View.VISIBLE);
        	}
        	
        	// Pruning removes every entry whose Future reports done; the task that posted this
        	// displayer may not have returned yet, so its own entry can stay until a later display
        	// runs.
        	for(int i=0; i<vArrayListFuture.size(); i++){
        		if(vArrayListFuture.get(i).vFuture.isDone()){
        			vArrayListFuture.remove(i);
        			i--;
        		}
        	}
        	
        	Log.e(TAG, "ThumbLoader >>> "+vArrayListFuture.size());
        }
    }
}
