/*
 * Plays short tone sequences and vibration for game events through the device Sound and
 * DeviceControl APIs, one sound at a time. Each event has a priority: a new sound starts when
 * nothing is playing, or interrupts the current one only if its priority is at least as high.
 * Output stays off until resume is called, and pause silences both sound and vibration.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

class NokiaGameEffects {
	/**
	 * Starts true, so nothing plays before the first resume.
	 */
	private volatile boolean isPaused = true;

	private Sound sound = null;
	private volatile int currentPriority = 0;

	// Sounds
	private static final byte[] BONUS_SOUND_BYTES = {
		2,74,58,64,8,28,11,36,-62,-80,43,2,-80,0,-127,-107,
		-127,88,21,-128,0
	};
		
	private static final byte[] BULLET_SOUND_BYTES = {
		2,74,58,-128,64,0,-13,72,34,-61,76,53,2,-84,34,-64,
		0
	};

   	private static final byte[] BASE_EXPLODE_SOUND_BYTES = {
		2,74,58,-128,64,1,82,72,45,2,113,73,24,32,-44,18,
		114,0,0
	};
    
	private static final byte[] METEOR_EXPLODE_SOUND_BYTES = {
		2,74,58,-128,64,0,-46,-56,49,3,-112,35,18,-80,0
	};

	private static final byte[] PLAYER_LOST_MUSIC_BYTES = {
		2,74,58,-128,64,6,-78,8,34,-126,-56,44,-61,12,52,-125,
		76,48,-62,-56,44,-62,108,34,-126,44,42,-62,-56,44,-62,-52,
		44,-125,76,73,22,19,33,20,16,-127,20,19,65,54,17,98,
		13,32,-45,18,69,-120,56,-61,76,48,-62,-52,38,-126,44,38,
		-62,-48,44,-45,80,73,22,-109,65,22,32,-45,12,16,-79,0,
		0
	};


	private synchronized void setIsPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}
    
	void pause() {
		setIsPaused(true);

		// stop the sounds
		if (sound != null) {
			sound.stop();
		}

		DeviceControl.stopVibra();
	}

	void resume() {
		setIsPaused(false);
	}

	private void playSound(int priority, byte[] bytes) {
		if (!isPaused) {
			try {
				// A finished sound leaves currentPriority unchanged, but this state check lets any
				// sound start once playback ends. While game over (5) plays, a bullet (1) is
				// dropped; a bonus (2) does replace a playing bullet sound.
				if (sound == null || sound.getState() != Sound.SOUND_PLAYING) {
					sound = new Sound(bytes, Sound.FORMAT_TONE);
					sound.setGain(128);
					sound.play(1);
					currentPriority = priority;
				} else if (priority >= currentPriority) {
					sound.stop();
					sound.init(bytes, Sound.FORMAT_TONE);
					sound.play(1);
					currentPriority = priority;
				}
			} catch(Exception e) {
				// Reset so that the next sound of any priority can interrupt.
				currentPriority = 0;
			}
		}
	}

	void playBullet() {
		playSound(1, BULLET_SOUND_BYTES);
	}

	void playMeteorExplosion() {
		playSound(1, METEOR_EXPLODE_SOUND_BYTES);
	}

	void playBaseExplosion() {
		playSound(1, BASE_EXPLODE_SOUND_BYTES);
	}

	void playGameOver() {
		playSound(5, PLAYER_LOST_MUSIC_BYTES);
	}
	
	void playBonus() {
		playSound(2, BONUS_SOUND_BYTES);
	}
	
	void stopBonus() {
		sound.stop();
	}

	void vibrate() {
		try {
			if (!isPaused) DeviceControl.startVibra(100, 300);
		} catch(Exception e) {
		}
	}
	
}
