/*
 * Plays audio resources through one static Player that every MusicPlayer instance shares.
 * playTrack maps a track index to a path and stops early when music is disabled or the shared
 * player is already started. play ignores a request for the path that is already current, releases
 * the old player, then has createPlayer open the ".mid" resource and apply the loop count and
 * volume 30 before starting it. currentMusic holds the last started path, and stop clears it.
 */
package util;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer
{
	public static Player player;
	/**
	 * Indexed by typeIndex: 0 tone sequence, 1 MIDI, 2 WAV. The resource name always gets ".mid"
	 * appended.
	 */
	public static String[] mimeTypes = { "audio/x-tone-seq", "audio/midi", "audio/x-wav" };
	public static String currentMusic = "";
	public static boolean enabled = false;
	private String[] musicPaths = { "/music/0", "/music/1", "/music/2", };
	public int currentTrack;

	/**
	 * Plays a track by index unless music is disabled or already playing
	 */
	public final void playTrack(int trackNo, boolean loop, int typeIndex,
			int loopCount) {
		try {
			if (!MusicPlayer.enabled || isPlaying()) {
				return;
			}
			currentTrack = trackNo;
			play(musicPaths[trackNo], loop, typeIndex, loopCount);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void play(String name, boolean loop, int typeIndex, int loopCount) {
		// stop resets currentMusic to "", so the same track can be replayed after a stop.
		if (currentMusic.equals(name)) {
			return;
		}
		// Release the old player first, because player is a single static field that createPlayer
		// overwrites.
		stop();
		createPlayer(name, loop, typeIndex, loopCount);
		try {
			if (player != null) {
				player.realize();
				player.prefetch();
				player.start();
				currentMusic = name;
			}
		} catch (Exception ex) {
			System.out.println("出错的音乐是" + name);
			ex.printStackTrace();
		}
	}

	public final void createPlayer(String name, boolean loop, int typeIndex,
			int loopCount) {
		InputStream is;
		try {
			is = getClass().getResourceAsStream(name + ".mid");
			if (is != null) {
				player = Manager.createPlayer(is, mimeTypes[typeIndex]);
				player.realize();
				// The loop count is applied only when loop is true; otherwise the player keeps its
				// default of one play.
				if (loop)
					player.setLoopCount(loopCount);
			}
			setVolume(30);
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final boolean isPlaying() {
		// Returns true only in the STARTED state; a realized or prefetched player that is not
		// running counts as not playing.
		if ((player != null) && (player.getState() == Player.STARTED)) {
			return true;
		}
		return false;
	}

	public static final int getState() {
		if (player != null) {
			return player.getState();
		}
		// With no player this returns Player.CLOSED.
		return Player.CLOSED;
	}

	public static final void stop() {
		try {
			if (player != null) {
				// Nulling player and currentMusic afterwards makes isPlaying false and lets play
				// accept any name again.
				player.stop();
				player.deallocate();
				player.close();
				player = null;
				currentMusic = "";
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setVolume(int vol) {
		// VolumeControl levels run from 0 to 100, so 30 is about a third of full volume.
		VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
		vc.setLevel(vol);
	}
}
