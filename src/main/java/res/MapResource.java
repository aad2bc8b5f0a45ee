package res;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A map: its layers and the objects that Resource.read puts on it, each a resource at a place.
 */
public final class MapResource extends Resource {
  public Vector layers = new Vector();
  public Resource[] resources;
  public short[] ids;
  public byte[] orders;
  public short[] xs;
  public short[] ys;
  public byte[] flags;
  public byte[] indexFlagValues;

  /**
   * Draws each object at its place from x, y.
   */
  public final void draw(Graphics graphics, int x, int y, int unused, int part, int frame, int transform, int anchor) {
    for (int i = 0; resources != null && i < resources.length; ++i) {
      Resource.drawResource(graphics, resources[i], x + xs[i], y + ys[i], 0, 0, 0, 0, 0);
    }
  }
}
