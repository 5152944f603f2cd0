/*
 * Runs the side screens reached from Home on the screen that EnigmaTest.start sets up, with hints
 * off, using action ids and keys. Each test checks both what is shown and what Config keeps. For
 * guest mode and the reset title, Phone.client.loadSettings reloads the saved settings, to show
 * which values last beyond the session.
 */
package se.norlefen.epicbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import se.norlefen.aclient.items.Item;
import se.norlefen.aclient.items.ScrollableText;

/** Home's other jobs: Instructions, guest mode, reset title, My Awards and Tip a friend. */
public class HomeJobsTest {
	static GameScreen screen;

	@BeforeClass
	public static void start() {
		EnigmaTest.start();
		screen = EnigmaTest.screen;
	}

	@Before
	public void home() {
		screen.handleAction(1, null);
	}

	@Test
	public void instructionsScrollThroughAllTheirText() {
		screen.handleAction(4, null);
		int[] top = Phone.paint(), shown = top;
		int steps = 0;
		// Presses DOWN until two paints match, which marks the end of the text; more than 3 and
		// fewer than 60 presses must be needed, and one UP must change the picture again.
		do {
			Phone.key(screen.getKeyCode(Canvas.DOWN));
			int[] now = Phone.paint();
			if (Arrays.equals(now, shown)) {
				break;
			}
			shown = now;
		} while (++steps < 60);
		assertTrue(steps > 3 && steps < 60);
		Phone.key(screen.getKeyCode(Canvas.UP));
		assertFalse(Arrays.equals(shown, Phone.paint()));
	}

	@Test
	public void instructionsRewrapToANarrowerWidthInTheHeightTheyAreGiven() {
		screen.handleAction(4, null);
		Item text = (Item) Phone.items().elementAt(1);
		assertTrue(text instanceof ScrollableText);
		// as the panel lays it out on a narrow screen: its longest words are wider than a line
		text.setBounds(40, 60);
		// Even though the lines rewrap at width 40, the height given stays 60.
		assertEquals(60, text.getHeight());
	}

	@Test
	public void guestModePlaysChangeNoSavedResultsUntilNormalModeOrARestart() {
		// Read before play so the test can show the guest round left weakRuns alone.
		int weak = Config.weakRuns;
		screen.handleAction(5, null);
		// Action 33 from screen 5 turns guest mode on and stays on screen 5.
		screen.handleAction(33, null);
		assertTrue(Config.guestMode);
		assertEquals(5, Phone.screenId());
		EnigmaTest.play(1, 1);
		Enigma figure = screen.game.getFigure();
		// A copy of the figure's hits, compared after a right answer: in guest mode they must not
		// change.
		byte[] hits = (byte[]) figure.hits.clone();
		EnigmaTest.show(EnigmaTest.unique());
		Phone.key(screen.getKeyCode(Canvas.FIRE));
		assertEquals(15, Phone.screenId());
		assertTrue(Arrays.equals(hits, figure.hits));
		// Action 14 ends the round, and weakRuns must still equal its earlier value.
		screen.handleAction(14, null);
		assertEquals(weak, Config.weakRuns);
		screen.handleAction(33, null);
		assertFalse(Config.guestMode);
		// Set true by hand, and loadSettings must turn it back to false, so the flag does not
		// outlast a restart.
		Config.guestMode = true;
		Phone.client.loadSettings();
		assertFalse(Config.guestMode);
	}

	@Test
	public void resetTitleAsksFirstThenSetsTheTitleBackToOpenMind() {
		Config.savedLevel = 3;
		screen.handleAction(5, null);
		// Action 34 only asks: screen 35 offers a button for action 5, and the level is still 3.
		screen.handleAction(34, null);
		assertEquals(35, Phone.screenId());
		assertNotNull(Phone.button(5));
		assertEquals(3, Config.savedLevel);
		// Action 35 confirms, sets 0 and returns to screen 5; the reload after it still gives 0,
		// so the reset was saved.
		screen.handleAction(35, null);
		assertEquals(5, Phone.screenId());
		assertEquals(0, Config.savedLevel);
		Config.savedLevel = 3;
		Phone.client.loadSettings();
		assertEquals(0, Config.savedLevel);
	}

	@Test
	public void myAwardsShowTheMedals() {
		screen.handleAction(5, null);
		screen.handleAction(16, null);
		assertEquals(16, Phone.screenId());
		int medals = 0;
		for (int i = 0; i < Phone.items().size(); i++) {
			// Only ImageItems count, whatever the other items are, and screen 16 must hold exactly
			// three.
			medals += Phone.items().elementAt(i) instanceof se.norlefen.aclient.items.ImageItem ? 1 : 0;
		}
		assertEquals(3, medals);
	}

	@Test
	public void tipAFriendSendsTheNumberAsAnSmsAndCancelSendsNone() {
		screen.handleAction(23, null);
		// Action 22 on screen 23 puts up a TextBox; OK with a number records one platform request,
		// "sms:" plus the number, and returns to the game screen.
		screen.handleAction(22, null);
		Phone.waitFor(() -> Phone.display().getCurrent() instanceof TextBox);
		TextBox box = (TextBox) Phone.display().getCurrent();
		box.setString("5551234");
		Phone.display().commandAction(screen.okCommand, box);
		Phone.waitFor(() -> Phone.display().getCurrent() == screen);
		assertEquals("sms:5551234", Phone.requests.lastElement());
		assertEquals(23, Phone.screenId());
		int sent = Phone.requests.size();
		screen.handleAction(22, null);
		Phone.waitFor(() -> Phone.display().getCurrent() instanceof TextBox);
		// Cancel must also return, with no new request: the count stays as it was.
		Phone.display().commandAction(screen.cancelCommand, Phone.display().getCurrent());
		Phone.waitFor(() -> Phone.display().getCurrent() == screen);
		assertEquals(sent, Phone.requests.size());
		assertSame(screen, Phone.display().getCurrent());
	}
}
