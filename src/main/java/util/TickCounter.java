package util;

public final class TickCounter
{
	private int ticks = 0;
	private boolean paused = false;

	/**
	 * The argument is read as seconds, so create(5) gives 165 ticks and starts paused.
	 */
	public static final TickCounter create(int seconds) {
		TickCounter result = new TickCounter();
		result.setSeconds(seconds);
		result.setPaused(true);
		return result;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final void setTicks(int ticks) {
		this.ticks = ticks;
	}

	public final boolean isPaused() {
		return this.paused;
	}

	public final void setSeconds(int seconds) {
		// 33 ticks make one second.
		this.ticks = (seconds * 33);
	}

	public final void tick() {
		// Counts down only while running and stops at 0; this method never makes ticks negative.
		if ((ticks <= 0) || (paused)) {
			return;
		}
		ticks -= 1;
	}

	public final int getTicks() {
		return ticks;
	}

	public final void reset() {
		ticks = 0;
	}

	/**
	 * returns a formatted String of time
	 */
	public static final String formatTime(long millis, int type) {
		// Example: 3723000 gives "01:02:03" for type 0; other types list
		// only non-zero parts, and 0 gives "". Hours do not wrap at 24.
		int second = (int) (millis % 60000L) / 1000;
		int minute = (int) (millis % 3600000L) / 60000;
		int hour = (int) (millis / 3600000L);
		if (type == 0) {
			return pad2(hour) + ":" + pad2(minute) + ":" + pad2(second);
		}
		String result = "";
		if (hour > 0) {
			result = result + hour + " 小时";
		}
		if (minute > 0) {
			result = result + minute + " 分钟";
		}
		if (second > 0) {
			result = result + second + " 秒";
		}
		return result;
	}

	/**
	 * Pads a value below 10 with a leading zero
	 */
	public static final String pad2(int i) {
		if (i < 10) {
			return "0" + i;
		}
		return "" + i;
	}

	public final boolean hasFlag(int i) {
		// True when none of the bits in i are set in ticks.
		if ((ticks & i) != 0) {
			return false;
		}
		return true;
	}
}
