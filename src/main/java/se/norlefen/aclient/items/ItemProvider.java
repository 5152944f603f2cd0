package se.norlefen.aclient.items;

/** ItemProvider abstracts the getting of next and previous items into an interface.
 */
public interface ItemProvider {
    
	/** Returns the next or previous item.
	 * 
	 * @param positive True means get the next item, False means get the previous item.
	 * 
	 * @return The new Item.
	 */
	Item getItem(boolean positive);
	
	/** Sets the current viewing index in item-space.
	 *  
	 * @param i The new index.
	 */
	void setIndex(int i);
}
