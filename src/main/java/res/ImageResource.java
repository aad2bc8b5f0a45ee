package res;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image and its regions. After the record's id and type, a type 1 record holds a short
 * region count, then a short x, y, width and height for each region, then an int length and that
 * many bytes of a PNG file. A type 13 record is laid out the same, but its PNG bytes leave out the
 * 8-byte signature and the 12-byte IEND trailer.
 */
public final class ImageResource extends Resource {
  public int type;
  private Image image;
  private int width, height;
  private int[][] regions;

  public ImageResource(int type) {
    this.type = type;
  }

  public final void readImage(DataInputStream stream) throws IOException {
    readRegions(stream);
    byte[] data = new byte[stream.readInt()];
    stream.readFully(data);
    setImage(data);
  }

  public final void readPng(DataInputStream stream) throws IOException {
    readRegions(stream);
    int length = stream.readInt();
    byte[] data = new byte[pngSignature.length + length + pngTrailer.length];
    System.arraycopy(pngSignature, 0, data, 0, pngSignature.length);
    stream.readFully(data, pngSignature.length, length);
    System.arraycopy(pngTrailer, 0, data, pngSignature.length + length, pngTrailer.length);
    setImage(data);
  }

  private void readRegions(DataInputStream stream) throws IOException {
    regions = new int[stream.readShort()][4];
    for (int i = 0; i < regions.length; ++i) {
      for (int j = 0; j < 4; ++j) {
        regions[i][j] = stream.readShort();
      }
    }
  }

  private void setImage(byte[] data) {
    image = Image.createImage(data, 0, data.length);
    width = image.getWidth();
    height = image.getHeight();
  }

  /**
   * The size stays known after release, so the cache can take the area off.
   */
  public final int width() {
    return width;
  }

  public final int height() {
    return height;
  }

  /**
   * Returns {x, y, width, height} of region i.
   */
  public final int[] getRegion(int i) {
    return regions[i];
  }

  public final void release() {
    image = null;
  }

  /**
   * Draws region part, or the whole image for -1, with the given transform at the anchor.
   */
  public final void draw(Graphics graphics, int x, int y, int unused, int part, int frame, int transform, int anchor) {
    if (part == -1) {
      drawRegion(graphics, image, 0, 0, width, height, transform, x, y, anchor);
    } else {
      drawRegion(graphics, image, regions[part][0], regions[part][1], regions[part][2], regions[part][3], transform, x, y, anchor);
    }
  }
}
