package se.norlefen.aclient.items;

import javax.microedition.lcdui.Graphics;

/** Basic colored rectangle item.
 */
public final class ColorBlock extends Item {
	/**
	 * A value of -1 marks the block as transparent, so a default-constructed block paints nothing.
	 */
	private int color = -1;
	
	public ColorBlock() {}
	
	/** Initializes colorblock with a height and color.
	 * 
	 * @param height          The height in pixels.
	 * @param col             The color of the color block.
	 */
	public ColorBlock(int height, int col) {
		this.height = height;
		color = col;
	}
	
	/* (non-Javadoc)
	 * @see se.norlefen.aclient.items.Item#paint(javax.microedition.lcdui.Graphics)
	 */
	public final void paint(Graphics g) {
		// A color of -1 makes the block completely see-through.
		
		if (color == -1) {
			return;
		}
		else {
			// The block fills its whole inherited bounds, so x, y and width must be set before
			// painting.
			g.setColor(color);
			g.fillRect(x, y, width, height);
		}
	}
}
