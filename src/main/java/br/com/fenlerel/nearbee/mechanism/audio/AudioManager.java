/*
 * Records microphone audio to a file and plays audio files back, each through its own held Android
 * media object. A recording takes configureAudioRecorder, then startRecording, then stopRecord.
 * stopRecord releases and clears the recorder, so each new recording must be configured again.
 * Playback keeps one player at a time, which is released when the next sound starts or in release.
 * getSoundDuration uses a short-lived player of its own and leaves the held ones alone.
 */
package br.com.fenlerel.nearbee.mechanism.audio;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioManager {

	private static final String TAG = AudioManager.class.getSimpleName();
	
	private MediaRecorder mMediaRecorder;
	private MediaPlayer mMediaPlayer;
	/**
	 * Output path from the last successful configure call; startRecording deletes any existing
	 * file at this path before recording.
	 */
	private String mAudioFile;
	private boolean mIsRecording;
	
	/**
	 * Any error in the setup calls is logged and swallowed. mAudioFile changes only after every
	 * setter has succeeded.
	 */
	public void configureAudioRecorder(String file) {
		
		try {
			
			// A fresh recorder on every call; one left from an earlier call is released first.
			if ( mMediaRecorder != null ) {
				mMediaRecorder.release();
			}
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mMediaRecorder.setAudioChannels(1);
			mMediaRecorder.setAudioSamplingRate(44100);
			mMediaRecorder.setAudioEncodingBitRate(96000);
			mMediaRecorder.setOutputFile(file);
			mAudioFile = file;
			
		} catch (Exception e){
			Log.e(TAG, "Error configuring Audio", e);
		}
		
	}
	
	public void startRecording() {
		
		if ( mMediaRecorder == null ) { Log.e(TAG, "Media recorder must be initialized"); return; }
		try { 
			
			File outputFile = new File(mAudioFile);
			// A leftover file is removed so the new recording starts with an empty output.
			if ( outputFile.exists() ) { outputFile.delete(); }
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// Set only after start returns, so any exception leaves the flag false.
			mIsRecording = true;

		} catch (IllegalStateException e) {
			
			Log.e(TAG, "IllegalStateException", e);
			
		} catch (IOException e) {
			
			Log.e(TAG, "IOException", e);
			
		} catch (Exception e) {
			
			Log.e(TAG, "Exception", e);
			
		}
		
	}

	public void stopRecord() {
		
		try {
			
			// Cleared before stop, so isRecording reports false even when stop throws.
			mIsRecording = false;
			if ( mMediaRecorder != null ) {	
				mMediaRecorder.stop();
				mMediaRecorder.release();
				// Nulled so that startRecording refuses to run until configureAudioRecorder builds
				// a new recorder.
				mMediaRecorder = null;
			}
			
		} catch (Exception e ) {
			
			e.printStackTrace();
			
		}
		
	}
	
	public boolean isRecording() {
		
		return mIsRecording;
		
	}

	/**
	 * Only IOException is caught; other exceptions from setDataSource or the synchronous prepare
	 * reach the caller.
	 */
	public void playSound(String fileName, MediaPlayer.OnCompletionListener listener) {
		
		try { 
			
			if ( mMediaPlayer != null ) {
				mMediaPlayer.release();
			}
			mMediaPlayer = new MediaPlayer();
			if ( listener != null ) {
				mMediaPlayer.setOnCompletionListener(listener);
			}
			
			mMediaPlayer.setDataSource(fileName);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	public int getSoundDuration(String fileName) {

		// Fallback when the file can't be read: the integer resource times 1000, matching the
		// milliseconds getDuration returns; a resource of 30 gives 30000.
		int duration = 1000 * DefaultApplication.getAppContext().getResources().getInteger(R.integer.occurrence_audio_timer);

		MediaPlayer mediaPlayer = null;
		FileInputStream inputStream = null;
		try {

			mediaPlayer = new MediaPlayer();
			inputStream = new FileInputStream(fileName);
			mediaPlayer.setDataSource(inputStream.getFD());
			mediaPlayer.prepare();
			duration = mediaPlayer.getDuration();

		} catch(Exception ex) {

			ex.printStackTrace();

		} finally {

			// Both are freed whether or not reading succeeded, so no player or descriptor outlives
			// the call.
			if ( mediaPlayer != null ) {
				mediaPlayer.release();
			}
			if ( inputStream != null ) {
				try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
			}

		}

		return duration;

	}

	public boolean isPlaying() {

		// MediaPlayer.isPlaying throws IllegalStateException in some player states, and that case
		// reports false.
		try {
			if ( mMediaPlayer != null ) {
				return mMediaPlayer.isPlaying();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error checking if is playing Audio", e);
		}

		return false;

	}
	
	public void release() {
		
		try {
			
			if ( mMediaRecorder != null ) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}

			if ( mMediaPlayer != null ) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}

		} catch (Exception e) {
			Log.e(TAG, "Error releasing Audio", e);
		}

	}

	public void stopSound() {

		try {

			if ( mMediaPlayer != null ) {
				// Stops playback but keeps the player, which is freed by the next playSound or by
				// release.
				mMediaPlayer.stop();
			}

		} catch (Exception e) {
			Log.e(TAG, "Error stopping Audio", e);
		}

	}
	
}
