/*
 * Runs the game canvas by turning soft-key presses, taps and phone-dialog commands into numbered
 * actions for handleAction. handleAction updates the GameSession, the PuzzleBoard and the saved
 * Config values, may remap the id, and passes a Command2 with the final id and the original args
 * to perform. handleEvent switches on ScreenEvent ids to pause or resume the board, start levels
 * and open the main screen. On event 14 it records best scores and trophies, saves settings and
 * submits results once per started game. init must run before any action, since it builds the
 * panel, the board, the session and the level item, and sizeChanged replays the last action other
 * than 36 after a rotation.
 */
package se.norlefen.epicbrain;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import se.norlefen.aclient.ClientMidlet;
import se.norlefen.aclient.Command2;
import se.norlefen.aclient.DisplayConfig;
import se.norlefen.aclient.ImageAtlas;
import se.norlefen.aclient.ScreenEvent;
import se.norlefen.aclient.ScrollPanel;
import se.norlefen.aclient.items.Item;

/**
 * game screen
 */
public final class GameScreen extends DisplayConfig implements CommandListener
{
    /**
     * the puzzle board of screen 8
     */
	protected PuzzleBoard puzzleBoard = null;
    
    /**
     * the level progress of screen 27
     */
	protected LevelItem levelItem = null;
	
	/**
	 * currently active game
	 */
    protected GameSession game;
    
    /**
     * puzzle answer state:
     * are we waiting for the result of the latest puzzle?
     */
    public boolean awaitingResult = false;
    
    // -- items handled by the keyboard
    
    public static Item leftItem = null;
    /**
     * Both soft-key items are static, so every GameScreen instance shares them; the key and tap
     * handlers treat null as no item on that side.
     */
    public static Item rightItem = null;
    
    // -- items related to phone number input dialog
    
    public javax.microedition.lcdui.TextBox phoneInput = null;
    /**
     * Built once in init; commandAction matches the dialog's OK by identity against okCommand, and
     * any other command counts as cancel.
     */
    public javax.microedition.lcdui.Command okCommand = null;
    public javax.microedition.lcdui.Command cancelCommand = null;

    // -- last action, replayed when the layout changes
    
    public int actionId = 0;
    /**
     * handleAction compares this with the next call's args by reference, so only the same Vector
     * instance, or null again, marks a call as a replay.
     */
    public Vector actionArgs = null;
    
    // -- keyboard state
    
    private long lastKeyTime = 0;
    
    // -- public interface

	public void triggerLeft()
	{
		// Only acts while event 8 is current, and then expects leftItem to be set, since its
		// command is read without a null check.
		if (currentEvent != null && currentEvent.id == 8)
		{
			// auto-trigger the left item's command
			Command2 cmd = leftItem.getCommand();
			// Goes through handleAction rather than perform, so the id is remapped and memorised
			// like any other action; a command of 9, for example, scores the current answer.
			handleAction (cmd.id,cmd.args);
		}
	}
    
