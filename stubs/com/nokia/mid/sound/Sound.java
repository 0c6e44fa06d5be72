/*
 * Stand-in for the Nokia UI API's Sound, which the phone serves and no registry does. It stands
 * for the speaker: it keeps the tune and whether it is playing, and makes no noise. A play lasts
 * 50 ms per byte of tune for each loop, then the sound counts as stopped.
 */
package com.nokia.mid.sound;

public class Sound {
	public static final int SOUND_PLAYING = 0;
	private static final int SOUND_STOPPED = 1;
	public static final int FORMAT_TONE = 1;
	private static final int MILLIS_PER_BYTE = 50;

	private byte[] data;
	private long playUntil = 0;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		this.data = data;
		playUntil = 0;
	}

	public void setGain(int gain) {
	}

	public void play(int loop) {
		playUntil = System.currentTimeMillis() + (long)data.length * MILLIS_PER_BYTE * loop;
	}

	public void stop() {
		playUntil = 0;
	}

	public int getState() {
		return System.currentTimeMillis() < playUntil ? SOUND_PLAYING : SOUND_STOPPED;
	}
}
