package se.norlefen.aclient.items;

/** Pageable is an interface for paging over collections.
 */
public interface Pageable {
	/** hasPrevious checks if previous collection page has items to page over
	 * 
	 * @return True if previous items exists.
	 */
	boolean hasPrevious();
	
	/** hasNext checks if next collection page has items to page over.
	 * 
	 * @return True if next items exists.
	 */
	boolean hasNext();
}