    /**
     * Initialize using default font, text and fill colors.
     */
    public final void init()
    {
        // The panel fills the whole canvas; its scroll bar width comes from
        // getPanelScrollBarWidth, which is 0 here.
        panel = new ScrollPanel (0,getPanelScrollBarWidth(),DisplayConfig.getMinThumbHeight(),0xAAAAAA,0x12310);
        panel.setStretched(true);
        panel.setFlags (3);
        panel.setBounds (getWidth(), getHeight());
        
      	// Kept in fields so commandAction can compare the pressed command by identity.
      	okCommand = new javax.microedition.lcdui.Command("Ok",javax.microedition.lcdui.Command.OK,1);
      	cancelCommand = new javax.microedition.lcdui.Command("Cancel",javax.microedition.lcdui.Command.CANCEL,2);
      	
    	// load theme atlases
    	ImageAtlas.getInstance().load("/gfx-button.png","/gfx-button.txt");
    	ImageAtlas.getInstance().load ("/gfx-bubbles.png","/gfx-bubbles.txt");
    	ImageAtlas.getInstance().load ("/gfx-awards.png","/gfx-awards.txt");
    	
    	// calculate the puzzle board size based on the display size
    	int px,py;
    	
    	// The board is square. Any shorter side under 240 gives 110; from 240 up, landscape gives
    	// 110 and portrait 160, so 240x320 gets 160, 320x240 gets 110 and 176x208 gets 110.
    	int minSize = Math.min (getWidth(),getHeight());
    	if (minSize < 176)
    	{
   			minSize = 80;
    	}
    	
    	if (minSize < 240)
    	{
   			py = px = 110;
   		}
   		else
   		{
			if (getWidth() > getHeight())
			{
   				py = px = 110;
			}
			else
			{
   				py = px = 160;
			}
   		}
    	
    	puzzleBoard = new PuzzleBoard(px,py,EpicBrainClient.defaultFont);
    	puzzleBoard.setReady(true);
    	// The board's own command is action 9, which handleAction scores through pickResult.
    	puzzleBoard.setCommand (new Command2(9));
    	// The session is given the client's puzzles and the saved score and level.
    	game = new GameSession (((EpicBrainClient)ClientMidlet.getInstance()).getPuzzles(),Config.savedScore,Config.savedLevel);
    	
    	// The level item is built on the same GameSession instance this screen updates.
    	levelItem = new LevelItem (game,EpicBrainClient.defaultFont,1);
		levelItem.setSelected(true);
    }
    
    public int getPanelScrollBarWidth()
    {
    	// Zero, so the panel built in init gets no scroll bar width.
    	return 0x00;
    }
    
    /**
     * Called when canvas dimensions change.
     * Overridden to layout panels appropriately.
     *
     * @param w The new width of the canvas
     * @param h The new height of the canvas
     */
    protected void sizeChanged(int w, int h)
    {
    	// With no current event only the base layout runs. Landscape with split layout relayouts
    	// and runs action 36, which handleAction does not memorise; portrait while event 36 is
    	// current relayouts and replays the last memorised action. Every other case reaches the
    	// single base call at the end.
    	if (currentEvent != null)
    	{
		    if (w > h)
		    {
		    	// landscape mode
		    	if (Config.splitLayout)
		    	{
			    	// The base layout is updated before the action runs, and returning here keeps
			    	// it from running a second time below.
			    	super.sizeChanged (w,h);
		    		// split at center
		    		handleAction(36,null);
		    		return;
		    	}
		    }
	    	else
	    	{
		    	// portrait mode
		    	if (currentEvent != null && currentEvent.id == 36)
		    	{
		    		// possible to reformat?
			    	super.sizeChanged (w,h);
			    	// Replaying the same id and args makes handleAction see replayed as
			    	// true, so case 17 will not advance the figure and case 9 records a failure.
			    	handleAction(actionId,actionArgs);
			    	return;
		    	}
	    	}
    	}
    	
    	super.sizeChanged (w,h);
    }
    
	/**
	 * Returns 15 when the session's recordAnswer accepts the board's level and seconds, and 11
	 * otherwise; countMistakes is passed through, and handleAction gives false for a replayed
	 * call.
	 */
	private int pickResult (boolean countMistakes)
	{
		int cmd = 11;
		if (game.recordAnswer (puzzleBoard.getLevel(),puzzleBoard.getSeconds(), countMistakes))
		{	// dude's a winner!
			 
			cmd = 15;
		}
		return cmd;
	}

	public void commandAction (Command c, Displayable d)
	{
		// Only acts while the phone dialog is open; phoneInput is cleared at the end, so commands
		// arriving later do nothing.
		if (phoneInput != null)
		{
			if (c == okCommand)
			{
				Vector args = new Vector ();
				args.addElement(phoneInput.getString());
				// handleAction has no case for 26, so the number reaches perform unchanged as the
				// only argument; handleEvent's case 26 reads the number from the first element of
				// its event data.
				handleAction (26,args);
			}
			else
			{
				// Any command other than okCommand, cancel included, runs action 23.
				handleAction (23,null);
			}
			
			// restore canvas, get rid of the dialog
			showPanel (panel);
			// The canvas is made current again only after the action has run.
			Display.getDisplay(ClientMidlet.getInstance()).setCurrent(this);
	
			phoneInput = null;
		}
	}

