/*
 * Keeps the game's settings and per-puzzle wins as arrays of ints in two record stores, reads the
 * enigma list, and builds the items of every screen the GameScreen shows. startApp loads the
 * settings and shows the splash, and showMainScreen then creates the GameScreen once and runs
 * action 1 to show Home. Each later action reaches buildScreen through DisplayConfig.perform;
 * buildScreen picks the screen by its id, and its helpers append to the shared items field in the
 * order the items are listed. softKeys has to be the last helper a screen calls. getPuzzles must
 * run before prepareEnigma, because it fills the table that prepareEnigma reads.
 */
package se.norlefen.epicbrain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import se.norlefen.aclient.ClientMidlet;
import se.norlefen.aclient.Command2;
import se.norlefen.aclient.DisplayConfig;
import se.norlefen.aclient.FontRenderer;
import se.norlefen.aclient.ImageAtlas;
import se.norlefen.aclient.ScreenEvent;
import se.norlefen.aclient.TiledImage;
import se.norlefen.aclient.items.ColorBlock;
import se.norlefen.aclient.items.ImageItem;
import se.norlefen.aclient.items.Item;
import se.norlefen.aclient.items.Scrollable;
import se.norlefen.aclient.items.ScrollableText;
import se.norlefen.aclient.items.TextItem;
import se.norlefen.aclient.items.imagefont.ScrollableTextItem;

/**
 * The Epic Brain MIDlet: settings and results in record stores, the enigma list, and the items of
 * each screen the GameScreen shows.
 */
public final class EpicBrainClient extends ClientMidlet {
	/**
	 * Each store holds a single record, id 1, of big-endian ints written by writeRecord.
	 */
	private static final String SETTINGS = "epicbrain-settings", WINS = "epicbrain-wins";
	/** The medal icons, gold, silver and bronze. */
	private static final String[] MEDALS = { "gold", "silver", "bronze" };

	/**
	 * Set in startApp; every button, body and lives row built later uses it, so it must be set
	 * before the first screen is built.
	 */
	public static FontRenderer defaultFont = null;

	/**
	 * Created by the first showMainScreen; buildScreen reads its game, puzzleBoard and levelItem,
	 * so no screen can be built before then.
	 */
	GameScreen screen = null;
	/** Lines of enigmas.txt by id. */
	private Hashtable enigmas = new Hashtable();
	/** The figure showFigure handed over, shown on the next right answer screen. */
	private Enigma shownFigure = null;
	/** The screen being built. */
	private Vector items;

	protected void startApp() {
		// Started again after a pause: the screen shown stays
		if (Display.getDisplay(this).getCurrent() != null) {
			// A current Displayable means the app was started before and only resumed, so settings
			// are not reloaded and the splash is not shown again.
			return;
		}
		// Settings load before the splash, so Config holds the saved values by the time any screen
		// reads them.
		loadSettings();
		defaultFont = new FontRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		FontRenderer titleFont = new FontRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		Display.getDisplay(this).setCurrent(new SplashScreen(titleFont, 1, defaultFont, 1));
	}

	public void showMainScreen() {
		// Only the first call creates and initialises the screen; later calls just make it current
		// again.
		if (screen == null) {
			screen = new GameScreen();
			screen.setFullScreenMode(true);
			screen.init();
		}
		Display.getDisplay(this).setCurrent(screen);
		// On the first show no event has run yet; action 1 falls to buildScreen's default case,
		// which builds Home.
		if (screen.currentEvent == null) {
			screen.handleAction(1, null);
		}
	}

	// -- enigmas and results

	/** The enigmas of enigmas.txt ("id level rows format size variant label|hint") with their saved wins. */
	public PuzzleSet getPuzzles() {
		String[] lines = split(new String(loadBytes("/enigmas/enigmas.txt")), '\n');
		PuzzleSet puzzles = new PuzzleSet(lines.length);
		// Pairs of id and win count from submitResults; an empty store yields an empty array, and
		// a failed read yields null, which the inner loop allows.
		int[] wins = readRecord(WINS);
		for (int i = 0; i < lines.length; i++) {
			String[] w = split(lines[i], ' ');
			puzzles.ids[i] = Integer.parseInt(w[0]);
			puzzles.levels[i] = Byte.parseByte(w[1]);
			puzzles.rows[i] = Byte.parseByte(w[2]);
			puzzles.imageFormats[i] = Byte.parseByte(w[3]);
			puzzles.sizeCodes[i] = Byte.parseByte(w[4]);
			// Linear scan over the pairs; if an id appears twice, the later pair wins. With wins
			// {7,3,9,1}, the puzzle with id 9 gets 1.
			for (int k = 0; wins != null && k < wins.length; k += 2) {
				if (wins[k] == puzzles.ids[i]) {
					puzzles.wins[i] = wins[k + 1];
				}
			}
			// The raw line is kept by id so prepareEnigma can parse its text fields later.
			enigmas.put(new Integer(puzzles.ids[i]), lines[i]);
		}
		return puzzles;
	}

