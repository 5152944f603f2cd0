package se.norlefen.aclient;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import se.norlefen.aclient.items.Item;

/**
 * The framework's canvas: one ScrollPanel filling it, the screen shown now, and the flow that runs
 * an action: handleAction, perform, handleEvent, then the screen's items into the panel.
 */
public abstract class DisplayConfig extends Canvas {
	/** Framework command that shows the Displayable handed over in its arguments. */
	public static final int SHOW_DISPLAYABLE = -16;
	/** Framework command that presses FIRE on the focused item (the Select soft key). */
	public static final int SELECT = -9;

	public static Font defaultFont = Font.getDefaultFont();
	public static Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static Font italicFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
	/** The canvas width. */
	public static int screenWidth = 0;

	private static DisplayConfig instance = null;

	/**
	 * Set by a subclass. Paint, resize and input skip it while it is null, but perform expects it
	 * set.
	 */
	protected ScrollPanel panel = null;
	public ScreenEvent currentEvent = null;
	/**
	 * Raw key codes of the left and right soft keys.
	 */
	protected int leftSoftKey = -6, rightSoftKey = -7;

	/**
	 * The last DisplayConfig made becomes the instance and sets screenWidth.
	 */
	public DisplayConfig() {
		instance = this;
		screenWidth = getWidth();
	}

	public static DisplayConfig getInstance() {
		return instance;
	}

	public int getScrollBarWidth() {
		return 4;
	}

	public static int getMinThumbHeight() {
		return 8;
	}

	public static int getThumbColor() {
		return 0xFFCC00;
	}

	public static int getTrackColor() {
		return 0x444444;
	}

	public static Item[] buildItems(Vector data) {
		Item[] items = new Item[data.size()];
		data.copyInto(items);
		return items;
	}

	/** Runs an action; a screen overrides this to act on its ids first. */
	public boolean handleAction(int id, Vector args) {
		return perform(new Command2(id, args));
	}

	/** An item's command; it runs as an action. */
	public void dispatchCommand(int index, Command2 cmd) {
		handleAction(cmd.id, cmd.args);
	}

	/** Shows the screen of a command, or runs a framework command (negative id). */
	public boolean perform(Command2 cmd) {
		if (isExitCommand(cmd.id)) {
			exitProgram();
			return true;
		}
		// The first argument must be the Displayable; it replaces this canvas on the MIDlet's
		// display.
		if (cmd.id == SHOW_DISPLAYABLE) {
			Display.getDisplay(ClientMidlet.getInstance()).setCurrent((Displayable) cmd.args.elementAt(0));
			return true;
		}
		if (cmd.id == SELECT) {
			// Sends FIRE with its key code and game action, so the focused item acts as it would
			// on a real key press.
			return panel.handleKey(getKeyCode(FIRE), FIRE, this);
		}
		// Any other negative id is left unhandled here.
		if (cmd.id < 0) {
			return false;
		}
		ScreenEvent mev = new ScreenEvent(cmd.id, cmd.args);
		// The event is built from the args first so handleEvent can change it, e.g. set status to
		// 1.
		if (!handleEvent(mev)) {
			return false;
		}
		// Status 1 keeps the panel's items; the bounds below are still set again.
		if (mev.status != 1) {
			// buildScreen replaces the args in data with the items, which getItems then reads.
			mev.data = ClientMidlet.getInstance().buildScreen(mev);
			panel.setItemsWithState(getItems(mev), null);
		}
		panel.setBounds(getWidth(), getHeight());
		// Stored only after layout, so an action that handleEvent refuses leaves the shown screen
		// current.
		currentEvent = mev;
		repaint();
		return true;
	}

	/** Acts on a screen before it is shown; false stops it. */
	protected abstract boolean handleEvent(ScreenEvent mev);

	protected abstract Item[] getItems(ScreenEvent mev);

	/** Whether the id is the one that leaves the program. */
	protected abstract boolean isExitCommand(int id);

	/** Leaves the program. */
	protected abstract void exitProgram();

	/** Lays the panel out again, for the canvas shown again after a dialog. */
	public void showPanel(ScrollPanel p) {
		p.setBounds(getWidth(), getHeight());
		repaint();
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		// Black under the panel, which is why FontRenderer colour 1 is light.
		g.fillRect(0, 0, getWidth(), getHeight());
		if (panel != null) {
			panel.paint(g);
		}
	}

	/**
	 * Keeps screenWidth in step with the canvas after a rotation or a change of full-screen mode.
	 */
	protected void sizeChanged(int w, int h) {
		screenWidth = w;
		if (panel != null) {
			showPanel(panel);
		}
	}

	protected void keyPressed(int key) {
		if (panel != null && panel.handleKey(key, getGameAction(key), this)) {
			repaint();
		}
	}

	protected void keyRepeated(int key) {
		// Repeats go to forwardKey, not handleKey, so an item can treat held keys apart from
		// single presses.
		if (panel != null && panel.forwardKey(key, getGameAction(key), this)) {
			repaint();
		}
	}

	protected void pointerPressed(int px, int py) {
		pointer(px, py, 0);
	}

	protected void pointerDragged(int px, int py) {
		pointer(px, py, 1);
	}

	protected void pointerReleased(int px, int py) {
		pointer(px, py, 2);
	}

	/**
	 * Stage 0 is a press, 1 a drag and 2 a release.
	 */
	private void pointer(int px, int py, int stage) {
		if (panel != null && panel.handlePointer(px, py, stage, this)) {
			repaint();
		}
	}
}
