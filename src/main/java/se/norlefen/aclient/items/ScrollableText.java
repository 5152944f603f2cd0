package se.norlefen.aclient.items;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import se.norlefen.aclient.DisplayConfig;

/** Text item that can be as long as it likes.
 *  Supports bold and italic sections marked by hidden characters (0x08 and 0x0C).
 */

public final class ScrollableText extends Item implements Focusable, Scrollable {
	private String text = null;
	private String[] lines = null;
	private int textColor = 0x000000;
	private int  bgColor = -1;  // -1 means transparent - not null. not painted.
	private Font font = DisplayConfig.defaultFont;  // normal font
	private Font boldFont = DisplayConfig.boldFont;    // bold font
	private Font italicFont = DisplayConfig.italicFont;  // italic font
	private int topLine = 0;
  	private int linesVisible = 1;  // lines that fit in the item
	private int contentHeight = 0;  // height when flowed - height of line x lines
	private boolean scrollbarVisible = false;
	private boolean atEnd = false;  // true when scrolled to end (last line visible)
	private int scrollBarWidth = DisplayConfig.getInstance().getScrollBarWidth();
	private int minThumbHeight = DisplayConfig.getMinThumbHeight();
	private int thumbColor = DisplayConfig.getThumbColor();
	private int trackColor = DisplayConfig.getTrackColor();
	private boolean selectable = false;
	private int thumbY = 0;         // remember thumb y for paint/touch independence
	private int thumbHeight = 0;    // remember thumb h for paint/touch independence
	/**
	 * The offset is static, so it is shared by every ScrollableText and by TextItem through
	 * textBaseline.
	 */
	private static int yOffset = 0;   // global vertical offset for text
	private int selectedIndex = 0;    // returned by getSelectedIndex()
	private int  dragState = 0;    // if dragging thumb track and count cycles until reset
	private int dragStartY = 0;    // track start position for rolling drag - used for direction
	
	public ScrollableText() {}
	
	public ScrollableText(String txt, int col, int txtCol, boolean sel, 
			int sbWidth, int minThumbH, int tColor, int thColor) {
		text = txt;
		bgColor = col;
		textColor = txtCol;
		selectable = sel;
		if (sbWidth != -1) {
			scrollBarWidth = sbWidth;
		}
		if (minThumbH != -1) {
			minThumbHeight = minThumbH;
		}
		if (tColor != -1) {
			trackColor = tColor;
		}
		if (thColor != -1) {
			thumbColor = thColor;
		}
		
		// We know width already.
		updateLines(width);
	}
	
	/** Sets a global vertical offset for text.
	 * 
	 * @param yofs The offset in pixels.
	 */
	public static void setYOffset(int yofs) {
		yOffset = yofs;
	}
	
	/* (non-Javadoc)
	 * @see se.norlefen.aclient.items.Item#setSize(int, int)
	 */
	public final void setSize(int w, int h) {
		int oldWidth = width;
		super.setSize(w, h);
		if (width != oldWidth) {
			// Text is rewrapped only when the width changes. Rewrapping resets height to the
			// content height after super.setSize has applied h; a selectable item keeps h.
			updateLines(width);
		}
		if (selectable) {
			height = h;
        	// Integer division counts only whole lines. For example, h 50 with font height 12
        	// gives 4.
        	linesVisible = h/font.getHeight();
        	// Only selectable items compute visible lines and show a scrollbar. Otherwise
        	// linesVisible stays 1 and the scrollbar stays hidden.
        	scrollbarVisible = linesVisible < lines.length;
		}
	}
	
	/** Update internal representation of lines.
	 * 
	 * @param newWidth The item width, or 0 to use the screen width.
	 */
	private void updateLines(int newWidth) {
		// Wrap to the item width, but never wider than the screen.
		int paneWidth = newWidth == 0 ? DisplayConfig.screenWidth :
			Math.min(newWidth, DisplayConfig.screenWidth);
		lines = wrapText(font, boldFont, italicFont, text, 
				paneWidth-scrollBarWidth-4);
		contentHeight = lines.length * font.getHeight();
		
		height = contentHeight;
	}
	
	/* (non-Javadoc)
	 * @see se.norlefen.aclient.items.Focusable#isSelectable()
	 */
	public final boolean isSelectable() {
		return selectable;
	}
	
	/** Returns the current selected index.
	 * 
	 * @return The current selected index.
	 */
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/* (non-Javadoc)
	 * @see se.norlefen.aclient.items.Item#paint(javax.microedition.lcdui.Graphics)
	 */
	public final void paint(Graphics g) {
		
		boolean clip = scrollbarVisible;
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		if (clip) {
			// Clipping is needed only when scrolling, so text below the item is hidden. The
			// caller's clip is saved above and restored at the end.
			g.clipRect(x, y, width, height);
		}
		
		Font currentFont = null;  // doesn't really matter what initial values are
		boolean doSetFont = false;
		int textY = y;
		
		//Draw background if we have it
		if (bgColor != -1) {
			g.setColor(bgColor);
			g.fillRect(x, y, width, height);
		}
		
		// True when the last line is visible.
		atEnd = topLine >= lines.length-linesVisible; 
		
		
		g.setColor(textColor);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];