	/** Sets the variant, label and hint (title) of the enigma e.id. */
	public void prepareEnigma(Enigma e) {
		// getPuzzles must already have stored the line for e.id.
		String line = (String) enigmas.get(new Integer(e.id));
		int start = 0;
		// After six passes, start sits just past the sixth space, which is the first character of
		// the label. In "12 3 4 1 2 v1 Blue cat|Look up" this gives variant "v1", label "Blue cat"
		// and title "Look up"; the label may hold spaces because it is cut by position, not split.
		for (int n = 0; n < 6; n++) {
			start = line.indexOf(' ', start) + 1;
		}
		int bar = line.indexOf('|');
		e.variant = split(line, ' ')[5];
		e.label = line.substring(start, bar);
		e.title = line.substring(bar + 1).trim();
	}

	public void showFigure(Enigma e) {
		// Held until case 15 of buildScreen shows the figure and clears it.
		shownFigure = e;
	}

	/** Stores the wins of each puzzle from index first on, by id. */
	public void submitResults(PuzzleSet puzzles, int first) {
		// Two ints per puzzle: with count 5 and first 2, the array holds ids[2], wins[2], ids[3],
		// wins[3], ids[4], wins[4]. The whole record is replaced, so pairs for indexes below first
		// are no longer stored.
		int[] wins = new int[(puzzles.count - first) * 2];
		for (int i = first; i < puzzles.count; i++) {
			wins[(i - first) * 2] = puzzles.ids[i];
			wins[(i - first) * 2 + 1] = puzzles.wins[i];
		}
		writeRecord(WINS, wins);
	}

	public void saveSettings() {
		// The order of these 24 ints must match the indexes loadSettings reads; booleans are
		// stored as 1 or 0, and guestMode and engineConfig are not saved.
		writeRecord(SETTINGS, new int[] { Config.savedScore, Config.savedLevel, Config.savedScoreEasy,
				Config.savedScoreHard, Config.savedScoreSpecial, Config.bestScoreOne, Config.bestScoreTwo,
				Config.perfectRuns, Config.goodRuns, Config.weakRuns, Config.bestPointsEasy, Config.bestPointsHard,
				Config.bestTimeEasy, Config.bestTimeHard, Config.pointsWinsHigh, Config.pointsWinsMid,
				Config.pointsWinsLow, Config.memoryWinsHigh, Config.memoryWinsMid, Config.memoryWinsLow,
				Config.bonusUnlocked ? 1 : 0, Config.hintsEnabled ? 1 : 0, Config.animateSlides ? 1 : 0,
				Config.splitLayout ? 1 : 0 });
	}

	/** Reads back what saveSettings wrote; guest mode ends. */
	void loadSettings() {
		Config.guestMode = false;
		int[] v = readRecord(SETTINGS);
		// A missing or shorter record leaves the Config defaults untouched; in a longer record,
		// only the first 24 ints are read.
		if (v == null || v.length < 24) {
			return;
		}
		Config.savedScore = v[0];
		Config.savedLevel = v[1];
		Config.savedScoreEasy = v[2];
		Config.savedScoreHard = v[3];
		Config.savedScoreSpecial = v[4];
		Config.bestScoreOne = v[5];
		Config.bestScoreTwo = v[6];
		Config.perfectRuns = v[7];
		Config.goodRuns = v[8];
		Config.weakRuns = v[9];
		Config.bestPointsEasy = v[10];
		Config.bestPointsHard = v[11];
		Config.bestTimeEasy = v[12];
		Config.bestTimeHard = v[13];
		Config.pointsWinsHigh = v[14];
		Config.pointsWinsMid = v[15];
		Config.pointsWinsLow = v[16];
		Config.memoryWinsHigh = v[17];
		Config.memoryWinsMid = v[18];
		Config.memoryWinsLow = v[19];
		Config.bonusUnlocked = v[20] == 1;
		Config.hintsEnabled = v[21] == 1;
		Config.animateSlides = v[22] == 1;
		Config.splitLayout = v[23] == 1;
	}

