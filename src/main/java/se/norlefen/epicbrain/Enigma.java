/*
 * Holds one puzzle's settings and per-slot attempt statistics, and loads its five images into a
 * static array shared by every instance. loadEnigma sets the fields, calls the client's
 * prepareEnigma, then builds five resource paths from id, variant, image number, size letter and
 * extension. recordAttempt updates the counters of one slot.
 */
package se.norlefen.epicbrain;

import se.norlefen.aclient.ClientMidlet;

public final class Enigma {
  public int                    id, level, rows, imageFormat, sizeCode;
  public String                 variant,
                                label,      title;
  /**
   * Each array has 120 slots, and the byte counters stop at 127 so they never wrap negative.
   */
  public byte[]                 hits        = new byte[120],
                                misses      = new byte[120];
  public int[]                  scores      = new int[120];

  /**
   * This array is static, so each loadEnigma call replaces the images for all instances.
   */
  public static byte[][]        imageData   = new byte[5][];

  public Enigma() {}
  public Enigma(int level) {
    this.level = level;
  }

  // sets the enigma's properties and loads its five images
  public final void loadEnigma(int id, int level, int rows, int imageFormat, int sizeCode) {
    EpicBrainClient client  = (EpicBrainClient) ClientMidlet.getInstance();

    this.id            = id;
    this.level         = level;
    this.rows          = rows;
    this.imageFormat   = imageFormat;
    this.sizeCode     = sizeCode;
    client.prepareEnigma(this);

    String ext = null;
    switch (imageFormat) {
      case 2: { ext = ".jpg"; break; }
      default: {
        ext = ".svg"; break; }
    }

    // For example, id 7, variant a, sizeCode 1 and imageFormat 2 give /enigmas/007_a_e1_m.jpg for
    // i = 0. Format 2 means .jpg and any other value means .svg.
    for (int i = 0; i < 5; i++)
      imageData[i] = client.loadBytes("/enigmas/" + getPaddedId() + "_" + variant + "_e" + (i + 1) + "_" + getSizeCode() + ext);
  }

  // counts an attempt; choosing image 0 (e1, the unique figure) is a success
  public final boolean recordAttempt(int index, int image, int milliseconds) {
    boolean success = (image == 0);
    // In guest mode nothing is recorded, but the result is still returned.
    if (!Config.guestMode) {
      if (hits[index] < 127) hits[index]++;
      scores[index] += milliseconds;
      if (!success) { if (misses[index] < 127) misses[index]++; }
    }

    return success;
  }

  private String getSizeCode() {
    String code = null;
    switch (sizeCode) {
      case 0: { code = "s"; break; }
      case 1: { code = "m"; break; }
      default: { code = "x"; break; }
    }
    return code;
  }

  private String getPaddedId() {
    String padded = null;
    if      (id < 10)  padded = "00" + id;
    else if (id < 100) padded = "0"  + id;
    else               padded = ""   + id;

    return padded;
  }

  public static byte[] getImageBytes(int i) { return imageData[i]; }
}
