package game.ui;

/**
 * The type of a screen; SplashScreen is one and takes its parent as another.
 */
public abstract class Screen {
}
