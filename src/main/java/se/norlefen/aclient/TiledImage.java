package se.norlefen.aclient;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One named frame of an atlas image. x and y are the frame's place in the atlas, which also serve
 * as offsets (e.g. slot positions on a background frame at 0,0).
 */
public final class TiledImage {
	/**
	 * x and y are added to every source offset, so the sx,sy of drawRegion are relative to the
	 * frame.
	 */
	public int x, y, offsetX = 0;
	public int width;
	public int height;
	private Image image;

	public TiledImage(Image image, int x, int y, int w, int h) {
		this.image = image;
		this.x = x;
		this.y = y;
		width = w;
		height = h;
	}

	public void draw(Graphics g, int dx, int dy) {
		drawRegion(g, dx, dy, 0, 0, width, height);
	}

	/** Draws the part sx,sy,w,h of the frame at dx,dy. */
	public void drawRegion(Graphics g, int dx, int dy, int sx, int sy, int w, int h) {
		// A zero or negative size draws nothing, so a part that is fully clipped can be passed as
		// it is.
		if (w > 0 && h > 0) {
			drawPart(g, image, x + sx, y + sy, w, h, dx, dy);
		}
	}

	/** Draws the first w,h pixels of the frame at dx,dy. */
	public void drawClipped(Graphics g, int dx, int dy, int w, int h) {
		// w and h are not limited to the frame; keep them within width and height.
		drawRegion(g, dx, dy, 0, 0, w, h);
	}

	public static void drawPart(Graphics g, Image img, int sx, int sy, int w, int h, int dx, int dy) {
		g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, dx, dy, Graphics.TOP | Graphics.LEFT);
	}

	/** The left of the frame in a span at base of the given size: 0 left (+offset), 1 centre, 2 right (-offset). */
	public int alignX(int base, int offset, int size, int align) {
		return align(base, offset, size, align, width);
	}

	public int alignY(int base, int offset, int size, int align) {
		return align(base, offset, size, align, height);
	}

	static int align(int base, int offset, int size, int align, int frame) {
		switch (align) {
			case 1:
				// Centring ignores offset; e.g. base 10, size 100, frame 30 gives 10 + 35 = 45.
				return base + (size - frame) / 2;
			case 2:
				// e.g. base 10, size 100, frame 30, offset 4 gives 76.
				return base + size - frame - offset;
			default:
				// Any align other than 1 or 2 is treated as left.
				return base + offset;
		}
	}
}
