/*
 * Draws a focusable button row: a tiled background or flat fill, an optional row of three icons,
 * then an overlay image or a text label, and optional border lines. The font, style and background
 * come from the pressed, focused or idle state. On FIRE it briefly shows the pressed look,
 * repaints and dispatches its command. When both icons are given and primaryCount is positive, the
 * first paint starts a thread that flashes the icons for about a second and then sets
 * animationDone, so one more left icon appears.
 */
package se.norlefen.epicbrain;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import se.norlefen.aclient.Command2;
import se.norlefen.aclient.DisplayConfig;
import se.norlefen.aclient.FontRenderer;
import se.norlefen.aclient.TiledImage;
import se.norlefen.aclient.items.Item;

public final class ActionButton extends Item implements Runnable {
  private String label;
  private FontRenderer    normalFont;
  private int       normalStyle        = 1;
  private FontRenderer    pressedFont;
  private int       pressedStyle = 1,
                                   textPadding          = 0,
                                   textAlign            = 2;
  /**
   * leftIcon fills the first primaryCount slots of the three-slot icon row and rightIcon fills the
   * rest; the row is drawn only when both are set.
   */
  private TiledImage               leftIcon               = null, rightIcon = null;
  private int                      primaryCount          = 0,
                                   iconPadding           = 0,
                                   iconSpacing           =  2,
                                   normalColor           = -1;
  private TiledImage               idleBackground         = null, selectedBackground = null, activeBackground = null;
  private int     borderBottomColor  = -1, pressedBorderColor     = -1, pressedColor            = -1;
  /**
   * pressed is true only during the FIRE delay. animationPending means the flash thread has yet to
   * start, and animationDone means the full primaryCount is shown.
   */
  private boolean pressed            = false, flashing            = false, animationPending    = false,
                  animationDone      = false;
  private TiledImage               overlay                = null;

/**
 * One font, one style and one background serve every state, so FIRE never shows a separate pressed
 * look.
 */
public ActionButton(String label, FontRenderer font, int fontStyle, int textPadding, int textAlign, TiledImage leftIcon, TiledImage rightIcon, int primaryCount, int iconPadding, int spacing, int color, TiledImage bg, int borderColor, int pressedBorder, int pressedColor) {
    this(label, font, fontStyle, font, fontStyle, textPadding, textAlign, leftIcon, rightIcon, primaryCount, iconPadding, spacing, color, bg, bg, bg, borderColor, pressedBorder, pressedColor);
  }

  /**
   * The active background is the selected one, so FIRE shows no separate pressed look.
   */
  public ActionButton(String label, FontRenderer font, int fontStyle, FontRenderer pressedFont, int pressedStyle, int textPadding, int textAlign, TiledImage leftIcon, TiledImage rightIcon, int primaryCount, int iconPadding, int spacing, int color,
               TiledImage idleBackground, TiledImage selectedBackground, int borderColor, int pressedBorder, int pressedColor) {
    this(label, font, fontStyle, pressedFont, pressedStyle, textPadding, textAlign, leftIcon, rightIcon, primaryCount, iconPadding, spacing, color, idleBackground, selectedBackground, selectedBackground, borderColor, pressedBorder, pressedColor);
  }

  public ActionButton(String label, FontRenderer font, int fontStyle, FontRenderer pressedFont, int pressedStyle, int textPadding, int textAlign, TiledImage leftIcon, TiledImage rightIcon, int primaryCount, int iconPadding, int spacing, int color,
               TiledImage idleBackground, TiledImage selectedBackground, TiledImage activeBackground, int borderColor, int pressedBorder, int pressedColor) {
    this.label = label;
    this.normalFont = font;
    this.normalStyle = fontStyle;
    this.pressedFont = pressedFont;
    this.pressedStyle = pressedStyle;

    // Passing -1 keeps the defaults, padding 0 and alignment 2.
    if(textPadding != -1) {
      this.textPadding = textPadding;
    }

    if(textAlign != -1) {
      this.textAlign = textAlign;
    }

    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.primaryCount = primaryCount;
    this.iconPadding = iconPadding;
    this.iconSpacing = spacing;
    this.normalColor = color;
    this.idleBackground = idleBackground;
    this.selectedBackground = selectedBackground;
    this.activeBackground = activeBackground;
    this.borderBottomColor = borderColor;
    this.pressedBorderColor = pressedBorder;
    this.pressedColor = pressedColor;
    // The height fits the taller font with 4 pixels to spare and then grows to fit the idle or
    // selected background; the active background is not counted.
    this.height = Math.max(font.getHeight(), pressedFont.getHeight()) + 4;
    if(idleBackground != null) {
      this.height = Math.max(this.height, idleBackground.height);
    }

    if(selectedBackground != null) {
      this.height = Math.max(this.height, selectedBackground.height);
    }

    // The flash is armed only when both icons exist and primaryCount is above zero; otherwise the
    // final icon count is shown from the start.
    if(leftIcon != null && rightIcon != null) {
      if(primaryCount > 0) {
        this.animationPending = true;
        this.animationDone = false;
        return;
      }
    }

    this.animationPending = false;
    this.animationDone = true;
  }

  public final void setOverlay(TiledImage ti) {
    this.overlay = ti;
  }

  public final int getPrimaryCount() {
    return this.primaryCount;
  }

