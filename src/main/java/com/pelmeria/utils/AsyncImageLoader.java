/*
 * Returns a bitmap for an image URL from three tiers in order: a synchronized map of soft
 * references, a file in the FileUtil directory, then a network download on a lazily created pool
 * of up to ten threads. A downloaded bitmap is stored in both the memory and file tiers and
 * delivered through a Handler to the caller's callback and ImageView. In that case loadImage
 * itself returns null. shutDownThreadPool discards the pool, and a later download creates a new
 * one.
 */
package com.pelmeria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载并缓存图片
 */
public class AsyncImageLoader {

	//缓存图片
	private Map<String, SoftReference<Bitmap>> imageCaches = null;
	private ExecutorService threadPools = null;
	private FileUtil fileUtil;
	private static final int MAX_THREAD_NUM = 10;
	
	public AsyncImageLoader(Context context)
	{
		imageCaches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		fileUtil = new FileUtil(context);
	}
	
	//异步加载图片回调借口，实现显示图片等操作
	public interface ImageDownloadCallBack
	{
		void onImageDownloaded(ImageView imageView, Bitmap bitmap);
	}
	
	public Bitmap loadImage(final ImageView imageView, final String imageUrl, final ImageDownloadCallBack imageDownloadCallBack)
	{
		//创建图片文件名和路径--------------------
		String filename = imageUrl == null ? "" : imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		// The file name is the text after the last "/", so "img/a.png" becomes "a.png"; two URLs
		// ending in the same name share one cached file.
		final String filepath = fileUtil.getAbsolutePath()+"/"+filename;
		//--------------------------------------
		
		//首先从缓存中获取图片
		if(imageCaches.containsKey(imageUrl))
		{
			SoftReference<Bitmap> reference = imageCaches.get(imageUrl);
			// The collector may clear a soft reference under memory pressure; a null here falls
			// through to the file check.
			Bitmap bitmap = reference.get();
			if(bitmap != null)
			{
				Log.i("aaaa", "cache exists " + filename);
				return bitmap;
			}
		}
		//再读取文件系统中的图片
		if(fileUtil.isBitmapExists(filename)&&!filename.equals(""))
		{
			System.out.println("已存在："+filename);
			//读取bitmap文件
			final Bitmap bitmap = BitmapFactory.decodeFile(filepath);
			//添加到缓存中
			imageCaches.put(imageUrl, new SoftReference<Bitmap>(bitmap));
			return bitmap;
		}
		else if(imageUrl==null||imageUrl.equals(""))
		{
			return null;
		}
		else{
			//声明handler来更新UI-----一旦读取网络图片成功，更新图片
			System.out.println("不存在："+filename);
			if(threadPools == null)
			{
				threadPools = Executors.newFixedThreadPool(MAX_THREAD_NUM);
			}
			
			// The no-argument Handler binds to the calling thread's Looper, so loadImage must run
			// on a thread that has one, normally the UI thread, for the result to reach it.
			Handler handler = new Handler()
			{

				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 111)
					{
						// With no callback, the downloaded bitmap is neither passed on nor set on
						// the ImageView, though it is still cached.
						if(imageDownloadCallBack != null)
						{
							//update UI
							Bitmap bitmap = (Bitmap)msg.obj;
							imageDownloadCallBack.onImageDownloaded(imageView, bitmap);
							imageView.setImageBitmap(bitmap);
						}
					}
				}
			};
			
			Thread thread = new Thread()
			{
				public void run()
				{
					//download bitmap
					Bitmap bitmap = returnBitMap(imageUrl);
					if(bitmap != null)
					{
						//add to cache
						imageCaches.put(imageUrl, new SoftReference<Bitmap>(bitmap));
						//复制到文件系统
						fileUtil.saveBitmap(filepath, bitmap);
						//update UI
						Message msg = new Message();
						msg.what = 111;
						msg.obj = bitmap;
						handler.sendMessage(msg);
					}
				}
			};
			
			// The Thread is used only as a Runnable; a pool thread runs its run method.
			threadPools.execute(thread);
		}
		return null;
	}
	
	public void shutDownThreadPool()
	{
		if(threadPools != null)
		{
			threadPools.shutdown();
			threadPools = null;
		}
	}
	
	/** 
	* 获取网落图片资源 
	*/  
   public Bitmap returnBitMap(String url) {  
       // Returns null for a malformed URL, any IOException, or a stream BitmapFactory cannot
       // decode.
       URL myFileUrl = null;  
       Bitmap bitmap = null;  
       try {  
           myFileUrl = new URL(url);  
       } catch (MalformedURLException e) {  
           e.printStackTrace();  
           return null;  
       }  
       try {  
           HttpURLConnection conn = (HttpURLConnection) myFileUrl  
                   .openConnection();  
           conn.setDoInput(true);  
           conn.connect();  
           InputStream is = conn.getInputStream();  
           bitmap = BitmapFactory.decodeStream(is);  
           is.close();  
       } catch (IOException e) {  
           e.printStackTrace();  
       }  
       return bitmap;  
   }  
}
