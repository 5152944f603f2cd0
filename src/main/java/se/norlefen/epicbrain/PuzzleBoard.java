/*
 * Shows one of five numbered tiles (levels 0 to 4) and lets the user move between them by digit
 * keys, left and right, or horizontal swipes. In mode 1 a tile's SVG data is rendered into
 * startBoard and copied into playBoard; in mode 2 it is decoded into pendingImage and then swapped
 * into shownImage. startPuzzle starts a thread whose 50 ms loop runs the intro slides, the timer
 * and the slide animation, while the input handlers start slides from another thread. Both sides
 * share level, animating, pendingSteps, phase and flags, and canInteract refuses input while a
 * slide or the intro is running.
 */
package se.norlefen.epicbrain;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import se.norlefen.aclient.ClientMidlet;
import se.norlefen.aclient.Command2;
import se.norlefen.aclient.DisplayConfig;
import se.norlefen.aclient.FontRenderer;
import se.norlefen.aclient.ImageAtlas;
import se.norlefen.aclient.TiledImage;
import se.norlefen.aclient.items.Item;
import se.norlefen.aclient.items.Scrollable;

public final class PuzzleBoard extends Item implements Scrollable, Runnable {
  // renderers, tile sets, and current image slots
  private SvgView                    renderer;
  /**
   * Holds five tile payloads, where the index equals the level, 0 to 4.
   */
  private Payload[]                  tiles;
  /**
   * playBoard shows the current level at the origin. startBoard holds the incoming tile, placed
   * one tileSpacing to the side during a slide.
   */
  public PixelSprite                 playBoard, startBoard;
  public  Image                      shownImage, pendingImage;
  private Image                      memoryIcon;

  // scoring, level, mode, and transition state
  private boolean                    ready       = false;
  /**
   * level is -1 while a new level waits for its first commit, and pendingSteps counts the slides
   * still to run after the current one. slideVelocity is positive toward the previous tile and
   * negative toward the next.
   */
  private int                        score       = 0,      level       = 0,
                                     mode        = 1,
                                     slideVelocity,       pendingSteps = 0, elapsedSeconds = 0, swipeCount     = 0,
                                     swipeStartX = 0,      originX     = -1, originY        = -1, cellSize       = 0;
  private boolean                    animating   = false,  pendingUpdate = false,
                                                           paused      = false,
                                                           running     = false;

  // timer state and display text
  private int seconds, timeLimit = 0, moveDelay = 500;
  /**
   * A value of 0 means the timer is stopped; run counts seconds only while startTime is positive.
   */
  private long startTime = 0L;
  private String timeText, timeTemplate;
  private Thread thread; // runs run() for the puzzle started last

  // shared UI resources
  private FontRenderer font;
  private TiledImage   cursor;

  public PuzzleBoard(int boardWidth, int boardHeight, FontRenderer font) {
    this.font            = font;
    cellSize             = boardWidth;
    renderer             = new SvgView(this);
    renderer.setSize(boardWidth, boardHeight);
    startBoard           = new PixelSprite(boardWidth, boardHeight);
    playBoard            = new PixelSprite(boardWidth, boardHeight);
    playBoard.pixels     = new int[boardWidth * boardHeight];
    cursor               = ImageAtlas.getInstance().getImage("currentEnigma");
    tiles                = new Payload[5];

    for (int i = 0; i < 5; i++) tiles[i] = new Payload();

    shownImage           = pendingImage = memoryIcon = null;
    // These assign the static fields, so each new board resets them for every instance. For
    // example, a 100-pixel-wide board gives a spacing of 200 and a step of 20.
    tileSpacing          = cellSize * 2;
    slideStep            = tileSpacing / 10;
  }

  // current puzzle mode
  public final int getMode() { return mode; }

  // assign puzzle mode
  public final void setMode(int m) { mode = m; }

  // store payload bytes for a tile
  public final void setTileData(byte[] data, int i) { tiles[i].data = data; }

  // active puzzle level
  public final int getLevel() { return level; }

  // seconds shown by the timer
  public final int getSeconds() { return seconds; }

  // timer pause flag
  public final boolean isPaused() { return paused; }

  // run flag for the timer thread
  public final void setRunning(boolean run) { running = run; }

  // manual pause
  public final void pause() { paused = true; }

  // resume from pause
  public final void resume() {
    // Backdates startTime by the seconds already counted, so the timer continues from where it
    // paused; 12 counted seconds put it 12000 ms in the past.
    startTime = System.currentTimeMillis() - elapsedSeconds * 1000L;
    paused = false;
  }

