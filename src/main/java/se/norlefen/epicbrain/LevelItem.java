/*
 * Draws a chart of five level slots centered in the item and animates progress into it. Slots
 * below startLevel are drawn full. Bit 0 of the inherited flags then chooses between two displays:
 * every remaining slot labeled as empty, or the slot being reached filling from the bottom up
 * under blinking labels. startLevel only prepares state and sets pendingStart. The next paint
 * starts a thread on run(), which steps frame and blinkCount every 20 ms with a repaint each step,
 * pauses two seconds, then fires the item's command unless getCommand was called meanwhile.
 */
package se.norlefen.epicbrain;

import javax.microedition.lcdui.Graphics;

import se.norlefen.aclient.Command2;
import se.norlefen.aclient.DisplayConfig;
import se.norlefen.aclient.FontRenderer;
import se.norlefen.aclient.ImageAtlas;
import se.norlefen.aclient.TiledImage;
import se.norlefen.aclient.items.Item;
import se.norlefen.aclient.items.Scrollable;

/**
 * Shows five level slots on a background and animates the slot being reached on a separate thread
 * started from paint.
 */
public final class LevelItem extends Item implements Scrollable, Runnable {
	/*************************
	Instance fields
	*************************/
	// Constants
	private TiledImage background;
	/**
	 * Only the x and y of these images are read; they give each slot's offset from the
	 * background's top-left corner.
	 */
	private TiledImage position1;
	private TiledImage position2;
	private TiledImage position3;
	private TiledImage position4;
	private TiledImage position5;
	/**
	 * Full slot artwork; each levelN sprite is drawn at the matching positionN offset.
	 */
	private TiledImage level1Sprite;
	private TiledImage level2Sprite;
	private TiledImage level3Sprite;
	private TiledImage level4Sprite;
	private TiledImage level5Sprite;
	// Instance variables
	private GameSession session;
	/**
	 * currentSprite, currentPosition and currentLabel are set together by setLevelView and always
	 * describe the same slot.
	 */
	private TiledImage currentSprite;
	private TiledImage currentPosition;
	/**
	 * Count of completed slots; for values 1 to 4, paint draws that many sprites full before
	 * anything else.
	 */
	private int startLevel;
	private boolean pendingStart;
	/**
	 * Rows of the current sprite revealed so far; run adds one per 20 ms step.
	 */
	private int frame;
	/**
	 * Goes up once every 10 frames, and labels are drawn only while it is even, so they toggle
	 * every 200 ms.
	 */
	private int blinkCount;
	private FontRenderer font;
	private int color;
	private String currentLabel;
	/**
	 * Written by getCommand on the calling thread and read by the animation thread, hence
	 * volatile.
	 */
	private volatile boolean cancelled;
	private boolean selected;
	private int selectedIndex;

	/*************************
	Constructor
	*************************/
	public LevelItem(GameSession session, FontRenderer font, int color) {
		super();
		this.startLevel = 0;
		this.pendingStart = false;
		this.frame = 0;
		this.blinkCount = 0;
		this.selected = false;
		this.selectedIndex = 0;
		this.session = session;
		this.font = font;
		this.color = color;
		ImageAtlas manager = ImageAtlas.getInstance();
		this.background = manager.getImage("bg");
		this.position1 = manager.getImage("pos1");
		this.position2 = manager.getImage("pos2");
		this.position3 = manager.getImage("pos3");
		this.position4 = manager.getImage("pos4");
		this.position5 = manager.getImage("pos5");
		this.level1Sprite = manager.getImage("level1");
		this.level2Sprite = manager.getImage("level2");
		this.level3Sprite = manager.getImage("level3");
		this.level4Sprite = manager.getImage("level4");
		this.level5Sprite = manager.getImage("level5");
	}

