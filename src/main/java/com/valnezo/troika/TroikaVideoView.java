/*
 * Drives one video surface through static methods. The constructor stores the single instance in
 * mStaticMe and prepares the app's external files folder, and each static call posts its view work
 * to the activity's UI thread. setVideo picks a network URL or a raw resource, and
 * setSizeAndPosition places the view in the activity's container. The play, pause, stop, show and
 * hide calls attach, detach and control playback. mCurrentState, mHasBeenStopped and the stored
 * size decide what playVideo does, so the last call to each setter carries over. Calls made before
 * an instance exists hit a null mStaticMe, and the exception is caught.
 */
package com.valnezo.troika;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;

public class TroikaVideoView extends VideoView
{
	public  TroikaActivity mMainAct;

	/**
	 * Set by the constructor; every static method goes through it, and a later construction
	 * replaces it.
	 */
	private static TroikaVideoView mStaticMe = null;
	private static String mExternalStorageDirectory;
	/**
	 * Set by stopVideo and hideVideo and cleared when playVideo reloads; it tells a paused
	 * playVideo to reattach and reload instead of resuming.
	 */
	public static boolean mHasBeenStopped = false;
	public static String mVideoFileName = "";
	
	/**
	 * Last values given to setSizeAndPosition, reapplied when a video stopped while paused plays
	 * again; all are 0 until that method is first called.
	 */
	static int mWidth, mHeight, mLeftMargin, mTopMargin;
	
