package se.norlefen.aclient;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import se.norlefen.aclient.items.AnimatedItem;
import se.norlefen.aclient.items.Expandable;
import se.norlefen.aclient.items.Focusable;
import se.norlefen.aclient.items.Item;
import se.norlefen.aclient.items.ItemProvider;
import se.norlefen.aclient.items.Pageable;
import se.norlefen.aclient.items.Positionable;
import se.norlefen.aclient.items.Scrollable;

/**
 * ScrollPanel provides a scrolling container for item lists.
 * <p>
 * A ScrollPanel holds a sequence of Item objects and scrolls them vertically,
 * optionally with a visible scroll bar. It supports item selection, indexed
 * navigation (index -1 = none, -2 = first, -3 = last), custom background and
 * border colours, scroll bar colours and thumb sizing, a minimum height
 * for stretched layouts, and paged items via the {@link Expandable} interface.
 * </p>
 * <p>
 * Extends {@link se.norlefen.aclient.items.Item} and implements {@link se.norlefen.aclient.items.Focusable},
 * {@link se.norlefen.aclient.items.Scrollable} and {@link se.norlefen.aclient.items.ItemProvider}.
 * </p>
 *
 * @see Expandable
 */
public final class ScrollPanel extends Item implements Runnable, Focusable, Scrollable, ItemProvider {
	/** The child items contained in this panel. */
	protected Item[] items = null;
	/** Background colour (-1 for none). */
	protected int backgroundColor = -1;
	/** Maximum panel height in pixels. */
	protected int maxHeight = 0;
	/** Minimum panel height in pixels. */
	protected int minHeight = 0;
	/** Total pixel height of all items combined. */
	protected int contentHeight = 0;
	/** Absolute Y position of the scroll thumb. */
	protected int thumbY = 0;
	/** Height of the scroll thumb in pixels. */
	protected int thumbHeight = 0;
	/** Scroll margin threshold in pixels. */
	protected int scrollMargin = 20;
	/** Border colour; same as backgroundColor for no visible border. */
	protected int borderColor = -1;
	/** Padding in pixels between panel edge and content. */
	protected int padding = 0;
	/** Drag tracking state for scroll bar: 0 = inactive, otherwise counts drag events. */
	protected int dragState = 0;
	/** Y coordinate where a scroll bar drag started. */
	protected int dragStartY = 0;
	/** Selection state tracking current selection. */
	protected SelectionState selectionState = null;
	/** Index of the currently selected child item (-1 = none). */
	protected int selectedIndex = -1;
	/** Index of the first visible item when scrolling. */
	protected int topIndex = 0;
	/** Whether layout is in progress (prevents re-entrant paint). */
	protected boolean layingOut = false;
	/** Whether content overflows and can be scrolled. */
	protected boolean scrollable = false;
	/** Whether the panel scrolls by itself (no focusable child items). */
	protected boolean fitsContent = true;
	/** Whether scrolled to the bottom of content. */
	protected boolean atEnd = false;
	/** Whether this panel should stretch to fill the layout manager's available region. */
	protected boolean stretch = false;
	/** Scroll bar width in pixels. */
	protected int scrollBarWidth = DisplayConfig.getInstance().getScrollBarWidth();
	/** Minimum scroll bar thumb height in pixels. */
	protected int minThumbHeight = DisplayConfig.getMinThumbHeight();
	/** Thumb colour. */
	protected int thumbColor = DisplayConfig.getThumbColor();
	/** Scroll bar background colour. */
	protected int scrollBarColor = DisplayConfig.getTrackColor();
	/** Vertical alignment, as Graphics anchors; BOTTOM pins to the bottom, VCENTER centres vertically. */
	protected int alignment = Graphics.TOP | Graphics.LEFT;
	/** Flags controlling behaviour (reserve scroll bar width, wrap selection, centre content). */
	private int flags = 0;
	/** The animated item in this panel, if any. */
	private volatile AnimatedItem animatedItem = null;
	/** The thread that steps animatedItem; one started before it ends at its next step. */
	private volatile Thread animationThread = null;
	/** Optional background image. */
	private Image iconImage = null;
	/** Icon horizontal alignment (0=left, 1=center, 2=right). */
	private int iconAlignX = 1;
	/** Icon vertical alignment (0=top, 1=center, 2=bottom). */
	private int iconAlignY = 1;
	/** Optional second background image. */
	private Image overlayImage = null;
	/** Overlay horizontal alignment. */
	private int overlayAlignX = 1;
	/** Overlay vertical alignment. */
	private int overlayAlignY = 1;

	public ScrollPanel() {
	}

	/**
	 * Construct a ScrollPanel that stretches to fill its layout manager's allocated region.
	 *
	 * @param fill true to fill the entire region, false to use content height
	 */
	public ScrollPanel(boolean fill) {
		stretch = fill;
	}

