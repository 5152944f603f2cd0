/*
 * Stand-in for the TinyLine SVG toolkit (not served by any registry): the SVG loader.
 * It hands the parsing on to jsvg. Only the members Epic Brain uses.
 */
package com.tinyline.svg;

import java.io.DataInputStream;
import java.io.IOException;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.attributes.ViewBox;
import com.github.weisj.jsvg.parser.SVGLoader;

/** Loads SVG documents for a window. */
public final class g {
	private final o window;

	public g(o window) {
		this.window = window;
	}

	/** Parses the SVG data into the document; its view box, or the window's if it has none. */
	public void a(z doc, DataInputStream in) throws IOException {
		SVGDocument document = new SVGLoader().load(in);
		if (document == null) {
			throw new IOException("not an SVG document");
		}
		doc.document = document;
		doc.f = window;
		ViewBox view = document.viewBox();
		doc.c = window.a();
		if (view.width > 0 && view.height > 0) {
			doc.c.a = Math.round(view.x);
			doc.c.b = Math.round(view.y);
			doc.c.c = Math.round(view.width);
			doc.c.d = Math.round(view.height);
		}
	}
}
