package se.norlefen.aclient.items;

/** Focusable is used for items that take focus and can move it, or scroll, within themselves.
 */
public interface Focusable {
	/** Whether the item scrolls by itself.
	 * 
	 * @param moving True when asked for a move of the focus.
	 * @return True if the item can scroll.
	 */
	boolean canScroll(boolean moving);

	/** Moves up within the item.
	 * 
	 * @param direct True when the move comes straight from the user, e.g. a drag.
	 * @return True if the item moved.
	 */
	boolean moveUp(boolean direct);

	/** Moves down within the item.
	 * 
	 * @param direct True when the move comes straight from the user, e.g. a drag.
	 * @return True if the item moved.
	 */
	boolean moveDown(boolean direct);
}
