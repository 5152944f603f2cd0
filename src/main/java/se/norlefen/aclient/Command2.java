package se.norlefen.aclient;

import java.util.Vector;

/**
 * An action id with its arguments, as items and soft keys hand them to the display.
 */
public final class Command2 {
	public int id;
	/**
	 * May be null, for an id with no arguments.
	 */
	public Vector args;

	public Command2(int id) {
		this(id, null);
	}

	public Command2(int id, Vector args) {
		this.id = id;
		this.args = args;
	}
}
