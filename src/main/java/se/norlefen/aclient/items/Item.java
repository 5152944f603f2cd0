package se.norlefen.aclient.items;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import se.norlefen.aclient.Command2;
import se.norlefen.aclient.DisplayConfig;

/** Base of every item a ScrollPanel lays out: bounds, focus, command and input.
 *  An item with a command can take focus; FIRE or a tap on it runs the command.
 */
public class Item {
	protected int x = 0, y = 0;
	protected int width = 0, height = 0;
	/** Item flags; bit 0x10000 centres the item in its panel. */
	protected int flags = 0;
	protected int id = 0;
	protected boolean focused = false;
	/** Set when the item has changed and wants a repaint. */
	protected boolean changed = false;
	protected boolean scrollBarEnabled = true;
	protected Command2 tooltip = null;
	/**
	 * Private, so subclasses reach it through getCommand and setCommand.
	 */
	private Command2 command = null;

	public int getX() { return x; }

	public int getY() { return y; }

	public int getWidth() { return width; }

	public int getHeight() { return height; }

	public void setPosition(int px, int py) {
		x = px;
		y = py;
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	/** Gives the item its bounds in a panel; a centred item (0x10000) keeps its own width. */
	public void setBounds(int w, int h) {
		// Only the height always follows the panel; a centred item keeps its own width so the
		// panel can centre it.
		setSize((flags & 0x10000) != 0 ? width : w, h);
	}

	public int getMinHeight() { return 0; }

	/**
	 * True by default, but EpicBrainClient.softKeys counts an item as taking the height left only
	 * if it implements Scrollable.
	 */
	public boolean isStretched() { return true; }

	public int getFlags() { return flags; }

	public void setFlags(int flags) { this.flags = flags; }

	public int getId() { return id; }

	public void setId(int id) { this.id = id; }

	public Command2 getCommand() { return command; }

	public void setCommand(Command2 command) { this.command = command; }

	public Command2 getTooltip() { return tooltip; }

	public boolean isSelected() { return focused; }

	public void setFocused(boolean focused) { this.focused = focused; }

	/** Takes (true) or gives up (false) the focus. */
	public void persistState(boolean active) {
		setFocused(active);
		// Marked as changed so the item is repainted with its new focus.
		changed = true;
	}

	/**
	 * setActive, setDirty and notifyScrolled all just set the changed flag.
	 */
	public void setActive(boolean active) { changed = active; }

	public void setDirty(boolean dirty) { changed = dirty; }

	public void notifyScrolled(boolean scrolled) { setActive(scrolled); }

	/**
	 * Returns the changed flag.
	 */
	public boolean hasContent() { return changed; }

	/**
	 * Only an item with a command is interactive and, by default, focusable.
	 */
	public boolean isInteractive() { return command != null; }

	public boolean isFocusable() { return isInteractive(); }

	public boolean traverse() { return false; }

	public boolean canScroll(boolean moving) { return false; }

	/**
	 * Moving falls back on scrolling, which returns false here, so a plain item never moves within
	 * itself.
	 */
	public boolean moveUp(boolean direct) { return scrollUp(direct); }

	public boolean moveDown(boolean direct) { return scrollDown(direct); }

	public boolean scrollUp(boolean direct) { return false; }

	public boolean scrollDown(boolean direct) { return false; }

	public boolean handleKey(int key, int action, DisplayConfig display) {
		return keyPressed(key, action, display);
	}

	public boolean forwardKey(int key, int action, DisplayConfig display) {
		return keyRepeated(key, action, display);
	}

	public boolean handlePointer(int px, int py, int stage, DisplayConfig display) {
		// A drag the item takes ends the event; otherwise it goes on to pointerEvent.
		return handleDrag(px, py, stage, display) || pointerEvent(px, py, stage, display);
	}

	/** FIRE runs the command of the item. */
	public boolean keyPressed(int key, int action, DisplayConfig display) {
		// Only FIRE counts here; other keys return false and are left to the caller.
		Command2 cmd = action == Canvas.FIRE ? getCommand() : null;
		if (cmd != null) {
			// DisplayConfig.dispatchCommand does not use the index.
			display.dispatchCommand(0, cmd);
		}
		return cmd != null;
	}

	/**
	 * Repeats do nothing by default, so holding FIRE runs a command only once.
	 */
	public boolean keyRepeated(int key, int action, DisplayConfig display) { return false; }

	/** Releasing the pointer (stage 2) on the focused item runs its command. */
	public boolean pointerEvent(int px, int py, int stage, DisplayConfig display) {
		// Press and drag never run the command; a tap runs it once, on release.
		Command2 cmd = stage == 2 ? getCommand() : null;
		if (cmd != null) {
			display.dispatchCommand(0, cmd);
		}
		return cmd != null;
	}

	public boolean handleDrag(int px, int py, int stage, DisplayConfig display) { return false; }

	public void paint(Graphics g) {}
}
