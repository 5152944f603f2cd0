/*
 * Holds puzzle data as parallel arrays, where index i in every array describes puzzle i.
 * GameSession's sort swaps all nine arrays at the same index, so any added array must be swapped
 * there too.
 */
package se.norlefen.epicbrain;

public final class PuzzleSet {
	/*************************
	Instance fields
	*************************/
	public int count; // The number of puzzles
	public int[] ids;
	public byte[] levels;
	public byte[] imageFormats;
	public byte[] sizeCodes;
	public byte[] rows;
	public int[] wins;
	public int[] randoms;
	public byte[] attempts;
	public int[] timings;

	/*************************
	Constructor
	*************************/
	public PuzzleSet() {
	}

	/**
	 * Allocates all nine arrays at length count; the empty constructor leaves count zero and every
	 * array null.
	 */
	public PuzzleSet(int count) {
		this.count = count;
		this.ids = new int[count];
		this.levels = new byte[count];
		this.rows = new byte[count];
		this.imageFormats = new byte[count];
		this.sizeCodes = new byte[count];
		this.wins = new int[count];
		this.randoms = new int[count];
		this.attempts = new byte[count];
		this.timings = new int[count];
	}
}
