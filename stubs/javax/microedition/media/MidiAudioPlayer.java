/*
 * Stand-in for MicroEmulator's MIDI player, which Manager.createPlayer builds for "audio/midi".
 * It comes ahead of MicroEmulator on the class path of the start command and of the tests, and is
 * not part of the game's jar. It plays the MIDI through Java Sound, as many times as the loop
 * count says (-1: until stopped), and at the end of its media goes back to PREFETCHED as MMAPI
 * says, where MicroEmulator's player closes itself.
 */
package javax.microedition.media;

import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;

import org.microemu.MIDletBridge;

class MidiAudioPlayer implements Player, MetaEventListener, VolumeControl {
	private Sequence sequence;
	private Sequencer sequencer;
	private Synthesizer synthesizer;
	private int state = UNREALIZED;
	private int loopCount = 1;
	private int loopsLeft;
	private int level = 100;
	private boolean muted;

	MidiAudioPlayer() {
	}

	public boolean open(InputStream stream, String type) {
		try {
			sequence = MidiSystem.getSequence(stream);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void realize() throws MediaException {
		if (state == CLOSED) {
			throw new IllegalStateException("closed");
		}
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public void prefetch() throws MediaException {
		realize();
		if (state != REALIZED) {
			return;
		}
		try {
			synthesizer = MidiSystem.getSynthesizer();
			synthesizer.open();
			sequencer = MidiSystem.getSequencer(false);
			sequencer.open();
			sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
			sequencer.setSequence(sequence);
			sequencer.addMetaEventListener(this);
		} catch (Exception e) {
			deallocate();
			throw new MediaException(e.toString());
		}
		state = PREFETCHED;
		applyVolume();
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (state == PREFETCHED) {
			loopsLeft = loopCount;
			state = STARTED;
			sequencer.start();
		}
	}

	public synchronized void stop() throws MediaException {
		if (state == STARTED) {
			sequencer.stop();
			state = PREFETCHED;
		}
	}

	/**
	 * 47 is the end of the track: play again while loops are left, else rewind and stop.
	 */
	public synchronized void meta(MetaMessage message) {
		if (message.getType() != 47 || state != STARTED) {
			return;
		}
		sequencer.setTickPosition(0);
		if (loopsLeft == -1 || --loopsLeft > 0) {
			sequencer.start();
		} else {
			state = PREFETCHED;
		}
	}

	public synchronized void deallocate() {
		if (state == STARTED) {
			sequencer.stop();
		}
		if (sequencer != null) {
			sequencer.close();
			synthesizer.close();
			sequencer = null;
		}
		if (state > REALIZED) {
			state = REALIZED;
		}
	}

	public void close() {
		deallocate();
		state = CLOSED;
		MIDletBridge.removeMediaPlayer(this);
	}

	public int getState() {
		return state;
	}

	public void setLoopCount(int count) {
		if (count == 0) {
			throw new IllegalArgumentException("loop count 0");
		}
		loopCount = count;
	}

	public long setMediaTime(long now) throws MediaException {
		if (sequencer == null) {
			return 0;
		}
		sequencer.setMicrosecondPosition(now);
		return sequencer.getMicrosecondPosition();
	}

	public long getMediaTime() {
		return sequencer == null ? 0 : sequencer.getMicrosecondPosition();
	}

	public long getDuration() {
		return sequence.getMicrosecondLength();
	}

	public String getContentType() {
		return "audio/midi";
	}

	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}

	public Control getControl(String type) {
		return "VolumeControl".equals(type) ? this : null;
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	/**
	 * The level, 0 to 100, sets the main volume of every MIDI channel.
	 */
	public int setLevel(int value) {
		level = Math.max(0, Math.min(100, value));
		applyVolume();
		return level;
	}

	public int getLevel() {
		return level;
	}

	public void setMute(boolean mute) {
		muted = mute;
		applyVolume();
	}

	public boolean isMuted() {
		return muted;
	}

	private void applyVolume() {
		if (sequencer == null) {
			return;
		}
		MidiChannel[] channels = synthesizer.getChannels();
		for (int i = 0; i < channels.length; i++) {
			channels[i].controlChange(7, muted ? 0 : level * 127 / 100);
		}
	}
}