	/**
	 * action handler
	 * @param eventid
	 * @param args
	 * @return boolean
	 */
	public boolean handleAction (int eventid, Vector args)
	{
		// eid starts as the incoming id and may be remapped by the switch; the final perform uses
		// eid with the original args.
		int eid = eventid;
		// A call is a replay when both id and args match the memorised pair. Example:
		// handleAction(9, null) twice, with only action 36 in between, gives replayed false and
		// then true, so pickResult gets true and then false.
		boolean replayed = (eventid == actionId && args == actionArgs);
		// Action 36 is left out so the split-layout call in sizeChanged does not overwrite the
		// action that a later portrait resize replays.
		if (eventid != 36)
		{
			// memo last used action (not performed by autolayout system)
		    actionId = eventid;
		    actionArgs = args;
		}
		
		switch (eventid)
		{
			// -- title handling
			case 2:
			case 6:
			{
				// Action 2 takes the new mode from its first argument's string form, so its args
				// must be non-null; action 6 keeps the current mode. A non-numeric argument throws
				// NumberFormatException out of handleAction.
				if (eventid == 2 && args.size() > 0)
				{
					int index = Integer.parseInt(args.elementAt(0).toString());
					game.setMode(index);
				}
				// Modes without a case here leave the title as it was; mode 4 also resets lives to
				// 3.
				switch (game.getMode())
				{
					case 1:
		    		{
		    			game.setTitle (Texts.timeChallenge);
		    			break;
		    		}
					case 3:
		    		{
		    			game.setTitle (Texts.pointsChallenge);
		    			break;
		    		}
 					case 4:
		    		{
		    			game.setLives(3);
		    			game.setTitle (Texts.epicBrainTwo);
		    			break;
		    		}
 					case 5:
		    		{
		    			game.setTitle (Texts.specialChallenge);
		    			break;
		    		}
 					case 6:
		    		{
		    			game.setTitle (Texts.memoryChallenge);
		    			break;
		    		}
				}
				break;
			}
    		// Both result ids end with the renderer hidden; on 15 the figure is shown first unless
    		// in guest mode. pickResult only returns 11 or 15, so one case always runs.
    		case 9:
			{
    			// result action
    			eid = pickResult(!replayed);
    			switch (eid)
    			{
    				case 11:
    				{
    					puzzleBoard.hideRenderer();
    					break;
    				}
    				case 15:
    				{
    					if (Config.guestMode == false)
    					{
				            ((EpicBrainClient)ClientMidlet.getInstance()).showFigure(game.getFigure());
    					}
    					puzzleBoard.hideRenderer();
    					break;
    				}
    			}
    			break;
			}
    		case 17:
			{
    			// Mode 5 goes to 8, which shows the renderer at the end of handleAction; every
    			// other mode goes to 7.
    			if (game.getMode() != 5)
    			{
    				eid = 7;
    			}
    			else
    			{
    				eid = 8;
    			}
    			if (replayed == false)
    			{
			    		game.nextFigure();
    			}
    			// Clears flag 0x10, sets 1, and sets 4 when hints are on or the mode is 6.
    			// Example: flags 0x13 become 0x03 without hints and 0x07 with them.
    			puzzleBoard.setFlags ((puzzleBoard.getFlags() & ~0x10) | 1 | ((Config.hintsEnabled == true || game.getMode() == 6) ? 4:0));
    			break;
			}
    		case 21:
			{
    			// Same 7 or 8 remap as action 17.
    			int mode = game.getMode();
    			if (game.getMode() != 5)
    			{
    				eid = 7;
    			}
    			else
    			{
    				eid = 8;
    			}
    			int variant = 1;
    			// The variant defaults to 1 and is read from the first argument's string form, so
    			// both a String and the Integer sent by handleEvent's case 6 work.
    			if (args != null && args.size() > 0) variant = Integer.parseInt(args.elementAt(0).toString());
    			
    			// Saved scores are only restored and written outside guest mode, matching the stored
    			// results in cases 27 and 14.
    			if (Config.guestMode == false)
    			{
	    			// Modes 1, 3 and 6 restore only the score, each from its own slot; every other
	    			// mode restores the shared level and score.
	    			switch (mode)
	    			{
						case 1:
			    		{
			    			game.setScore (Config.savedScoreEasy);
			    			break;
			    		}
						case 3:
			    		{
			    			game.setScore (Config.savedScoreHard);
			    			break;
			    		}
			    		case 6:
			    		{
			    			game.setScore (Config.savedScoreSpecial);
			    			break;
			    		}
			    		default:
			    		{
			   				game.setLevel (Config.savedLevel);
			   				game.setScore (Config.savedScore);
			    			break;
			    		}
	    			}
    			}

		    	game.startGame(mode,variant);
		    	// Mode 1 passes 120 as the first value and other modes 0; modes 1 and 3 pass true
		    	// second. The fourth value is true when hints are on or the mode is 6, the fifth
		    	// only for mode 6, and the last is 1000 for mode 6 and 500 otherwise.
		    	puzzleBoard.startPuzzle (mode == 1 ? 120:0,mode == 1 ||  mode == 3,true,Config.hintsEnabled || mode == 6,mode == 6,Config.animateSlides,mode == 6 ? 1000:500);
		    	// Marks this game for a single recording by handleEvent's event 14, which clears
		    	// the flag after submitting.
		    	awaitingResult = true;
		    	break;
    		}
    		case 22:
			{
				Vector vectorItems = new Vector ();
				// The TextBox holds at most 20 characters under MIDP's phone-number constraint,
				// and its commands come back to commandAction here.
				phoneInput = new javax.microedition.lcdui.TextBox ("Enter phone number","",20,javax.microedition.lcdui.TextField.PHONENUMBER);
				phoneInput.addCommand (okCommand);
				phoneInput.addCommand (cancelCommand);
				phoneInput.setCommandListener (this);

				vectorItems.addElement(phoneInput);
				// The dialog goes to perform as command -16 with the TextBox as its only element;
				// returning here skips the final perform and the renderer check.
				perform(new Command2(-16,vectorItems));
				return false;
			}
    		case 27:
			{
				// Level ends after index 4 or when no lives remain. The score and level are
				// computed in both branches, but only stored outside guest mode.
				if (game.getIndex() == 4 || game.getLives() == 0)
				{
					if (Config.guestMode == false)
					{
						Config.savedScore = game.scoreWithBonus();
						Config.savedLevel = game.advanceLevel();
					}
					else
					{
						game.scoreWithBonus();
						game.advanceLevel();
					}
				}
				break;
			}
    		case 33:
			{
				// Toggles guest mode, saves it at once, then shows 5.
				Config.guestMode = !Config.guestMode;
				((EpicBrainClient)ClientMidlet.getInstance()).saveSettings();
				eid = 5;
				break;
			}
    		case 34:
    		{
    			// Only the target changes: perform gets 35, but the reset below runs only when
    			// action 35 itself arrives.
    			eid = 35;
    			break;
    		}
			// -- options
    		case 35:
    		{
    			// Clears the saved and the live level and score, persists them, then shows 5.
    			Config.savedLevel = 0;
		        Config.savedScore = 0;
		        game.setLevel(0);
		        game.setScore(0);
    			((EpicBrainClient)ClientMidlet.getInstance()).saveSettings();
    			eid = 5;
    			break;
    		}
		}
		
		// finally, show the renderer (if necessary)
		if (eid == 8)
		{
			// Reached only when the final id is 8, such as actions 17 or 21 in mode 5.
			puzzleBoard.showRenderer();
		}
		
    	// The result of perform is this method's result; only action 22 returns false before it.
    	return perform(new Command2(eid,args));
	}