			boolean skipFirst = false;
			// A line that starts with 0x08 or 0x0C toggles that font relative to the previous
			// line's font. Any other line reverts to the normal font. Lines above topLine are
			// still scanned, so the font state is right at the first visible line.
			if (line.length() > 0) {  // a leading hidden character switches font
				switch(line.charAt(0)) { 
				case 0x08:  // bold font
					if (currentFont != boldFont) {
						currentFont = boldFont;
					}
					else {
						currentFont = font;
					}
					doSetFont = true;
					skipFirst = true;
					break;
				case 0x0C:  // italic font
					if (currentFont != italicFont) {
						currentFont = italicFont;
					}
					else {
						currentFont = font;
					}
					doSetFont = true;
					skipFirst = true;
					break;
				default:  // normal font
					if (currentFont != font) {
						currentFont = font;
						doSetFont = true;
					}
				}
				if (doSetFont) {
					g.setFont(currentFont);
				}
			}
			
			if (i >= topLine) {
				if (skipFirst) {
					// The marker character is not drawn. Line spacing and the baseline always use
					// the normal font's height, whatever font is active.
					g.drawString(line.length() > 1 ? line.substring(1) : "", x + 2, 
							textBaseline(font, textY), Graphics.TOP | Graphics.LEFT);
                }
				else {
					g.drawString(line, x + 2, 
							textBaseline(font, textY), Graphics.TOP | Graphics.LEFT);
				}
				
                textY += font.getHeight();
			}
		}
		
		if (scrollbarVisible) {
			g.setColor(trackColor);
			g.fillRect(x + width - scrollBarWidth, y, scrollBarWidth, height);
						
			int vy = 0;
			// The thumb length is proportional to the visible fraction, with a minimum of
			// minThumbHeight. For example, height 60 and content 240 give 15.
			thumbHeight = height * height/contentHeight;
			thumbHeight = Math.max(minThumbHeight, thumbHeight);

        	if (atEnd) {
        		// scrolled to end
   				vy = height - thumbHeight;
        	}
        	else {
        		// The thumb offset is the scrolled fraction of the track, clamped so the thumb
        		// stays inside it. For example, topLine 4, font 12, height 60 and content 240 give
        		// 12.
        		vy = Math.max(0, Math.min(height * (topLine * font.getHeight())/contentHeight, height-thumbHeight));
        	}
			thumbY = y + vy;
			g.setColor(thumbColor);
			g.fillRect(x + width - scrollBarWidth, y + vy, scrollBarWidth, thumbHeight);
		}

		if (clip) {
			g.setClip(cx, cy, cw, ch);
		}
	}
	
	/** Returns the height of all lines of text.
	 * 
	 * @return The total height encompassing all lines.
	 */
	public final int getContentHeight() {
		return contentHeight;
	}
	
	/* (non-Javadoc)
	 * @see se.norlefen.aclient.items.Item#isInteractive()
	 */
	public final boolean isInteractive() {
		if (canFocus(true)) {
			return true;
		}
		return super.isInteractive();
	}

	/* (non-Javadoc)
	 * @see se.norlefen.aclient.items.Focusable#canFocus(boolean)
	 */
	public final boolean canFocus(boolean animated) {
		return selectable;
	}

	/* (non-Javadoc)
	 * @see se.norlefen.aclient.items.Scrollable#scrollUp(boolean)
	 */
	public final boolean scrollUp(boolean animated) {
        if (!canFocus(true)) {
        	return false;
        }
		if (topLine > 0) {
			topLine--;
			return true;
		}
		else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see se.norlefen.aclient.items.Scrollable#scrollDown(boolean)
	 */
	public final boolean scrollDown(boolean animated) {
        if (!canFocus(true)) {
        	return false;
        }
		if (topLine < lines.length-linesVisible) {
			topLine++;
			return true;
		}
		else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see se.norlefen.aclient.items.Scrollable#handleDrag(int, int, int, DisplayConfig)
	 */
	public final boolean handleDrag(int evtX, int evtY, int action, DisplayConfig screen) {
		final int ROLLINTERVAL = 4;
		boolean handled = false;
		boolean scrolled = false;

		// Any action other than 1 (drag) resets the drag state.
		if (action != 1) {
			// Only action 1 continues a drag. Any other action starts over from the pressed state.
			dragState = dragStartY = 0;
		}
		
		// We are interactive right now and if focused has scrollbar it will be drawn 
		if (scrollbarVisible && focused) {
			if (dragState == 0) { // PRESSED
				if (evtX >= x + width - scrollBarWidth 
						&& evtX <= x + width) {
					// A press inside the thumb starts a drag, and dragStartY records where it
					// began to give the scroll direction.
					if (evtY >= thumbY && evtY <= thumbY+thumbHeight) {
						// pressed inside thumb. set dragging. registrate start
						dragState = 1;
						dragStartY = evtY;
					}
					// always scroll up or down
					if (evtY < thumbY + thumbHeight/2) {
		   				scrolled = scrollUp(false);
					}
					else {
						scrolled = scrollDown(false);
					}
					handled = true;
				}
			}
			else { // DRAGGING, for ratio
				
				if (action == 1) {
					// drag happening. count to next rollinterval to see if we should scroll 
					if (dragState % ROLLINTERVAL == 0) {
						if (evtY < dragStartY) {
							scrolled = scrollUp(true);
						}
						else {
							scrolled = scrollDown(true);
						}
					}
				}
				handled = true;
				dragState++;  // on multiple of ROLLINTERVAL we might scroll, maybe not
			}
		}
		if  (handled) {
			notifyScrolled(scrolled);
		}
		return handled;
	}

	/** Returns the baseline, or bottom of the font used.
	 * 
	 * Use instead of g.drawString(, Graphics.BASELINE).
	 * 
	 * @param f The font to be decorated, baseline wise.
	 * @param y The current y, passed on to every decorator.
	 * 
	 * @return Corrected font baseline position.
	 */
	public static int textBaseline(Font f, int y) {
		// This returns a top-anchored y that centers the font's glyphs in its line height and adds
		// the global offset.
		return y + yOffset + (f.getHeight() - f.getBaselinePosition()-1)/2;
	}
	
	/** Wraps text into lines that fit the given width.
	 * Hidden characters 0x08 and 0x0C switch to bold and italic font.
	 * @param text The text to wrap.
	 * @param maxW The maximum line width in pixels.
	 * @return The wrapped lines.
	 */
	
	private static String[] wrapText(Font font, Font boldFont, Font italicFont, String text, int maxW) {
        int startOfLine = 0;
        int endOfLastWord = -1;
        Vector stringItems = new Vector();
        int n = text.length();
        Font current = font;
        int startSection = startOfLine;
        
        for (int i = 0; i < n; i++) {
            char c;
        	if ((c = text.charAt(i)) == ' '
        			|| c == '\n'
        			|| i == n - 1
        			|| c == 0x08 
        			|| c == 0x0C
        	) {
	        	// found end of word or end of text or font switch
	        	
	        	// if this is the last char, include it
        		int textLength = (i == n-1) ? i+1 : i;
	
	            if (endOfLastWord > startSection && current.stringWidth(text.substring(startOfLine, textLength).trim()) > maxW) {
	                // When the line overflows, it is cut at the last space, and the next line
	                // starts after that space. A word with no space before it in its section keeps
	                // its line, however wide.
	                stringItems.addElement(text.substring(startSection, endOfLastWord));
	                startOfLine = (startSection = endOfLastWord + 1);
	            }
	            if (c == '\n' || i == n-1) {
	                stringItems.addElement(text.substring(startSection, textLength));
	                startOfLine = (startSection = i + 1);
	        	}
	        	else if (c == 0x08 || c == 0x0C) {  
	        		// hidden bold or italic character
	        		// add last section before switch (if any)
                    if (textLength > startSection) {
                        stringItems.addElement(text.substring(startSection, textLength));
                    }
	        		// The new section starts at the marker itself, so the marker stays as the
	        		// first character of the next line for paint to read.
	        		startOfLine = (startSection = i);
	        		
	        		// switch to requested font or back to original
	        		if (current != font) {
	        			// original font was not currently active - set it now
	        			current = font;
	        		}
	        		else {
		        		switch (c) {
		        		case 0x0C:
		        			current = italicFont;
		        			break;
		        		case 0x08:
		        			current = boldFont;
		        			break;
		        		}
	        		}
	        	}
	        	else if (c == ' ') {
	        		endOfLastWord = i;
	        	}
        	}
        }
        // Remove a lone font switch that is directly followed by another one
        for (int i = 0; i < stringItems.size();) {
        	boolean incrementI = true;
        	String str = stringItems.elementAt(i).toString();
              	if (str.length() == 1 && (str.charAt(0) == 0x08 || str.charAt(0) == 0x0C)) {
        			if (stringItems.size() > i+1) {
        				String next = stringItems.elementAt(i+1).toString();
        				if (next.length() >= 1 && (next.charAt(0) == 0x08 || next.charAt(0) == 0x0C)) {
        					// Next is also a font switch element, so delete the first one
        					stringItems.removeElementAt(i);
        					incrementI = false;
        				}
        			}
        		}
        	if (incrementI) {
        		i++;
        	}
        }
        final String[] lineItems = new String[stringItems.size()];
        stringItems.copyInto(lineItems);
        return lineItems;
	}
}
