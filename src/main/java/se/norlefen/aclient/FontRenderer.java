package se.norlefen.aclient;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text with a device font; the colour argument picks one of the text colours.
 */
public final class FontRenderer {
	/** Text colours: 0 dark, 1 light (on the black panel). */
	private static final int[] COLORS = { 0x000000, 0xFFFFFF };
	private Font font;

	public FontRenderer(Font font) {
		this.font = font;
	}

	public int getHeight() {
		return font.getHeight();
	}

	public int stringWidth(String text) {
		return font.stringWidth(text);
	}

	/** The left of text in a span at x of the given width: align 0 left, 1 centre, 2 right. */
	public int getAlignedX(String text, int x, int padding, int width, int align) {
		return TiledImage.align(x, padding, width, align, stringWidth(text));
	}

	public void drawString(Graphics g, String text, int x, int y, int color) {
		g.setFont(font);
		g.setColor(COLORS[color]);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
