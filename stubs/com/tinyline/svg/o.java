/*
 * Stand-in for the TinyLine SVG toolkit (not served by any registry): view settings and window.
 * Only the members Epic Brain uses.
 */
package com.tinyline.svg;

/** View settings: a the background ARGB (0 none), b antialiasing; the window is w by h pixels. */
public final class o {
	public int a = 0xFFFFFFFF;
	public boolean b = false;
	final int w, h;

	public o(int w, int h) {
		this.w = w;
		this.h = h;
	}

	/** The box covering the whole window. */
	public ae a() {
		ae box = new ae();
		box.c = w;
		box.d = h;
		return box;
	}
}
