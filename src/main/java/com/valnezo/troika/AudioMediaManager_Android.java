/*
 * Keeps one MediaPlayer per caller-chosen id in a static map and drives it by that id. load
 * creates and registers the player from one of four kinds of path. play prepares and starts the
 * player, and the other calls seek, pause, stop or report time in seconds. Every call after load
 * catches and logs its own exceptions, so an unknown id gives a log line and, for the two time
 * getters, 0.
 */
package com.valnezo.troika;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public class AudioMediaManager_Android {
	/**
	 * Opens paths that contain "assets"; it must be assigned before such a load, or the failure is
	 * caught and only logged.
	 */
	public  static Activity  mContext;
	
	/**
	 * Filled only by load; nothing in this class removes an entry or releases a registered player.
	 */
	private static HashMap<String, MediaPlayer> mAudioMediaPlayers;
	
	static {
		mAudioMediaPlayers = new HashMap<String, MediaPlayer>();
	}
	
	public static void load(String aPath, final String aId) {

		MediaPlayer mediaPlayer = null;
		// A second load with an id already present is ignored even if the path differs, so the
		// first player stays bound to that id.
		if (mAudioMediaPlayers.containsKey(aId) == false) {

			try {
				// Makes an existing file readable by everyone before the player opens it; any
				// failure here is ignored and loading goes on.
				File file = new File(aPath);
				if (file.exists())
					file.setReadable(true, false);
			} catch (Exception e) {

			}

			try {
				mediaPlayer = new MediaPlayer();
				// The kind of path is chosen by substring, in this order: "assets/sfx/hit.ogg"
				// opens asset "sfx/hit.ogg", "internal/a.mp3" opens a.mp3 under the internal
				// memory path, "external/" works the same way, and anything else is opened as a
				// plain file.
				if (aPath.contains("assets")) {
					String fileName = aPath.replaceAll("assets\\/", "");
					AssetManager am = mContext.getAssets();
					AssetFileDescriptor assetFileDescriptor = am.openFd(fileName);
					mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
					assetFileDescriptor.close();
				}
				else if (aPath.contains("internal/")) {
					mediaPlayer.setDataSource(FilesManager.getInternalMemoryPath() + "/" + aPath.replace("internal/", ""));
					Log.w("RRR", "Audio media frominternal: " + FilesManager.getInternalMemoryPath() + "/" + aPath.replace("internal/", ""));

				} else if (aPath.contains("external/")) {
					mediaPlayer.setDataSource(FilesManager.getExternalMemoryPath() + "/" + aPath.replace("external/", ""));
				} else {
					// The stream's descriptor is given to the player and the stream is closed
					// right after, even when setDataSource throws.
					FileInputStream fileInputStream = new FileInputStream(aPath);
					try {
						mediaPlayer.setDataSource(fileInputStream.getFD());
					} finally {
						fileInputStream.close();
					}
				}

				mediaPlayer.setLooping(false);

				// A player is registered only if setDataSource succeeded; on failure it is released,
				// the id stays absent and later calls only log.
				mAudioMediaPlayers.put(aId, mediaPlayer);
			} catch (Exception e) {
				Log.e("RRR", "Autduio loading error: " + aPath, e);
				if (mediaPlayer != null)
					mediaPlayer.release();
			}
		}
	}

	/**
	 * aTime is in seconds; 1.25 becomes 1250 ms, and the cast truncates toward zero.
	 */
	public static void seekTo(String aId, float aTime) {
		try {
			MediaPlayer player = mAudioMediaPlayers.get(aId);
			player.seekTo((int) (aTime * 1000));
		} catch (Exception e) {
			Log.e("RRR", "seekAudioMedia audio error: " + aId, e);
		}
	}

	public static float getCurrentTime(String aId) {
		float currentPosition = 0.0f;
		try {
			MediaPlayer player = mAudioMediaPlayers.get(aId);
			// The player reports milliseconds; 2500 becomes 2.5 seconds.
			currentPosition = player.getCurrentPosition() / 1000.0f;
		} catch (Exception e) {
			Log.e("RRR", "getAudioMediaCurrentTime audio error: " + aId, e);
		}

		return currentPosition;
	}

	public static float getDuration(String aId) {
		float duration = 0.0f;
		try {
			MediaPlayer player = mAudioMediaPlayers.get(aId);
			duration = player.getDuration() / 1000.0f;
		} catch (Exception e) {
			Log.e("RRR", "getAudioMediaDuration audio error: " + aId, e);
		}

		return duration;
	}

	public static void play(String aId, int aLoop) {
		try {
			MediaPlayer player = mAudioMediaPlayers.get(aId);
			
			// aLoop of 1 loops; any other value plays once.
			player.setLooping(aLoop == 1 ? true : false);
			// prepare has its own catch, so a failure there, such as on a player an earlier play
			// already prepared, is logged and start is still attempted.
			try {
				player.prepare();
			} catch(Exception e) {
				Log.e("RRR", "Autduio prepare exception: " + aId, e);
			}

			player.start();
		} catch (Exception e) {
			Log.e("RRR", "Playing audio error: " + aId, e);
		}
	}

	public static void stop(String aId) {
		try {
			MediaPlayer player = mAudioMediaPlayers.get(aId);
			// Acts only while playing, so calling it on a paused or stopped player does nothing.
			if (player.isPlaying())
				player.stop();
		} catch (Exception e) {
			Log.e("RRR", "Stop audio error: " + aId, e);
		}
	}

	public static void pause(String aId) {
		try {
			MediaPlayer player = mAudioMediaPlayers.get(aId);
			if (player.isPlaying())
				player.pause();
		} catch (Exception e) {
			Log.e("RRR", "Pausing audio error: " + aId, e);
		}
	}

}
