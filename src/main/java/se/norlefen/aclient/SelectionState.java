package se.norlefen.aclient;

/**
 * What a ScrollPanel had selected and scrolled to, so it can be restored.
 */
public final class SelectionState {
	/**
	 * The panel this state belongs to; the other fields start at 0.
	 */
	public ScrollPanel panel;
	public int selectedId = 0;
	public int topId = 0;
	public int position = 0;

	public SelectionState(ScrollPanel panel) {
		this.panel = panel;
	}
}
