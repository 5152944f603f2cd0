/*
 * Shows word-wrapped text that, when focused, scrolls one line at a time and draws a scrollbar at
 * its right edge. The constructor and setText wrap the text into lines with wrapText, using the
 * item width minus the scrollbar and a 4-pixel margin. setSize then works out how many lines fit
 * and whether scrolling is on. paint draws the visible lines, the track and the thumb. setFocused
 * only sets the flag, so setSize must run after a focus change for it to affect visibleLines.
 */
package se.norlefen.aclient.items.imagefont;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import se.norlefen.aclient.DisplayConfig;
import se.norlefen.aclient.FontRenderer;
import se.norlefen.aclient.items.Focusable;
import se.norlefen.aclient.items.Item;
import se.norlefen.aclient.items.Scrollable;

public final class ScrollableTextItem extends Item implements Focusable, Scrollable {
	private String text = null;
	private String[] lines = null;
	private FontRenderer font = null;
	private int textColor = 1;
	private int backgroundColor = 0xFFFFFFFF;	// -1: no background

	private int firstLine = 0;
	private int visibleLines = 1;
	private int contentHeight = 0;
	private boolean scrollable = false;
	private boolean atEnd = false;

	private int scrollbarWidth = DisplayConfig.getInstance().getScrollBarWidth();
	private int minThumbHeight = DisplayConfig.getMinThumbHeight();
	private int thumbColor = DisplayConfig.getThumbColor();
	private int trackColor = DisplayConfig.getTrackColor();


	// State fields
	private boolean focused = false;
	private int thumbHeight = 0;
	private int selection = 0;

	private int alignment = 0;

	public ScrollableTextItem(String text, FontRenderer font, int textColor, int backgroundColor, int alignment) {
		this.text = text;
		this.font = font;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		// -1 keeps the default alignment, 0 (left).
		if (alignment != -1)
			this.alignment = alignment;
		
		updateLines(this.width);
	}

	public final void setSize(int width, int height) {
		int previousWidth = this.width;
		super.setSize(width, height);

		// content width has changed, recalculate lines
		if (this.width != previousWidth)
			updateLines(this.width);

		// Adjust visible lines & scrollbar state
		if (focused) {
			// Whole lines that fit, e.g. height 100 with a 12-pixel font gives 8 lines; with more
			// lines than that, scrolling turns on.
			this.visibleLines = height / font.getHeight();
			scrollable = visibleLines < lines.length;
			// updateLines may have replaced height with the full content height, so the given
			// height is put back here.
			this.height = height;
		} else {
			this.visibleLines = lines.length;
			scrollable = false;
		}
	}

	public final void setText(String text) {
		this.text = text;
		// The scroll offset is reset so it cannot point past the end of the new, possibly shorter,
		// line array.
		this.firstLine = 0;

		updateLines(this.width);
	}

	private void updateLines(int width) {
		// A width of 0 means the item has not been sized yet, so the full screen width is used,
		// and any wider value is clamped to it.
		if (width == 0)
			width = DisplayConfig.screenWidth;

		width = Math.min(width, DisplayConfig.screenWidth);

		lines = wrapText(this.text, width - scrollbarWidth - 4, this.font);
		contentHeight = font.getHeight() * lines.length;
		this.height = contentHeight; // tentatively set height
	}

	public final boolean isFocused() {
		return focused;
	}

	public final void setFocused(boolean focused) {
		this.focused = focused;
	}

	public final int getSelection() {
		return this.selection;
	}

	public final void paint(Graphics g) {
		boolean isScrollable = scrollable;
		int clipX = 0, clipY = 0, clipWidth = 0, clipHeight = 0;

		// Set temporary clipping for this item
		if (isScrollable) {

			clipX = g.getClipX();
			clipY = g.getClipY();
			clipWidth = g.getClipWidth();
			clipHeight = g.getClipHeight();

			g.clipRect(x, y, width, height);
		}

		// Paint backgrounds
		if (backgroundColor != 0xFFFFFFFF) { // -1: no background
			g.setColor(backgroundColor);
			g.fillRect(x, y, width, height);
		}

		String line;

		// For example, 20 lines with 8 visible counts as the end from firstLine 12 on.
		atEnd = firstLine >= lines.length - visibleLines;
		int i = 0, py = this.y;
		for (i = firstLine; i < Math.min(lines.length, firstLine + visibleLines); i++) {
			line = lines[i];

			int px = font.getAlignedX(line, this.x, 2, this.width, alignment);
			font.drawString(g, line, px, py, this.textColor);
			py += font.getHeight();
		}

		if (scrollable) {
			// Track
			g.setColor(trackColor);
			g.fillRect(this.x + this.width - scrollbarWidth, this.y, scrollbarWidth, this.height);

			// Thumb
			thumbHeight = (height * height) / contentHeight;
			thumbHeight = Math.max(minThumbHeight, thumbHeight);

			int thumbY;
			if (atEnd) {
				// At the end the thumb is pinned to the bottom so integer rounding leaves no gap
				// below it.
				thumbY = height - thumbHeight;
			} else {
				// The offset in pixels scales onto the track, e.g. firstLine 5 with a 12-pixel
				// font gives 96*60/240 = 24, clamped so the thumb stays inside.
				thumbY = Math.max(0, Math.min(((height * (firstLine * font.getHeight())) / contentHeight), (height - thumbHeight)));
			}

			g.setColor(thumbColor);
			g.fillRect(this.x + this.width - scrollbarWidth, this.y + thumbY, scrollbarWidth, thumbHeight);
		}

		// Clear temporary clipping for this item
		if (isScrollable) {
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	public final int getContentHeight() {
		return contentHeight;
	}
	
	
	/*********************************
	 * Traversal, selection & status
	 ********************************/
	
	public final boolean traverse() {
		// While focused, traversal is always used up here, so focus stays on this item.
		if (canScroll(true))
			return true;
		else
			return super.traverse();
	}

	public final boolean canScroll(boolean forward) {
		return focused;
	}

	public final boolean scrollUp(boolean wrap) {
		if (canScroll(true)) {
			if (firstLine > 0) {
				firstLine--;
				return true;
			}
		}

		return false;
	}

	public final boolean scrollDown(boolean wrap) {
		if (canScroll(true)) {
			// Scrolling stops once the last line sits at the bottom of the view.
			if (firstLine < lines.length - visibleLines) {
				firstLine++;
				return true;
			}
		}

		return false;
	}

	public static String[] wrapText(String text, int maxWidth, FontRenderer font) {
		int lastBreak = -1, lastLine = 0;

		Vector lines = new Vector();
		int length = text.length();
		char c;
		for (int i = 0; i < length; i++) {
			c = text.charAt(i);

			// Spaces, newlines and the final character are the only places where a line can end;
			// for empty text the loop never runs and no lines result.
			if (c == ' ' || c == '\n' || i == (length - 1)) {
				int end = i;
				// At the final character the end index moves past it so that the character is
				// kept.
				if (i == (length - 1)) end = i + 1;

				// current chunk is too wide, last break in this line is our line break
				if (lastBreak > lastLine && font.stringWidth(text.substring(lastLine, end).trim()) > maxWidth) {
					lines.addElement(text.substring(lastLine, lastBreak).trim());
					lastLine = lastBreak + 1;
				}

				if (c == '\n' || i == (length - 1)) {
					// add current line
					lines.addElement(text.substring(lastLine, end).trim());
					lastLine = i + 1;
				} else if (c == ' ') {
					lastBreak = i;
				}
			}
		}

		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
