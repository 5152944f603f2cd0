package se.norlefen.epicbrain;

import java.util.Random;

/**
 * Holds one round of play over a shared PuzzleSet; sorting reorders the set's parallel arrays in
 * place, so callers holding the set see the new order.
 */
public final class GameSession {
	/*************************
	Instance fields
	*************************/
	// Variables
	private int mode;
	private int variant;
	private PuzzleSet puzzles;
	private int count;
	private Enigma figure;
	private int index;
	private int solved;
	private int score;
	private int level;
	private int cachedTotal;
	private int cachedRemaining;
	private int cachedSpent;
	private int lives;
	private boolean levelUp;
	// Constants
	private static String[] TITLES = {
		"OPEN MIND", "DECA BRAIN", "HECTO BRAIN", "KILO BRAIN",
		"MEGA BRAIN", "GIGA BRAIN", "TERA BRAIN", "PETA BRAIN",
		"EXA BRAIN", "ZETTA BRAIN", "YOTTA BRAIN", "EPIC BRAIN"
	};
	public int[] positions; // Figure order of the current enigma
	private int target; // Index of the chosen permutation among all orders of the five figures
	private Random random; // Used for the sort keys and the figure order
	private String title;

	/*************************
	Constructor
	*************************/
	public GameSession(PuzzleSet puzzles, int score, int level) {
		this.levelUp = false;
		this.puzzles = puzzles;
		this.score = score;
		this.level = level;
		this.figure = new Enigma();
		this.positions = new int[5];
		this.random = new Random();
	}

	/*************************
	Methods
	*************************/
	public final int totalScore() {
		// Example in mode 6: a timing of 5 gives a divisor of 3; a timing of 2 or less gives 0 or
		// below, which the Math.max below lifts to 1.
		int bonus = mode == 6 ? 2 : 0; // Time allowance subtracted from each timing in mode 6
		// A negative value means not yet computed; startGame sets it to -1, so later changes to
		// attempts or timings are not reflected until the next startGame.
		if(cachedTotal < 0) {
			int scorePoints = 0;
			for(int i = 0; i < count; i++) {
				// Speed score
				int speedScore = 1000 - (puzzles.attempts[i]*350); // Points down each attempt
				speedScore = Math.max(0, speedScore); // No less than zero
				// Example: 650 * 10 = 6500, divided by a timing of 13 gives 500 points.
				speedScore *= 10; // Increase precision
				// The shorter the time, the more score points
				speedScore /= Math.max(1, puzzles.timings[i]-bonus); // Don't divide by zero
				scorePoints += speedScore;
			}
			this.cachedTotal = scorePoints;
		}
		return this.cachedTotal;
	}

	public final int scoreWithBonus() {
		// The return value is discarded, so this call only fills cachedTotal; score itself is not
		// changed by it.
		totalScore(); // Make sure the total is calculated first

		// Bonus points if any life is left
		// Adds again on every call
		if(this.lives > 0) {
			this.score += 100;
		}
		return this.score;
	}

	/**
	 * Only mode 4 can raise the level, at most one step per call, and never past TITLES.length;
	 * any score/100 that differs from level, higher or lower, counts as a level up.
	 */
	public final int advanceLevel() {
		// Level
		this.levelUp = false;
		if(mode == 4) {
			if(level < TITLES.length) {
				if((this.score / 100) != level) {
					levelUp = true;
					level++;
				}
			}
		}
		return this.level;
	}

