/*
 * Drives one shared game screen through rounds of play and reads back its screen id, lives, levels
 * and pixels. Input goes in as handleAction calls with numeric action ids, or as key and pointer
 * events sent through Phone. The screen and board are made once in start, and each test first
 * sends action 1 so it begins from the same screen. HomeJobsTest and ModesTest reuse play, unique
 * and show: play starts a round and waits for its first board, unique finds the position whose
 * entry is 0, and show brings one figure to the front.
 */
package se.norlefen.epicbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Playing one enigma, and the board, timer and figure loading it rests on. */
public class EnigmaTest {
	/**
	 * Shared by every test of the class, and a test leaves the screen wherever it ends, which is
	 * why home runs before each one.
	 */
	static GameScreen screen;
	static PuzzleBoard board;

	@BeforeClass
	public static void start() {
		// Each call starts the game anew in the emulator and passes the splash, so HomeJobsTest
		// and ModesTest, which call start too, get their own client and screen.
		screen = Phone.home();
		board = screen.puzzleBoard;
		// no intro slide, so the board takes keys at once
		Config.hintsEnabled = false;
	}

	@Before
	public void home() {
		// Action 1 returns to screen 1, the one Phone.home reaches, whatever the previous test
		// left showing.
		screen.handleAction(1, null);
	}

	/**
	 * Wraps one int in the Vector that handleAction takes as its arguments; findMode in ModesTest
	 * reads it back with elementAt(0).
	 */
	static Vector args(int value) {
		Vector args = new Vector();
		args.addElement(new Integer(value));
		return args;
	}

	/** Starts a round of the mode and shows its first board. */
	static void play(int mode, int variant) {
		// Action 2 takes the mode and 21 the variant; screen 7 must follow before action 8 shows
		// the board.
		screen.handleAction(2, args(mode));
		screen.handleAction(21, args(variant));
		assertEquals(7, Phone.screenId());
		screen.handleAction(8, null);
		// The board runs on its own thread, so the test waits until it takes input at level 0
		// before pressing anything.
		Phone.waitFor(() -> board.canInteract() && board.getLevel() == 0);
	}

	/** The board position showing the unique figure (e1). */
	static int unique() {
		int p = 0;
		// Counts up from position 0; if no entry is 0 the loop runs past the array and throws
		// ArrayIndexOutOfBoundsException.
		while (screen.game.positions[p] != 0) {
			p++;
		}
		return p;
	}

	/** Shows a figure with its digit key. */
	static void show(int level) {
		// KEY_NUM1 + level picks levels 0 to 4; no key is sent when the level is already shown,
		// because a press of the shown figure's digit answers it.
		if (board.getLevel() != level) {
			Phone.key(Canvas.KEY_NUM1 + level);
		}
		// Waits even when no key was sent, so a slide still running ends before the caller
		// presses.
		Phone.waitFor(() -> board.getLevel() == level && board.canInteract());
	}

	@Test
	public void aWrongFigureCostsALifeAndTheUniqueOneIsWellDone() {
		play(4, 1);
		assertEquals(8, Phone.screenId());
		// Any other of the five positions is wrong: with the unique figure at 4, (4 + 1) % 5 gives
		// 0.
		int wrong = (unique() + 1) % 5;
		show(wrong);
		Phone.key(Canvas.KEY_NUM1 + wrong);
		assertEquals(11, Phone.screenId());
		assertEquals(2, screen.game.getLives());
		assertNotNull(Phone.button(8));
		// Action 8, whose button screen 11 offers, goes back to the board for another try.
		screen.handleAction(8, null);
		show(unique());
		// FIRE answers the shown figure as well; screen 15 follows with one enigma remaining.
		Phone.key(screen.getKeyCode(Canvas.FIRE));
		assertEquals(15, Phone.screenId());
		assertEquals(1, screen.game.getRemaining(true));
		// Unless the board is in mode 2, the result screen's second item must be a BoardPreview.
		assertTrue(board.getMode() == 2 || Phone.items().elementAt(1) instanceof BoardPreview);
		assertNotNull(Phone.button(27));
	}

