/*
 * Draws a bar item: an optional start icon, an end icon revealed from the left in proportion to
 * percent, and centred text. When built with different current and next percents, the first paint
 * starts a thread that steps percent toward the target and repaints the display each step. At a
 * target of 100 the thread finally swaps in the done text, so paint and run share percent and text
 * across two threads.
 */
package se.norlefen.epicbrain;

import javax.microedition.lcdui.Graphics;

import se.norlefen.aclient.DisplayConfig;
import se.norlefen.aclient.FontRenderer;
import se.norlefen.aclient.TiledImage;
import se.norlefen.aclient.items.Item;

/**
 * progress bar item
 */
public final class ProgressBar extends Item implements Runnable
{
    private String doneText;
    private FontRenderer font;
    private int textColor = 1;
    private TiledImage startIcon = null;
    private TiledImage endIcon = null;
    
    private boolean animating = false;
    private int percent = 0;
    private int newPercent = 0;
    private String text;
  
    
    public ProgressBar (String mainText, String doneText, FontRenderer font, int textColor, TiledImage startIcon, TiledImage endIcon, int currentPercent, int nextPercent)
    {
        this.doneText = doneText;
        this.font = font;
        this.textColor = textColor;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.percent = currentPercent;
        this.newPercent = nextPercent;
        this.text = mainText;
        
        // Cleared on the first paint, so at most one animation thread starts per bar.
        animating = (currentPercent != nextPercent);
        
        // Height ends up as the tallest of the font and the two icons.
        this.height = font.getHeight();
        
      	if( startIcon != null )
      	{
      		this.height = Math.max (this.height, startIcon.height);
      	}
      	
      	if( endIcon != null )
      	{
      		this.height = Math.max (this.height, endIcon.height);
      	}
    }

    public final void paint (Graphics g) 
    {
	    // top is the icon and text top. It stays y without a start icon.
	    int top = y;

	    if (startIcon != null)
	    {
      		top = startIcon.alignY(y,0,height,1);

	        int x = startIcon.alignX(this.x,0,width,1);
	    	
	    	// illustration icon (left)
		    startIcon.draw(g,x,top);
	    	
	    	// Drawn only while percent is at most 100; below 100 only a left slice
	    	// endIcon.width*percent/100 wide is drawn, e.g. 15 px of a 50 px icon at 30%.
	    	if (endIcon != null && percent <= 100)
	    	{
	   			if (percent == 100)
	   			{
	   	        	endIcon.draw(g,x + endIcon.offsetX,top);
	   			}
	   			else
	   			{
	   		    	endIcon.drawRegion(g,x + endIcon.offsetX,top,0,0,(endIcon.width * percent/100),endIcon.height);
	   			}
	    	}
	    }
	    
		if (text != null)
		{
			int x = font.getAlignedX(text,this.x,0,width,1);
	   		// Centres the text vertically in the item height, one pixel lower.
	   		int y = top + (height - font.getHeight())/2 + 1;
	   		font.drawString(g,text,x,y,textColor);
		}
	    
	    if (animating)
	    {
	    	// can't sleep the painting thread: animate the bar in a new thread
	    	animating = false;
	    	new Thread (this).start();
		}
	}
    
    /**
     * Steps 2% every 20 ms, up or down, e.g. 0 to 100 in about 1 s. It never overshoots the target
     * except in the final done step.
     */
    public void run ()
    {
    	int step = percent < newPercent ? 2 : -2;
    	while (percent != newPercent)
    	{
    		percent += step;
    		// Pulls an overshoot back to the target: from 0 to 5 the values are 2, 4, then 6
    		// becomes 5.
    		if ((newPercent - percent) * step < 0)
    			percent = newPercent;
    		DisplayConfig.getInstance().repaint();
    		try
    		{
	    		Thread.sleep(20);
    		}
    		catch (Exception e)
    		{}
    	}
    
    	if (newPercent == 100)
    	{
    		text = doneText;
	    	// With percent at 102, paint's percent <= 100 test fails, so only the done text and
	    	// start icon are drawn afterwards.
	    	percent = newPercent + 2;
    		DisplayConfig.getInstance().repaint();
    	}
    }
}
