package res;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Actions of frames, each frame a region of an image resource drawn at an offset from the
 * sprite's position. After the record's id and type: a byte image count and a short id for each
 * image; a short frame count, and for each frame a byte image number, a byte region and a short x
 * and y offset; a byte action count, and for each action a byte length and a short frame number
 * for each of its frames.
 */
public final class AnimationResource extends Resource {
  /**
   * The Integer ids of the image resources that the frames draw from.
   */
  public Vector frames = new Vector();
  /**
   * Each row is {image number, region, x offset, y offset}.
   */
  private int[][] frameTable;
  private int[][] actions;

  public final void readFrames(DataInputStream stream) throws IOException {
    int count = stream.readByte();
    for (int i = 0; i < count; ++i) {
      frames.addElement(new Integer(stream.readShort()));
    }
    frameTable = new int[stream.readShort()][4];
    for (int i = 0; i < frameTable.length; ++i) {
      frameTable[i][0] = stream.readByte();
      frameTable[i][1] = stream.readByte();
      frameTable[i][2] = stream.readShort();
      frameTable[i][3] = stream.readShort();
    }
    actions = new int[stream.readByte()][];
    for (int i = 0; i < actions.length; ++i) {
      actions[i] = new int[stream.readByte()];
      for (int j = 0; j < actions[i].length; ++j) {
        actions[i][j] = stream.readShort();
      }
    }
  }

  public final int frameCount(int action) {
    return actions[action].length;
  }

  public final int frameWidth(int frame) {
    return image(frame).getRegion(frameTable[frame][1])[2];
  }

  public final int frameHeight(int frame) {
    return image(frame).getRegion(frameTable[frame][1])[3];
  }

  /**
   * The image is fetched through the cache on each use, so an evicted image loads again.
   */
  private ImageResource image(int frame) {
    return Resource.getImage(((Integer) frames.elementAt(frameTable[frame][0])).intValue());
  }

  /**
   * Draws the given frame of action part at the anchor.
   */
  public final void draw(Graphics graphics, int x, int y, int unused, int part, int frame, int transform, int anchor) {
    int index = actions[part][frame];
    image(index).draw(graphics, x + frameTable[index][2], y + frameTable[index][3], 0, frameTable[index][1], 0, 0, anchor);
  }
}
