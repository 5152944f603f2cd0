package se.norlefen.epicbrain;

import javax.microedition.lcdui.Graphics;

import se.norlefen.aclient.items.Item;

public final class BoardPreview extends Item {
  private PixelSprite  board;
  private int top;

  public BoardPreview(PixelSprite s) {
    this.board = s;
    width      = s.getWidth();
    // Shows the middle eight tenths of the board: height cut to 80%, drawing from one tenth
    // down.
    height     = s.getHeight() * 8 / 10;
    top        = s.getHeight() / 10;
    flags     |= 0x10000;
  }

  // draws the middle eight tenths of the board's pixels, from a tenth of its height down
  public final void paint(Graphics g) {
    g.drawRGB(board.pixels, top * board.getWidth(), board.getWidth(), x, y, board.getWidth(), height, true);
  }
}
