/*
 * Wraps one MediaPlayer at a time behind a process-wide singleton, with state 0 for idle, 1 for
 * playing and 2 for paused. Each play call releases the previous player, then prepares the new one
 * synchronously, seeks and starts it. Listeners sit in a CopyOnWriteArrayList, so they may add or
 * remove themselves while being notified.
 */
package com.alnora.bdttx.happytour.utils;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The single shared audio player over {@link MediaPlayer}. State changes are made under the
 * player's lock; listeners are told after the lock is released.
 */
public class RingPlayer {
	/** Told about every state change of the shared player. */
	public interface OnStateChangedListener {
		void onStateChanged(int state);
		void onPauseEvent(String url, float percentage);
		void onStartOnlinePlay(String url);
		void onOnlinePlayStop();
		void onError(int error);
	}

	private static final String TAG = "RingPlayer";
	private static RingPlayer sInstance;

	public String currentPlayPath = "";
	private final List<OnStateChangedListener> listeners = new CopyOnWriteArrayList<OnStateChangedListener>();
	private MediaPlayer player;
	private int state;
	private int playMode;

	public static synchronized RingPlayer getShareRingPlayer() {
		if (sInstance == null) {
			sInstance = new RingPlayer();
		}
		return sInstance;
	}

	/** Plays path from percentage (0..1) of its duration. */
	public void startPlayback(String path, String name, float percentage) {
		play(path, percentage, 0);
	}

	/** Plays path from start ms. */
	public void onlinePlay(String path, String name, int start) {
		play(path, 0f, start);
	}

	public void pausePlayback() {
		String path;
		float progress;
		synchronized (this) {
			// Pausing only applies while playing. Path and progress are captured under the lock so
			// listeners get a consistent pair.
			if (state != 1) return;
			player.pause();
			state = 2;
			path = currentPlayPath;
			progress = playProgress();
		}
		for (OnStateChangedListener l : listeners) {
			l.onStateChanged(2);
			l.onPauseEvent(path, progress);
		}
	}

	public void stopPlayback() {
		synchronized (this) {
			// Stopping an idle player tells no listener.
			if (state == 0) return;
			release();
		}
		stopped();
	}

	/** 0 idle, 1 playing, 2 paused. */
	public synchronized int state() {
		return state;
	}

	public synchronized int getPlayMode() {
		return playMode;
	}

	public synchronized void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	/** Position / duration (0..1), 0 without a player. */
	public synchronized float playProgress() {
		// A non-positive duration is treated like having no player, which avoids a division by
		// zero.
		if (player == null || player.getDuration() <= 0) return 0f;
		return (float) player.getCurrentPosition() / player.getDuration();
	}

	/** "mm:ss/mm:ss": position and duration. */
	public synchronized String getPlayProgress() {
		long pos = player == null ? 0 : player.getCurrentPosition();
		long dur = player == null ? 0 : player.getDuration();
		return formatTime(pos) + "/" + formatTime(dur);
	}

	public void addListener(OnStateChangedListener l) {
		listeners.add(l);
	}

	public void removeListener(OnStateChangedListener l) {
		listeners.remove(l);
	}

	/** ms as "mm:ss". */
	public static String formatTime(long ms) {
		// For example, 125000 ms gives "02:05"; minutes are not capped at 59.
		return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
	}

	private void play(String path, float percentage, int startMs) {
		boolean ok;
		synchronized (this) {
			release();
			try {
				player = new MediaPlayer();
				player.setOnCompletionListener(mp -> ended(mp, null));
				player.setOnErrorListener((mp, what, extra) -> {
					ended(mp, what);
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener.
					return true;
				});
				player.setDataSource(path);
				player.prepare();
				// The start position adds both offsets: a percentage of 0.5 on a 200000 ms file,
				// plus a startMs of 0, seeks to 100000 ms.
				player.seekTo((int) (percentage * player.getDuration()) + startMs);
				player.start();
				state = 1;
				currentPlayPath = path;
				ok = true;
			} catch (Exception e) {
				Log.e(TAG, "cannot play " + path, e);
				// A failed setup leaves no half-made player and state 0, and listeners get error
				// -1.
				release();
				ok = false;
			}
		}
		for (OnStateChangedListener l : listeners) {
			if (ok) {
				l.onStateChanged(1);
				l.onStartOnlinePlay(path);
			} else {
				l.onError(-1);
			}
		}
	}

	/** Completion (error null) or error callback of mp; ignored when mp is no longer the player. */
	private void ended(MediaPlayer mp, Integer error) {
		synchronized (this) {
			// Callbacks from a player that has already been replaced or released are ignored, so a
			// late completion cannot end newer playback.
			if (mp != player) return;
			release();
		}
		// Completion is reported like a stop; an error passes MediaPlayer's what code to onError.
		if (error == null) {
			stopped();
		} else {
			for (OnStateChangedListener l : listeners) l.onError(error);
		}
	}

	private void stopped() {
		for (OnStateChangedListener l : listeners) {
			l.onStateChanged(0);
			l.onOnlinePlayStop();
		}
	}

	/** Releases the player without telling anyone; state 0. */
	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		state = 0;
	}
}
