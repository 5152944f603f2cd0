package se.norlefen.aclient;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Named frames of atlas images. Each atlas is a png with a txt beside it, one frame a line:
 * "name x y w h".
 */
public final class ImageAtlas {
	private static ImageAtlas instance = new ImageAtlas();
	private Hashtable frames = new Hashtable();

	public static ImageAtlas getInstance() {
		return instance;
	}

	public void load(String png, String txt) {
		Image image = ClientMidlet.loadImage(png);
		// The txt must exist: for a missing one loadBytes returns null and the String constructor
		// throws.
		String[] lines = ClientMidlet.split(new String(ClientMidlet.getInstance().loadBytes(txt)), '\n');
		for (int i = 0; i < lines.length; i++) {
			String[] w = ClientMidlet.split(lines[i].trim(), ' ');
			// Lines that do not have exactly five words, such as blank ones, are skipped.
			if (w.length == 5) {
				// A name given twice keeps its last frame.
				frames.put(w[0], new TiledImage(image, Integer.parseInt(w[1]), Integer.parseInt(w[2]),
						Integer.parseInt(w[3]), Integer.parseInt(w[4])));
			}
		}
	}

	public TiledImage getImage(String name) {
		// Null for an unknown name.
		return (TiledImage) frames.get(name);
	}
}