	/**
	 * Initialize a ScrollPanel with a background colour and scroll-bar sizing.
	 *
	 * @param bgColor        background colour
	 * @param scrollBarWidth scroll bar width in pixels
	 * @param thumbMinHeight minimum thumb height in pixels
	 * @param scrollBarBgColor scroll bar background colour
	 * @param thumbColor     thumb colour
	 */
	public ScrollPanel(int bgColor, int scrollBarWidth, int thumbMinHeight, int scrollBarBgColor, int thumbColor) {
		backgroundColor = bgColor;
		this.scrollBarWidth = scrollBarWidth;
		this.minThumbHeight = thumbMinHeight;
		this.scrollBarColor = scrollBarBgColor;
		this.thumbColor = thumbColor;
	}

	/**
	 * Set the bitfield flags controlling ScrollPanel behaviour.
	 * <ul>
	 * <li>bit 0 (1): reserve the scroll bar width even when not scrolling</li>
	 * <li>bit 1 (2): wrap the selection around at the ends</li>
	 * <li>bit 2 (4): centre the content vertically when it fits</li>
	 * </ul>
	 *
	 * @param flags bitfield
	 */
	public final void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Compute the cumulative pixel height of all items and update the
	 * scrollable flag.
	 *
	 * @return the total pixel height of all items
	 */
	private int computeContentHeight() {
		int h = 0;

		for (int i = 0; i < items.length; i++)
			h += items[i].getHeight();
		// Determine if scrollable
		if (h > height - padding * 2 && fitsContent && !scrollable)
			scrollable = true;
		return h;
	}

	public final void collectStates(Vector v) {
		v.addElement(selectionState);
		for (int i = 0; i < items.length; i++) {
			Item item = items[i];

			if (item instanceof ScrollPanel) {
				ScrollPanel sp = (ScrollPanel) item;

				sp.collectStates(v);
			}
		}
	}

	/**
	 * Set the panel's child items without restoring any selection state.
	 *
	 * @param items the child items
	 */
	public final void setItems(Item[] items) {
		layoutItems(items, -1);
	}

	/**
	 * Set the panel's child items and restore a previous selection state.
	 *
	 * @param items the child items
	 * @param state the selection state to restore
	 */
	public final void setItemsWithState(Item[] items, SelectionState state) {
		this.selectionState = state;
		int selectedIndex;

		if (state != null && state.selectedId != 0)
			selectedIndex = state.selectedId;
		else
			selectedIndex = -2;
		layoutItems(items, selectedIndex);
	}

	/**
	 * Internal layout: assign items, compute focus and scroll flags,
	 * set up animated items, and optionally select the initial item.
	 * If index is -4 (restoring after revalidate), the current
	 * selection is preserved.
	 */
	private void layoutItems(Item[] items, int idStart) {
		// Auto ids count down from -7, or from below the lowest negative id already present, so they
		// never collide with the special indexes -1 to -6 that setIndex interprets.
		int index = -7;
		Item item;

		if (selectionState == null) {
			selectionState = new SelectionState(this);
			// A restore request (-4) with no prior state has nothing to preserve, so it falls back
			// to selecting the first focusable item.
			if (idStart == -4)
				idStart = -2;
		}
		// The flag blocks paint while items, flags and heights are inconsistent. It must be
		// cleared at the end of this method.
		layingOut = true;
		// Reset state when setting new content, but preserve selection
		// when restoring after revalidate (idStart == -4)
		reset(idStart != -4, false);
		this.items = items;
		// Start auto-assigned ids below the lowest negative id
		for (int i = 0; i < items.length; i++) {
			item = items[i];
			if (item.getId() < 0)
				index = Math.min(index, item.getId() - 1);
		}
		// Bit 4 requests vertical centring; bit 8 tracks whether it applies
		if ((flags & 4) == 0)
			flags &= ~8;
		else
			flags |= 8;
		animatedItem = null;
		for (int i = 0; i < items.length; i++) {
			item = items[i];
			if (item.getId() == 0) {
				// Auto-assign a negative id from the base counter
				item.setId(index);
			}
			// Any focusable child switches the panel from self-scrolling to moving focus item by
			// item. A child that can itself scroll takes over the scrolling.
			if (item instanceof Focusable) {
				// Has focusable item, don't scroll automatically
				fitsContent = false;
				// But care about scrollable items
				if (((Focusable) item).canScroll(true))
					scrollable = false;
			}
			if (item instanceof AnimatedItem) {
				if (((AnimatedItem) item).isAnimated()) {
					animatedItem = (AnimatedItem) item;
				} else {
					animatedItem = null;
				}
			}
			// An item that wants all available space disables centring
			if (item instanceof Scrollable) {
				Scrollable ss = (Scrollable) item;

				if (ss.isStretched())
					flags &= ~8;
			}
			index--;
		}
		// A new thread is started for each layout that finds an animated item. The run loop ends
		// once animatedItem is cleared or stops animating, or a later layout has started another.
		if (animatedItem != null) {
			animationThread = new Thread(this);
			animationThread.start();
		}
		contentHeight = computeContentHeight();

		// A non-stretched panel is exactly as tall as its content and therefore never scrolls.
		if (!stretch) {
			height = contentHeight;
			scrollable = false;
		}
		// Size to the content within the available height and align vertically
		if ((alignment & (Graphics.BOTTOM | Graphics.VCENTER)) != 0) {
			int newHeight = Math.min(maxHeight, contentHeight + padding * 2);

			if (minHeight > 0)
				newHeight = Math.max(minHeight, newHeight);
			height = newHeight;

			if ((alignment & Graphics.BOTTOM) != 0) {
				// Pin to bottom of allocated region
				setPosition(x, maxHeight - height);
			} else {
				// Center vertically
				setPosition(x, y + (maxHeight - height) / 2);
			}
			scrollable = false;

			if (contentHeight > height - padding * 2 && fitsContent)
				scrollable = true;
		}
		if (idStart != -4) {
			setIndex(idStart);
			// The saved top item is restored only when the requested selection matches the saved
			// one, so a fresh item list starts at the top.
			if (selectionState != null && selectionState.selectedId == idStart && selectionState.topId != 0) {
				// Restore scroll position.
				int index2 = indexOfId(selectionState.topId);

				topIndex = Math.max(0, index2);
			}
			// Reset paging of the items below the top item
			for (int i = topIndex + 1; i < items.length; i++) {
				item = items[i];
				if (item instanceof Expandable) {
					Expandable e = (Expandable) item;

					e.resetPage();
				}
			}
		}
		layingOut = false;
	}

