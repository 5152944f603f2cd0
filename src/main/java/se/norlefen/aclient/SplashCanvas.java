package se.norlefen.aclient;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Base of a splash screen: a full canvas with a background image and colour, and a timer thread.
 */
public abstract class SplashCanvas extends Canvas implements Runnable {
	/**
	 * Null until a subclass sets it.
	 */
	protected Image backgroundImage = null;
	/**
	 * An RGB value as Graphics.setColor takes it; 0 is black.
	 */
	protected int backgroundColor = 0;

	/** Lets go of what the splash holds once it is no longer shown; a splash adds its own. */
	public void release() {
	}
}
