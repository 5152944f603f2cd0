/*
 * Stand-in for the TinyLine SVG toolkit (not served by any registry): the drawing engine.
 * Only the members Epic Brain uses.
 */
package com.tinyline.tiny2d;

import com.tinyline.app.a;
import com.tinyline.svg.o;

/** Holds a surface and its view settings, and tells a handler when the surface is drawn. */
public final class h {
	private final d surface;
	private final o settings;
	private a handler = null;

	public h(d surface) {
		this.surface = surface;
		this.settings = new o(surface.a, surface.b);
	}

	/** Engine configuration; this stand-in has none to apply, as jsvg needs no setup. */
	public static void a(int value) {
	}

	public o a() {
		return settings;
	}

	public d b() {
		return surface;
	}

	public void a(a handler) {
		this.handler = handler;
	}

	/** The surface is drawn: tells the handler. */
	public void c() {
		if (handler != null) {
			handler.b();
		}
	}
}
