/*
 * Gives alert feedback for clicks and connection changes through static methods. Some vibrate with
 * a fixed pattern, and most also play a raw sound unless the sound-disabled preference is set.
 * Before a sound, the music stream is raised to its maximum volume. All sounds share one static
 * player, so a new sound starts only when none is playing; otherwise that sound is skipped, while
 * its vibration still runs.
 */
package br.com.fenlerel.nearbee.mechanism.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

public class SoundManager {

	/**
	 * Shared by every alert. The previous player is released only once it has stopped playing and
	 * is being replaced.
	 */
	private static MediaPlayer mCurrentMediaPlayer;

	/**
	 * Has no try block, so a failure in the vibrator, audio or player calls reaches the caller.
	 */
	public static void alertLongClick() {
		Log.e(SoundManager.class.getSimpleName(),"alertLongClick");
		Context context = DefaultApplication.getAppContext();
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrator patterns alternate off and on times in milliseconds, starting with a 0 delay.
		// Here it is on 1000, off 1000, three times, giving three one-second pulses; -1 plays the
		// pattern once without repeating.
		long[] pattern = { 0, 1000, 1000, 1000, 1000, 1000, 1000 };
		vibrator.vibrate(pattern, -1);

        // The flag defaults to false, so sound plays unless it has been disabled.
        if ( !PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_SOUND_DISABLED, false) ) {
            android.media.AudioManager audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Flag 0 sets the volume without showing any volume UI or playing a feedback sound.
            audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC), 0);

            // A sound already playing is left alone and this one is dropped. A finished player is
            // released before its replacement is created.
            if (mCurrentMediaPlayer == null || !mCurrentMediaPlayer.isPlaying()) {
                if (mCurrentMediaPlayer != null) mCurrentMediaPlayer.release();
                mCurrentMediaPlayer = MediaPlayer.create(context, R.raw.click_long);
                mCurrentMediaPlayer.start();
            }

        }

	}

	/**
	 * Sound only, with no vibration, and like alertLongClick it has no try block, so failures
	 * reach the caller.
	 */
	public static void alertPreventiveCancelClick() {
		Log.e(SoundManager.class.getSimpleName(),"alertPreventiveCancelClick");
		Context context = DefaultApplication.getAppContext();

        if ( !PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_SOUND_DISABLED, false) ) {
            android.media.AudioManager audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC), 0);
            if (mCurrentMediaPlayer == null || !mCurrentMediaPlayer.isPlaying()) {
                if (mCurrentMediaPlayer != null) mCurrentMediaPlayer.release();
                mCurrentMediaPlayer = MediaPlayer.create(context, R.raw.preventive_cancel);
                mCurrentMediaPlayer.start();
            }
        }

	}

	public static void alertSingleClick() {
		Log.e(SoundManager.class.getSimpleName(),"alertSingleClick");
		Context context = DefaultApplication.getAppContext();
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// One 100 ms pulse followed by 1000 ms of silence.
		long[] pattern = { 0, 100, 1000};
		vibrator.vibrate(pattern, -1);

		try {

            if ( !PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_SOUND_DISABLED, false) ) {
                android.media.AudioManager audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC), 0);
                if (mCurrentMediaPlayer == null || (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.isPlaying())) {
                    if (mCurrentMediaPlayer != null) mCurrentMediaPlayer.release();
                    mCurrentMediaPlayer = MediaPlayer.create(context, R.raw.preventive_enable);
                    mCurrentMediaPlayer.start();
                }
            }

		} catch ( Exception e ) {
			e.printStackTrace();
		}

	}

	/**
	 * Vibration only; the sound preference and the shared player are not used.
	 */
	public static void alertDoubleClick() {
		Log.e(SoundManager.class.getSimpleName(),"alertDoubleClick");
		Context context = DefaultApplication.getAppContext();
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Two pulses, of 500 ms and 800 ms, each followed by 1000 ms off.
		long[] pattern = { 0, 500, 1000, 800, 1000 };
		vibrator.vibrate(pattern, -1);

	}

	/**
	 * Sound only. Any exception, including one from the preference lookup, is printed and
	 * swallowed.
	 */
	public static void alertConnection() {
		Log.e(SoundManager.class.getSimpleName(),"alertConnection");
		try {

			if ( !PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_SOUND_DISABLED, false) ) {
				Context context = DefaultApplication.getAppContext();
				android.media.AudioManager audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC), 0);
				if (mCurrentMediaPlayer == null || (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.isPlaying())) {
					if (mCurrentMediaPlayer != null) mCurrentMediaPlayer.release();
					mCurrentMediaPlayer = MediaPlayer.create(context, R.raw.connection_enabled);
					mCurrentMediaPlayer.start();
				}
			}

		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same flow as alertConnection, with a different sound resource.
	 */
	public static void alertDisconnection() {
		Log.e(SoundManager.class.getSimpleName(),"alertDisconnection");
		try {

			if ( !PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_SOUND_DISABLED, false) ) {
				Context context = DefaultApplication.getAppContext();
				android.media.AudioManager audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC), 0);
				if (mCurrentMediaPlayer == null || (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.isPlaying())) {
					if (mCurrentMediaPlayer != null) mCurrentMediaPlayer.release();
					mCurrentMediaPlayer = MediaPlayer.create(context, R.raw.connection_closed);
					mCurrentMediaPlayer.start();
				}
			}

		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}

	public static void alertConnectionBroken() {
		Log.e(SoundManager.class.getSimpleName(), "alertConnectionBroken");
		Context context = DefaultApplication.getAppContext();
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Six 100 ms pulses, each followed by 200 ms off, about 1800 ms in all.
		long[] pattern = { 0 ,100, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200 };
		vibrator.vibrate(pattern, -1);

		try {

            if ( !PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_SOUND_DISABLED, false) ) {
                android.media.AudioManager audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC), 0);
                // The null check inside the condition is redundant after the first test, so the
                // behaviour matches alertLongClick.
                if (mCurrentMediaPlayer == null || (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.isPlaying())) {
                    if (mCurrentMediaPlayer != null) mCurrentMediaPlayer.release();
                    mCurrentMediaPlayer = MediaPlayer.create(context, R.raw.connection_broken);
                    mCurrentMediaPlayer.start();
                }
            }

		} catch ( Exception e ) {
			e.printStackTrace();
		}

	}
	
}