	/**
	 * Write errors are printed and dropped, so a failed save leaves the previous record in place
	 * and the caller is not told.
	 */
	private static void writeRecord(String name, int[] values) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < values.length; i++) {
				out.writeInt(values[i]);
			}
			byte[] data = bytes.toByteArray();
			// true creates the store if it does not exist yet.
			RecordStore store = RecordStore.openRecordStore(name, true);
			// In an empty store, the first addRecord gets record id 1; every later write replaces
			// that same record.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int[] readRecord(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			// An empty store gives zero bytes and so an empty array; null is returned only when an
			// exception occurs.
			byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : new byte[0];
			store.closeRecordStore();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// Four bytes per int; any trailing bytes short of a whole int are ignored.
			int[] values = new int[data.length / 4];
			for (int i = 0; i < values.length; i++) {
				values[i] = in.readInt();
			}
			return values;
		} catch (Exception e) {
			return null;
		}
	}

	// -- screens

	public Vector buildScreen(ScreenEvent mev) {
		GameSession game = screen.game;
		int mode = game.getMode();
		// A new list for each build; perform stores the returned Vector in mev.data and lays its
		// items out in this order.
		items = new Vector();
		switch (mev.id) {
			case 2: {
				title(game.getTitle());
				// These are the Time Challenge bests (mode 1); modes 3 and the default replace
				// them with their own two bests.
				int best1 = Config.bestScoreOne, best2 = Config.bestScoreTwo;
				switch (mode) {
					case 4:
						body((Config.bonusUnlocked ? Texts.epicBrainAgainText : Texts.openMindText) + "\n\n" + Texts.brainLivesText);
						break;
					case 1:
						body(Texts.timeChallengeHint + "\n" + Texts.twoMinuteChallengeHint + "\n" + Texts.scoringHint);
						break;
					case 3:
						body(Texts.pointsQuestion + "\n" + Texts.pointsScoringHint);
						best1 = Config.bestPointsEasy;
						best2 = Config.bestTimeEasy;
						break;
					default:
						body(Texts.memoryTagline + "\n" + Texts.memoryChallengeBody);
						best1 = Config.bestPointsHard;
						best2 = Config.bestTimeHard;
						break;
				}
				if (mode == 4) {
					button(Texts.playNow, 21, 1);
				} else {
					line(Texts.normalHighScore + best1);
					line(Texts.hardHighScore + best2);
					button(Texts.normalLevel, 21, 1);
					line(Texts.normalHint);
					button(Texts.veryHard, 21, 2);
					line(Texts.veryHardHint);
				}
				// Mode 4 is reached from Home's Play button (action 2, argument 4), so Back
				// returns to Home (1); the challenge modes return to the challenge list (3).
				softKeys(Texts.backCommand, mode == 4 ? 1 : 3, DisplayConfig.SELECT);
				break;
			}
			case 3: {
				title(Texts.epicChallenges);
				body(Texts.epicChallengesHint);
				// Each challenge runs action 2 with its own Integer argument, the same action
				// Home's Play button runs with 4.
				button(Texts.timeChallenge, 2, 1);
				button(Texts.pointsChallenge, 2, 3);
				button(Texts.memoryChallenge, 2, 6);
				if (Config.bonusUnlocked) {
					button(Texts.specialChallenge, 2, 5);
				}
				softKeys(Texts.backCommand, 1, DisplayConfig.SELECT);
				break;
			}
			case 4: {
				title(Texts.instructions);
				scrolling(Texts.welcomeText + "\n" + Texts.welcomeBody + "\n\n" + Texts.howToPlayTitle + "\n"
						+ Texts.howToPlayBody + "\n\n" + Texts.hintsTitle + "\n" + Texts.hintsBody + "\n\n"
						+ Texts.controlsTitle + "\n" + Texts.controlsBody);
				softKeys(Texts.backCommand, 1, DisplayConfig.SELECT);
				break;
			}
			case 5: {
				title(Texts.settingsAboutTitle);
				button(Texts.myAwards, 16, -1);
				button(Config.guestMode ? Texts.normalMode : Texts.guestMode, 33, -1);
				button(Texts.resetTitle, 34, -1);
				scrolling((Config.guestMode ? Texts.restoreTitleText : Texts.resetTitleTempText) + "\n\n"
						+ Texts.resetTitleOnlyText + "\n\n" + Texts.aboutText + "\n\n" + Texts.supportText);
				softKeys(Texts.backCommand, 1, DisplayConfig.SELECT);
				break;
			}
			case 7: {
				title(game.getTitle());
				if (mode == 4) {
					lives(game);
				}
				// The hint is shown in mode 6 even when hints are off; otherwise it depends on
				// Config.hintsEnabled.
				String hint = Config.hintsEnabled || mode == 6 ? Texts.drEpicHintLabel + "\n" + game.getHint() + "\n\n" : "";
				// A fresh random tip is chosen each time the screen is built.
				body(hint + Texts.tips[new Random().nextInt(Texts.tips.length)]);
				button(Texts.showEnigma, 8, -1);
				softKeys(Texts.homeCommand, 99, DisplayConfig.SELECT);
				break;
			}
			case 8: {
				if (mode == 4) {
					lives(game);
				} else {
					// keeps the board off the panel's top, so its first placement is seen
					items.addElement(new ColorBlock(2, -1));
				}
				PuzzleBoard board = screen.puzzleBoard;
				board.setMode(game.getImageFormat());
				// The board gets five sets of position data, at indexes 0 to 4.
				for (int i = 0; i < 5; i++) {
					board.setTileData(game.getPositionData(i), i);
				}
				board.startLevel(0);
				items.addElement(board);
				// On the board screen, the right key runs action 9 instead of SELECT.
				softKeys(Texts.optionsCommand, 25, 9);
				break;
			}
			case 11: {
				title(Texts.sorry);
				// Outside mode 4 the lives text is empty; in mode 4 it depends on whether 2, 1 or
				// no lives are left.
				String lives = mode != 4 ? "" : game.getLives() == 2 ? Texts.twoBonusTriesText
						: game.getLives() == 1 ? Texts.oneBonusTryText : Texts.noBonusTriesText;
				body(Texts.notAnswerText + "\n\n" + lives);
				// In mode 4 with no lives left, Continue (27) replaces Try again (8).
				if (mode == 4 && game.getLives() <= 0) {
					button(Texts.continueLabel, 27, -1);
				} else {
					button(Texts.tryAgain, 8, -1);
				}
				softKeys(Texts.homeCommand, 99, DisplayConfig.SELECT);
				break;
			}
			case 14: {
				title(Texts.result);
				if (mode == 4) {
					body((game.getLevel() > 10 ? Texts.brainMaster + "\n" + Texts.gainedTitleText
							: game.isLevelUp() ? Texts.newTitleText : Texts.sameTitleText)
							+ "\n\n" + Texts.yourTitleLabel + "\n" + game.getCurrentTitle());
					items.addElement(new ProgressBar(Texts.epicEnergy, Texts.chargedText, defaultFont, 1, icon("energyEmpty"),
							icon("energyFull"), 0, game.getRemaining(true) * 20));
				} else if (mode == 1) {
					int top = game.getRemaining(false);
					// Gold needs variant 2 and at least 15; otherwise 8 or more is silver. Variant
					// 1 with 20 gives silver, and 5 gives bronze.
					medal(game.getVariant() == 2 && top >= 15 ? 0 : top >= 8 ? 1 : 2, Texts.youDidPrefix + top + " "
							+ Texts.enigmasInLabel + "2", Texts.goldTimeSuffix, Texts.silverTimeSuffix, Texts.bronzeTimeSuffix);
				} else {
					int top = game.totalScore();
					// Gold needs variant 2 and at least 5000 points; 4000 or more is silver.
					// Variant 1 with 6000 gives silver, and 3500 gives bronze.
					medal(game.getVariant() == 2 && top >= 5000 ? 0 : top >= 4000 ? 1 : 2, Texts.youGotPrefix + top,
							Texts.goldPointsSuffix, Texts.silverPointsSuffix, Texts.bronzePointsSuffix);
				}
				button(Texts.playAgain, 6, -1);
				line(Texts.chargeAgainHint);
				button(Texts.myAwards, 16, -1);
				softKeys(Texts.homeCommand, 99, DisplayConfig.SELECT);
				break;
			}
			case 15: {
				title(Texts.wellDone);
				if (shownFigure != null) {
					PuzzleBoard board = screen.puzzleBoard;
					// a jpg figure (board mode 2) is the board's shown image, not its pixels
					items.addElement(board.getMode() == 2 ? new ImageItem(board.shownImage, 1, -1, -1, -1, null)
							: new BoardPreview(board.playBoard));
					line(shownFigure.label);
					// Cleared so the figure appears only on the first right-answer screen after
					// showFigure.
					shownFigure = null;
				}
				// Mode 4 continues to 27, the other modes go to the next enigma (17) or, after the
				// last one, to the result (14).
				if (mode == 4) {
					button(Texts.continueLabel, 27, -1);
				} else if (game.hasNext()) {
					button(Texts.nextEnigma, 17, -1);
				} else {
					button(Texts.continueLabel, 14, -1);
				}
				softKeys(Texts.homeCommand, 99, DisplayConfig.SELECT);
				break;
			}
			case 16: {
				title(Texts.myEpicAwards);
				line(Texts.myTitleIsLabel);
				title(GameSession.titleFor(Config.savedLevel));
				// Rows follow MEDALS (gold, silver, bronze); columns are Time, Points and Memory,
				// matching the printed line.
				int[][] counts = { { Config.perfectRuns, Config.pointsWinsHigh, Config.memoryWinsHigh },
						{ Config.goodRuns, Config.pointsWinsMid, Config.memoryWinsMid },
						{ Config.weakRuns, Config.pointsWinsLow, Config.memoryWinsLow } };
				for (int i = 0; i < 3; i++) {
					items.addElement(new ImageItem(icon(MEDALS[i]), 1, -1, -1, -1, null));
					line("Time " + counts[i][0] + "  Points " + counts[i][1] + "  Memory " + counts[i][2]);
				}
				line(Texts.timeChallenge + ": " + Config.bestScoreOne + " / " + Config.bestScoreTwo);
				line(Texts.pointsChallenge + ": " + Config.bestPointsEasy + " / " + Config.bestTimeEasy);
				line(Texts.memoryChallenge + ": " + Config.bestPointsHard + " / " + Config.bestTimeHard);
				softKeys(Texts.backCommand, 5, DisplayConfig.SELECT);
				break;
			}
			case 23: {
				title(Texts.tipAFriend);
				body(Texts.findFriendsText);
				button(Texts.enterNumber, 22, -1);
				softKeys(Texts.backCommand, 1, DisplayConfig.SELECT);
				break;
			}
			case 25: {
				title(Texts.optionsTitle);
				button(Texts.backToGame, 8, -1);
				body(Texts.drEpicHintLabel + "\n" + game.getHint());
				button(Texts.endGame, 99, -1);
				softKeys(Texts.backCommand, 8, DisplayConfig.SELECT);
				break;
			}
			case 27: {
				Item level = screen.levelItem;
				// The screen's shared level item is reused, and its command is set again on each
				// build: 14 (result) at index 4 or with no lives left, else 17 (next enigma).
				level.setCommand(new Command2(game.getIndex() == 4 || game.getLives() == 0 ? 14 : 17));
				items.addElement(level);
				softKeys(Texts.homeCommand, 99, DisplayConfig.SELECT);
				break;
			}
			case 35: {
				title(Texts.areYouSure);
				body(Texts.resetTitleOnlyText);
				// Yes runs action 35 again, the id of this confirmation screen, now carrying a
				// button command.
				button(Texts.yes, 35, -1);
				button(Texts.no, 5, -1);
				softKeys(Texts.backCommand, 5, DisplayConfig.SELECT);
				break;
			}
			// Any id without its own case also builds Home.
			default: {
				// 1 and 99: Home
				title(Texts.homeTitle);
				button(Texts.playButton, 2, 4);
				button(Texts.epicChallenges, 3, -1);
				button(Texts.instructions, 4, -1);
				button(Texts.settingsAbout, 5, -1);
				button(Texts.tipAFriend, 23, -1);
				softKeys(Texts.exitCommand, 0, DisplayConfig.SELECT);
				break;
			}
		}
		return items;
	}

	private static TiledImage icon(String name) {
		return ImageAtlas.getInstance().getImage(name);
	}

	private void title(String text) {
		// Titles and lines differ only in colour: yellow here, white in line.
		items.addElement(new TextItem(text, -1, 0xFFCC00, 1, -1, null, null, 0, -1, -1, -1, -1, -1));
	}

	private void line(String text) {
		items.addElement(new TextItem(text, -1, 0xFFFFFF, 1, -1, null, null, 0, -1, -1, -1, -1, -1));
	}

	/** Text over several lines; it takes the height the other items leave. */
	private void body(String text) {
		stretched(new ScrollableTextItem(text, defaultFont, 1, -1, 1));
	}

	/** Long text that the arrows scroll; it takes the height the other items leave. */
	private void scrolling(String text) {
		stretched(new ScrollableText(text, -1, 0xFFFFFF, true, -1, -1, -1, -1));
	}

	private void stretched(Item text) {
		// wrapped at the panel's width now, so the panel's first layout keeps the height it gives
		text.setSize(screen.getWidth(), 0);
		items.addElement(text);
	}

	/** Adds a button that runs action id, with arg as its argument unless arg is negative. */
	private void button(String label, int id, int arg) {
		items.addElement(command(label, id, arg));
	}

	/**
	 * A negative argument gives a Command2 with null args, so the button carries only its id.
	 */
	private static ActionButton command(String label, int id, int arg) {
		Vector args = null;
		if (arg >= 0) {
			args = new Vector();
			args.addElement(new Integer(arg));
		}
		ActionButton button = new ActionButton(label, defaultFont, 1, 2, 1, null, null, 0, 0, 2, 0x223355, null, -1,
				0xFFCC00, 0x335577);
		button.setCommand(new Command2(id, args));
		return button;
	}

	/** The Brain Lives: a full icon for each life left, empty ones for those lost. */
	private void lives(GameSession game) {
		// The life count from the session decides how many full and empty icons appear.
		items.addElement(new ActionButton("", defaultFont, 1, 0, 0, icon("lifeFull"), icon("lifeEmpty"), game.getLives(),
				0, 2, -1, null, -1, -1, -1));
	}

	/** The medal icon and the result text with the suffix of the medal (0 gold, 1 silver, 2 bronze). */
	private void medal(int medal, String text, String gold, String silver, String bronze) {
		items.addElement(new ImageItem(icon(MEDALS[medal]), 1, -1, -1, -1, null));
		// medal picks both the icon and the suffix, so it must be 0, 1 or 2.
		body(text + new String[] { gold, silver, bronze }[medal]);
	}

	/** Sets the soft keys of the screen and shows them on one row at its bottom. */
	private void softKeys(String left, int leftId, int rightId) {
		// The soft keys are static on GameScreen, so each build replaces the previous screen's
		// keys; SoftKeys reads them only when it paints.
		GameScreen.leftItem = command(left, leftId, -1);
		GameScreen.rightItem = command(Texts.selectCommand, rightId, -1);
		// The row stretches only when no earlier item implements Scrollable, which is why softKeys
		// must come after every other item of the screen.
		boolean stretched = true;
		for (int i = 0; i < items.size(); i++) {
			stretched &= !(items.elementAt(i) instanceof Scrollable);
		}
		items.addElement(new SoftKeys(stretched));
	}

	/**
	 * The soft key row: GameScreen.leftItem and rightItem side by side. With no other item taking
	 * the height left, it takes it and keeps the keys at its bottom.
	 */
	private static final class SoftKeys extends Item implements Scrollable {
		private boolean stretched;

		SoftKeys(boolean stretched) {
			this.stretched = stretched;
			// Starts at the left key's height; this relies on softKeys setting leftItem before
			// constructing the row.
			height = getMinHeight();
		}

		public boolean isStretched() {
			return stretched;
		}

		public int getMinHeight() {
			return GameScreen.leftItem.getHeight();
		}

		public void paint(Graphics g) {
			place(g, GameScreen.leftItem, x);
			// Each key gets half the row: with width 240, the keys start at x and x+120, each 120
			// wide.
			place(g, GameScreen.rightItem, x + width / 2);
		}

		private void place(Graphics g, Item item, int left) {
			item.setBounds(width / 2, getMinHeight());
			// Keys are aligned to the row's bottom, so a stretched row with extra height keeps
			// them at the bottom of the screen.
			item.setPosition(left, y + height - getMinHeight());
			item.paint(g);
		}
	}
}