	/**
	 * local event handler
	 * @param mev
	 * @return boolean
	 */
    protected boolean handleEvent (ScreenEvent mev)
    {
    	// Cases that break, 1 and 99, fall to the end and stop the board's timer; cases that
    	// return early leave it as it is.
    	boolean result = true;
        switch (mev.id)
        {
         	case 1:
    		{
    			break;
    		}
    		case 2:
			{
				// In mode 5 event 2 runs action 6, which sets the title for mode 5, and reports
				// false.
				if (game.getMode() == 5)
				{
					handleAction(6,null);
					result = false;
				}
				return result;
			}
    		case 6:
    		{
    			Vector args = new Vector ();
    			// Restarts with the current variant through action 21, where the Integer is parsed
    			// back from its string form.
    			args.addElement(new Integer(game.getVariant()));
    			handleAction(21,args);
    			return false;
    		}
    		case 8:
    		{
    			// Resumes only a paused board.
    			if (puzzleBoard.isPaused())
    			{
    				puzzleBoard.resume();
    			}
    			return result;
    		}
    		case 14:
    		{
    			// cut off timer ASAP!!!
    			puzzleBoard.setRunning(false);
    			
    			// record the results of the finished game
    			if (Config.guestMode == false && awaitingResult)
    			{
    				// Results are recorded once per started game: awaitingResult is set by action
    				// 21 and cleared below. In guest mode nothing is recorded or submitted, though
    				// the timer above still stops.
    				switch (game.getMode())
    				{
	    				case 1:
	    				{
	    	    			// vs own record:
	    					int top = game.getRemaining(false);
	    					game.countSpent();
	    					
	    					// 1. compare
	    					if (game.getVariant() == 1)
	    					{
	    						// Variant 1 keeps its best in bestScoreOne; any other variant uses
	    						// bestScoreTwo.
	    						if (top > Config.bestScoreOne)
	    						{
	    							Config.bestScoreOne = top;
	    						}
	    					}
	    					else
	    					{
	    						if (top > Config.bestScoreTwo)
	    						{
	    							Config.bestScoreTwo = top;
	    						}
	    					}
	    					
	    					// 2. set achievement trophies
	    					if (game.getVariant() == 2 && top >= 15)
	    					{
	    						// Variant 2 with 15 or more is a perfect run; otherwise 8 or more
	    						// is good and anything lower weak. Example: variant 1 with 20
	    						// counts as good, since perfect needs variant 2.
	    						Config.perfectRuns++;
	    					}
	    					else if (top >= 8)
	    					{
	    						Config.goodRuns++;
	    					}
	    					else 
	    					{
	    						Config.weakRuns++;
	    					}
	    					
	    					break;
	    				}
    					case 3:
    	    			case 6:
	    				{
	    					// Modes 3 and 6 share this path and differ only in which fields they
	    					// update.
	    					int top = game.totalScore();
	    					
	    					// 1. compare
	    					if (game.getVariant() == 1)
	    					{
		    					// Variant 1 updates the points records and other variants the time
		    					// records; mode 3 uses the Easy fields and mode 6 the Hard ones.
		    					if (game.getMode() == 3)
		    					{
		    						if (top > Config.bestPointsEasy)
		    						{
		    							Config.bestPointsEasy = top;
		    						}
		    					}
		    					else
		    					{
		    						if (top > Config.bestPointsHard)
		    						{
		    							Config.bestPointsHard = top;
		    						}
		    					}
	    					}
	    					else
	    					{
		    					if (game.getMode() == 3)
		    					{
		    						if (top > Config.bestTimeEasy)
		    						{
		    							Config.bestTimeEasy = top;
		    						}
		    					}
		    					else
		    					{
		    						if (top > Config.bestTimeHard)
		    						{
		    							Config.bestTimeHard = top;
		    						}
		    					}
	    					}
	    					
	    					// 2. set achievement trophies
	    					if (game.getVariant() == 2 && top >= 5000)
	    					{
	    						// Variant 2 at 5000 or more is a high win; otherwise 4000 or more
	    						// is mid, and anything lower low. Example: variant 1 with 6000
	    						// counts as mid.
	    						if (game.getMode() == 3)
	    						{
	    							Config.pointsWinsHigh++;
	    						}
	    						else
	    						{
	    							Config.memoryWinsHigh++;
	    						}
	    					}
	    					else if (top >= 4000)
	    					{
	    						if (game.getMode() == 3)
	    						{
	    							Config.pointsWinsMid++;
	    						}
	    						else
	    						{
	    							Config.memoryWinsMid++;
	    						}
	    					}
	    					else 
	    					{
	    						if (game.getMode() == 3)
	    						{
	    							Config.pointsWinsLow++;
	    						}
	    						else
	    						{
	    							Config.memoryWinsLow++;
	    						}
	    					}
	     				    break;
	    				}
    					case 4:
    					{
    						// Only levels above 10 unlock the bonus and reset the saved level and
    						// score; at exactly 10 nothing changes.
    						if (game.getLevel() > 10)
    						{
    							Config.bonusUnlocked = true;
    				            Config.savedLevel = 0;
    				            Config.savedScore = 0;
    						}
    						break;
    					}
    				}
					
					((EpicBrainClient)ClientMidlet.getInstance()).saveSettings();
	    			
	    			// - submit result
	    			((EpicBrainClient)ClientMidlet.getInstance()).submitResults (game.sortAndGetPuzzles(),0);
	    			// Cleared so a repeated event 14 does not record or submit the same game
	    			// again.
	    			awaitingResult = false;
    			}
    			return result;
    		}
    		case 25:
    		{
    			puzzleBoard.pause();
    			return result;
    		}
    		case 26:
    		{
    			// Opens an sms: request for the number in the event data; any failure is ignored,
    			// and action 23 then runs as on the dialog's cancel path.
    			try { ClientMidlet.getInstance().platformRequest("sms:" + mev.data.elementAt(0)); } catch (Exception e) {}
    			handleAction(23,null);
    			return false;
    		}
    		case 27:
    		{
    		   	// Both branches start the level at the session's index; only the flags differ, 0
    		   	// with lives left and 1 without.
    		   	if (game.getLives() > 0)
    		   	{
    		   		levelItem.setFlags(0);
    		   		levelItem.startLevel(game.getIndex());
    		   		return result;
    		   	}
    		   	levelItem.setFlags(1);
    		   	levelItem.startLevel(game.getIndex());
    			return result;
    		}
    		case 36:
    		{
    			// Sets the event's status to 1 and returns before the board is stopped.
    			mev.status = 1;
            	return result;
    		}
    		case 99:
    		{
    			ClientMidlet.getInstance().showMainScreen();

                // In landscape with split layout the split action 36 runs, otherwise action 1; the
                // break then stops the board.
                if (Config.splitLayout && getWidth() > getHeight())
            	{
              	  	handleAction (36,null);
            	}
            	else
            	{
                	handleAction (1,null);
            	}
    			break;
    		}
    		default:
    		{
    			return result;
    		}
		}
		
		// pause the puzzle when leaving the panel
    	puzzleBoard.setRunning(false);
		
		return result;
    }
	
