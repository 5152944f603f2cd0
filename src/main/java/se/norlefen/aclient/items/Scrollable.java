package se.norlefen.aclient.items;

/** Scrollable is used for items that can take a share of the height a panel has left.
 */
public interface Scrollable {
	/** Whether the item takes a share of the height the other items leave.
	 * 
	 * @return True if the item is stretched.
	 */
	boolean isStretched();

	/** The least height the item may get.
	 * 
	 * @return The minimum height in pixels.
	 */
	int getMinHeight();
}
