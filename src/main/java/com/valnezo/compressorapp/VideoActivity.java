/*
 * Full-screen video player whose source path and start offset in seconds are set through static
 * fields before launch, as CompressorAppActivity.playFullscreenVideo does. Each onResume builds a
 * new layout with a VideoView, starts playback and seeks to the offset several times: before and
 * after start, when the media is prepared, and 100 ms after that. isVideoPlaying is set on resume
 * and cleared on pause, so the launcher refuses a second start while one is showing.
 */
package com.valnezo.compressorapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.VideoView;

/**
 * The Class VideoActivity.
 */
@SuppressLint( "NewApi" )
public class VideoActivity extends Activity {
	public static boolean isVideoPlaying;
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Keeps the screen on during playback and routes the hardware volume keys to the music
		// stream.
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		setVolumeControlStream( AudioManager.STREAM_MUSIC );
	}

	@Override
	protected void onPause()
	{
		isVideoPlaying = false;
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Posted to the UI queue, so isVideoPlaying is already true before the view is built.
		runOnUiThread( new Runnable() {
			@Override
			public void run()
			{
				playFullscreenVideo();
			}
		} );
		isVideoPlaying = true;
		super.onResume();
	}

	public void playFullscreenVideo()
	{
		final RelativeLayout layout = new RelativeLayout( this );
		LayoutParams params = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
		layout.setLayoutParams( params );

		Log.w( "RRR", "Path: " + videoFileName );
		final VideoView videoView = new VideoView( this );
		params = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
		params.addRule( RelativeLayout.CENTER_IN_PARENT );
		videoView.setLayoutParams( params );
		videoView.setVideoPath( videoFileName );
		videoView.setMediaController( new MediaController( this ) );

		// Converts seconds to ms, so 2.5 becomes 2500; the cast drops any fraction of a
		// millisecond.
		videoView.seekTo( (int)( videoSeekTime * 1000 ) );
		videoView.start();

		videoView.seekTo( (int)( videoSeekTime * 1000 ) );

		layout.addView( videoView );
		setContentView( layout );

		videoView.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared( MediaPlayer mp )
			{
				videoView.seekTo( (int)( videoSeekTime * 1000 ) );
				Log.w( "RRR", "seek: " + videoSeekTime );

				// Repeats the seek 100 ms after preparation, on a Handler bound to the current
				// thread's looper.
				new Handler().postDelayed( new Runnable() {

					@Override
					public void run()
					{
						videoView.seekTo( (int)( videoSeekTime * 1000 ) );
						Log.w( "RRR", "seek: " + videoSeekTime );
					}
				}, 100 );
			}
		} );

		// Ending playback hides the view and closes the activity, which clears isVideoPlaying in
		// onPause.
		videoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion( MediaPlayer mp )
			{
				// Stops playback and hides the views before finish, and finishing leads to
				// onPause, which clears isVideoPlaying.
				videoView.stopPlayback();
				videoView.setVisibility( View.GONE );
				layout.setVisibility( View.GONE );

				finish();
			}
		} );
	}

	public static String videoFileName;
	public static float videoSeekTime;
}
