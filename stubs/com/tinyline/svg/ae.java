/*
 * Stand-in for the TinyLine SVG toolkit (not served by any registry): a box.
 * Only the members Epic Brain uses.
 */
package com.tinyline.svg;

/** A box in user units: a,b its top left, c,d its width and height. */
public final class ae {
	public int a;
	public int b;
	public int c;
	public int d;
}
