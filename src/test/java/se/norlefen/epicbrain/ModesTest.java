/*
 * Plays each mode to its end on EnigmaTest's screen and checks the scores, medals, title and level
 * that Config keeps, some of them also after loadSettings. solve answers a board through its
 * unique figure, and next moves on from the right-answer screen; both build on EnigmaTest's
 * helpers. Config values carry over between tests, so each test compares against the value it read
 * first.
 */
package se.norlefen.epicbrain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import se.norlefen.aclient.items.Item;

/** Each mode played to its result, and the result and saving rules. */
public class ModesTest {
	static GameScreen screen;

	@BeforeClass
	public static void start() {
		EnigmaTest.start();
		screen = EnigmaTest.screen;
		// quicker slides
		PuzzleBoard.slideStep = PuzzleBoard.tileSpacing / 2;
	}

	@Before
	public void home() {
		screen.handleAction(1, null);
	}

	/** Answers the unique figure of the board shown. */
	static void solve() {
		// show waits until the board takes input, so FIRE answers the unique figure; screen 15
		// then follows.
		EnigmaTest.show(EnigmaTest.unique());
		Phone.key(screen.getKeyCode(Canvas.FIRE));
		assertEquals(15, Phone.screenId());
	}

	/** Next Enigma on the right answer screen, then Show Enigma. */
	static void next() {
		// Action 17 from screen 15 leads to the next enigma, action 8 shows its board, and the
		// wait holds until it takes input.
		screen.handleAction(17, null);
		screen.handleAction(8, null);
		Phone.waitFor(() -> EnigmaTest.board.canInteract());
	}

	@Test
	public void fiveRightAnswersRaiseTheTitleAndTheLevelSurvivesARestart() {
		EnigmaTest.play(4, 1);
		for (int i = 0; i < 5; i++) {
			solve();
			// After each right answer, action 27 opens screen 27.
			screen.handleAction(27, null);
			assertEquals(27, Phone.screenId());
			if (i < 4) {
				// the level item goes on to the next enigma by itself after its animation
				Phone.waitFor(() -> Phone.screenId() == 7);
				screen.handleAction(8, null);
				Phone.waitFor(() -> EnigmaTest.board.canInteract());
			}
		}
		// After the fifth answer, screen 14 follows with a level up, the title DECA BRAIN and
		// savedLevel 1.
		Phone.waitFor(() -> Phone.screenId() == 14);
		assertTrue(screen.game.isLevelUp());
		assertEquals("DECA BRAIN", screen.game.getCurrentTitle());
		assertEquals(1, Config.savedLevel);
		int id = screen.game.getFigure().id;
		// Cleared and then reloaded, so the 1 must come from storage.
		Config.savedLevel = 0;
		Phone.client.loadSettings();
		assertEquals(1, Config.savedLevel);
		// The reloaded puzzle set must record a win for the id of the last enigma.
		PuzzleSet saved = Phone.client.getPuzzles();
		int i = 0;
		while (saved.ids[i] != id) {
			i++;
		}
		assertTrue(saved.wins[i] > 0);
	}

	@Test
	public void losingAllLivesEndsTheLevelWithoutATitle() {
		int level = Config.savedLevel;
		EnigmaTest.play(4, 1);
		// Three wrong answers leave 2, 1 and 0 lives; action 8 returns to the board only while a
		// life remains, and after the last no button runs action 8.
		for (int lives = 2; lives >= 0; lives--) {
			int wrong = (EnigmaTest.unique() + 1) % 5;
			EnigmaTest.show(wrong);
			Phone.key(screen.getKeyCode(Canvas.FIRE));
			assertEquals(11, Phone.screenId());
			assertEquals(lives, screen.game.getLives());
			if (lives > 0) {
				screen.handleAction(8, null);
			}
		}
		assertNull(Phone.button(8));
		screen.handleAction(27, null);
		assertEquals(1, screen.levelItem.getFlags());
		Phone.waitFor(() -> Phone.screenId() == 14);
		assertEquals(level, Config.savedLevel);
	}