  // clear timing baseline
  private void resetStartTime() { startTime = 0L; }

  public final Command2 getCommand() { return super.getCommand(); }

  // SVG renderer zoom state management
  public final void hideRenderer() {
    // pendingUpdate makes the next update() skip its repaint after the zoom change.
    if (renderer.getZoom() == 0) { pendingUpdate = true; renderer.zoom(false); }
  }

  public final void showRenderer() {
    if (renderer.getZoom() != 0) { pendingUpdate = true; renderer.zoom(true);  }
  }

  // start a puzzle session with countdown
  public final void startPuzzle(int timeout, boolean showTime,
                                boolean arrowMode, boolean twoSlide,
                                boolean memory, boolean wrapped,
                                int delay) {
    // The thread of the puzzle before is stopped and waited for, so one thread runs the board.
    running = false;
    if (thread != null) try { thread.join(); } catch (Exception e) {}
    timeLimit  = timeout;
    moveDelay  = delay;
    // Flag bits are: 1 sliding navigation, 2 show the timer, 4 intro slides from tile 4, 8 memory
    // mode, 16 set once the first slide chain has ended (cleared here), and 32 reversed swipe
    // direction.
    flags     &= ~0x10;
    flags      = showTime ? (flags |    2) : (flags & ~2);
    flags      = arrowMode ? (flags |    1) : (flags & ~1);
    flags      = twoSlide ? (flags |    4) : (flags & ~4);
    flags      = memory ? (flags |    8) : (flags & ~8);
    flags      = wrapped ? (flags |   32) : (flags & ~32);
    resetStartTime();
    elapsedSeconds = 0;
    seconds        = timeout;
    updateTimeText();
    timeTemplate = timeout > 0 ? "Time left: 00:00" : "Time taken: 00:00";
    paused   = false;
    running  = true;
    thread = new Thread(this);
    thread.start();
  }

  // prepare the board for a new level, or restore it after a pause
  public final void startLevel(int i) {
    resetStartTime();
    elapsedSeconds = 0;
    // While paused, the current level is kept and queued slides are dropped. Otherwise level -1
    // marks that the new tile has yet to be committed, and the intro flag starts it from tile 4.
    if (paused) {
      pendingSteps   = 0;
      animating      = false;
      startBoard.frame = level;
      playBoard.frame = level;
    } else {
      level = -1;
      startBoard.frame = (flags & 4) != 0 ? 4 : i;
    }
    loadTile(getTile(startBoard.frame).data);
    playBoard.setPosition(originX, originY);
    // Mode 2 decodes at once, so it commits now and starts the timer. Mode 1 clears the images and
    // waits for update() to commit once the SVG is rendered.
    switch (mode) {
      case 1: { shownImage = pendingImage = null; break; }
      case 2: {
        commitLevel();
        if (startTime == 0) startTime = System.currentTimeMillis();
        DisplayConfig.getInstance().repaint();
        break;
      }
    }
  }

  // set while a renderer zoom change is pending
  public final boolean isPendingUpdate() { return pendingUpdate; }

  // called when the renderer has new pixels
  public final void update() {
    startBoard.pixels = renderer.renderer.b().b().c;
    // The first render after startLevel commits the level and starts the timer if it is stopped.
    if (level == -1) { commitLevel(); if (startTime == 0) startTime = System.currentTimeMillis(); }
    if (pendingUpdate) { pendingUpdate = false; return; }
    DisplayConfig.getInstance().repaint();
  }

  private  Payload getTile(int i) { return tiles[i]; }

  private void commitLevel() {
    switch (mode) {
      // Mode 1 copies the rendered pixels into playBoard, which leaves startBoard free for the
      // next tile; playBoard then returns to the origin showing the new level.
      case 1: { System.arraycopy(startBoard.pixels, 0, playBoard.pixels, 0, startBoard.pixels.length); break; }
      case 2: { shownImage = pendingImage; break; }
    }
    level = startBoard.frame; playBoard.frame = level;
    playBoard.setPosition(originX, originY);
    // Going from phase 4 back to 2 makes run check once more whether the intro slides should
    // start.
    if (phase == 4) phase = 2;
  }

