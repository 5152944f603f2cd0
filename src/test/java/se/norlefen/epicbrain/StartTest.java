/*
 * Starts the game without passing the splash: the first KEY_NUM5 keeps the same SplashScreen and
 * the second reaches a GameScreen on screen 1. Home must then offer buttons for actions 2, 3, 4, 5
 * and 23, with mode 4 as button 2's argument and button 2 focused.
 */
package se.norlefen.epicbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import se.norlefen.aclient.DisplayConfig;

public class StartTest {
	@Test
	public void theGameStartsOnTheSplashAndReachesHomeWithItsButtons() {
		Phone.start();
		Displayable splash = Phone.display().getCurrent();
		assertTrue(splash instanceof SplashScreen);
		// the title stage, then the tip stage, then Home
		Phone.key(Canvas.KEY_NUM5);
		assertSame(splash, Phone.display().getCurrent());
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor(() -> Phone.display().getCurrent() instanceof GameScreen);
		assertEquals(1, Phone.screenId());
		assertEquals("4", Phone.button(2).getCommand().args.elementAt(0).toString());
		assertNotNull(Phone.button(3));
		assertNotNull(Phone.button(4));
		assertNotNull(Phone.button(5));
		assertNotNull(Phone.button(23));
		// The soft keys are static items of GameScreen: the left runs action 0 and the right
		// DisplayConfig.SELECT.
		assertEquals(0, GameScreen.leftItem.getCommand().id);
		assertEquals(DisplayConfig.SELECT, GameScreen.rightItem.getCommand().id);
		assertTrue(Phone.button(2).isSelected());
	}
}
