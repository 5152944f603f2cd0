/*
 * Shows the splash image and then two text stages: stage 0 names the player's current title from
 * the saved level, stage 1 shows one random tip wrapped to three quarters of the width. Each key
 * press advances the stage, and a thread started in the constructor advances it after 2 s and
 * again after 8 more. Once stage reaches 2 the main screen is opened, a single time. keyPressed
 * and the timer share stage under the instance lock.
 */
package se.norlefen.epicbrain;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import se.norlefen.aclient.ClientMidlet;
import se.norlefen.aclient.FontRenderer;
import se.norlefen.aclient.SplashCanvas;
import se.norlefen.aclient.items.imagefont.ScrollableTextItem;

public final class SplashScreen extends SplashCanvas
{
	private FontRenderer titleFont = null;
	private int titleColor = 1;
	private FontRenderer textFont = null;
	private int textColor = 1;
	
	/**
	 * One entry is picked at random on the first paint.
	 */
	private String[] tips = { 
	    "Improve your memory with only five enigmas a day.",
	    "Design is intelligence made visible.",
	    "It's a game for your brain.",
	    "Want to start a conversation? Use Epic Brain as an intelligent ice breaker.",
	    "Five Epic Brain Enigmas each day to keep your mind on top!",
	    "Refreshment for the mind.",
	    "Challenge your friends with your mental dexterity. Then let them play.",
	    "Scientists know that brain cells can be renewed.",
	    "A versatile, well-trained mind is a sharper observer.",
	    "Epic Brain is a great way to make new friends anywhere.",
	    "Epic Brain makes you look sexy.",
	    "Smart people use Epic Brain.",
	    "Mental sensuality is the new black.",
	    "Mental gymnastics for the new millennium.",
	    "Five enigmas every morning keeps your brain creative!",
	    "Your brain deserves a treat each day - award it with Epic Brain!",
	    "Keep an open mind, but don\u2019t let your brain fall out.",
	    "Kick start your brain with the best morning exercise there is - 5 Epic Brain Enigmas!",
	    "5 Epic Brain Enigmas before sleep builds mental dexterity for the next day.",
	    "Intelligence is sexy.",
	    "Evolve your brain to the next level. Kick each day off with five Epic Brain enigmas.",
	    "Mental prowess does not come without exercise.",
	    "Top up your mental energy.",
	    "Recommended by teachers all over the world.",
	    "Charge your creativity before meetings.",
	    "Boost your mental prowess anytime!",
	    "Take your brain to the next level with just five enigmas per day.",
	    "Don't do drugs - get high with Epic Brain instead.",
	    "Don't do drugs - get loaded with Epic Brain instead.",
	    "It\u2019s not size that matters - it\u2019s how you use it!",
	    "Epic Brain stimulates more areas of your brain than a normal quiz-based game.",
	    "Epic Brain stimulates parts of your brain you never knew you had.",
	    "Epic Brain gives you a different, more interesting kind of excitement.",
	    "Epic Brain is a source of inspiration, energy and vitality.",
	    "Visual intelligence at its best.",
	    "Improve your concentration skills.",
	    "A delicate choice of graphical puzzles.",
	    "Assorted sensations for your brain.",
	    "A source of inspiration, energy and vitality.",
	    "Use Epic Brain as a quick warm-up before a meeting.",
	    "Beyond the conventional.",
	    "The pleasure lies in managing to discover the unique.",
	    "A surprising accompaniment to drinks.",
	};
	/**
	 * Wrapped once on the first paint and kept, so later size changes reuse the first wrap.
	 */
	private String[] tipLines = null;
	
	/**
	 * 0 shows the title, 1 the tip; 2 or more means the main screen was requested.
	 */
	private int stage = 0;
	/**
	 * Keeps showMainScreen to a single call, since further presses keep raising stage.
	 */
	private boolean started = false;

	// -- public interface
    
