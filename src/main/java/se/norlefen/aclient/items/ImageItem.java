package se.norlefen.aclient.items;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import se.norlefen.aclient.TiledImage;

/** Basic image item. Can be used alone or as background to e.g. a TextItem.
 *  Supports background color, focused background color, item border color.
 */
public final class ImageItem extends Item {
	private Image icon = null;			// or a 'tile'
	private TiledImage iconTile = null;  // or an 'icon'
	private int align = 1;  // 1=center(default) 2=right, anything else=left
	private int bgColor = -1;           // background color. -1=transparent
	private int focusBgColor = -1;		// focused background color. -1 = transparent
	private int borderColor = -1;		// border color of item. -1 = no border
	private Image backgroundImage = null; // tiled extended fill background image
	private TiledImage backgroundTile = null; // or a 'tile'

	public ImageItem() {}
	
	/** Creates an item with an image, background color and a background color for focused state.
	 * 
	 * @param iconImage          Image to be used as an icon.
	 * @param textAlign          Horizontal alignment of the icon.
	 * @param col                Background color.
	 * @param focusCol           Background color when focused.
	 * @param bord               Border color for focused items.
	 * @param backgroundImage    Image to be tiled in repeat until whole item area is covered.
	 */
	public ImageItem(Image iconImage, int textAlign, int col, int focusCol, 
			int bord, Image backgroundImage) {
		icon = iconImage;
		align = textAlign;
		bgColor = col;
		focusBgColor = focusCol;
		borderColor = bord;
		this.backgroundImage = backgroundImage;
		
		// iconImage must be non-null; its size becomes the item's initial width and height.
		width = iconImage.getWidth();
		height = iconImage.getHeight();
		if (backgroundImage != null) {
			// A taller background raises the item height, but the width always stays the icon
			// width.
			height = Math.max(height, backgroundImage.getHeight());
		}
	}

	public ImageItem(TiledImage iconTile, int textAlign, int col, int focusCol, 
			int bord, TiledImage backgroundTile) {
		this.iconTile = iconTile;
		align = textAlign;
		bgColor = col;
		focusBgColor = focusCol;
		borderColor = bord;
		this.backgroundTile = backgroundTile;
		
		// iconTile must be non-null. The tile's cell size, not the whole strip, sets the item
		// size.
		width = iconTile.width;
		height = iconTile.height;
		if (backgroundTile != null) {
			height = Math.max(height, backgroundTile.height);
		}
	}
	
	/* (non-Javadoc)
	 * @see se.norlefen.aclient.items.Item#paint(javax.microedition.lcdui.Graphics)
	 */
	public final void paint(Graphics g) {
		
		// Which background color to paint with - if any.
		int color = (focused && (focusBgColor != -1)) ? focusBgColor : bgColor;
		
		// Draw background image if available.
		if (backgroundImage != null) {
			int bgWidth = backgroundImage.getWidth();
			int bgHeight = backgroundImage.getHeight();
			
			int fillX = x;
			
			// Fill background.
			for (int fillY = y; fillY < y + height ; fillY+=bgHeight) {
			for (fillX = x; fillX < x + width ; fillX+=bgWidth) {
				if (fillX + bgWidth <= x + width) {
					if (fillY + bgHeight <= y +height) {
						g.drawImage(backgroundImage, fillX, fillY, Graphics.TOP | Graphics.LEFT);
					}
					else {
						TiledImage.drawPart(g, backgroundImage, 0, 0, bgWidth,
								y + height - fillY, fillX, fillY);
					}
				}
				else {
					if (fillY + bgHeight <= y +height) {
						TiledImage.drawPart(g, backgroundImage, 0, 0,
								x + width - fillX, bgHeight, fillX, fillY);
					}
					else {
						TiledImage.drawPart(g, backgroundImage, 0, 0,
								x + width - fillX, y + height - fillY, fillX, fillY);
					}
				}
			}
			}
		}
		// Draw background tile image if available.
		else if (backgroundTile != null) {
			int bgWidth = backgroundTile.width;
			int bgHeight = backgroundTile.height;
			
			int fillX = x;
			
			// Fill background.
			for (int fillY = y; fillY < y + height ; fillY+=bgHeight) {
			for (fillX = x; fillX < x + width ; fillX+=bgWidth) {
				if (fillX + bgWidth <= x + width) {
					if (fillY + bgHeight <= y +height) {
						backgroundTile.draw(g, fillX, fillY);
					}
					else {
						backgroundTile.drawRegion(g, fillX, fillY, 0, 0, bgWidth,
								y + height - fillY);
					}
				}
				else {
					if (fillY + bgHeight <= y +height) {
						backgroundTile.drawRegion(g, fillX, fillY, 0, 0,
								x + width - fillX, bgHeight);
					}
					else {
						backgroundTile.drawRegion(g, fillX, fillY, 0, 0,
								x + width - fillX, y + height - fillY);
					}
				}
			}
			}			
		}
		
		// Otherwise draw background color if available.
		else 
		{
			// The color fill is used only when there is no background image or tile, so a
			// background image hides bgColor and focusBgColor.
			if (color != -1) {
				g.setColor(color);
				g.fillRect(x, y, width, height);
			}
		}

		// Is the item explicitly given an icon?
		if (icon != null) { 

			int indent = x;
			int containerAnchor = 0;
			switch (align) {
			default:
				// Left
				containerAnchor =  Graphics.TOP | Graphics.LEFT;
				// The left-aligned icon is inset 2 pixels from the item edge.
				indent += 2;
				break;
			case 1:
				// Center
				containerAnchor =  Graphics.TOP | Graphics.HCENTER;
				// Center for breadth
				indent += getWidth()/2;
				// vcenter is explicit in icon drawing call.
				break;
			case 2:
				// Right
				containerAnchor =  Graphics.TOP | Graphics.RIGHT;
				indent += getWidth();
				break;
			}
			
			// The icon is vertically centered if there is a background image.
			if (backgroundImage != null) {
				// Center for depth only.
				g.drawImage(icon, indent, y + (height - icon.getHeight())/2, containerAnchor);
			}
			else {
				// Don't center for depth.
				g.drawImage(icon, indent, y, containerAnchor);
				
			}
			
		}
		
		// Is the item implicitly given an icon tile?
		else if (iconTile != null) {
			
			// Horizontal position of the tile within the item.
			int indent = iconTile.alignX(x, 2, width, align);
					
			// The icon is vertically centered if there is a background.
			if (backgroundTile != null) {
				// Center for depth only.
				iconTile.draw(g, indent, y + (height - iconTile.height)/2);
			}
			else {
				// Don't center for depth.
				iconTile.draw(g, indent, y);
			}
		}
		
		// draw border if focused
		if (focused && (borderColor != -1)) {
			g.setColor(borderColor);
			// drawRect covers width+1 by height+1 pixels, hence the -1 and -3. The two nested
			// rectangles give a 2-pixel border inside the item.
			g.drawRect(x, y, width-1, height-1);
			g.drawRect(x+1, y+1, width-3, height-3);
		}
	}
}