	@Test
	public void solvingEveryEnigmaOfTheTimeChallengeWinsGold() {
		int gold = Config.perfectRuns;
		EnigmaTest.play(1, 2);
		// count from sortAndGetPuzzles bounds the loop, and next runs only while hasNext holds, so
		// the last answer stays on screen 15 for action 14.
		for (int i = 0; i < screen.game.sortAndGetPuzzles().count; i++) {
			solve();
			if (screen.game.hasNext()) {
				assertNotNull(Phone.button(17));
				next();
			}
		}
		screen.handleAction(14, null);
		assertEquals(14, Phone.screenId());
		// A full round adds one to perfectRuns and sets bestScoreTwo to the count.
		assertEquals(gold + 1, Config.perfectRuns);
		assertEquals(screen.game.sortAndGetPuzzles().count, Config.bestScoreTwo);
	}

	@Test
	public void aJpgEnigmaAnsweredRightShowsItsOwnFigure() {
		EnigmaTest.play(1, 1);
		// Solves boards until one is in mode 2, then answers that one too.
		while (EnigmaTest.board.getMode() != 2) {
			solve();
			next();
		}
		solve();
		Item figure = (Item) Phone.items().elementAt(1);
		// Decodes figure 0 with the same Image API and compares it pixel by pixel with the painted
		// screen.
		byte[] e1 = Enigma.getImageBytes(0);
		Image answered = Image.createImage(e1, 0, e1.length);
		int w = answered.getWidth(), h = answered.getHeight();
		int[] expected = new int[w * h], shown = new int[w * h], screenPixels = Phone.paint();
		answered.getRGB(expected, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			// 176 is the screen width Phone.paint uses; row y starts at (figure.getY() + y) * 176
			// + figure.getX(), shifted right by half the spare width so the image is centred: an
			// item 100 wide with an image 80 wide gives 10.
			System.arraycopy(screenPixels, (figure.getY() + y) * 176 + figure.getX() + (figure.getWidth() - w) / 2, shown,
					y * w, w);
		}
		assertArrayEquals(expected, shown);
	}

	@Test
	public void pointsAndMemoryChallengesEndOnTheirMedal() {
		// Mode 3 variant 1 counts on pointsWinsMid and sets bestPointsEasy; mode 6 variant 2
		// counts on memoryWinsHigh and sets bestTimeHard, each to the round's totalScore.
		int silver = Config.pointsWinsMid, gold = Config.memoryWinsHigh;
		playFive(3, 1);
		assertEquals(silver + 1, Config.pointsWinsMid);
		assertEquals(screen.game.totalScore(), Config.bestPointsEasy);
		playFive(6, 2);
		assertEquals(gold + 1, Config.memoryWinsHigh);
		assertEquals(screen.game.totalScore(), Config.bestTimeHard);
	}

	static void playFive(int mode, int variant) {
		EnigmaTest.play(mode, variant);
		for (int i = 0; i < 5; i++) {
			solve();
			// next runs only between answers, since after the fifth the round ends with action 14.
			if (i < 4) {
				next();
			}
		}
		screen.handleAction(14, null);
		assertEquals(14, Phone.screenId());
		assertTrue(screen.game.totalScore() >= 5000);
	}

	@Test
	public void theSpecialChallengeOpensOnceUnlockedAndPlaysTheSpecialEnigmas() {
		screen.handleAction(3, null);
		// Screen 3 offers mode 5 only once bonusUnlocked is set, and a fresh action 3 then lists
		// it.
		assertNull(findMode(5));
		Config.bonusUnlocked = true;
		screen.handleAction(3, null);
		assertNotNull(findMode(5));
		// Action 2 with mode 5 goes straight to the board, screen 8, without the variant step, and
		// its first figure has an id above 900.
		screen.handleAction(2, EnigmaTest.args(5));
		assertEquals(8, Phone.screenId());
		assertTrue(screen.game.getFigure().id > 900);
	}

	static Object findMode(int mode) {
		for (int i = 0; i < Phone.items().size(); i++) {
			se.norlefen.aclient.items.Item item = (se.norlefen.aclient.items.Item) Phone.items().elementAt(i);
			// Skips items with no command or no arguments, and returns the first whose first
			// argument prints as the mode number.
			if (item.getCommand() != null && item.getCommand().args != null
					&& item.getCommand().args.elementAt(0).toString().equals("" + mode)) {
				return item;
			}
		}
		return null;
	}
}