	/*************************
	Methods
	*************************/
	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean value) {
		selected = value;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Takes a zero-based slot index: 1 to 4 select slots two to five, and any other value selects
	 * slot one. In slot five the label becomes the upgrade text when the session reports a level
	 * up.
	 */
	private void setLevelView(int level) {
		switch(level) {
			case 1 :
				currentSprite = level2Sprite;
				currentPosition = position2;
				currentLabel = Texts.levelTwo;
				break;
			case 2 :
				currentSprite = level3Sprite;
				currentPosition = position3;
				currentLabel = Texts.levelThree;
				break;
			case 3 :
				currentSprite = level4Sprite;
				currentPosition = position4;
				currentLabel = Texts.levelFour;
				break;
			case 4 :
				currentSprite = level5Sprite;
				currentPosition = position5;
				if(session.isLevelUp()) {
					currentLabel = Texts.titleUpgrade;
				} else {
					currentLabel = Texts.levelFive;
				}
				break;
			default :
				currentSprite = level1Sprite;
				currentPosition = position1;
				currentLabel = Texts.levelOne;
		}
	}

	/**
	 * Does not start the animation itself; the thread starts on the next paint, so the item must
	 * be painted before run can fire its command.
	 */
	public final void startLevel(int level) {
		this.startLevel = level;
		frame = 0;
		blinkCount = 0;
		cancelled = false;
		// In the empty-slot display paint overwrites this view inside its loop, so the choice here
		// is replaced before anything is drawn with it.
		if((flags & 1) != 0) {
			setLevelView(1);
		} else {
			// The level being reached now
			setLevelView(level);
		}
		pendingStart = true;
	}

	public final void paint(Graphics g) {
		int minX = x;
		// Example: a width of 176 and a background 160 wide give midX = x + 8. drawY sits 5 pixels
		// below the vertically centered position.
		int midX = x + (width-background.width)/2;
		int midY = y + (height-background.height)/2;
		int drawY = midY + (5);
		background.draw(g, midX, drawY);
		// A value of 0, or of 5 and above, matches no case, so no full sprite is drawn.
		switch(this.startLevel) {
			case 1 :
				// Completed levels
				level1Sprite.draw(g, midX+position1.x, drawY+position1.y);
				break;
			case 2 :
				level1Sprite.draw(g, midX+position1.x, drawY+position1.y);
				level2Sprite.draw(g, midX+position2.x, drawY+position2.y);
				break;
			case 3 :
				level1Sprite.draw(g, midX+position1.x, drawY+position1.y);
				level2Sprite.draw(g, midX+position2.x, drawY+position2.y);
				level3Sprite.draw(g, midX+position3.x, drawY+position3.y);
				break;
			case 4 :
				level1Sprite.draw(g, midX+position1.x, drawY+position1.y);
				level2Sprite.draw(g, midX+position2.x, drawY+position2.y);
				level3Sprite.draw(g, midX+position3.x, drawY+position3.y);
				level4Sprite.draw(g, midX+position4.x, drawY+position4.y);
				break;
		}
		// Draw the empty levels or the growing level
		if((flags & 1) != 0) {
			boolean isDrawTurn = (blinkCount % 2) == 0;
			if(isDrawTurn) {
				// Overwrites the current-slot fields and leaves slot five's view after the loop,
				// so run then takes its step count from that sprite.
				for(int i = this.startLevel; i < 5; i++) {
					setLevelView(i);
					int levelOffsetX = midX + currentPosition.x;
					int levelOffsetY = drawY + currentPosition.y;
					// Centers the label on the slot sprite and lifts it one font height above the
					// slot's middle, so the label and its subtitle straddle the middle.
					int labelX = levelOffsetX + ((currentSprite.width-font.stringWidth(currentLabel))/2);
					int labelY = levelOffsetY + currentSprite.height/2 - font.getHeight();
					font.drawString(g, currentLabel, labelX, labelY, color);
					int subLabelX = midX + currentPosition.x + ((currentSprite.width-font.stringWidth(Texts.emptyLabel))/2);
					int subLabelY = labelY + font.getHeight();
					font.drawString(g, Texts.emptyLabel, subLabelX, subLabelY, color);
				}
			}
		} else {
			boolean isFull = frame >= currentSprite.height;
			if(isFull) {
				currentSprite.draw(g, midX+currentPosition.x, drawY+currentPosition.y);
			} else {
				// Shows only the bottom frame rows, so the sprite grows upward. Example: height 40
				// and frame 10 give cropTop 30, so source rows 30 to 39 are drawn 30 pixels down.
				int cropTop = currentSprite.height - frame;
				int cropHeight = frame;
				currentSprite.drawRegion(g, midX+currentPosition.x, drawY+currentPosition.y+cropTop, 0, cropTop, currentSprite.width, cropHeight);
			}
			boolean isDrawTurn = (blinkCount % 2) == 0;
			if(isDrawTurn) {
				// Blinking title and subtitle
				int labelX = minX + (width-background.width)/2 + currentPosition.x + ((currentSprite.width-font.stringWidth(currentLabel))/2);
				int labelY = drawY + (currentPosition.y + (currentSprite.height/2) - font.getHeight());
				font.drawString(g, currentLabel, labelX, labelY, color);
				int subLabelX = minX + (width-background.width)/2 + currentPosition.x + ((currentSprite.width-font.stringWidth(Texts.epicEnergy))/2);
				int subLabelY = labelY + font.getHeight();
				// In slot five after a level up, the subtitle becomes the session's current title,
				// centered on where the energy text would sit.
				if(this.startLevel == 4 && session.isLevelUp()) {
					String nextTitle = session.getCurrentTitle();
					font.drawString(g, nextTitle, subLabelX + (font.stringWidth(Texts.epicEnergy)-font.stringWidth(nextTitle))/2, subLabelY, color);
				} else {
					font.drawString(g, Texts.epicEnergy, subLabelX, subLabelY, color);
				}
			}
		}
		if(pendingStart) {
			// Cleared before the thread starts, so the repaints that run requests don't start
			// further threads.
			pendingStart = false;
			new Thread(this).start();
		}
	}

	public final Command2 getCommand() {
		// Any call sets this, including run's own call at the end, which comes after run has
		// already checked the flag.
		cancelled = true; // Checked by run()
		return super.getCommand();
	}

	public final void run() {
		// Rounds the sprite height up to a multiple of 20. For example, 45 gives 60 steps, about
		// 1.2 s. frame then ends past the height, so the sprite is drawn full. blinkCount ends at
		// 6, which is even, so the labels stay visible through the pause.
		int frameTarget = currentSprite.height;
		while((frameTarget % 20) != 0) frameTarget++;
		int yb = 0;
		while(yb < frameTarget) { // One step every 20 ms
			frame++;
			if((frame % 10) == 0) blinkCount++;
			// Repaint this level image
			DisplayConfig.getInstance().repaint();
			// Interruptions are swallowed and the loop simply continues.
			try{Thread.sleep(20);}catch(Exception e){} // Speed
			yb++;
		}
		// Pause before leaving
		try{Thread.sleep(2000);}catch(Exception e){}
		if(!cancelled) {
			// Dispatches the item's command id to the display with no extra data.
			DisplayConfig.getInstance().handleAction(getCommand().id, null);
		}
	}
}