  // advances the slide animation by one step
  private void animateSlide(int step) {
    // A slide ends on the tick whose step would reach tileSpacing. With spacing 200 and step -20,
    // nine ticks move playBoard to originX-180; the tenth stops without moving, commits, and snaps
    // playBoard back.
    if (step < 0) { if (playBoard.getX() + step <= originX - tileSpacing) animating = false; }
    else { if (playBoard.getX() + step >= originX + tileSpacing) animating = false; }
    if (animating) { playBoard.setPosition(playBoard.getX() + step, playBoard.getY()); startBoard.setPosition(startBoard.getX() + step, startBoard.getY()); }
    else {
      commitLevel();
      // Queued steps continue in the same direction after a moveDelay pause and stop at tile 0 or
      // 4 instead of wrapping.
      if (pendingSteps > 0) {
        DisplayConfig.getInstance().repaint();
        try { Thread.sleep(moveDelay); } catch (Exception e) {}
        if (slideVelocity > 0) {
          if (level > 0) { startBoard.setPosition(originX - tileSpacing, originY); startBoard.frame = level - 1; loadTile(getTile(startBoard.frame).data); animating = true; pendingSteps--; }
          else pendingSteps = 0;
        } else {
          if (level < 4) { startBoard.setPosition(originX + tileSpacing, originY); startBoard.frame = level + 1; loadTile(getTile(startBoard.frame).data); animating = true; pendingSteps--; }
          else pendingSteps = 0;
        }
      } else if ((flags & 16) == 0) {
        DisplayConfig.getInstance().repaint();
        try { Thread.sleep(moveDelay); } catch (Exception e) {}
        flags |= 16;
        DisplayConfig.getInstance().repaint();
      }
    }
  }

  public final boolean isReady() { return ready; }

  public final void setReady(boolean ready) { this.ready = ready; }

  public final int getScore() { return score; }

  private void updateTimeText() {
    timeText = timeLimit > 0 ? "Time left: " : "Time taken: ";
    // For example, 125 seconds gives 02:05.
    int mins = seconds / 60;
    int secs = seconds - (mins * 60);
    timeText = mins < 10 ? (timeText + "0" + mins) : (timeText + "" + mins);
    timeText = secs < 10 ? (timeText + ":0" + secs) : (timeText + ":" + secs);
  }

  public final void setSize(int w, int h) {
    if (width == w && height == h) return;
    super.setSize(w, h);
    score = h;
  }

  // centers the boards when the item moves
  public final void setPosition(int px, int py) {
    if (x == px && y == py) return;
    super.setPosition(px, py);
    // Centres the board horizontally, and vertically within the height left after subtracting
    // three font heights.
    originX = px + (width - playBoard.getWidth()) / 2;
    originY = py + (height - playBoard.getHeight() - 3 * font.getHeight()) / 2;
    playBoard.setPosition(playBoard.getX() + (originX - playBoard.getX()), playBoard.getY() + (originY - playBoard.getY()));
    startBoard.setPosition(startBoard.getX() + (originX - startBoard.getX()), startBoard.getY() + (originY - startBoard.getY()));
    // The intro check in run waits until the board has been placed once.
    if (phase == 0) phase = 1;
  }

  public final void paint(Graphics g) {
    if ((flags & 2) != 0) {
      // The text is centred by the width of the template, not of the current text, so its position
      // does not change as the digits change.
      int tx = x + (width - font.stringWidth(timeTemplate)) / 2; int ty = y + 10;
      font.drawString(g, timeText, tx, ty, 1);
    }
    // Bits 8 and 16 together mean memory mode after the intro, so the tiles are hidden behind the
    // memory icon.
    if ((flags & 24) == 24) {
      if (memoryIcon == null) memoryIcon = ClientMidlet.loadImage("/gfx-memory.png");
      int cx = (playBoard.getWidth() - memoryIcon.getWidth()) / 2;
      int cy = (playBoard.getHeight() - memoryIcon.getHeight()) / 2;
      g.drawImage(memoryIcon, playBoard.getX() + cx, playBoard.getY() + cy, Graphics.TOP | Graphics.LEFT);
      if (animating) g.drawImage(memoryIcon, startBoard.getX() + cx, startBoard.getY() + cy, Graphics.TOP | Graphics.LEFT);
    } else {
      switch (mode) {
        case 1: { playBoard.paint(g); if (animating) startBoard.paint(g); break; }
        case 2: {
          if (shownImage != null) {
            int cx = (playBoard.getWidth() - shownImage.getWidth()) / 2;
            int cy = (playBoard.getHeight() - shownImage.getHeight()) / 2;
            g.drawImage(shownImage, playBoard.getX() + cx, playBoard.getY() + cy, Graphics.TOP | Graphics.LEFT);
            if (animating && pendingImage != null) g.drawImage(pendingImage, startBoard.getX() + cx, startBoard.getY() + cy, Graphics.TOP | Graphics.LEFT);
          }
          break;
        }
      }
    }
    // level digits 1-5 below the board, the current one marked by the cursor
    int ty = originY + playBoard.getHeight() + font.getHeight();
    // Five digits are spaced in sixths across the width, and the cursor marks the current level
    // only while no slide is running.
    for (int u = 49, k = 1; u < 54; u++, k++) {
      byte[] ch = new byte[1]; ch[0] = (byte)u;
      String s = new String(ch); int cx = x + k * (width / 6) - font.stringWidth(s) / 2;
      if (!animating && u - 49 == level) cursor.draw(g, cx - (cursor.width - font.stringWidth(s)) / 2, ty - (cursor.height - font.getHeight()) / 2);
      font.drawString(g, s, cx, ty, 1);
    }
  }

