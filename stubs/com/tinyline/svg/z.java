/*
 * Stand-in for the TinyLine SVG toolkit (not served by any registry): an SVG document.
 * Only the members Epic Brain uses.
 */
package com.tinyline.svg;

import com.github.weisj.jsvg.SVGDocument;

/** A parsed document: c its own view box, f the window it was loaded for. */
public final class z {
	public ae c;
	public o f;
	SVGDocument document;
	final ae box = new ae();

	/** Sets the box of the document that is shown. */
	public void a(ae view) {
		box.a = view.a;
		box.b = view.b;
		box.c = view.c;
		box.d = view.d;
	}
}
