/*
 * Stand-in for the TinyLine SVG toolkit (not served by any registry): the drawing surface.
 * Only the members Epic Brain uses.
 */
package com.tinyline.tiny2d;

/** A drawing surface: a width by b height ARGB pixels in c. */
public final class d {
	public int a;
	public int b;
	public int[] c;
}