  public final void paint(Graphics g) {
    FontRenderer font;
    int style;
    TiledImage background;
    if(this.pressed) {
      font = this.pressedFont;
      style = this.pressedStyle;
      background = this.activeBackground;
    }
    else if(this.focused) {
      font = this.pressedFont;
      style = this.pressedStyle;
      background = this.selectedBackground;
    }
    else{
      font = this.normalFont;
      style = this.normalStyle;
      background = this.idleBackground;
    }

    // oh is reused below as the tile width, the fill colour and the icon y.
    int oh;
    if(background != null) {
      oh = background.width;
      int y = this.y + (this.height - background.height) / 2;
      int i;
      // Tiles are laid left to right and centred vertically, and the last one is clipped to the
      // remaining width. For example, width 50 with a 20-pixel tile draws full tiles at x and x+20
      // and a 10-pixel slice at x+40.
      for(i = this.x; i < this.x + this.width; i += oh) {
        if(i + oh <= this.x + this.width) {
          background.draw(g, i, y);
          continue;
        }

        background.drawClipped(g, i, y, this.x + this.width - i, background.height);
      }
    }else{
      // With no background, focus uses pressedColor when it is set and normalColor otherwise; -1
      // means nothing is filled.
      oh = this.focused && this.pressedColor != -1 ? this.pressedColor : this.normalColor;
      if(oh != -1) {
        g.setColor(oh);
        g.fillRect(this.x, this.y, this.width, this.height);
      }
    }

    int mn = this.iconSpacing;
    int i;
    if(this.leftIcon != null && this.rightIcon != null) {
      // Each flashing frame draws three left icons, so every slot looks primary.
      if(this.flashing) {
        i = 0;
        while(i < 3) {
          oh = this.leftIcon.alignY(this.y, 0, this.height, 1);
          int sx = this.leftIcon.alignX(this.x, mn, this.width, this.iconPadding);
          this.leftIcon.draw(g, sx, oh);
          mn += this.leftIcon.width + this.iconSpacing;
          ++i;
        }
      }else{
        // Until the flash ends, one primary slot is drawn as secondary. For example, primaryCount
        // 2 draws one left and two right icons, then two left and one right.
        if(this.animationDone) {
          i = this.primaryCount;
        }
        else {
          i = this.primaryCount - 1;
        }

        int k = 0;
        while(k < i) {
          oh = this.leftIcon.alignY(this.y, 0, this.height, 1);

          int sx = this.leftIcon.alignX(this.x, mn, this.width, this.iconPadding);
          this.leftIcon.draw(g, sx, oh);
          mn += this.leftIcon.width + this.iconSpacing;
          ++k;
        }

        // Right icons fill the row up to three slots; with primaryCount of three or more, none are
        // drawn.
        for(k = i; k < 3; ++k) {
          oh = this.rightIcon.alignY(this.y, 0, this.height, 1);
          int sx = this.rightIcon.alignX(this.x, mn, this.width, this.iconPadding);
          this.rightIcon.draw(g, sx, oh);
          mn += this.rightIcon.width + this.iconSpacing;
        }
      }
    }

    // An overlay replaces the label and is centred in the button.
    if(this.overlay != null) {
      oh = this.overlay.alignY(this.y, 0, this.height, 1);

      mn = this.overlay.alignX(this.x, 0, this.width, 1);
      this.overlay.draw(g, mn, oh);
    }else{
      mn = font.getAlignedX(this.label, this.x, this.textPadding, this.width, this.textAlign);
      int ty = this.y + (this.height - font.getHeight()) / 2;
      font.drawString(g, this.label, mn, ty, style);
    }

    // When a bottom line is set, the double focus frame ends one row above it, and the line is
    // drawn last across the bottom row.
    if(this.borderBottomColor != -1) {
      if(this.focused && this.pressedBorderColor != -1) {
        g.setColor(this.pressedBorderColor);
        g.drawRect(this.x, this.y, this.width - 1, this.height - 2);
        g.drawRect(this.x + 1, this.y + 1, this.width - 3, this.height - 4);
      }

      g.setColor(this.borderBottomColor);
      g.drawLine(this.x, this.y + this.height - 1, this.x + this.width - 1, this.y + this.height - 1);
    }else if(this.focused && this.pressedBorderColor != -1) {
      g.setColor(this.pressedBorderColor);
      g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
      g.drawRect(this.x + 1, this.y + 1, this.width - 3, this.height - 3);
    }

    // The flag is cleared before the thread starts, so later paints do not start another one.
    if(this.animationPending) {
      this.animationPending = false;
      new Thread(this).start();
    }
  }

  /**
   * Only FIRE is acted on, and the method returns false even after dispatching.
   */
  public final boolean keyPressed(int key, int action, DisplayConfig display) {
    Command2 cmd = this.getCommand();

    switch(action){
      case Canvas.FIRE: {
        // The pressed look shows only if it has its own background; the 50 ms sleep keeps it
        // visible before dispatching, and then it is cleared.
        if(this.selectedBackground != this.activeBackground) {
          this.pressed = true;
          DisplayConfig.getInstance().repaint();
          try {
            Thread.sleep(50);
          }catch(Exception e) {

          }
          this.pressed = false;
        }

        if(cmd != null) {
          display.dispatchCommand(0, cmd);
        }
        break;
      }
    }

    return false;
  }

  /**
   * Runs ten ticks 100 ms apart: even ticks flash and odd ticks show the normal row. The last
   * tick, 9, also sets animationDone so the final row stays.
   */
  public final void run() {
    for(int i = 0; i < 10; i++) {
      this.flashing = i % 2 == 0;
      if(i == 9) {
        this.animationDone = true;
      }

      DisplayConfig.getInstance().repaint();
      try {
        Thread.sleep(100);
      }catch(Exception e) {

      }
    }
  }
}
