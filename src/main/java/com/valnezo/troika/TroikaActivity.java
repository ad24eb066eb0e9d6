/*
 * Hosts a natively rendered app in a single activity. onCreate registers this activity with the
 * static helper classes and applies window settings. It then builds a full-screen RelativeLayout
 * that stacks a web view, a video view, the GLSurfaceView, a hidden calendar and a hidden loading
 * spinner. The created views are kept in static fields so other classes can reach them without a
 * reference to the activity. Touch, key, orientation and lifecycle events are forwarded to
 * NativeLibrary, with pause and resume run on the GL thread. Each new instance overwrites these
 * statics, and onDestroy tears down the native side and Vuforia.
 */
package com.valnezo.troika;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selmebex.experiments.nativehellotango.TangoJNINative;
import com.selmebex.experiments.nativehellotango.TangoCheckActivity;
import com.valnezo.troika.render.ConfigChooser;
import com.valnezo.troika.render.ContextFactory;
import com.valnezo.troika.render.MultisampleConfigChooser;
import com.valnezo.troika.render.TroikaRenderer;
import com.vuforia.Vuforia;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TroikaActivity extends Activity
{
	protected   TroikaRenderer                mRenderer;
	public      RelativeLayout                mMainContainer;
	
	/**
	 * Static so the video, web and spinner layers can be shown or hidden from other classes; each
	 * is reassigned when a new activity builds its layout.
	 */
	public static VideoView                   mVideoView            = null;
	public static RelativeLayout              mWebViewLayout        = null;
	public static RelativeLayout              mVideoViewLayout      = null;
	public static WebView                     mWebView              = null;
	public static RelativeLayout              mLoadingSpinnerLayout = null;
	
	protected   static LinearLayout           mCalendarLayout = null;
	protected   static CalendarView           mCalendar       = null;
	
	/**
	 * Shared with Utils and read by the lifecycle methods; replaced by each initGlView call, so it
	 * always points at the newest activity's surface.
	 */
	public static GLSurfaceView               mView;

	/**
	 * Finishes whichever activity initStaticContexts last stored in NativeLibrary.mContext, so it
	 * needs onCreate to have run first.
	 */
	public static void sendToBackground()
	{
		NativeLibrary.mContext.finish();
	}
	
	
	@SuppressLint("NewApi")
	void initAppSettings()
	{
		DeviceManager.setupDisplayOrientation();
		
        if(DeviceManager.mFullscreen)
        {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        if(DeviceManager.mHideNavigationBar)
        {
            // Below ICE_CREAM_SANDWICH nothing is hidden. Before KITKAT only HIDE_NAVIGATION is
            // set, which the platform clears on the next touch. From KITKAT on, IMMERSIVE keeps
            // the bar hidden while the user interacts.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
            	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            else
            {
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            	{
    	            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            	}
            }
        }
        
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        
		// Makes the hardware volume keys adjust the music stream even when nothing is playing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
   
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	void initCalendar()
	{
        // The calendar fills the container but starts GONE, so it stays hidden until its
        // visibility is changed.
        mCalendarLayout = new LinearLayout(this);
        
        mCalendar =  new CalendarView(this);
        mCalendarLayout.addView(mCalendar);
		mMainContainer.addView(mCalendarLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mCalendarLayout.setLayoutParams(params);
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mCalendar.setLayoutParams(params2);
		mCalendar.setWeekSeparatorLineColor(Color.GRAY);
		mCalendar.setFocusedMonthDateColor(Color.BLACK);
		mCalendar.setUnfocusedMonthDateColor(Color.GRAY);

		mCalendar.setShowWeekNumber(false);
		mCalendar.setBackgroundColor(Color.WHITE);
		mCalendarLayout.setBackgroundColor(Color.WHITE);
		mCalendarLayout.setVisibility(View.GONE);
		
		mCalendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() 
		{
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth)
			{
			}
		});	
		
		Log.w("Rrr", "setCa initCalendar 0");
		try
		{
			Log.w("Rrr", "setCa initCalendar 1");
			
			// The month title has no public color setter, so reach it through its private field
			Class calView = mCalendar.getClass();
			Field f = calView.getDeclaredField("mMonthName");
			f.setAccessible(true);

			Log.w("Rrr", "setCa initCalendar 2");
			try 
			{
				((TextView) f.get(mCalendar)).setTextColor(Color.BLACK);
			}
			catch (IllegalArgumentException e) 
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			}
		}
		catch (NoSuchFieldException e) 
		{
			e.printStackTrace();
		}
		Log.w("Rrr", "setCa initCalendar 3");

	    // Fallback by layout position: colors the first child of the calendar's first child when
	    // it is a TextView. Any failure, such as a missing child or a first child that is not a
	    // ViewGroup, is ignored so the calendar still loads.
	    try 
	    {
	         ViewGroup calendarParent = (ViewGroup) mCalendar.getChildAt(0);
	         View    textview = calendarParent.getChildAt(0);
	         if (textview instanceof TextView) 
	         {
	        	 ((TextView)textview).setTextColor(Color.BLACK);
	         }
	    } 
	    catch (Exception e) 
	    {
	    }
	    
		Log.w("Rrr", "setCa initCalendar 4");
	}
	
	
	void initGlView()
	{
		// Stored both in the static field and in Utils.mView so code outside the activity shares
		// the one surface.
		TroikaActivity.mView = new TroikaView(this);
		Utils.mView = TroikaActivity.mView;
		
		mView.setEGLContextFactory(new ContextFactory());
		
		// DeviceManager.mUseMultisample picks the EGL config chooser; the factory and chooser have
		// to be set before setRenderer, as GLSurfaceView requires for its setEGL calls.
		if(DeviceManager.mUseMultisample)
		{
			Log.w("RRR", "Multisample: TRUE");
			mView.setEGLConfigChooser(new MultisampleConfigChooser());
		}
		else
		{
			Log.w("RRR", "Multisample: FALSE");
			mView.setEGLConfigChooser( new ConfigChooser(5, 6, 5, 0, 16, 0));
		}

		// Cleared before the new renderer is built, so each new renderer sees the flag false;
		// onDestroy clears it too.
		TroikaRenderer.mApplicationAlreadyInitialized = false;
		mRenderer = new TroikaRenderer(this);
		mView.setRenderer(mRenderer);
		mRenderer.mView = mView;
		mMainContainer.addView(mView);
		
		// Every touch is passed to NativeLibrary and consumed by returning true, so the view keeps
		// receiving the later events of the same gesture. performClick lets accessibility services
		// see the touch as a click.
		mView.setOnTouchListener(new View.OnTouchListener()
	    {
			public boolean onTouch(View v, MotionEvent event)
			{
				v.performClick();
				NativeLibrary.injectMotionEvent(event);
				return true;
			}
	    });	
	}
	
	void initLayout()
	{
		// The container is set as content first so each init method below can add its layer. Child
		// order sets drawing order, so the spinner, added last, draws over the other regular
		// views.
		mMainContainer = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mMainContainer.setLayoutParams(params);
        mMainContainer.setGravity(Gravity.CENTER);
		setContentView(mMainContainer);
		
		this.initWebView();
        this.initVideoView();
        // Not added to the container here: the constructor registers the instance statically, and
        // TroikaVideoView adds itself to the container when a video is shown or played.
        new TroikaVideoView(this);
        
        this.initGlView();
        this.initCalendar();
        
		// The spinner overlay starts GONE and is centered by the layout's gravity; the static
		// field lets it be shown from outside the activity.
		mLoadingSpinnerLayout = new RelativeLayout(this);
        mLoadingSpinnerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ProgressBar spinny = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        mLoadingSpinnerLayout.addView(spinny);
        mLoadingSpinnerLayout.setVisibility(View.GONE);
        mLoadingSpinnerLayout.setGravity(Gravity.CENTER);
        mMainContainer.addView(mLoadingSpinnerLayout);
        

	}
	/**
	 * Each helper keeps this activity in a static field, so the newest instance overwrites the
	 * previous one; onCreate runs this before the DeviceManager and FilesManager calls.
	 */
	void initStaticContexts()
	{
		LocationManagerAndroid.mActivity		 = this;
		AudioMediaManager_Android.mContext	 	 = this;
		SensorManagerAndroid.mContext 	 		 = this;
    	SharingManager.mContext 		 		 = this;
		ContactsManager.mContext 				 = this;
		DeviceManager.mContext 			 		 = this;
		KeyboardManager.mContext 				 = this;
		FilesManager.init(this);
		Utils.mContext 					 		 = this;
		NativeLibrary.mContext 					 = this;
		CommunicationManager.mContext 	 		 = this;
	}
	void initTango()
	{
		Log.w("RRR", "Tango init: 1");
		// Below the required version the activity shows a toast and finishes; otherwise the client
		// library is loaded.
		if (!TangoCheckActivity.isTangoVersionAtLeast(6804, this))
		{
            Toast.makeText(this, "Tango Core out dated, please update in Play Store", Toast.LENGTH_LONG).show();
            finish();
		}
		else
		{
			// A failed library load is only logged, and initialize is still called afterwards.
			try
			{
				System.loadLibrary("tango_client_api");
			}
			catch (Throwable t) 
			{
				Log.e("RRR", "", t);
			}
		            
			Log.w("RRR", "Tango init: 2");
				
				// A return of 0 shows nothing, -2 shows a version-mismatch toast, and any other
				// nonzero value shows a generic error; the activity keeps running in every case.
				int ret = TangoJNINative.initialize(this);
				if (ret != 0)
				{
					if (ret == -2)
					{
						Toast.makeText(this, "Tango Service version mis-match", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(this, "Tango Service initialize internal error", Toast.LENGTH_SHORT).show();
					}
				}
				Log.w("RRR", "Tango init: 3");
			}
	}

		
    public void initVideoView()
    {
      // Fills the container; the VideoView is exposed through static fields so it can be driven
      // from outside the activity.
      mVideoViewLayout = new RelativeLayout(this);
      mVideoView = new VideoView(this);
      mVideoViewLayout.addView(mVideoView);
      mMainContainer.addView(mVideoViewLayout);
      mVideoViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
    

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	void initWebView()
	{
      // Wide viewport with overview mode scales pages to the view width, and the view is drawn
      // with a software layer.
      mWebViewLayout = new RelativeLayout(this);
      mWebView = new WebView(this);
      mWebView.getSettings().setLoadWithOverviewMode(true);
      mWebView.getSettings().setUseWideViewPort(true);
      mWebView.getSettings().setJavaScriptEnabled(true);
      mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
      mWebViewLayout.addView(mWebView);
      mMainContainer.addView(mWebViewLayout);
      mWebViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      mWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      
      mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
      

      
      mWebView.setWebChromeClient(new WebChromeClient());   
      
      WebSettings webSettings = mWebView.getSettings();
      webSettings.setJavaScriptEnabled(true);               
      webSettings.setAllowFileAccess(true);                   

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) 
      {                                                                                                     
              // The HTML5 storage settings are applied by reflection in sequence, and any failure
              // is only logged. A missing method stops at that step and skips the remaining ones.
              // The paths resolve to this package's data folders, e.g.
              // /data/data/<package>/databases/. The cache limit is 8*1024*1024 = 8388608 bytes,
              // passed as an int that invoke widens to the long parameter.
              try                                                                                                   
              {               
                      Method m1 = WebSettings.class.getMethod("setDomStorageEnabled", new Class[] { Boolean.TYPE } );
                      m1.invoke(webSettings , new Object[] { Boolean.TRUE });  

                      Method m2 = WebSettings.class.getMethod("setDatabaseEnabled", new Class[] { Boolean.TYPE } );                   
                      m2.invoke(webSettings , new Object[] { Boolean.TRUE });  

                      Method m3 = WebSettings.class.getMethod("setDatabasePath", new Class[] { String.class } );                             
                      m3.invoke(webSettings , new Object[] { "/data/data/" + getApplicationContext().getPackageName() + "/databases/" });  

                      Method m4 = WebSettings.class.getMethod("setAppCacheMaxSize", new Class[] { long.class } );                             
                      m4.invoke(webSettings , new Object[] {  8*1024*1024 }); 

                      Method m5 = WebSettings.class.getMethod("setAppCachePath", new Class[] { String.class } );                             
                      m5.invoke(webSettings , new Object[] { "/data/data/" + getApplicationContext().getPackageName() + "/cache/" });   

                      Method m7 = WebSettings.class.getMethod("setAppCacheEnabled", new Class[] { Boolean.TYPE } );                   
                      m7.invoke(webSettings , new Object[] { Boolean.TRUE });  
                      Log.d("HTML 5", "Enabled HTML5-Features");
              }
              catch (NoSuchMethodException e)                                                                               
              {                                                                                                             
                      Log.e("HTML 5", "Reflection fail", e);                                                                        
              }
              catch(InvocationTargetException e)
              {
                      Log.e("HTML 5", "Reflection fail", e);        
              }
              catch(IllegalAccessException e)
              {
                      Log.e("HTML 5", "Reflection fail", e);        
              }               
      }     
      
      mWebView.setWebViewClient(new WebViewClient() 
      {
              @Override
              public void onPageFinished(WebView view, String url) 
              {
                     // After each page finishes loading, this script starts the first video
                     // element on it; on a page with no video it only raises a script error inside
                     // the page.
                     view.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");
              }

              // Keeps link navigation inside this WebView instead of handing the URL to another
              // app.
              @Override
              public boolean shouldOverrideUrlLoading(WebView view, String url) 
              {
                      view.loadUrl(url);
                      return false;
              }
      });
	}
	
   @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);        
        // Sends the full display size both as a viewport at the origin and as the screen size. For
        // example, a 1920x1080 landscape display gives setViewportProperties(0, 0, 1920, 1080) and
        // orientationChanged(0). Orientations other than landscape or portrait update neither
        // DeviceManager nor the native side.
        Display display = getWindowManager().getDefaultDisplay();
        
        int width = display.getWidth();
        int height = display.getHeight();

        NativeLibrary.setViewportProperties(0, 0, width, height);
        NativeLibrary.setScreenSize(width, height);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
        {
        	Log.i("RRR","orientation has changed: ORIENTATION_LANDSCAPE"+" width:"+width+" height:"+height);
        	DeviceManager.mScreenConfiguration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        	NativeLibrary.orientationChanged(0);
         } 
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
         {
        	Log.i("RRR","orientation has changed: ORIENTATION_PORTRAIT"+" width:"+width+" height:"+height);
        	DeviceManager.mScreenConfiguration.orientation = Configuration.ORIENTATION_PORTRAIT;
        	NativeLibrary.orientationChanged(1);
         }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	Log.i("RRR","JJJ RRR: TroikaActivity onCreate");
        super.onCreate(savedInstanceState);
        // The helpers receive this activity before the DeviceManager and FilesManager calls below,
        // and initLayout builds the views only after the window flags are set.
        this.initStaticContexts();
        this.initAppSettings();
        
        FilesManager.initExternalStorage();
        this.initLayout();
        
    }
    
    @Override
    protected void onDestroy() 
    {
    	Log.i("RRR","JJJ RRR: TroikaActivity onDestroy");
        super.onDestroy();

        // Native state is released before Vuforia is deinitialized; the renderer flag is then
        // cleared so a new activity initializes again, and System.gc only requests a collection.
        NativeLibrary.deinit();
        
        Vuforia.deinit();
        TroikaRenderer.mApplicationAlreadyInitialized = false;
        
		System.gc();
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
       	boolean ret = false;
       	
    	// Back and Menu are sent to native as a key-down (-1) and consumed, so the default Back
    	// handling, which would finish the activity, does not run. Other keys return false and
    	// keep their default behavior, such as volume.
    	switch(keyCode)
    	{
    	case KeyEvent.KEYCODE_BACK:
        	NativeLibrary.injectKeyEvent(-1, keyCode);
        	ret = true;
        	break;
    	case KeyEvent.KEYCODE_MENU: 
       		NativeLibrary.injectKeyEvent(-1, keyCode);
       		ret = true;
        	break;
    	}
    	
    	return ret;
    }
    
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
    	// Every key-up, not only Back and Menu, is sent as 1; returning false leaves the normal
    	// key-up handling in place.
    	NativeLibrary.injectKeyEvent(1, keyCode);
    	
    	return false;
    }
    
    @Override
    protected void onPause()
    {
    	Log.i("RRR","JJJ RRR: TroikaActivity onPause");
        super.onPause();
        // Pausing and resuming the native side is queued onto the GL thread so it runs in step
        // with rendering; the queued pause still runs once the surface itself is paused.
        mView.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
            	NativeLibrary.pause();
            }
        });
        mView.onPause();
    }

    @Override
    protected void onResume()
    {
    	Log.i("RRR","JJJ RRR: TroikaActivity onResume");
        super.onResume();
        // The surface is resumed before queueing, so the native resume runs on the restarted GL
        // thread.
        mView.onResume();
        
        mView.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
            	NativeLibrary.resume();
            }
        });
        Log.i("RRR","JJJ RRR: Done TroikaActivity onResume");
    }
    
    public void requestRender()
    {
    	// Asks for one frame; this only has an effect when the view renders on demand rather than
    	// continuously.
    	mView.requestRender();
    }
}