	/**
	 * local item structure tree
	 * @param mev
	 * @return Item
	 */
	protected Item[] getItems(ScreenEvent mev)
	{
		// Items come straight from the event's data through DisplayConfig.buildItems.
		return DisplayConfig.buildItems(mev.data);
	}
	
	protected boolean isExitCommand (int op)
	{
		// Operation 0 is the only exit command.
		return op == 0;
	}
	
    protected void exitProgram ()
    {
	    ClientMidlet.getInstance().moveToBackground();
    }

    protected void showNotify ()
    {
    	super.showNotify();
    }
	
    protected void hideNotify ()
    {
    	super.hideNotify();
    	
    	// On hide, triggerLeft fires the left item's action if event 8 is current, then the canvas
    	// repaints.
    	triggerLeft();
    	repaint();
    }
    
    protected void keyPressed (int keyCode)
    {
    	// ignore this key code
    	if (keyCode == -10) return;
    	
    	// debounce: ignore presses within 250 ms of the previous one
    	long now = System.currentTimeMillis(); 
    	// Ignored presses do not move lastKeyTime. Example: after a press at 1000 ms, presses at
    	// 1200 or 1250 are dropped (950 and 1000 are not above 1000) and one at 1300 is taken;
    	// lastKeyTime starts at 0, so the first press passes.
    	if (now - 250 > lastKeyTime)
    	{
	    	lastKeyTime = now;
	    	
	    	boolean handled = false;
	    	// Any exception while handling is swallowed, dropping that key press.
	    	try
	    	{
		    	// The left key or 0 performs the left item's command directly, without
		    	// handleAction; on event 8 it does so only when the board allows interaction.
		    	if (keyCode == leftSoftKey || keyCode == KEY_NUM0)
		    	{
		    		if (leftItem != null && (currentEvent.id != 8 || puzzleBoard.canInteract()))
		    		{
		       			perform(leftItem.getCommand());
		    			handled = true;
		    		}
		    	}
		    	else if (keyCode == rightSoftKey || keyCode == KEY_NUM9)
		    	{
		    		if (rightItem != null)
		    		{
		    			// Off the board, positive command ids go through handleAction and others
		    			// straight to perform; on the board the right key is fed to the board as
		    			// KEY_NUM9 with FIRE.
		    			if (currentEvent.id != 8)
		    			{
			    			if (rightItem.getCommand().id > 0)
			    			{
			    				handleAction(rightItem.getCommand().id,rightItem.getCommand().args);
			    			}
			    			else
			    			{
			    				perform(rightItem.getCommand());
			    			}
		    				handled = true;
		    			}
		    			else if (puzzleBoard.canInteract())
		    			{
		    				// inject right event
			    			puzzleBoard.handleKey(KEY_NUM9,FIRE,this);
			    			handled = true;
		    			}
		    		}
		    	}
				// Keys not taken here, including ones blocked while the board can't interact, fall
				// back to the base handler.
				if (handled == false)
				{
					super.keyPressed (keyCode);
				}
				else
				{
		            // auto-update front-buffer
		            repaint();
				}
	    	}
	    	catch (Exception e)
	    	{
	    	}
    	}
    }