    public SplashScreen (FontRenderer titleFont, int titleColor, FontRenderer textFont,int textColor)
    {
    	this.titleFont = titleFont;
    	this.titleColor = titleColor;
        
    	this.textFont = textFont;
    	this.textColor = textColor;

        // load the splash image
    	backgroundImage = ClientMidlet.loadImage("/gfx-splash.jpg");
    	// The fill colour painted behind the centred image.
    	this.backgroundColor = 0x000000;
        
        // configure canvas
        setFullScreenMode (true);
    	
    	// The timer runs from construction, not from the first paint.
    	new Thread(this).start();
    }

    public final synchronized void keyPressed (int key)
    {
    	// Any key advances, whatever its code: the first press shows the tip and repaints, the
    	// second opens the main screen.
    	stage++;
    	if (stage >= 2)
    	{
    		if (started == false)
    		{
    			// OK, start the game!
        		ClientMidlet.getInstance().showMainScreen();
    			started = true;
    		}
    	}
    	else
    	{
    		repaint();
    	}
    }
    
    public void paint (Graphics g)
    {
   		int w = getWidth();
   		int h = getHeight();
   		int x,y;
   		
   		// background color
   		g.setColor(this.backgroundColor);
   		g.fillRect(0,0,w,h);
   		
   		// tip line-wrapping
   		if (tipLines == null)
   		{	// init
   			// The width budget is three quarters of the screen, e.g. 180 px on a 240 px wide
   			// screen.
   			tipLines = ScrollableTextItem.wrapText(tips[Math.abs(new Random().nextInt()) % tips.length], w*3/4, textFont);
   		}
   		
		// center images
		g.drawImage(this.backgroundImage,w/2,h/2,Graphics.HCENTER|Graphics.VCENTER);
   		
   		// In landscape with split layout only the background is drawn, with no title or tip.
   		if (Config.splitLayout && w > h)
   		{
   			return;
   		}

		if (stage == 0)
		{
			// --- first stage
			// 1. title label
			x = textFont.getAlignedX("Your Current Title:",0,0,w,1);
			y = h - backgroundImage.getHeight();
			// y starts at the screen height minus the image height and adds floor(image height /
			// 20) * 15; dividing first means a 310 px image adds 225, not 232.
			y += backgroundImage.getHeight()/20*15;
			textFont.drawString (g,"Your Current Title:",x,y,textColor);
			
			// 2. current title
			String text = GameSession.titleFor(Config.savedLevel);
			x = titleFont.getAlignedX(text,0,0,w,1);
			// The title sits one text line below the label.
			y += textFont.getHeight();
			titleFont.drawString(g,text,x,y,titleColor);

		}
		else
		{
			// --- second stage (after a key press or the timeout)
			// 1. tip heading
			String text = "Dr Epic Says:";
			x = titleFont.getAlignedX(text,0,0,w,1);
			y = h - backgroundImage.getHeight();
			y += backgroundImage.getHeight()/20*15;
			titleFont.drawString(g,text,x,y,titleColor);
			
			// 2. tip lines
	   		for (int i = 0; i < tipLines.length; i++)
	   		{
	   			x = textFont.getAlignedX(tipLines[i],0,0,w,1);
	   			// Each line is centred and placed one text line below the previous one.
	   			y += textFont.getHeight();
				textFont.drawString(g,tipLines[i],x,y,textColor);
	   		}
		}
    }
    
	public void release()
	{
		// Drops the image and font references before the base release.
		backgroundImage = null;
		titleFont = null;
		textFont = null;
		super.release();
	}

	public void run()
	{
		// sleep before auto-next
		// (the title is shown for 2 seconds, the tip for up to 8 more)
		try
		{
			Thread.sleep(2000);
		}
		catch (InterruptedException e)
		{}
		// Checked and advanced under the lock keyPressed takes, so a key press in between does not
		// make this a second advance.
		synchronized (this)
		{
			// keyPressed also locks this instance; Java locks are reentrant, so calling it here
			// does not block.
			if (stage == 0)
			{
				keyPressed(0);
				repaint();
			}
		}
		// Waits for the tip only when stage is exactly 1 here; at 2 or more the main screen was
		// already requested and the thread ends.
		if (stage == 1)
		{
			try
			{
				Thread.sleep(8000);
			}
			catch (InterruptedException e)
			{}
			// Advances only if no key press reached stage 2 during the wait.
			if (stage < 2)
			{
				keyPressed(0);
			}
		}
	}
}
