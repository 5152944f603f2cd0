package se.norlefen.epicbrain;

/**
 * Column store of puzzles: each array is indexed by puzzle and must keep count entries.
 */
public final class PuzzleSet {
	/*************************
	Instance fields
	*************************/
	public int count; // The number of puzzles
	public int[] values;
	public byte[] codes;
	public byte[] ranks;
	public byte[] groups;
	public byte[] shapes;
	public int[] wins;
	public int[] randoms;
	public byte[] attempts;
	public int[] timings;

	/*************************
	Constructor
	*************************/
	public PuzzleSet() {
	}

	public PuzzleSet(int count) {
		this.count = count;
		this.values = new int[count];
		this.codes = new byte[count];
		this.shapes = new byte[count];
		this.ranks = new byte[count];
		this.groups = new byte[count];
		this.wins = new int[count];
		this.randoms = new int[count];
		this.attempts = new byte[count];
		this.timings = new int[count];
	}
}