  // loads a tile's data into the renderer or as an image
  private void loadTile(byte[] data) {
    switch (mode) {
      case 1: {
        renderer.loadSvg(data);
        break;
      }
      case 2: {
        pendingImage = Image.createImage(data, 0, data.length);
        DisplayConfig.getInstance().repaint();
        break;
      }
    }
  }

  // step the board preview backward
  private void slideToPrevious() {
    slideVelocity = slideStep;
    startBoard.setPosition(originX - tileSpacing, originY);
    // Wraps from tile 0 to tile 4, just as slideToNext wraps from 4 to 0.
    startBoard.frame = (level > 0) ? level - 1 : 4;
    loadTile(getTile(startBoard.frame).data);
    animating = true;
  }

  // true when no transition or delay is blocking input
  public final boolean canInteract() {
    // Input is also blocked during the intro (bit 4) and in memory mode before the first chain has
    // ended (bit 8 without bit 16).
    if (animating || pendingSteps > 0 || (flags & 4) != 0 || (flags & 24) == 8) return false;
    return true;
  }

  // step the board preview forward
  private void slideToNext() {
    slideVelocity = -slideStep;
    startBoard.setPosition(originX + tileSpacing, originY);
    startBoard.frame = (level < 4) ? level + 1 : 0;
    loadTile(getTile(startBoard.frame).data);
    animating = true;
  }

  public final boolean keyPressed(int key, int action, DisplayConfig display) {
    boolean handled = false;
    if (!canInteract()) return false;
    switch (key) {
      case Canvas.KEY_NUM1: case Canvas.KEY_NUM2: case Canvas.KEY_NUM3: case Canvas.KEY_NUM4: case Canvas.KEY_NUM5: {
        int index;
        // The current level's digit dispatches the command. With sliding on, another digit slides
        // one step and queues the rest: level 0 and key 4 (index 3) give one slide plus two
        // queued. Otherwise the tile switches at once.
        if ((index = key - Canvas.KEY_NUM1) == level) {
          if (getCommand() != null) display.dispatchCommand(0, getCommand());
        } else if ((flags & 1) != 0) {
          if (index < level) slideToPrevious(); else slideToNext();
          pendingSteps = Math.abs(index - level) - 1;
        } else {
          startBoard.setPosition(originX, originY);
          startBoard.frame = index;
          loadTile(getTile(startBoard.frame).data);
          commitLevel();
        }
        handled = true; break;
      }
    }
    if (handled) return true;
    switch (action) {
      case Canvas.LEFT: {
        if ((flags & 1) != 0) {
          if (!animating) slideToPrevious(); handled = true;
        } else if (level > 0) {
          startBoard.setPosition(originX, originY); startBoard.frame = level - 1;
          loadTile(getTile(startBoard.frame).data); commitLevel(); handled = true;
        }
        break;
      }
      case Canvas.RIGHT: {
        if ((flags & 1) != 0) {
          if (!animating) slideToNext(); handled = true;
        } else if (level < 4) {
          startBoard.setPosition(originX, originY); startBoard.frame = level + 1;
          loadTile(getTile(startBoard.frame).data); commitLevel(); handled = true;
        }
        break;
      }
      // When no slide is running, FIRE stops the timer count by clearing startTime, and it is not
      // reported as handled.
      case Canvas.FIRE: { if (!animating) resetStartTime(); break; }
    }
    if (!handled) handled = super.keyPressed(key, action, display);
    if (handled) setDirty(true);
    return handled;
  }