	@Test
	public void keysAndSwipesMoveBetweenTheFiguresAndATapAnswers() {
		play(3, 1);
		// getKeyCode maps the game action to the device's key code, so the test does not rest on
		// the keypad layout.
		Phone.key(screen.getKeyCode(Canvas.RIGHT));
		Phone.waitFor(() -> board.getLevel() == 1 && board.canInteract());
		// left from the first figure wraps to the last
		show(0);
		Phone.key(screen.getKeyCode(Canvas.LEFT));
		Phone.waitFor(() -> board.getLevel() == 4 && board.canInteract());
		// a jump of several figures slides through them
		show(1);
		assertEquals(8, Phone.screenId());
		Phone.paint();
		// Phone.paint first lays the board out; the point is centred, 20 pixels below its top.
		int x = board.getX() + board.getWidth() / 2, y = board.getY() + 20;
		Phone.display().pointerPressed(x, y);
		// Drags left in 5-pixel steps from 15 to 40; the level must change while the pointer is
		// still down.
		for (int dx = 15; dx <= 40; dx += 5) {
			Phone.display().pointerDragged(x - dx, y);
		}
		Phone.waitFor(() -> board.getLevel() != 1 && board.canInteract());
		// A release after a drag does not answer: screen 8 is still shown 300 ms later.
		Phone.display().pointerReleased(x - 40, y);
		Phone.pause(300);
		assertEquals(8, Phone.screenId());
		// A press and release on one spot is a tap, which answers and leaves screen 8.
		Phone.display().pointerPressed(x, y);
		Phone.display().pointerReleased(x, y);
		Phone.waitFor(() -> Phone.screenId() != 8);
	}

	@Test
	public void theTimeChallengeCountsDownAndOptionsPausesIt() {
		play(1, 1);
		int start = board.getSeconds();
		// Mode 1 starts at 120 seconds, and the wait shows the count falls on its own.
		assertEquals(120, start);
		Phone.waitFor(() -> board.getSeconds() < start);
		// KEY_NUM0 opens screen 25 and pauses the board; 1.5 s later the seconds must not have
		// moved.
		Phone.key(Canvas.KEY_NUM0);
		assertEquals(25, Phone.screenId());
		assertTrue(board.isPaused());
		int paused = board.getSeconds();
		Phone.pause(1500);
		assertEquals(paused, board.getSeconds());
		// Action 8 resumes the board, and the count falls again from the paused value.
		screen.handleAction(8, null);
		assertFalse(board.isPaused());
		Phone.waitFor(() -> board.getSeconds() < paused);
	}

	@Test
	public void aRoundStartedRightAfterAnotherHasTheBoardThreadToItself() {
		// the Memory Challenge's intro waits a second before each slide
		screen.handleAction(2, args(6));
		screen.handleAction(21, args(1));
		screen.handleAction(8, null);
		Phone.paint();
		// The intro must have reached level 4 before the test goes home and starts the same round
		// again within about 300 ms; only one thread may then be in PuzzleBoard.run.
		Phone.waitFor(() -> board.getLevel() == 4);
		Phone.pause(200);
		screen.handleAction(1, null);
		screen.handleAction(2, args(6));
		screen.handleAction(21, args(1));
		Phone.pause(100);
		assertEquals(1, Phone.boardThreads());
	}

	@Test
	public void eachEnigmaOfARoundLoadsWithItsOwnLevel() {
		PuzzleSet file = Phone.client.getPuzzles();
		// A separate GameSession on the client's PuzzleSet, so the screen's own game is untouched;
		// nextFigure walks every figure of the round.
		GameSession game = new GameSession(Phone.client.getPuzzles(), 0, 0);
		game.startGame(1, 1);
		do {
			int i = 0;
			// Finds the figure's id in the set; its level must equal the level stored at that
			// index.
			while (file.ids[i] != game.getFigure().id) {
				i++;
			}
			assertEquals(file.levels[i], game.getFigure().level);
		} while (game.nextFigure());
	}

	@Test
	public void anEnigmaLoadsItsFiveFiguresAndTheBoardDrawsThem() {
		Enigma svg = new Enigma();
		// getImageBytes is static, so each loadEnigma replaces the five images it returns; this
		// load gives five SVG documents, the first two different.
		svg.loadEnigma(7, 1, 1, 1, 1);
		assertEquals("c", svg.variant);
		assertEquals("Count the corners.", svg.title);
		for (int i = 0; i < 5; i++) {
			assertTrue(new String(Enigma.getImageBytes(i)).startsWith("<svg"));
		}
		assertFalse(new String(Enigma.getImageBytes(0)).equals(new String(Enigma.getImageBytes(1))));
		// The later load wins: its figure 4 begins with byte 0xFF, not SVG text.
		new Enigma().loadEnigma(5, 2, 1, 2, 0);
		assertEquals((byte) 0xFF, Enigma.getImageBytes(4)[0]);

		play(3, 2);
		int dark = 0, light = 0;
		// Pixels whose low 24 bits are all set count as light and other fully opaque ones as dark;
		// both must appear, so the figures were drawn on the board.
		for (int i = 0; i < board.playBoard.pixels.length; i++) {
			if ((board.playBoard.pixels[i] & 0xFFFFFF) == 0xFFFFFF) {
				light++;
			} else if ((board.playBoard.pixels[i] >>> 24) == 0xFF) {
				dark++;
			}
		}
		assertTrue(light > 0 && dark > 0);
	}
}