	public final int getLevel() {
		return this.level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final int getScore() {
		return this.score;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	public final boolean isLevelUp() {
		return levelUp;
	}

	public final String getCurrentTitle() {
		return titleFor(level);
	}

	public static String titleFor(int levelValue) {
		// Clamps to 0..11, so negative levels read as the first title and large ones as the last.
		int levelIndex = Math.max(0, Math.min(TITLES.length-1, levelValue));
		return TITLES[levelIndex];
	}

	public final String getPreviousTitle() {
		String result = null;
		// Returns null at the first level, and getNextTitle returns null at the last, so callers
		// must handle null.
		if(level > 0) {
			result = titleFor(level-1);
		}
		return result;
	}

	public final String getNextTitle() {
		String result = null;
		if((level + 1) < TITLES.length) {
			result = titleFor(level+1);
		}
		return result;
	}

	// Whether puzzles i and j should change places for the given sort order
	private boolean shouldSwap(int i, int j, int mode) {
		boolean result = false;

		switch(mode) {
			case 0 :
				// By id
				if(puzzles.ids[i] > puzzles.ids[j]) result = true;
				break;
			case 1 :
				// Ids above 900 last, then by size, wins and random key
				if(puzzles.ids[i] > 900 && puzzles.ids[j] < 900) result = true;
				else if(puzzles.ids[j] < 900) {
					if(puzzles.sizeCodes[i] > puzzles.sizeCodes[j]) result = true;
					else if(puzzles.sizeCodes[i] == puzzles.sizeCodes[j]) {
						if(puzzles.wins[i] > puzzles.wins[j]) result = true;
						else if(puzzles.wins[i] == puzzles.wins[j]) {
							if(puzzles.randoms[i] > puzzles.randoms[j]) result = true;
						}
					}
				}
				break;
			case 2 :
				// Ids above 900 last, size zero last, then by wins and random key
				if(puzzles.ids[i] > 900 && puzzles.ids[j] < 900) result = true;
				else if(puzzles.ids[j] < 900) {
					if(puzzles.sizeCodes[i] == 0 && puzzles.sizeCodes[j] > 0) result = true;
					else if(puzzles.sizeCodes[j] > 0) {
						if(puzzles.wins[i] > puzzles.wins[j]) result = true;
						else if(puzzles.wins[i] == puzzles.wins[j]) {
							if(puzzles.randoms[i] > puzzles.randoms[j]) result = true;
						}
					}
				}
				break;
			case 3 :
				// Ids above 900 first, those by random key
				if(puzzles.ids[i] < 900 && puzzles.ids[j] > 900) result = true;
				else if(puzzles.ids[j] > 900) {
					if(puzzles.randoms[i] > puzzles.randoms[j]) result = true;
				}
				break;
			default :
				break;
		}

		return result;
	}

	private void sortPuzzles(int mode) {
		// Simple exchange sort (nested loops)
		for(int i = 0; i < puzzles.count-1; i++) {
			for(int j = i+1; j < puzzles.count; j++) {
				if(this.shouldSwap(i, j, mode)) {
					// Save i
					int savedId = puzzles.ids[i];
					byte savedRows = puzzles.rows[i];
					byte savedImageFormat = puzzles.imageFormats[i];
					byte savedSizeCode = puzzles.sizeCodes[i];
					int savedWins = puzzles.wins[i];
					int savedRandom = puzzles.randoms[i];
					byte savedAttempts = puzzles.attempts[i];
					int savedTiming = puzzles.timings[i];
					byte savedLevel = puzzles.levels[i];
					// Move j to i
					puzzles.ids[i] = puzzles.ids[j];
					puzzles.rows[i] = puzzles.rows[j];
					puzzles.imageFormats[i] = puzzles.imageFormats[j];
					puzzles.sizeCodes[i] = puzzles.sizeCodes[j];
					puzzles.wins[i] = puzzles.wins[j];
					puzzles.randoms[i] = puzzles.randoms[j];
					puzzles.attempts[i] = puzzles.attempts[j];
					puzzles.timings[i] = puzzles.timings[j];
					puzzles.levels[i] = puzzles.levels[j];
					// Move saved i to j
					puzzles.ids[j] = savedId;
					puzzles.rows[j] = savedRows;
					puzzles.imageFormats[j] = savedImageFormat;
					puzzles.sizeCodes[j] = savedSizeCode;
					puzzles.wins[j] = savedWins;
					puzzles.randoms[j] = savedRandom;
					puzzles.attempts[j] = savedAttempts;
					puzzles.timings[j] = savedTiming;
					puzzles.levels[j] = savedLevel;
				}
			}
		}
	}

	/**
	 * Randoms must be refilled before sorting since modes 1 to 3 use them as the final
	 * tie-breaker.
	 */
	public final void startGame(int mode, int variant) {
		// Reset
		this.mode = mode;
		this.variant = variant;

		// Set all randoms
		for(int i = 0; i < puzzles.count; i++) puzzles.randoms[i] = Math.abs(random.nextInt() % 1001);
		// Sort
		if(mode == 5) {
			sortPuzzles(3);
		} else if(mode == 4) {
			sortPuzzles(level < 8 ? 1 : 2);
		} else {
			sortPuzzles(variant == 1 ? 1 : 2);
		}
		// Set count
		switch(mode) {
			case 1:
				// Count is all puzzles
				count = puzzles.count;
				break;
			case 3:
			case 4:
			case 5:
			case 6:
				count = Math.min(5, puzzles.count); // At most 5 puzzles
				break;
			default:
				break;
		}
		// Zero attempts for each puzzle
		for(int i = 0; i < puzzles.count; i++) {
			puzzles.attempts[i] = 0;
			puzzles.timings[i] = 0;
		}
		// Reset game variables
		index = 0;
		solved = 0;
		cachedTotal = -1;
		cachedRemaining = -1;
		cachedSpent = -1;
		// Load the first enigma and pick a figure order
		pickPositions();
	}

	public final int getMode() {
		return this.mode;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final int getVariant() {
		return this.variant;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String text) {
		this.title = text;
	}

	public final int getIndex() {
		return this.index;
	}

	// Bonus lives
	public final int getLives() {
		return this.lives;
	}

	public final void setLives(int number) {
		this.lives = number;
	}

	// Count
	public final int getRemaining(boolean shallow) {
		if(shallow) {
			return solved;
		} else {
			// Example: solved 3 with attempts 1, 2, 3 gives 3 - (0 + 1 + 2) = 0; the result is
			// never below zero. Like the other caches it is only reset by startGame.
			if(cachedRemaining < 0) {
				cachedRemaining = solved;
				for(int i = 0; i < solved; i++) cachedRemaining -= (puzzles.attempts[i]-1);
				// In mode 1 the current enigma counts too, unless every puzzle is solved
				if(mode == 1 && solved < count) cachedRemaining -= puzzles.attempts[solved];
				cachedRemaining = Math.max(0, cachedRemaining);
			}
			return cachedRemaining;
		}
	}

	public final int countSpent() {
		if(cachedSpent < 0) {
			cachedSpent = 0;
			for(int i = 0; i < solved; i++) cachedSpent += (puzzles.attempts[i]-1);
			if(mode == 1 && solved < count) cachedSpent += puzzles.attempts[solved]; // In mode 1 the current enigma counts too
		}
		return cachedSpent;
	}

	// Figure
	public final String getFigureName() {
		return figure.label;
	}

	public final String getHint() {
		return figure.title;
	}

	// Pick a random order of the five figures
	private void pickPositions() {
		// Load the current enigma
		figure.loadEnigma(puzzles.ids[index], puzzles.levels[index], puzzles.rows[index], puzzles.imageFormats[index], puzzles.sizeCodes[index]);
		// Save the permutation with the [target] number among all possible orders
		target = Math.abs(random.nextInt() % 120);
		int found = -1;
		for(int i = 0; i < 5; i++) {
			for(int j = 0; j < 5; j++) {
				if(j != i) {
					for(int k = 0; k < 5; k++) {
						if(k != i && k != j) {
							for(int l = 0; l < 5; l++) {
								if(l != i && l != j && l != k) {
									for(int m = 0; m < 5; m++) {
										if(m != i && m != j && m != k && m != l) {
											found++;
											// Loops run in lexical order, so target 0 gives
											// 0,1,2,3,4 and target 119 gives 4,3,2,1,0.
											if(found == target) {
												// Save this permutation for usage in recordAnswer
												positions[0] = i;
												positions[1] = j;
												positions[2] = k;
												positions[3] = l;
												positions[4] = m;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sorts by id in place, replacing the order set by startGame.
	 */
	public final PuzzleSet sortAndGetPuzzles() {
		sortPuzzles(0);
		return puzzles;
	}

	public final Enigma getFigure() {
		return this.figure;
	}

	public final int getImageFormat() {
		return this.figure.imageFormat;
	}

	public final byte[] getPositionData(int position) {
		// Image data of the figure shown at this position
		return Enigma.getImageBytes(positions[position]);
	}

	public final boolean hasNext() {
		// More enigmas left?
		return index < count-1;
	}

	public final boolean nextFigure() {
		// More enigmas left?
		boolean success = false;
		// Assignment, not comparison: success takes the value of hasNext().
		if(success = hasNext()) {
			index++;
			pickPositions();
		}
		return success;
	}

	/**
	 * Only with countMistakes set are attempts, timings, wins, solved and lives updated; otherwise
	 * the answer is just checked.
	 */
	public final boolean recordAnswer(int selected, int milliseconds, boolean countMistakes) {
		// Verify figure
		boolean result = false;
		if(countMistakes) {
			puzzles.attempts[index]++;
			// Subtract the time spent on the earlier enigmas
			for(int alreadySolved = 0; alreadySolved < index; alreadySolved++) {
				milliseconds -= puzzles.timings[alreadySolved];
			}
			puzzles.timings[index] = milliseconds;
			result = figure.recordAttempt(target, positions[selected], milliseconds);
			if(result) {
				// Correct answer
				puzzles.wins[solved]++;
				solved++;
			} else {
				// Incorrect answer
				lives--;
			}
		} else {
			result = figure.recordAttempt(target, positions[selected], milliseconds);
		}
		return result;
	}
}