  public final boolean keyRepeated(int key, int action, DisplayConfig display) {
    boolean handled = false;
    // Repeats act only in sliding mode and, unlike single presses, do not wrap past tile 0 or 4.
    if ((flags & 1) == 0) return false;
    if (!canInteract()) return false;
    switch (action) {
      case Canvas.LEFT: {
        if (level > 0) {
          slideVelocity = slideStep; /* sign: + = prev */
          startBoard.setPosition(originX - tileSpacing, originY);
          startBoard.frame = level - 1;
          loadTile(getTile(startBoard.frame).data); animating = true; }
          handled = true;
          break;
      }
      case Canvas.RIGHT: {
        if (level < 4) {
          slideVelocity = -slideStep; /* sign: - = next */
          startBoard.setPosition(originX + tileSpacing, originY); startBoard.frame = level + 1;
          loadTile(getTile(startBoard.frame).data); animating = true;
        }
        handled = true;
        break;
      }
    }
    if (!handled) handled = super.keyRepeated(key, action, display);
    if (handled) setDirty(true);
    return handled;
  }

  public final boolean pointerEvent(int x, int y, int stage, DisplayConfig display) {
    boolean handled = false;
    // While input is blocked, stage 1 events still count and record x, so a drag during a slide is
    // not later taken as a tap.
    if (!canInteract()) { if (stage == 1) { swipeCount++; swipeStartX = x; } return false; }
    if (stage == 2) {
      // A stage 2 event counts as a tap when swipeCount is below three and x moved less than 10
      // pixels.
      if (swipeCount < 3 && Math.abs(swipeStartX - x) < 10 && getCommand() != null) { display.dispatchCommand(0, getCommand()); return true; }
      else return false;
    } else {
      if (stage == 0) swipeCount = 0;
      // A new gesture, or the event after a swipe, only records the start x.
      if (swipeCount == 0) { swipeCount = 1; swipeStartX = x; handled = true; }
      else if (stage == 1) {
        // A move past 10 pixels slides once, in the swapped direction when bit 32 is set. It then
        // resets swipeCount, so a further swipe needs another 10 pixels from a fresh start.
        if (x < swipeStartX - 10) { if ((flags & 32) == 0) slideToPrevious(); else slideToNext(); swipeCount = 0; }
        else if (x > swipeStartX + 10) { if ((flags & 32) == 0) slideToNext(); else slideToPrevious(); swipeCount = 0; }
        handled = true; swipeCount++;
      }
    }
    return handled;
  }

  // continuous update loop for countdown/animation
  public final void run() {
    while (running) {
      boolean doUpdate = false;
      switch (phase) {
        case 1: case 2: {
          // In the intro, with bit 4 set and tile 4 shown, it waits moveDelay and slides back to
          // tile 0 with one slide plus three queued, then clears bit 4.
          if (level == 4 && (flags & 4) != 0) {
            try { Thread.sleep(moveDelay); } catch (Exception e) {}
            slideToPrevious(); pendingSteps = 3; flags &= ~4; phase = 4;
          } else phase = 4; break;
        }
        case 4: {
          if (!paused && startTime > 0L) {
            // Counts whole seconds since startTime and applies only the change. With limit 60, 3
            // seconds elapsed leaves 57; when counting up, 3 is added.
            int diff = (int)((System.currentTimeMillis() - startTime) / 1000);
            if (elapsedSeconds != diff) {
              int d = diff - elapsedSeconds;
              if (timeLimit > 0) seconds -= d; else seconds += d;
              elapsedSeconds = diff;
              // At zero the timer stops, waits 500 ms and raises action 14 on the display.
              if (timeLimit > 0 && seconds <= 0) { resetStartTime(); try { Thread.sleep(500L); } catch (Exception e) {} DisplayConfig.getInstance().handleAction(14, null); break; }
              if ((flags & 2) != 0) { updateTimeText(); doUpdate = true; }
            }
            // Makes one animation step per 50 ms tick, so slides advance only while not paused and
            // while startTime is set.
            if (animating) { animateSlide(slideVelocity); doUpdate = true; }
          }
          break;
        }
      }
      if (doUpdate) DisplayConfig.getInstance().repaint();
      try { Thread.sleep(50L); } catch (Exception e) {}
    }
  }

  // horizontal pixels moved each animation tick, and the distance a slide covers
  public static int slideStep = 20, tileSpacing = 200;

  /**
   * commitLevel moves phase 4 back to 2, and setPosition moves phase 0 to 1.
   */
  private int phase = 0; // 0=not placed 1/2=intro check pending 4=timer running
}
