package se.norlefen.aclient.items;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import se.norlefen.aclient.DisplayConfig;
import se.norlefen.aclient.TiledImage;

/** Basic text item. Can be used alone or on top of ImageItems.
 *  Supports background color, text color, alignment and width.
 *  If icon is supplied, supports icon position.
 *  Can have highlight color and extra border for focused state.
 */
public final class TextItem extends Item {
	private String text = null;			// text
	private int bgColor = -1;           // background color. -1 = transparent
	private int textColor = 0x000000;	// text color
	private int align = 0;   // 1=center 2=right, anything else=left(default)
	private int borderColor = -1;		// border color of focused item. -1 = no border
	private int focusBgColor = -1;		// focused background color. -1 = unchanged
	private int focusTextColor = -1;	// focused text color. -1 = unchanged
	private int separatorColor = -1;   // color of line under each text item
	private Font font = DisplayConfig.defaultFont;
	private Image leftIcon = null;
	private Image rightIcon = null;
	
	// Tile variants of the icons; not set by the constructors.
	private TiledImage leftTile = null;
	private TiledImage rightTile = null;
		
	private int iconPosition = 0;       // 0=left 1=center=on text 2=right
	private int gap = 2;				// gap (ixd) for text after/before icon
	private int iconMargin = 2;			// for right icon when right aligned text
	
	public TextItem() {}
	
	/** Creates new text item with given values.
	 * 
	 * @param txt							The text of the item.
	 * @param col							The background color of the item. -1 means transparent.
	 * @param txtCol						The text color of the item.
	 * @param textAlign						The horizontal alignment of text.
	 * @param textGap						In case of icons, their distance to the text.
	 * @param leftPicture					Image tiled horizontally as the item's background (if any).
	 * @param rightPicture					Icon drawn beside the text (if any).
	 * @param pictureSide					Which side the icon is on. 1 means on text. (0-2)
	 * @param pictureMargin					At which distance the picture is positioned if pictureSide != 1.
	 * @param separator						The color of the border below the item. Also known as 
	 *                                      a 'footline'. -1 if none.
	 * @param bord 							The color of the border around focused items. -1 if none.
	 * @param focusCol						The background color to use instead of the default background
	 *         								color when item is focused.
	 * @param focusTxtCol					The text color to use instead of default foreground color while item is focused.
	 */
	public TextItem(String txt, int col, int txtCol, int textAlign, 
			int textGap, Image leftPicture, Image rightPicture, 
			int pictureSide, int pictureMargin, int separator, int bord, 
			int focusCol, int focusTxtCol) {
		text = txt;
		bgColor = col;
		textColor = txtCol;
		// A value of -1 for align, gap or margin keeps the field default instead of storing -1.
		if (textAlign != -1) {
			align = textAlign;
		}
		if (textGap != -1) {
			gap  = textGap;
		}
		leftIcon = leftPicture;
		rightIcon = rightPicture;
		iconPosition = pictureSide;
		if (pictureMargin != -1) {
			iconMargin = pictureMargin;
		}
		separatorColor = separator;
		borderColor = bord;
		focusBgColor = focusCol;
		focusTextColor = focusTxtCol;

		// The height is the font height plus 2 pixels of padding, raised to fit the tallest
		// supplied picture.
		height = font.getHeight() + 2;
		
		if (leftPicture != null) {
			height = Math.max(height, leftPicture.getHeight());
		}
		if (rightPicture != null) {
			height = Math.max(height, rightPicture.getHeight());
		}
	}

