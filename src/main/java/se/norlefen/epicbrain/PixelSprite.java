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
	public final void draw (Graphics g)
	{
		// pixels must hold at least width*height ARGB values. Alpha is honoured.
		g.drawRGB(pixels,0,width,posX,posY,width,height,true);
	}
}
