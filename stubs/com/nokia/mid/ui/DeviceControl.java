/*
 * Stand-in for the Nokia UI API's DeviceControl, which the phone serves and no registry does. It
 * stands for the vibra motor: it keeps whether the motor runs, and until when, and moves nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {
	private static long vibraUntil = 0;

	private DeviceControl() {}

	public static void startVibra(int freq, long duration) {
		vibraUntil = System.currentTimeMillis() + duration;
	}

	public static void stopVibra() {
		vibraUntil = 0;
	}
}
