/*
 * Checks focus, FIRE, the soft keys and taps on the screen Phone.home reaches, sending action 1
 * before each test to return to screen 1.
 */
package se.norlefen.epicbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import se.norlefen.aclient.items.Item;

/** The framework rules the screens rest on: focus, FIRE, the soft keys and taps. */
public class FrameworkTest {
	static GameScreen screen;

	@BeforeClass
	public static void start() {
		screen = Phone.home();
	}

	@Before
	public void home() {
		screen.handleAction(1, null);
	}

	@Test
	public void arrowsMoveTheFocusThroughThePanelAndWrapAtTheEnds() {
		// Buttons 2 and 3 are neighbours and 23 comes last: DOWN from 2 reaches 3, and UP twice
		// from 3 passes 2 and wraps to 23.
		Item play = Phone.button(2), challenges = Phone.button(3), tip = Phone.button(23);
		Phone.key(screen.getKeyCode(Canvas.DOWN));
		assertTrue(challenges.isSelected());
		assertFalse(play.isSelected());
		Phone.key(screen.getKeyCode(Canvas.UP));
		assertTrue(play.isSelected());
		Phone.key(screen.getKeyCode(Canvas.UP));
		assertTrue(tip.isSelected());
	}

	@Test
	public void fireAndTheSoftKeysRunTheirCommands() {
		// FIRE on the focused first button opens screen 2 with game mode 4, the mode StartTest
		// finds in button 2's argument.
		Phone.key(screen.getKeyCode(Canvas.FIRE));
		assertEquals(2, Phone.screenId());
		assertEquals(4, screen.game.getMode());
		// Back (0)
		Phone.key(Canvas.KEY_NUM0);
		assertEquals(1, Phone.screenId());
		// Select (9) presses FIRE on the focused item
		Phone.key(screen.getKeyCode(Canvas.DOWN));
		Phone.key(Canvas.KEY_NUM9);
		assertEquals(3, Phone.screenId());
	}

	@Test
	public void aTapSelectsAnItemAndRunsItsCommandOnRelease() {
		Phone.paint();
		Item instructions = Phone.button(4);
		int x = instructions.getX() + 5, y = instructions.getY() + 2;
		Phone.display().pointerPressed(x, y);
		// A press only selects: the screen stays 1 until the release runs the command and opens
		// screen 4.
		Phone.waitFor(() -> instructions.isSelected());
		assertEquals(1, Phone.screenId());
		Phone.display().pointerReleased(x, y);
		Phone.waitFor(() -> Phone.screenId() == 4);
		// a tap on the soft key row's left half is the left soft key: Back
		Phone.paint();
		// x = 2 lies in the left half, and the row is taken from leftItem, which Phone.paint has
		// just laid out.
		Phone.display().pointerPressed(2, GameScreen.leftItem.getY() + 2);
		Phone.waitFor(() -> Phone.screenId() == 1);
	}
}