	/* (non-Javadoc)
	 * @see se.norlefen.aclient.items.Item#paint(javax.microedition.lcdui.Graphics)
	 */
	public final void paint(Graphics g) {
		int indent = 0;
		int color = (focused && (focusTextColor != -1)) ? focusTextColor : textColor;
		
		g.setFont(font);
		
		// Draw left icon or color.
		if (leftIcon != null) {  // First check if explicit icon
			// leftIcon acts as a horizontally repeated background strip, vertically centered. The
			// last repeat is cut at the right edge.
			int iconWidth = leftIcon.getWidth();
			int iconY = y + (height - leftIcon.getHeight())/2;
			for (int barX = x; barX < x+width; barX+=iconWidth) {
				// draw full tile
				if (barX + iconWidth <= x + width) {
					g.drawImage(leftIcon, barX, iconY, Graphics.TOP | Graphics.LEFT);
				}
				// Draw "tail" bar. pretend it is full
				else {
					TiledImage.drawPart(g, leftIcon, 0, 0, (x + width - barX),
							leftIcon.getHeight(), barX, iconY);
				}
			}
		}
		// Check if implicit icon tile
		else if (leftTile != null) {
			int iconWidth = leftTile.width;
			int iconY = y + (height - leftTile.height)/2;
			for (int barX = x; barX < x+width; barX+=iconWidth) {
				// draw full tile
				if (barX + iconWidth <= x + width) {
					leftTile.draw(g, barX, iconY);
				}
				// Draw "tail" bar. pretend it is full
				else {
					leftTile.drawClipped(g, barX, iconY, x + width - barX, leftTile.height);
				}
			}
		}
		else {
			// check if we have background color
			int bgC = (focused && (focusBgColor != -1)) ? focusBgColor : bgColor; 
			if (bgC != -1) {
				g.setColor(bgC);
				g.fillRect(x, y, width, height);
			}
		}

		// gapX is the x where left-aligned text begins. Only an icon placed before the text moves
		// it.
		int gapX = x;
		if (rightIcon != null) {
			int iconY = y + (height - rightIcon.getHeight())/2;

			switch (iconPosition) {
			case 0: // left, before the text
				indent = gapX + iconMargin;
				g.drawImage(rightIcon, indent, iconY, Graphics.TOP | Graphics.LEFT);
				gapX = indent + rightIcon.getWidth();
				break;
			case 1: // on text. if text is centered the icon goes before it
				if (align == 1) {
					// This centers the icon+gap+text group and puts the icon just left of it. For
					// example, width 100, gap 2, text 40 and icon 10 give the group start x+29 and
					// the icon at x+19.
					indent = x + (width - (gap + font.stringWidth(text)))/2 - rightIcon.getWidth();
					g.drawImage(rightIcon, indent, iconY, Graphics.TOP | Graphics.LEFT);
				}
				else {
					// When the text is not centered, a position-1 icon sits at the item's
					// horizontal middle, whatever the text does.
					indent = x + width/2;
					g.drawImage(rightIcon, indent, iconY, Graphics.TOP | Graphics.HCENTER);
				}
				gapX = x;
				break;
			case 2: // at the right edge
				indent = x + width - iconMargin;
				g.drawImage(rightIcon, indent, iconY, Graphics.TOP | Graphics.RIGHT);
				gapX = x;
				break;
			}
		}
		// Check if implicit icon tile
		else if (rightTile != null) {
			int iconY = y + (height - rightTile.height)/2;

			switch (iconPosition) {
			case 0: // left, before the text
				indent = gapX + iconMargin;
				rightTile.draw(g, indent, iconY);
				gapX = indent + rightTile.width;
				break;
			case 1: // on text. if text is centered the icon goes before it
				if (align == 1) {
					indent = x + (width - (gap + font.stringWidth(text)))/2 - rightTile.width;
					rightTile.draw(g, indent, iconY);
				}
				else {
					// Tiles have no anchor parameter, so half the tile width is subtracted to
					// center the tile by hand.
					indent = x + width/2  - rightTile.width/2;
					rightTile.draw(g, indent, iconY);
				}
				gapX = x;
				break;
			case 2: // at the right edge
				// The tile is drawn from its left edge, so its width is subtracted to keep it
				// inside the right margin.
				indent = x + width - iconMargin - rightTile.width;
				rightTile.draw(g, indent, iconY);
				gapX = x;
				break;
			}
		}
		
		int anchor;
		g.setColor(color);
		switch (align) {
		default: // left
			anchor = Graphics.TOP | Graphics.LEFT;
			indent = gapX + gap;
			break;
		case 1: // center
			anchor =  Graphics.TOP | Graphics.HCENTER;
			if (rightIcon != null && iconPosition == 1) {
				// Must match the icon formula above, so the text starts gap pixels after the group
				// start: x+31 in the example.
				indent = x + (width - (gap + font.stringWidth(text)))/2 + gap;
				anchor = Graphics.TOP | Graphics.LEFT;
			}
			else if (rightTile != null && iconPosition == 1) {
				indent = x + (width - (gap + font.stringWidth(text)))/2 + gap;
				anchor = Graphics.TOP | Graphics.LEFT;
			}
			else {
				indent = x + width/2;
			}
			break;
		case 2: // right
			anchor =  Graphics.TOP | Graphics.RIGHT;
			// For right-aligned text with a right-edge icon, the text is pushed left past the icon
			// and its margin.
			indent = x + width - gap;
			if (rightIcon != null && iconPosition == 2) {
				indent -= (rightIcon.getWidth() + iconMargin);
			}
			else if (rightTile != null && iconPosition == 2) {
				indent -= (rightTile.width + iconMargin);
			}
			break;
		}
		
		// Center text vertically
		int textY = ScrollableText.textBaseline(font, y + (height - font.getHeight())/2);
		g.drawString(text, indent, textY, anchor);
		
		// draw separator line if the item has a separator color
		if (separatorColor != -1) {
			if (focused && (borderColor != -1)) {
				g.setColor(borderColor);
				// With a separator, the border is one pixel shorter so the bottom row is left for
				// the separator line.
				g.drawRect(x, y, width-1, height-2);
				g.drawRect(x+1, y+1, width-3, height-4);
			}
			g.setColor(separatorColor);
			// The separator occupies the item's last pixel row.
			g.drawLine(x, y + height-1, x + width-1, y + height-1);
		}
		else {
			// draw border if focused
			if (focused && (borderColor != -1)) {
				g.setColor(borderColor);
				g.drawRect(x, y, width-1, height-1);
				g.drawRect(x+1, y+1, width-3, height-3);
			}
		}
	}
}
