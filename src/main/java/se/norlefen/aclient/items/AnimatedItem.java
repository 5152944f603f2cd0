package se.norlefen.aclient.items;

/** AnimatedItem is used for items that a panel animates at their slot.
 */
public interface AnimatedItem {
	boolean isAnimated();

	/**
	 * Separate from isAnimated: an item may animate and still not be started.
	 */
	boolean isStarted();

	/** Starts the animation.
	 * 
	 * @param x The panel's content left.
	 * @param y The panel's content top.
	 * @param slotY The top of the item's slot.
	 */
	void start(int x, int y, int slotY);

	/** Advances the animation by one step.
	 * 
	 * @return False once the animation is done.
	 */
	boolean step();

	void stop();
}