	private int indexOfId(int id) {
		int index = -1;

		for (int i = 0; i < items.length; i++) {
			Item item = items[i];

			if (item.getId() == id) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public final int getMinHeight() {
		return minHeight;
	}

	@Override
	public final void setBounds(int width, int height) {
		super.setBounds(width, height);
		maxHeight = height;
		scrollable = false;
		// A new height can make the content fit or overflow, so the scroll state is recomputed
		// here. Only panels that scroll by themselves can become scrollable.
		if (contentHeight > height - padding * 2 && fitsContent)
			scrollable = true;
	}

	@Override
	public final boolean isStretched() {
		return stretch;
	}

	public final void setStretched(boolean stretched) {
		stretch = stretched;
	}

	private void distributeHeight(int width, int height) {
		if (items == null)
			return;
		// Fixed children are bounded first and their heights subtracted. The remainder is then
		// split evenly among stretched children, each getting at least its own minimum. For
		// example, 200 available with a fixed child of 50 and two stretched children gives 75
		// each.
		int avail = height - padding * 2, count = 0;

		for (int i = 0; i < items.length; i++) {
			Item item = items[i];

			if (item instanceof Scrollable && ((Scrollable) item).isStretched()) {
				count++;
			} else {
				try {
					item.setBounds(width, Math.min(maxHeight, item.getHeight()));
				} catch (Exception e) {
					// ignored
				}
				avail -= item.getHeight();
			}
		}
		if (count > 0) {
			int each = avail / count;

			for (int i = 0; i < items.length; i++) {
				Item item = items[i];

				if (item instanceof Scrollable) {
					Scrollable ss = (Scrollable) item;

					if (ss.isStretched()) {
						try {
							item.setBounds(width, Math.max(each, ss.getMinHeight()));
						} catch (Exception e) {
							// ignored
						}
					}
				}
			}
		}
	}

	@Override
	public final void paint(Graphics g) {
		if (items == null)
			return;
		// Skip rendering while the items are being replaced.
		if (layingOut)
			return;
		boolean clipped = this.scrollable;
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		if (clipped)
			g.clipRect(x, y, width, height);
		// Paint children with reduced width if scroll bar space is used
		int itemWidth = (this.scrollable && scrollBarEnabled ||
				fitsContent && (flags & 1) != 0 ? width - scrollBarWidth : width);
		int innerWidth = itemWidth - padding * 2;
		if (borderColor != backgroundColor) {
			g.setColor(borderColor);
			g.fillRect(x, y, width, height);
			if (backgroundColor != -1) {
				g.setColor(backgroundColor);
				g.fillRect(x + padding, y + padding, width - (padding * 2), height - (padding * 2));
			}
		} else if (backgroundColor != -1) {
			g.setColor(backgroundColor);
			g.fillRect(x, y, width, height);
		}
		// Render optional background image
		if (iconImage != null) {
			int ix;

			switch (iconAlignX) {
				case 0:
					ix = x;
					break;
				case 2:
					ix = x + width - iconImage.getWidth();
					break;
				default:
					ix = x + (width - iconImage.getWidth()) / 2;
					break;
			}
			int iy;

			switch (iconAlignY) {
				case 0:
					iy = y;
					break;
				case 2:
					iy = y + height - iconImage.getHeight();
					break;
				default:
					iy = y + (height - iconImage.getHeight()) / 2;
					break;
			}
			g.drawImage(iconImage, ix, iy, Graphics.TOP | Graphics.LEFT);
		}
		// Render optional second image
		if (overlayImage != null) {
			int ox;

			switch (overlayAlignX) {
				case 0:
					ox = x;
					break;
				case 2:
					ox = x + width - overlayImage.getWidth();
					break;
				default:
					ox = x + (width - overlayImage.getWidth()) / 2;
					break;
			}
			int oy;

			switch (overlayAlignY) {
				case 0:
					oy = y;
					break;
				case 2:
					oy = y + height - overlayImage.getHeight();
					break;
				default:
					oy = y + (height - overlayImage.getHeight()) / 2;
					break;
			}
			g.drawImage(overlayImage, ox, oy, Graphics.TOP | Graphics.LEFT);
		}
		if (items.length == 0) {
			if (clipped)
				g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
			return;
		}
		// Child heights are redistributed on every paint so stretched children can track the panel
		// height.
		distributeHeight(innerWidth, height);
		int topHeight = 0;

		// This sums the heights of the items above topIndex. For a paged top item it adds only the
		// part already paged off: its full height minus its visible height.
		for (int i = 0; i <= topIndex; i++) {
			Item item = items[i];

			if (i == topIndex) {
				// Only the part of the top item paged out of view counts
				if (item instanceof Expandable) {
					Expandable expander = (Expandable) item;

					int expandedHeight = item.getHeight();
					int collapsedHeight = expander.getVisibleHeight(false);
					topHeight += expandedHeight - collapsedHeight;
				}
			} else {
				topHeight += item.getHeight();
			}
		}
		int yend = height - padding * 2, offsetY = padding;

		// Center content vertically if it fits and centring is enabled
		if (!this.scrollable && (flags & 8) != 0) {
			offsetY = (height - contentHeight) / 2;
		}
		for (int i = topIndex; i < items.length; i++) {
			Item item = items[i];
			boolean shouldRender = true;
			// Get item height (visible height for paged items)
			int itemHeight;
			if (item instanceof Expandable) {
				Expandable expander = (Expandable) item;

				itemHeight = expander.getVisibleHeight(false);
			} else {
				itemHeight = item.getHeight();
			}

			// An animated item lying far enough down the panel is started at its slot and is not
			// painted in the loop. The loop also keeps running past the bottom edge until that
			// item has started. An animated item that ends up within scrollMargin of maxHeight is
			// stopped and dropped.
			if (item == animatedItem) {
				if (offsetY < maxHeight - scrollMargin) {
					animatedItem.stop();
					animatedItem = null;
				} else {
					if (!animatedItem.isStarted())
						animatedItem.start(x + padding, y + padding, y + offsetY);
					shouldRender = false;
				}
			}

			if (shouldRender) {
				// Position item based on its layout flags
				int itemX;
				if ((item.getFlags() & 0x10000) != 0) {
					// Center the item in the panel width
					itemX = x + (width - item.getWidth()) / 2;
				} else {
					// Default left-aligned
					itemX = x + padding;
				}
				item.setPosition(itemX, y + offsetY);
				try {
					item.paint(g);
				} catch (Exception e) {
					// ignored
				}
			}
			offsetY += itemHeight;
			if (offsetY >= yend && (animatedItem == null ||
					animatedItem.isStarted()))
				break;
		}
		// The animation is painted after the other items so it is drawn on top of them.
		if (animatedItem != null)
			((Item) animatedItem).paint(g);
		// Render scroll bar on the right side
		if (this.scrollable && scrollBarEnabled) {
			g.setColor(scrollBarColor);
			g.fillRect(x + width - scrollBarWidth, y, scrollBarWidth, height);
			// Thumb size is proportional to the visible fraction. For example, height 100 and
			// contentHeight 400 give a thumb of 25, raised to minThumbHeight if smaller. This
			// divides by contentHeight, which is nonzero whenever scrollable is set by the height
			// comparisons.
			thumbHeight = height * height / contentHeight;
			thumbHeight = Math.max(minThumbHeight, thumbHeight);
			int thumbY2;
			// At the end of the content the thumb is pinned to the bottom. The proportional offset
			// can fall short there because the last items rarely fill the view exactly.
			if (atEnd) {
				thumbY2 = height - thumbHeight;
			} else {
				// topHeight is the number of pixels scrolled past, so the thumb offset is that
				// fraction of the track. The result is clamped between padding and the bottom of
				// the track so the thumb stays inside the bar.
				thumbY2 = height * topHeight / contentHeight;
				thumbY2 = Math.max(padding, Math.min(thumbY2, height - thumbHeight));
			}
			thumbY = y + thumbY2;
			g.setColor(thumbColor);
			g.fillRect(x + width - scrollBarWidth, y + thumbY2, scrollBarWidth, thumbHeight);
		}
		if (clipped)
			g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}

	@Override
	public final Command2 getTooltip() {
		if (tooltip != null)
			return tooltip;
		Item item = getItem(true);

		return (item != null ? item.getTooltip() : null);
	}

	@Override
	public final boolean isFocusable() {
		boolean focusable = false;

		if (items == null)
			return false;
		for (int i = 0; i < items.length; i++) {
			Item item = items[i];

			if (item.isFocusable()) {
				focusable = true;
				break;
			}
		}
		if (!focusable)
			focusable = scrollable;
		return focusable;
	}

	@Override
	public final boolean canScroll(boolean moving) {
		boolean result = false;

		if (scrollable)
			return true;
		if (moving) {
			for (int i = 0; i < items.length; i++) {
				Item item = items[i];

				if (item instanceof Focusable) {
					Focusable f = (Focusable) item;

					if (f.canScroll(moving)) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	public final boolean scrollUp() {
		boolean scrolled = false;

		// A selected nested panel receives the jump first. Otherwise focus moves up repeatedly
		// until no further move is possible. With wrapping (bit 1) it stops at the first focusable
		// item so that the wrap in moveUp is not triggered.
		if (selectedIndex >= 0 && selectedIndex < items.length &&
				items[selectedIndex] instanceof ScrollPanel) {
			ScrollPanel sp = (ScrollPanel) items[selectedIndex];

			scrolled = sp.scrollUp();
		} else if ((flags & 2) != 0) {
			int start = items.length - 1;

			for (int i = 0; i < items.length; i++) {
				Item item = items[i];

				if (item.isFocusable()) {
					start = i;
					break;
				}
			}
			if (selectedIndex > start) {
				scrolled = moveUp(false);
				while (selectedIndex > start && moveUp(false)) ;
			}
		} else {
			scrolled = moveUp(false);
			while (moveUp(false)) ;
		}
		return scrolled;
	}

	public final boolean scrollDown() {
		boolean scrolled = false;

		if (selectedIndex >= 0 && selectedIndex < items.length &&
				items[selectedIndex] instanceof ScrollPanel) {
			ScrollPanel sp = (ScrollPanel) items[selectedIndex];

			scrolled = sp.scrollDown();
		} else if ((flags & 2) != 0) {
			int start = -1;

			for (int i = items.length - 1; i >= 0; i--) {
				Item item = items[i];

				if (item.isFocusable()) {
					start = i;
					break;
				}
			}
			if (selectedIndex < start) {
				scrolled = moveDown(false);
				while (selectedIndex < start && moveDown(false)) ;
			}
		} else {
			scrolled = moveDown(false);
			while (moveDown(false)) ;
		}
		return scrolled;
	}

	/**
	 * Returns true if the viewport is at the top of the content:
	 * topIndex is 0 and, for a paged item, it shows its first page.
	 */
	private boolean isAtTop() {
		boolean atTop = (topIndex == 0);
		// A paged top item is at the top only when its visible and full heights match
		if (atTop && items[topIndex] instanceof Expandable) {
			Expandable e = (Expandable) items[topIndex];
			atTop = (e.getVisibleHeight(true) == e.getVisibleHeight(false));
		}
		return atTop;
	}

	/**
	 * Returns true if all items from topIndex to the end fit within the panel's
	 * content area, meaning any remaining items are fully drawn and no scrolling
	 * is needed to reach them.
	 */
	private boolean remainingFits() {
		int remaining = 0;
		boolean fits = true;

		for (int i = topIndex; i < items.length; i++) {
			if (items[i] instanceof Expandable)
				remaining += ((Expandable) items[i]).getVisibleHeight(false);
			else
				remaining += items[i].getHeight();
			if (remaining > height - padding * 2) {
				fits = false;
				break;
			}
		}
		return fits;
	}

	/**
	 * Find the index of the previous focusable item above the current
	 * selectedIndex, respecting scrollMargin. Returns -1 if no such item
	 * exists.
	 */
	private int findPrevFocusable() {
		if (selectedIndex <= 0)
			return -1;
		int y = 0;
		int r = -1;
		// At top of content, ignore scrollMargin
		boolean ignoreMargin = isAtTop();

		for (int i = topIndex; i < selectedIndex; i++) {
			int h;
			if (items[i] instanceof Expandable)
				h = ((Expandable) items[i]).getVisibleHeight(false);
			else
				h = items[i].getHeight();
			y += h;
			// The item's top edge must be at least scrollMargin below the panel top
			if ((ignoreMargin || y - h >= scrollMargin) && items[i].isFocusable())
				r = i;
		}
		return r;
	}

	/**
	 * Find the index of the next focusable item below the current
	 * selectedIndex, respecting scrollMargin. Returns -1 if no such item
	 * exists.
	 */
	private int findNextFocusable() {
		if (selectedIndex >= items.length - 1)
			return -1;
		int y = 0;
		int r = -1;

		for (int i = topIndex; i < items.length; i++) {
			if (items[i] instanceof Expandable)
				y += ((Expandable) items[i]).getVisibleHeight(false);
			else
				y += items[i].getHeight();
			// 'endy' = where usable content ends (accounting for padding and scrollMargin)
			int endy = height - padding * 2 - scrollMargin;
			// At bottom of content, ignore scrollMargin
			if (atEnd || y < endy) {
				if (i > selectedIndex && items[i].isFocusable()) {
					r = i;
					break;
				}
			} else {
				break;
			}
		}
		return r;
	}

	/**
	 * Move focus to the previous focusable item, scrolling up if needed.
	 */
	@Override
	public final boolean moveUp(boolean direct) {
		boolean scrolled = false;

		if (items == null)
			return false;
		if (selectedIndex >= 0 && selectedIndex < items.length) {
			Item item = items[selectedIndex];

			// The selected child handles the move first, which lets nested lists and panels move
			// within themselves.
			if (item instanceof Focusable && ((Focusable) item).moveUp(direct))
				return true;
			int qindex = findPrevFocusable();
			// Focus any visible prev item without scrolling further
			if (qindex >= 0) {
				selectItem(items[qindex], -5);
				return true;
			}
		}
		// Nothing visible above to focus on, scroll up (not past item 0)
		Item item = items[topIndex];
		if (item instanceof Expandable) {
			Expandable e = (Expandable) item;
			if (e.getPageCount() > 1) {
				// When the move is not direct and the top item is not already paging, the first
				// press only resets its paging. Scrolling happens on later presses.
				if (!direct && !e.isPaging()) {
					e.resetPage();
				} else if (e.previousPage()) {
					scrolled = true;
				}
			}
		}
		if (!scrolled && topIndex > 0) {
			topIndex--;
			selectionState.topId = items[topIndex].getId();
			scrolled = true;
		}
		if (scrolled) {
			// After scrolling, focus the best visible item above
			if (selectedIndex >= 0) {
				int qindex = findPrevFocusable();

				if (qindex >= 0)
					selectItem(items[qindex], -5);
			}
			atEnd = remainingFits();
		} else if ((flags & 2) != 0) {
			setIndex(-5);
			scrolled = true;
		}
		return scrolled;
	}

	/**
	 * Move focus to the next focusable item, scrolling down if needed.
	 */
	@Override
	public final boolean moveDown(boolean direct) {
		boolean scrolled = false;

		if (items == null)
			return false;
		// Recompute atEnd in case item heights changed
		atEnd = remainingFits();
		if (selectedIndex >= 0 && selectedIndex < items.length) {
			Item item = items[selectedIndex];

			if (item instanceof Focusable && ((Focusable) item).moveDown(direct)) {
				return true;
			}
			int qindex = findNextFocusable();
			if (qindex >= 0) {
				selectItem(items[qindex], -6);
				return true;
			}
		}
		// Nothing visible below to focus on, try to scroll further
		if (atEnd) {
			if ((flags & 2) != 0) {
				setIndex(-6);
				scrolled = true;
			}
			return scrolled;
		}
		// Try scrolling
		Item item = items[topIndex];
		if (item instanceof Expandable) {
			Expandable e = (Expandable) item;
			if (e.getPageCount() > 1) {
				if (!direct && !e.isPaging()) {
					e.resetPage();
				} else if (e.nextPage()) {
					scrolled = true;
				}
			}
		}
		if (!scrolled && topIndex < items.length - 1) {
			topIndex++;
			selectionState.topId = items[topIndex].getId();
			scrolled = true;
		}
		if (scrolled) {
			// After scrolling, focus the best visible item below
			if (selectedIndex >= 0) {
				int qindex = findNextFocusable();
				if (qindex >= 0)
					selectItem(items[qindex], -6);
			}
			atEnd = remainingFits();
		}
		return scrolled;
	}

	@Override
	public final Item getItem(boolean descend) {
		if (selectedIndex >= 0 && selectedIndex < items.length) {
			Item item;

			if (!descend)
				return items[selectedIndex];
			item = items[selectedIndex];
			if (item instanceof ItemProvider) {
				ItemProvider sap = (ItemProvider) item;

				item = sap.getItem(descend);
			}
			return item;
		}
		return null;
	}

	@Override
	public final void persistState(boolean active) {
		if (items == null) {
			super.persistState(active);
			return;
		}
		if (active) {
			// When activating, the saved selection, top item and cursor position are restored in
			// that order. When deactivating, they are saved and then everything is deselected.
			if (selectionState == null) {
				setIndex(-2);
				return;
			}
			if (selectionState.selectedId != 0)
				setIndex(selectionState.selectedId);
			else
				setIndex(-2);
			if (selectionState.topId != 0) {
				int index = indexOfId(selectionState.topId);

				if (index >= 0)
					topIndex = index;
			}
			if (selectionState.position > 0 && selectedIndex >= 0 && selectedIndex < items.length &&
					items[selectedIndex] instanceof Positionable) {
				Positionable cp = (Positionable) items[selectedIndex];

				cp.setPosition(selectionState.position);
			}
		} else {
			if (selectedIndex >= 0 && selectedIndex < items.length) {
				selectionState.selectedId = items[selectedIndex].getId();
				if (items[selectedIndex] instanceof Positionable) {
					Positionable cp = (Positionable) items[selectedIndex];

					selectionState.position = cp.getPosition();
				}
			}
			if (topIndex >= 0 && topIndex < items.length)
				selectionState.topId = items[topIndex].getId();
			setIndex(-1);
		}
	}

	/**
	 * Select a child item, deselecting the previous one and carrying over
	 * its position to the new item when both are positionable.
	 */
	private void selectItem(Item targetItem, int direction) {
		int oldposition = -1;

		// The panel's own selected flag follows whether a target exists. Other stale selections
		// are cleared so that at most one child stays selected.
		super.persistState(targetItem != null);
		for (int i = 0; i < items.length; i++) {
			Item item = items[i];

			if (item != targetItem && item.isSelected() && i != selectedIndex)
				item.persistState(false);
		}
		if (selectedIndex >= 0 && selectedIndex < items.length) {
			Item previousItem = items[selectedIndex];

			if (previousItem instanceof Positionable) {
				Positionable cp = (Positionable) previousItem;

				oldposition = cp.getPosition();
			}
			previousItem.persistState(false);
		}
		if (targetItem != null) {
			selectedIndex = indexOfId(targetItem.getId());
			selectionState.selectedId = targetItem.getId();
			if (targetItem instanceof Positionable) {
				Positionable cp = (Positionable) targetItem;

				// The cursor position carries over from the previously selected positionable item.
				// If there was none, the saved position is used.
				if (oldposition >= 0)
					selectionState.position = oldposition;
				else
					oldposition = selectionState.position;
				cp.setPosition(oldposition);
			}
			if (targetItem instanceof ItemProvider) {
				ItemProvider sap = (ItemProvider) targetItem;

				// Nested providers receive the direction code, so moving up into them selects
				// their last item and moving down selects their first.
				sap.setIndex(direction);
			} else {
				targetItem.persistState(true);
			}
		} else {
			selectedIndex = -1;
		}
	}

	@Override
	public final void setIndex(int index) {
		Item selection = null;

		super.persistState(index != -1);
		if (items == null)
			return;
		switch (index) {
			case -1:
				// No selection
				break;
			case -5:
			case -3:
				for (int i = items.length - 1; i >= 0; i--) {
					Item item = items[i];

					if (item.isFocusable()) {
						selection = item;
						break;
					}
				}
				break;
			case -6:
			case -2:
				for (int i = 0; i < items.length; i++) {
					Item item = items[i];

					if (item.isFocusable()) {
						selection = item;
						break;
					}
				}
				break;
			default:
				// Check for specified item id
				for (int i = 0; i < items.length; i++) {
					Item item = items[i];

					// Lookup stops at the first id match even when that item is not focusable. The
					// search then falls back to the first focusable item.
					if (item.getId() == index) {
						if (item.isFocusable())
							selection = item;
						break;
					}
				}
				// Check for first focusable item
				if (selection == null) {
					for (int i = 0; i < items.length; i++) {
						Item item = items[i];

						if (item.isFocusable()) {
							selection = item;
							break;
						}
					}
				}
				break;
		}
		// Select the item
		if (index < 0 && index > -7)
			selectItem(selection, index);
		else
			selectItem(selection, -2);
	}

	@Override
	public final boolean hasContent() {
		if (changed)
			return true;
		for (int i = 0; i < items.length; i++) {
			Item item = items[i];

			if (item.hasContent()) {
				changed = true;
				break;
			}
		}
		return changed;
	}

	@Override
	public final void setActive(boolean active) {
		super.setActive(active);
		// Propagate a cleared state to all children
		if (!active && items != null) {
			for (int i = 0; i < items.length; i++) {
				Item item = items[i];

				item.setActive(active);
			}
		}
	}

	/**
	 * Dispatches a key action to an item and its positionable or pageable handling.
	 *
	 * @param key     the key code
	 * @param type    the game action
	 * @param display the display receiving commands
	 * @param target  the item to handle the key
	 * @param states  the selection state to update
	 * @return true if key was handled
	 */
	public static boolean dispatchKey(int key, int type, DisplayConfig display, Item target,
			SelectionState states) {
		if (target == null)
			return false;
		boolean handled = target.handleKey(key, type, display);
		if (handled)
			return true;
		if (target instanceof Positionable) {
			Positionable cp = (Positionable) target;
			boolean ishandled = false;

			switch (type) {
				case Canvas.LEFT:
					ishandled = cp.moveLeft();
					break;
				case Canvas.RIGHT:
					ishandled = cp.moveRight();
					break;
			}
			if (ishandled) {
				if (states != null) {
					states.position = cp.getPosition();
				}
				return true;
			}
		}
		if (target instanceof Pageable) {
			Pageable ip = (Pageable) target;

			// The page command is queued only when a next page exists. LEFT adds it only past the
			// first page, RIGHT only on the first page, and FIRE only when the item has no
			// tooltip.
			if (ip.hasNext())
				switch (type) {
					case Canvas.LEFT:
						if (ip.hasPrevious()) {
							display.dispatchCommand(0, new Command2(-7));
							handled = true;
						}
						break;
					case Canvas.RIGHT:
						if (!ip.hasPrevious()) {
							display.dispatchCommand(0, new Command2(-7));
							handled = true;
						}
						break;
					case Canvas.FIRE:
						if (target.getTooltip() != null)
							break;
						display.dispatchCommand(0, new Command2(-7));
						handled = true;
						break;
				}
		}
		return handled;
	}

	@Override
	public final boolean handleKey(int key, int type, DisplayConfig display) {
		boolean handled = false;

		if (selectedIndex >= 0 && selectedIndex < items.length) {
			Item item = items[selectedIndex];

			handled = dispatchKey(key, type, display, item, selectionState);
			if (handled)
				setActive(item.hasContent());
		}
		if (!handled) {
			switch (type) {
				case Canvas.UP:
					handled = moveUp(false);
					break;
				case Canvas.DOWN:
					handled = moveDown(false);
					break;
			}
			if (handled)
				setActive(true);
		}
		return handled;
	}

	@Override
	public final boolean forwardKey(int key, int type, DisplayConfig display) {
		boolean handled = false;

		if (selectedIndex >= 0 && selectedIndex < items.length) {
			handled = items[selectedIndex].forwardKey(key, type, display);
			if (handled)
				setActive(items[selectedIndex].hasContent());
		}
		return handled;
	}

	/**
	 * Pointer handling has two phases: a press inside the scroll bar column scrolls by one step or
	 * starts a thumb drag, and any other press is routed to the child under the pointer. While a
	 * drag is active the children never see the pointer.
	 */
	@Override
	public final boolean handlePointer(int px, int py, int type, DisplayConfig display) {
		boolean scrolled = false;
		boolean updated = false;

		// Type 1 is a drag; anything else ends a scroll bar drag
		if (type != 1)
			dragState = dragStartY = 0;
		if (scrollable && scrollBarEnabled) {
			if (dragState == 0) {
				if (px >= x + width - scrollBarWidth &&
						px <= x + width) {
					if (py >= thumbY && py <= thumbY + thumbHeight) {
						dragState = 1;
						dragStartY = py;
					}
					// A press on the upper half of the thumb, or anywhere above it, scrolls up.
					// Anything lower scrolls down. This applies even when the press starts a drag.
					if (py < thumbY + thumbHeight / 2)
						updated = moveUp(false);
					else
						updated = moveDown(false);
					scrolled = true;
				}
			} else {
				// Only every fourth drag event scrolls, so a continuous drag steps through the
				// content at a quarter of the event rate. The direction comes from comparing
				// against the fixed start Y, not against the previous event.
				if (type == 1 && dragState % 4 == 0) {
					if (py < dragStartY)
						updated = moveUp(true);
					else
						updated = moveDown(true);
				}
				scrolled = true;
				dragState++;
			}
		}
		if (scrolled) {
			setActive(updated);
			return true;
		}
		for (int i = 0; i < items.length; i++) {
			Item item = items[i];
			int itemH;
			// Use the visible height for paged items
			if (item instanceof Expandable) {
				Expandable expander = (Expandable) item;

				itemH = expander.getVisibleHeight(false);
			} else {
				itemH = item.getHeight();
			}
			if (py < item.getY() ||
					py > item.getY() + itemH ||
					px < item.getX() ||
					px > item.getX() + item.getWidth())
				continue;
			// Found the item under the pointer
			if (!item.isFocusable())
				break;
			if (i == selectedIndex) {
				updated = item.handlePointer(px, py, type, display);
				if (!updated) {
					// A press on a pageable item without tooltip acts as FIRE
					if (type == 0 && item instanceof Pageable &&
							item.getTooltip() == null) {
						// A press on an already selected pageable item that it did not consume is
						// replayed as the FIRE key.
						updated = handleKey(DisplayConfig.getInstance().getKeyCode(Canvas.FIRE),
								Canvas.FIRE, display);
					}
				}
				if (updated) {
					scrolled = item.hasContent();
				}
			} else if (type == 0) {
				// Set new index
				if (selectedIndex >= 0 && selectedIndex < items.length) {
					Item currentItem = items[selectedIndex];

					currentItem.persistState(false);
				}
				selectedIndex = i;
				selectionState.selectedId = items[i].getId();
				items[i].persistState(true);
				// Track that state has changed
				updated = true;
				scrolled = true;
			}
			break;
		}
		if (updated)
			setActive(scrolled);
		return updated;
	}

	/**
	 * Reset internal state for new content.
	 */
	private void reset(boolean idx, boolean sel) {
		if (idx) {
			selectedIndex = -1;
			topIndex = 0;
		}
		if (sel && selectionState != null) {
			selectionState.selectedId = 0;
			selectionState.topId = 0;
			selectionState.position = 0;
		}
		fitsContent = true;
		scrollable = false;
		atEnd = false;
	}

	@Override
	public final void run() {
		// The animation steps every 100 ms with a display refresh after each step. The loop ends
		// when a step reports completion, paint drops the item or a later layout starts a thread.
		AnimatedItem item;

		while ((item = animatedItem) != null && item.isAnimated() && animationThread == Thread.currentThread()) {
			if (!item.step()) {
				item.stop();
				animatedItem = null;
			}
			DisplayConfig.getInstance().repaint();
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}
}