	public TroikaVideoView(TroikaActivity mainAct) 
	{
		super(mainAct);
		
		this.mMainAct = mainAct;
		// Assigned before initExternalStorage, which reaches the activity through mStaticMe.
		mStaticMe = this;
		initExternalStorage();
		
		  this.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
		     @Override
		     public void onCompletion(MediaPlayer mediaPlayer)
	         {
	         }
	     });
	}

	
	public enum VideoState
	{
		STATE_IDLE,
		STATE_PLAYING,
		STATE_STOPED,
		STATE_PAUSED,
		STATE_HIDDEN;
	}
	
	/**
	 * Starts as IDLE, and only pauseVideo and stopVideo change it, so after a stop every playVideo
	 * takes the reload path.
	 */
	VideoState mCurrentState = VideoState.STATE_IDLE;
	
	/**
	 * Stops playback, detaches the view from the container and drops its surface from the top
	 * z-order. mCurrentState is left as it is. An exception, such as no instance existing yet, is
	 * silently dropped.
	 */
	public static void hideVideo()
	{
		try
		{
			mStaticMe.mMainAct.runOnUiThread(new Runnable()
			{
				public void run()
				{
					mStaticMe.stopPlayback();
					mHasBeenStopped = true;
					if(mStaticMe.getParent() != null)
					{
						Log.v("", "java video remove");
						mStaticMe.mMainAct.mMainContainer.removeView(mStaticMe);
						mStaticMe.setZOrderOnTop(false);
					} 
				}
			});
		}catch (Exception e) {}
	}    
    
	private static void initExternalStorage()
	{
		// Builds <external storage>/Android/data/<package>/files/ and creates it only when storage
		// is mounted read-write; read-only or unmounted storage only logs.
		mExternalStorageDirectory = Environment.getExternalStorageDirectory()+"/Android/data/"+mStaticMe.mMainAct.getPackageName()+"/files/";
		boolean externalStorageAvailable = false;
	    boolean externalStorageWriteable = false;
	    String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) 
	    {
	        externalStorageAvailable = externalStorageWriteable = true;
	    } 
	    else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
	    {
	        externalStorageAvailable = true;
	        externalStorageWriteable = false;
	    } 
	    else 
	    {
	        externalStorageAvailable = externalStorageWriteable = false;
	    }
	    
		if ((!externalStorageAvailable) || (!externalStorageWriteable))
		{
			Log.v("FileUtils", "Storage not available or read only");
		}
		else
		{
            try
            {
                File externalFileDirectory = new File(mExternalStorageDirectory);
                // Whether mkdirs succeeded is checked by testing for existence again.
                if(!externalFileDirectory.exists())
                {
                    Log.v("", "folder does not exist, creating...");
                	externalFileDirectory.mkdirs();
                    if(!externalFileDirectory.exists())
                    {
                        Log.v("", "grds");
                    }
                    else
                    {
                        Log.v("", "folder exists");
                    }
                    
                }
                else
                {
                    Log.v("", "folder exists");
                }
            } 
            catch (Exception e) 
            {
            	Log.v("Exception", "can not read the folder "+e);
            }
		}

	}
	
    public static boolean isExternalStorageAvailable() 
    {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static boolean isExternalStorageReadOnly() 
    {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

	public static void pauseVideo() 
	{
		try
		{
			mStaticMe.mMainAct.runOnUiThread(new Runnable()
			{
				public void run()
				{
					mStaticMe.pause();
					mStaticMe.mCurrentState= VideoState.STATE_PAUSED;
				}
			});
		}catch (Exception e) {}
	}
    
	/**
	 * The action depends on the state: after a stop, the view is attached and shown again, and the
	 * last video given to setVideo is reloaded before it starts; after a pause, it resumes unless a
	 * stop or hide happened in between; from idle, the view is attached and brought on top.
	 */
	public static void playVideo() 
	{
		try
		{
			mStaticMe.mMainAct.runOnUiThread(new Runnable()
			{
				public void run()
				{
					switch(mStaticMe.mCurrentState)
					{
						case STATE_STOPED:
							Log.v("", "java state stopped");
							// A view removed by hideVideo is added back and shown first.
							if(mStaticMe.getParent() == null)
							{
								mStaticMe.mMainAct.mMainContainer.addView(mStaticMe);
							}
							mStaticMe.setVisibility(View.VISIBLE);
							mStaticMe.setZOrderOnTop(true);
							mStaticMe.bringToFront();
							// mVideoFileName holds the last resource name or URL given to setVideo.
							setVideo(mVideoFileName);
							mStaticMe.start();
							mHasBeenStopped = false;
							break;
						
						case STATE_PAUSED:
							if(mHasBeenStopped)
							{
								if(mStaticMe.getParent() == null)
								{
									Log.v("", "java state stopped has no parent");
									mStaticMe.mMainAct.mMainContainer.addView(mStaticMe);
								}
								
							    mStaticMe.setVisibility(View.VISIBLE);
								mStaticMe.setZOrderOnTop(true);
								mStaticMe.bringToFront();
								
								setVideo(mVideoFileName);
								mStaticMe.start();
								mHasBeenStopped=false;
								// Restores the last stored size and margins, because addView gives
								// the reattached view default layout params.
								setSizeAndPosition(mWidth,mHeight,mLeftMargin,mTopMargin);
							}
							else
							{
								Log.v("", "java state paused hasn't been stopped");
								mStaticMe.start();
							}
							Log.v("", "java state paused");
							break;
					
						// From IDLE, start plays whatever URI setVideo last set, and the state
						// stays IDLE.
						case STATE_IDLE:
							if(mStaticMe.getParent()==null)
							{
								Log.v("", "java state idle has no parent");
								mStaticMe.mMainAct.mMainContainer.addView(mStaticMe);
							}
							Log.v("", "java state idle");
							mStaticMe.setVisibility(View.VISIBLE);
							mStaticMe.setZOrderOnTop(true);
							mStaticMe.bringToFront();
							mStaticMe.start();
							break;
						
						case STATE_HIDDEN:
							Log.v("", "java hidden");
							break;
					}
				}
			});
		
		}catch (Exception e) 
		{
			Log.e("RRR", "VIDEO ERROR", e);
		}
	}
	

	/**
	 * For example, (640, 360, 10, 20) gives a 640x360 view offset 10 right and 20 down.
	 */
	public static void setSizeAndPosition(final int width, final int height, final int leftMargin, final int topMargin)
	{
		try
		{
			// Stored on the caller's thread before posting, so playVideo can reuse them. The
			// params are RelativeLayout ones because the parent is the activity's RelativeLayout
			// container.
			mWidth=width;
			mHeight=height;
			mLeftMargin=leftMargin;
			mTopMargin=topMargin;
			mStaticMe.mMainAct.runOnUiThread(new Runnable()
			{
				public void run()
				{
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
					Log.v("", "java video: "+leftMargin+"  "+topMargin+" "+width+" "+height);
					params.setMargins(leftMargin, topMargin, 0, 0);
	       		        mStaticMe.setLayoutParams(params);
				}
			});
		} catch (Exception e) {Log.e("RRR", "VIDEO ERROR", e);}
	}
	
	public static void setVideo(final String url)
	{
		try
		{
			Log.w("RRR","trying url: "+url);
			if(url.startsWith("http://")||url.startsWith("https://"))
			{
				mVideoFileName = url;
				mStaticMe.mMainAct.runOnUiThread(new Runnable()
				{
					public void run()
					{
						try
						{
							Log.w("RRR","trying url: "+url);
							Uri  uri         = Uri.parse(url);
							mStaticMe.setVideoURI(uri);
						}catch(Exception e)
						{
							Log.e("RRR", "video", e);
						}
					}
				});
	        }
			else
			{
				// Every occurrence of these substrings is removed, so assets/video/intro.mp4
				// becomes intro and is looked up as a raw resource. An unknown name gives id 0 in
				// the android.resource URI. The stripped name is what playVideo later passes back
				// in.
				final String finalVideoFileName = url.replace("video/", "").replace(".mp4", "").replace("assets/", "");
				mVideoFileName = finalVideoFileName;
				mStaticMe.mMainAct.runOnUiThread(new Runnable()
				{
					public void run()
					{
						try
						{
							String pack = mStaticMe.mMainAct.getPackageName();
							Uri uri = Uri.parse("android.resource://" + pack + "/" + mStaticMe.mMainAct.getResources().getIdentifier(finalVideoFileName, "raw", pack));
							mStaticMe.setVideoURI(uri);
						}catch (Exception e) 
						{
							Log.e("RRR", "video", e);
						}
					}
				});
			}
		} catch (Exception e)
		{
			Log.e("RRR", "VIDEO ERROR", e);
		}
	} 
	
	public static void showVideo()
	{
		try
		{
			mStaticMe.mMainAct.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// A view with no parent, as after hideVideo, is added back to the container.
					if(mStaticMe.getParent()==null)
					{
						Log.v("", "java video add and show");
						mStaticMe.mMainAct.mMainContainer.addView(mStaticMe);
						mStaticMe.setVisibility(View.VISIBLE);
						mStaticMe.setZOrderOnTop(true);
						mStaticMe.bringToFront();
					}else
					{
						Log.v("", "java video show");
						mStaticMe.setVisibility(View.VISIBLE);
						mStaticMe.setZOrderOnTop(true);
						mStaticMe.bringToFront();
					}
				}
			});
		}catch (Exception e) {}
	}    

	public static void stopVideo() 
	{
		// Set at once on the calling thread, while the state change waits for the UI thread.
		mHasBeenStopped = true;
		try
		{
			mStaticMe.mMainAct.runOnUiThread(new Runnable()
			{
				public void run()
				{
					mStaticMe.stopPlayback();
					mStaticMe.mCurrentState = VideoState.STATE_STOPED;
				}
			});
		}catch (Exception e) 
		{
			Log.e("RRR", "VIDEO ERROR", e);
		}
	}    
}
