/*
 * Wraps one TextToSpeech engine and chooses, for each item, between speaking its text and handing
 * its audio file to the shared RingPlayer. The engine's callbacks arrive on its own thread; they
 * update the volatile state and end time and fan out to registered listeners. chooseStartPlay
 * fixes the mode for that item, and getState and stopSpeak follow it until the next item.
 */
package com.alnora.bdttx.tts;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.alnora.bdttx.ApkXFInstaller;
import com.alnora.bdttx.MyApp;
import com.alnora.bdttx.PreferencesUtils;
import com.alnora.bdttx.data.ITourData;
import com.alnora.bdttx.data.SpotPlace;
import com.alnora.bdttx.happytour.utils.RingPlayer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plays a tour item by speech (platform TextToSpeech) or, in play mode 2, its audio through RingPlayer. */
public class TtsServcie implements TextToSpeech.OnInitListener {
	/** Told about the speech's progress. */
	public interface OnTtsStateChangedListener {
		void onSpeakStop();
		void onSpeakStart();
		void onSpeakPause();
		void onSpeakResumed();
		void onSpeakProgress(int percent);
	}

	private static final String TAG = "TtsServcie";

	public boolean IsTTSMode = true;
	private final TextToSpeech tts;
	/**
	 * Copy-on-write lets the engine thread iterate while the UI adds or removes listeners; each
	 * loop sees a snapshot.
	 */
	private final List<OnTtsStateChangedListener> listeners = new CopyOnWriteArrayList<OnTtsStateChangedListener>();
	private volatile ITourData tourData;
	private volatile int playMode;
	/**
	 * Holds speech state only; in ring mode getState reads RingPlayer instead.
	 */
	private volatile int state;
	private volatile boolean ringMode;
	private volatile String text = "";
	private volatile long startTime;
	private volatile long endTime;

	public TtsServcie() {
		tts = new TextToSpeech(MyApp.getInstance(), this);
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String id) {
				state = 1;
				for (OnTtsStateChangedListener l : listeners) l.onSpeakStart();
			}

			@Override
			public void onDone(String id) {
				ended(0);
			}

			@Override
			public void onError(String id) {
				ended(0);
			}

			@Override
			public void onStop(String id, boolean interrupted) {
				ended(3);
			}

			@Override
			public void onRangeStart(String id, int start, int end, int frame) {
				// Reports how far the engine has read: end 50 in a 200-character text gives 25.
				for (OnTtsStateChangedListener l : listeners) l.onSpeakProgress(end * 100 / text.length());
			}
		});
	}

	@Override
	public void onInit(int status) {
		Log.d(TAG, "onInit " + status);
	}

	/** Plays td: its audio file through RingPlayer in play mode 2 when the file exists, else its text by speech. */
	public void chooseStartPlay(ITourData td, int start, int playMode) {
		tourData = td;
		this.playMode = playMode;
		if (td instanceof SpotPlace) {
			MyApp.getInstance().showButtonNotify((SpotPlace) td);
		}
		// The preference is read on every call, so a changed setting takes effect with the next
		// item; the playMode argument is only passed on to RingPlayer.
		ringMode = PreferencesUtils.getInt(MyApp.getInstance(), ApkXFInstaller.PlayModeKey) == 2 && new File(td.getAudioPath()).exists();
		if (ringMode) {
			RingPlayer rp = RingPlayer.getShareRingPlayer();
			rp.setPlayMode(playMode);
			rp.startPlayback(td.getAudioPath(), td.getTourName(), start);
		} else {
			// State and start time are set before speak, so the timer and getState already read
			// "playing" before onStart arrives.
			state = 1;
			startTime = System.currentTimeMillis();
			text = td.getTourText();
			// QUEUE_FLUSH drops any utterance still queued, so a new item cuts off the old one.
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tour" + td.getTourId());
		}
	}

	public ITourData getTourData() {
		return tourData;
	}

	public int getPlayMode() {
		return playMode;
	}

	/** 0 idle, 1 playing, 2 paused, 3 stopped. */
	public int getState() {
		return ringMode ? RingPlayer.getShareRingPlayer().state() : state;
	}

	public void stopSpeak() {
		if (ringMode) {
			RingPlayer.getShareRingPlayer().stopPlayback();
		} else {
			tts.stop();
		}
		// Listeners get onSpeakStop, and the end time freezes the displayed timer.
		ended(3);
	}

	public void SpeechDestroy() {
		tts.stop();
		// After shutdown this engine cannot speak again; only a new TtsServcie can.
		tts.shutdown();
	}

	/** "mm:ss" since the speech started, frozen when it ends. */
	public String getDisplayPlayTimer() {
		// While playing, it counts up to now; afterwards it counts up to the last end, so speech
		// stopped 95 s after it started shows 01:35.
		return RingPlayer.formatTime((state == 1 ? System.currentTimeMillis() : endTime) - startTime);
	}

	/** A speech's total time is unknown: "". */
	public String getDisplaySumPlayTimer() {
		return "";
	}

	public void addListener(OnTtsStateChangedListener l) {
		listeners.add(l);
	}

	public void removeListener(OnTtsStateChangedListener l) {
		listeners.remove(l);
	}

	private void ended(int newState) {
		// The common end path: done and error set state 0, stop sets state 3.
		state = newState;
		endTime = System.currentTimeMillis();
		for (OnTtsStateChangedListener l : listeners) l.onSpeakStop();
	}
}
