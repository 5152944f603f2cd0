package se.norlefen.epicbrain;

import javax.microedition.lcdui.Graphics;

import se.norlefen.aclient.items.Item;

/**
 * Item that draws a raw ARGB pixel array at its position.
 */
public final class PixelSprite extends Item
{
	public int[] pixels;
	public int frame = 0;

	/**
	 * pixmap graphics item
	 */
	public PixelSprite(int w, int h)
	{
		this.width = w;
		this.height = h;
		// Sets bit 0x10000 on the base Item flags, which the framework interprets.
		this.flags |= 0x10000;
	}

	// INTERFACE
	public final void paint (Graphics g)
	{
		// pixels must hold at least width*height ARGB values. Alpha is honoured. Only the part
		// inside the clip is handed over, as a sliding board lies partly off the screen.
		int left = Math.max(x, g.getClipX()), top = Math.max(y, g.getClipY());
		int right = Math.min(x + width, g.getClipX() + g.getClipWidth());
		int bottom = Math.min(y + height, g.getClipY() + g.getClipHeight());
		if (right > left && bottom > top)
			g.drawRGB(pixels,(top-y)*width+(left-x),width,left,top,right-left,bottom-top,true);
	}
}
