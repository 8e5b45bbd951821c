/*
 * Drives the app's playlist and player. Queues are built from the user's position, and startPlay
 * and updatePlayList step through pointTagList. RingPlayer gives prompts for an empty or finished
 * queue, and a recording mode pauses playback. Two notifications are covered: the one for the item
 * playing and the upload progress one. Timed prompts are reached by advancing the main looper
 * clock, so results depend on those delays. Play mode 2, stored in shared preferences, switches
 * items from speech to the spot's audio file.
 */
package com.alnora.bdttx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.alnora.bdttx.data.SpotPlace;
import com.alnora.bdttx.happytour.utils.DefinitionAdv;
import com.alnora.bdttx.happytour.utils.RingPlayer;
import com.alnora.bdttx.rangeaudio.PointTag;
import com.alnora.bdttx.service.GlobalParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaybackTest extends AppTest {
	/**
	 * Just beside East Gate (data at 39.9930, 116.2650), close enough that the queue built here
	 * holds that single spot.
	 */
	private static final double[] NEAR_GATE = {39.9931, 116.2651};

	private List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Advances the main looper clock instead of sleeping, so posts due within the given seconds
	 * run on the test thread.
	 */
	private static void wait(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Strips the resource folder so paths compare as, for example, /raw/info.mp3.
	 */
	private static String prompt() {
		return RingPlayer.getShareRingPlayer().currentPlayPath.replace(DefinitionAdv.getResourcefolder(), "");
	}

	private void playMode(int mode) {
		app.getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, 0).edit().putInt(ApkXFInstaller.PlayModeKey, mode).commit();
	}

	private static PointTag tag(int id, boolean played) {
		PointTag pt = new PointTag();
		pt.setTagId(id);
		pt.setPlayOff(played);
		return pt;
	}

	private void queueNearGate() {
		placeUser(NEAR_GATE[0], NEAR_GATE[1]);
		app.changeTagList(app.getPointPlayList());
	}

	@Test
	public void startPlaySpeaksAnItemAndSkipsOneAlreadyPlayed() {
		queueNearGate();
		assertEquals(1, app.pointTagList.size());
		app.startPlay(0);
		SpotPlace gate = GlobalParam.getInstance().getSpotPlaceForName("East Gate");
		assertEquals(Arrays.asList(gate.getTourText()), spoken());
		assertTrue(app.pointTagList.get(0).isPlayOff());
		assertTrue(NewGuidMapActivity_SdkMapNew.bIsAutoPlay);
		assertNotNull(GlobalParam.getInstance().getPointTag(200001));
		assertTrue(GlobalParam.getInstance().getPointTag(101001).isPlayOff());
		assertArrayEquals(new long[] {200, 100, 200, 100, 200}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		idle();
		assertTrue(events.contains("1006:200001"));
		// No new speech, because the first call marked the only item as played.
		app.startPlay(0);
		assertEquals(1, spoken().size());
	}

	@Test
	public void updatePlayListWaitsWhileTheSpeechPlays() {
		queueNearGate();
		// Speech started straight through the TTS service keeps the player busy, so the first
		// updatePlayList leaves the item unplayed; once idle drains that speech, the next call
		// speaks the gate, giving two utterances.
		app.getTtsServcie().chooseStartPlay(app.getSceneObject(), 0, 0);
		app.updatePlayList();
		assertFalse(app.pointTagList.get(0).isPlayOff());
		idle();
		app.updatePlayList();
		assertTrue(app.pointTagList.get(0).isPlayOff());
		assertEquals(2, spoken().size());
	}

	@Test
	public void queueEndPlaysInfoAndAnEmptyQueueNoPlayer() {
		// At the main scene centre the queue is empty, so startPlay(0) gives the no_player prompt
		// a second later.
		placeUser(40.0, 116.275);
		app.startPlay(0);
		wait(1);
		assertEquals("/raw/no_player.mp3", prompt());
		// With one played tag queued, index 1 is past the end, which gives the info prompt.
		app.addPlayTag(tag(5, true));
		app.updatePlayList();
		app.startPlay(1);
		wait(1);
		assertEquals("/raw/info.mp3", prompt());
	}

	@Test
	public void welcomeIsFollowedByAutoOpen() {
		RingPlayer rp = RingPlayer.getShareRingPlayer();
		rp.setPlayMode(0);
		// In mode 0 the welcome clip chains to auto_open within five seconds; the player stays in
		// state 1 until stopAutoPlay returns it to 0.
		rp.startPlayback(DefinitionAdv.getResourcefolder() + "/raw/welcome.mp3", "", 0f);
		wait(5);
		assertEquals("/raw/auto_open.mp3", prompt());
		assertEquals(1, rp.state());
		app.stopAutoPlay();
		assertEquals(0, rp.state());
	}

	@Test
	public void recordingModePausesThePlayingItemAndStopsThePrompts() {
		playMode(2);
		placeUser(NEAR_GATE[0], NEAR_GATE[1]);
		app.changeTagList(app.getPointPlayList());
		app.startPlay(0);
		RingPlayer rp = RingPlayer.getShareRingPlayer();
		assertEquals(1, rp.state());
		assertTrue(prompt().endsWith("/spot/1/audio.mp3"));
		// Recording mode moves the player from state 1 to 2 and posts event 1006:-1. While it is
		// on, startPlay(1) keeps the paused spot audio current; only after stopRecordingMode does
		// the end-of-queue info prompt play.
		app.startRecordingMode();
		assertEquals(2, rp.state());
		idle();
		assertTrue(events.contains("1006:-1"));
		app.startPlay(1);
		wait(1);
		assertTrue(prompt().endsWith("/spot/1/audio.mp3"));
		app.stopRecordingMode();
		app.startPlay(1);
		wait(1);
		assertEquals("/raw/info.mp3", prompt());
	}

	@Test
	public void syncCurrentTagMarksTheItemPlayingThroughThePlayer() {
		playMode(2);
		queueNearGate();
		app.startPlay(0);
		// The flag is cleared by hand to show that syncCurrentTag sets it again from what
		// RingPlayer is playing.
		app.pointTagList.get(0).setPlayOff(false);
		app.syncCurrentTag();
		assertTrue(app.pointTagList.get(0).isPlayOff());
	}

	@Test
	public void changeTagListKeepsPlayedStateAndResetsTheFinishedFlag() {
		// A replacement list with the same tag id keeps the earlier played flag. The three changes
		// leave two 1011 events after idle, and addPlayTag ignores an id already queued.
		app.changeTagList(new ArrayList<>(Arrays.asList(tag(1, true))));
		app.changeTagList(new ArrayList<>(Arrays.asList(tag(1, false))));
		assertTrue(app.pointTagList.get(0).isPlayOff());
		app.changeTagList(new ArrayList<>(Arrays.asList(tag(1, false), tag(2, false))));
		assertEquals(2, app.pointTagList.size());
		idle();
		assertEquals(Arrays.asList("1011", "1011"), events);
		app.addPlayTag(tag(2, false));
		assertEquals(2, app.pointTagList.size());
	}

	@Test
	public void firstPlayIndexWrapsAround() {
		// Searching from 3, or from 9 past the end of five tags, wraps round to index 1, the only
		// unplayed tag; once every tag is played the result is -1.
		app.changeTagList(new ArrayList<>(Arrays.asList(tag(0, true), tag(1, false), tag(2, true), tag(3, true), tag(4, true))));
		assertEquals(1, app.getFirstPlayIndex(3));
		assertEquals(1, app.getFirstPlayIndex(9));
		app.pointTagList.get(1).setPlayOff(true);
		assertEquals(-1, app.getFirstPlayIndex(3));
	}

	@Test
	public void queueDropsTagsWithinTheirRadiusAndSkipsHistory() {
		queueNearGate();
		assertEquals(1, app.getPointPlayList(MyApp.getAllTourDataList()).size());
		// With East Gate in the play history the built queue is empty, and changePointTagList
		// drops the manually added tag 9 as well.
		GlobalParam.getInstance().addSpotPlayItem(GlobalParam.getInstance().getSpotPlaceForName("East Gate"));
		assertTrue(app.getPointPlayList(MyApp.getAllTourDataList()).isEmpty());
		app.addPlayTag(tag(9, false));
		app.changePointTagList();
		assertTrue(app.pointTagList.isEmpty());
	}

	@Test
	public void notificationShowsTheSpotAndItsStopButtonStopsTheSpeech() {
		placeUser(NEAR_GATE[0], NEAR_GATE[1]);
		SpotPlace gate = GlobalParam.getInstance().getSpotPlaceForName("East Gate");
		// updateDistance fills in the distance that the notification shows as 14m.
		gate.updateDistance();
		app.getTtsServcie().chooseStartPlay(gate, 0, 1);
		Notification n = shadowOf(notifications()).getNotification(1001);
		View v = n.contentView.apply(app, null);
		assertEquals("East Gate", ((TextView) v.findViewById(R.id.playingname)).getText().toString());
		assertEquals("14m", ((TextView) v.findViewById(R.id.tv_space)).getText().toString());
		app.sendBroadcast(new Intent(MyApp.ACTION_BUTTON).putExtra(MyApp.INTENT_BUTTONID_TAG, MyApp.BUTTON_PLAY_ID));
		idle();
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
		assertNull(shadowOf(notifications()).getNotification(1001));
	}

	@Test
	public void uploadNotificationShowsUpdatesAndCloses() throws Exception {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.app";
		shadowOf(app.getPackageManager()).installPackage(other);
		// An update sent from another installed package before any Show leaves no notification
		// 0x1212. After Show the bar is indeterminate, an update of 40 sets progress 40 and text
		// 40%, and Close removes it.
		app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(MyApp.Upload_Broadcast)
				.putExtra(MyApp.Upload_Event_Type, MyApp.Upload_Notify_Update).putExtra(MyApp.Upload_Change_Event, 40));
		idle();
		assertNull(shadowOf(notifications()).getNotification(0x1212));
		app.sendBroadcast(new Intent(MyApp.Upload_Broadcast).putExtra(MyApp.Upload_Event_Type, MyApp.Upload_Notify_Show));
		idle();
		assertTrue(shadowOf(notifications()).getNotification(0x1212).extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
		app.sendBroadcast(new Intent(MyApp.Upload_Broadcast).putExtra(MyApp.Upload_Event_Type, MyApp.Upload_Notify_Update)
				.putExtra(MyApp.Upload_Change_Event, 40));
		idle();
		Notification n = shadowOf(notifications()).getNotification(0x1212);
		assertEquals(40, n.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals("40%", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		app.sendBroadcast(new Intent(MyApp.Upload_Broadcast).putExtra(MyApp.Upload_Event_Type, MyApp.Upload_Notify_Close));
		idle();
		assertNull(shadowOf(notifications()).getNotification(0x1212));
	}

	@Test
	public void playModeTwoListsOnlyTagsWithAudio() {
		GlobalParam gp = GlobalParam.getInstance();
		gp.addSpotPlayItem(gp.getSpotPlaceForName("East Gate"));
		gp.addSpotPlayItem(gp.getSpotPlaceForName("Stone Bridge"));
		assertEquals(2, gp.getPointTagList().size());
		// Switching to mode 2 cuts the two history entries to one, East Gate (200001).
		playMode(2);
		assertEquals(200001, gp.getPointTagList().get(0).getTagId());
		assertEquals(1, gp.getPointTagList().size());
	}
}
