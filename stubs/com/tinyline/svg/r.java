/*
 * Stand-in for the TinyLine SVG toolkit (not served by any registry): the SVG renderer.
 * It rasterizes with jsvg into the surface's ARGB pixels. Only the members Epic Brain uses.
 */
package com.tinyline.svg;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import com.github.weisj.jsvg.attributes.ViewBox;
import com.tinyline.tiny2d.d;
import com.tinyline.tiny2d.h;

/** Renders a document into a surface; c is the view box shown, which callers may change. */
public final class r {
	public ae c = new ae();
	private final h engine;
	private z doc = new z();
	private double scaleX = 1, scaleY = 1;

	public r(d surface) {
		engine = new h(surface);
	}

	public h b() {
		return engine;
	}

	/** The document being shown. */
	public z a() {
		return doc;
	}

	/** Shows a document, at its own view box. */
	public void a(z document) {
		doc = document;
		c.a = document.box.a;
		c.b = document.box.b;
		c.c = document.box.c;
		c.d = document.box.d;
	}

	/** Fits the view box to the surface. */
	public void c() {
		d surface = engine.b();
		scaleX = c.c > 0 ? (double) surface.a / c.c : 1;
		scaleY = c.d > 0 ? (double) surface.b / c.d : 1;
	}

	/** Rasterizes the view box of the document into the surface pixels. */
	public void d() {
		d surface = engine.b();
		o settings = engine.a();
		BufferedImage image = new BufferedImage(surface.a, surface.b, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		if (settings.b) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		if (settings.a != 0) {
			g2.setColor(new java.awt.Color(settings.a, true));
			g2.fillRect(0, 0, surface.a, surface.b);
		}
		if (doc.document != null) {
			g2.scale(scaleX, scaleY);
			g2.translate(-c.a, -c.b);
			ae own = doc.c;
			doc.document.render((java.awt.Component) null, g2, new ViewBox(own.a, own.b, own.c, own.d));
		}
		g2.dispose();
		image.getRGB(0, 0, surface.a, surface.b, surface.c, 0, surface.a);
	}
}
