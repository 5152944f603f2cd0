package se.norlefen.aclient;

import java.util.Vector;

/**
 * One screen being shown: its id, and the action's arguments, then the screen's items.
 */
public final class ScreenEvent {
	/**
	 * The action id; buildScreen picks the screen by it.
	 */
	public int id;
	/** Starts as the arguments; becomes the screen's items once they are built. */
	public Vector data;
	/** 1 keeps the items already shown and only lays them out again. */
	public int status = 0;

	public ScreenEvent(int id, Vector args) {
		this.id = id;
		this.data = args;
	}
}
