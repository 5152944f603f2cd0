/*
 * Stand-in for the TinyLine SVG toolkit (not served by any registry): the application's event
 * handler. Only the members Epic Brain uses.
 */
package com.tinyline.app;

import com.tinyline.tiny2d.h;

import se.norlefen.epicbrain.PuzzleBoard;

/** Hands the engine's events to the board that shows the surface. */
public final class a {
	private PuzzleBoard board = null;

	/** A handler for the engine; the engine itself registers it, with h.a(a). */
	public a(h engine) {
	}

	public void a(PuzzleBoard board) {
		this.board = board;
	}

	/** The engine has drawn its surface. */
	public void b() {
		if (board != null) {
			board.update();
		}
	}
}
