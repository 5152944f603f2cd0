package se.norlefen.aclient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Base MIDlet of a client: the one instance, resources, and the program's screens.
 */
public abstract class ClientMidlet extends MIDlet {
	/**
	 * Set by the constructor; null until the platform has made the MIDlet.
	 */
	private static ClientMidlet instance = null;

	public ClientMidlet() {
		instance = this;
	}

	public static ClientMidlet getInstance() {
		return instance;
	}

	/** Shows the main screen, making it the first time. */
	public abstract void showMainScreen();

	/** Builds the items of the screen the event shows, as a Vector of Items. */
	public abstract Vector buildScreen(ScreenEvent mev);

	/** Leaves the program. */
	public void moveToBackground() {
		notifyDestroyed();
	}

	/**
	 * Returns null when the image cannot be made, for example when the path is missing.
	 */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	/** Reads a resource into a byte array; null if it is missing. */
	public byte[] loadBytes(String path) {
		try {
			// For a missing resource the stream is null, so the read throws and null is returned,
			// just as for any read error.
			InputStream in = getClass().getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	/** Splits text at each separator; empty pieces are dropped. */
	public static String[] split(String text, char separator) {
		Vector parts = new Vector();
		int start = 0;
		// Runs one past the end so the last piece is closed without a trailing separator; e.g.
		// "a,,b," on ',' gives {"a", "b"}.
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == separator) {
				if (i > start) {
					parts.addElement(text.substring(start, i));
				}
				start = i + 1;
			}
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