    protected void keyRepeated (int keyCode)
    {
		boolean handled = false;
    	try
    	{
			// Enigma interaction...
			if (currentEvent != null && currentEvent.id == 8)
			{
				// Repeats go to the board only while event 8 is current; its return value decides
				// whether the base handler still sees the key.
				handled = puzzleBoard.forwardKey(keyCode,getGameAction(keyCode),this);
			}
				
	    	if (handled == false)
	    	{
	    		super.keyRepeated (keyCode);
	    	}
	    	else
	    	{
	            // auto-update front-buffer
	            repaint();
	    	}
    	}
    	catch (Exception e)
    	{
    	}
    }
    
    protected void pointerPressed (int x, int y)
    {
    	// taps on the soft key row: left half acts as the left key, right half as the right key
    	boolean handled = false;
    	try
    	{
		    // The row's vertical span is taken from the left item, or from the right one when
		    // there is no left item.
		    Item i = leftItem == null ? rightItem:leftItem;
		    if (i != null)
		    {
			    // The row's top and bottom edges both count as inside.
			    if (y < i.getY() || y > (i.getHeight() + i.getY()))
			    {
				    // outside the soft key row
			    }
			    else if (x > getWidth()/2)
			    {
				    // Reached for x beyond half the width, so the exact midpoint goes left: with
				    // width 240, x = 121 taps right and x = 120 taps left.
				    if (rightItem != null)
				    {
				    	// Goes through keyPressed, so taps share the 250 ms debounce with keys.
				    	keyPressed (rightSoftKey);
				    	handled = true;
				    }
			    }
			    else
			    {
				    if (leftItem != null)
				    {
				    	keyPressed (leftSoftKey);
				    	handled = true;
				    }
			    }
		    }
	    	if (handled == false)
	    	{
			    super.pointerPressed (x,y);
	    	}
    	}
    	catch (Exception e)
    	{
    	}
    }
}
