/*
 * Shows SVG data as an item, using classes from the com.tinyline packages. setSize builds a
 * width*height int pixel buffer and a new renderer and handler around it, and loadSvg reads SVG
 * bytes into that renderer. zoom rescales the box in renderer.c about its centre, and paint copies
 * the buffer to the screen with alpha. setSize must run first, since renderer starts null.
 */
package se.norlefen.epicbrain;

import com.tinyline.app.a;
import com.tinyline.svg.ae;
import com.tinyline.svg.g;
import com.tinyline.svg.o;
import com.tinyline.svg.r;
import com.tinyline.svg.z;
import com.tinyline.tiny2d.d;
import com.tinyline.tiny2d.h;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import se.norlefen.aclient.items.Item;

/**
 * svg renderer wrapper
 */
public final class SvgView extends Item
{
	/**
	 * Null until setSize runs; loadSvg, zoom and paint all use it.
	 */
	public r renderer = null;
	private h engine = null;
	private a appHandler = null;
	private PuzzleBoard source = null;
	/**
	 * Kept between -5 and 5 by zoom.
	 */
	private int zoomLevel = 0;
	
	static
	{
		// A static initialiser, so this runs once when the class is first initialised, before any
		// instance exists.
		h.a(Config.engineConfig);
	}
	
	public SvgView (PuzzleBoard source)
	{
		this.source = source;
	}
	
	public final void setSize (int width, int height)
	{
		// An unchanged size keeps the current renderer and its document; any change replaces the
		// renderer with a new one.
		if (this.width == width && this.height == height)
			return;
		
		this.width = width;
		this.height = height;
		
		// set up drawing surface
		d surface = new d ();
		surface.a = width;
		surface.b = height;
		// One int per pixel; paint hands this array to drawRGB with surface.a as the scan length.
		surface.c = new int[width * height];
		
		// set up renderer
	    renderer = new r(surface);
	    engine = renderer.b();

	    engine.a().a = 0;
	    engine.a().b = true;
	    
	    // set up custom event handling
		appHandler = new a (engine);
		
		// The handler is given the PuzzleBoard passed to the constructor.
		appHandler.a(source);
	    engine.a(appHandler);
	}
	
	public final void loadSvg (byte[] data)
	{
		DataInputStream dataInput = null;
		
	    try
	    {
	    	// The stream is closed in finally; any exception while loading is printed and the view
	    	// keeps whatever state it had reached.
	    	dataInput = new DataInputStream (new ByteArrayInputStream(data));
    	
	        // parse the SVG data into the renderer's document
	        z document = renderer.a();
	        d surface =  renderer.b().b();
	        
	        // Sized from the surface's a and b, which setSize set to the item's width and height.
	        o window = new o (surface.a,surface.b);
	        
	        g loader = new g (window);
	        loader.a(document,dataInput);
	        
	      	document.f.a();
	        document.a(document.c);
	        
	        // set image on renderer
	        renderer.a(document);

	        // refresh
	        renderer.c();
	        renderer.d();
	        engine.c();
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
	    	try
	    	{
			    if (dataInput != null)
		    		dataInput.close();
	    	}
	    	catch (Exception e)
	    	{}
	    }
	}
	
	public final int getZoom ()
	{
		return this.zoomLevel;
	}
	
	public final boolean zoom (boolean outwards)
	{
	    if (outwards)
	    {
	    	// At a limit the level is put back and false returned before the box is touched, e.g.
	    	// at -5 another outward step leaves -5 and returns false.
	    	zoomLevel--;
			if (zoomLevel < -5)
			{
				zoomLevel = -5;
				return false;
			}
	    }
	    else
  	    {
  	    	zoomLevel++;
			if (zoomLevel > 5)
			{
				zoomLevel = 5;
				return false;
			}
	    }
  	    
	    ae newBox = new ae ();
	    ae origBox = renderer.c;
	    int cx = origBox.a + origBox.c / 2;
	    int cy = origBox.b + origBox.d / 2;
	    
	    if (outwards)
	    {
		    // Scales about the centre with integer maths: a box at 0 with width 100 becomes width
		    // 80 at 10 when outwards, and 80 goes back to 100 inwards.
		    newBox.c = origBox.c * 8 / 10;
		    newBox.d = origBox.d * 8 / 10;
	    }
	    else
	    {
		    newBox.c = origBox.c * 10 / 8;
		    newBox.d = origBox.d * 10 / 8;
	    }
	    
	    newBox.a = cx - newBox.c / 2;
	    newBox.b = cy - newBox.d / 2;
	    
	    // Written into renderer.c itself, so the next call scales from the new box.
	    origBox.a = newBox.a;
	    origBox.b = newBox.b;
	    origBox.c = newBox.c;
	    origBox.d = newBox.d;

	    // refresh
	    renderer.c();
	    renderer.d();
	    engine.c();
	    
	    return true;
	}
	
	public final void paint (Graphics g)
	{
	    d surface =  renderer.b().b();
	    // Copies the whole buffer at the item's position, with alpha honoured.
	    g.drawRGB(surface.c,0,surface.a,x,y,surface.a,surface.b,true);
	}
}
