package se.norlefen.epicbrain;

/**
 * The game's settings and saved results. EpicBrainClient saves them in a record store and reads
 * them back at start; guest mode is not kept over a restart.
 */
public final class Config {
	/** Guest mode: plays change no saved title, medal, best or result. */
	public static boolean guestMode = false;
	/**
	 * When this is off, the hint screen shows no hint, except in mode 6.
	 */
	public static boolean hintsEnabled = true;
	public static boolean animateSlides = true;
	/** Landscape screens split in two (screen 36). */
	public static boolean splitLayout = false;
	/**
	 * Saved as 1 or 0. It opens the special challenge and changes the text of Play.
	 */
	public static boolean bonusUnlocked = false;
	/** Configuration of the SVG engine, applied once. */
	public static int engineConfig = 0;

	// Play Epic Brain: score and level (the title)
	public static int savedScore = 0;
	/**
	 * Picks the title shown on the awards screen.
	 */
	public static int savedLevel = 0;
	public static int savedScoreEasy = 0;
	public static int savedScoreHard = 0;
	public static int savedScoreSpecial = 0;

	// Time Challenge: bests of variant 1 and 2, and medals
	public static int bestScoreOne = 0;
	public static int bestScoreTwo = 0;
	/**
	 * Perfect, good and weak runs are the gold, silver and bronze rows of the awards screen.
	 */
	public static int perfectRuns = 0;
	public static int goodRuns = 0;
	public static int weakRuns = 0;

	// Points (Easy) and Memory (Hard) Challenge: bests of variant 1 (Points) and 2 (Time), and medals
	public static int bestPointsEasy = 0;
	public static int bestPointsHard = 0;
	public static int bestTimeEasy = 0;
	public static int bestTimeHard = 0;
	public static int pointsWinsHigh = 0;
	public static int pointsWinsMid = 0;
	public static int pointsWinsLow = 0;
	public static int memoryWinsHigh = 0;
	public static int memoryWinsMid = 0;
	public static int memoryWinsLow = 0;
}
