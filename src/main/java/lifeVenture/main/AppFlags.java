package lifeVenture.main;

/**
 * Flags shared between the MIDlet and the game loop.
 */
public final class AppFlags {
	/**
	 * Set while the host has paused the MIDlet; GameManager.updateScreen skips its updates then.
	 */
	public static boolean paused = false;
}
