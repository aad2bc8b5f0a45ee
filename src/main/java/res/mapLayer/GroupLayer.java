/*
 * Reads a map layer that lists child resources with their placement data. Each child is loaded
 * through the cache as the list is read, and animated children get a random starting frame; draw
 * does nothing.
 */
package res.mapLayer;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

import res.AnimationResource;
import res.Resource;

public final class GroupLayer extends Resource {
  public short[][] entries;
  public byte[] flags;
  public long[] times;
  public Resource[] children;
  /**
   * One generator for every group, so children read in the same millisecond get different start
   * frames.
   */
  private static Random random = new Random();

  public final void draw(Graphics graphics, int x, int y, int unused, int part, int frame, int transform, int anchor) {
  }
  
  public final void readGroup(DataInputStream stream) throws IOException {
    stream.readShort();
    stream.readShort();
    short count = stream.readShort();
    
    this.children = new Resource[count];
    // Each entry row holds the child id, an action byte, two shorts, a further byte and the chosen
    // start frame.
    this.entries = new short[count][6];
    this.flags = new byte[count];
    this.times = new long[count];

      for(int i = 0; i < this.entries.length; ++i) {
        this.entries[i][0] = stream.readShort();
        int position;
        // Resource.index must be loaded first; children missing from the index get flag -1.
        if ((position = Resource.indexOf(this.entries[i][0])) != -1) {
          this.flags[i] = Resource.indexFlags[position];
        } else {
          this.flags[i] = -1;
        }

        this.children[i] = Resource.get(this.entries[i][0]);
        this.entries[i][1] = stream.readByte();
        this.entries[i][2] = stream.readShort();
        this.entries[i][3] = stream.readShort();
        this.entries[i][4] = stream.readByte();
        if (this.children[i] instanceof AnimationResource) {
          // start each animation at a random frame
          int frameCount = ((AnimationResource)this.children[i]).frameCount(this.entries[i][1]);
          // The >>> 1 clears the sign bit, so the remainder lies between 0 and frameCount - 1. An
          // action with zero frames makes the % throw ArithmeticException.
          this.entries[i][5] = (short)((random.nextInt() >>> 1) % frameCount);
        }

        this.times[i] = 0L;
      }
  }
}
