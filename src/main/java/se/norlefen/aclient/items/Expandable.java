package se.norlefen.aclient.items;

/** Expandable is used for items that show their content a page at a time.
 */
public interface Expandable {
	int getPageCount();

	/**
	 * A panel can ask this before it calls previousPage or nextPage.
	 */
	boolean isPaging();

	void resetPage();

	boolean previousPage();

	boolean nextPage();

	/** The height shown now.
	 * 
	 * @param full True for the height of the whole content.
	 * @return The height in pixels.
	 */
	int getVisibleHeight(boolean full);
}
