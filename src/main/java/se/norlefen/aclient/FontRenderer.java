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

	/** The width of the widest line; a '\n' in the text starts a new line. */
	public int stringWidth(String text) {
		// Each line is measured on its own and the widest one wins; e.g. "ab\ncdef" gives the
		// width of "cdef".
		int line = text.indexOf('\n');
		return line < 0 ? font.stringWidth(text)
				: Math.max(font.substringWidth(text, 0, line), stringWidth(text.substring(line + 1)));
	}

	/** The left of text in a span at x of the given width: align 0 left, 1 centre, 2 right. */
	public int getAlignedX(String text, int x, int padding, int width, int align) {
		return TiledImage.align(x, padding, width, align, stringWidth(text));
	}

	/** Draws the text with its top left at x, y; each '\n' starts a line below. */
	public void drawString(Graphics g, String text, int x, int y, int color) {
		int line = text.indexOf('\n');
		if (line >= 0) {
			// The later lines are drawn first, one font height lower each time, which leaves only
			// the first line for this call.
			drawString(g, text.substring(line + 1), x, y + getHeight(), color);
			text = text.substring(0, line);
		}
		g.setFont(font);
		// color must be 0 or 1; any other value throws.
		g.setColor(COLORS[color]);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
