/*
 * Abstract base for loadable resources, plus static helpers that turn a numbered resource file
 * into an image, animation or map, and that measure and draw resources by their runtime type. read
 * parses a stream by its type tag. Maps nest layers and object lists whose referenced resources
 * are fetched through ResourceCache during parsing, so reading one map can load further files.
 * indexOf and the index arrays are filled by ResourceCache.loadIndex, which must run first.
 */
package res;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import res.mapLayer.CellLayer;
import res.mapLayer.GridLayer;
import res.mapLayer.GroupLayer;

public abstract class Resource {
  /**
   * Lookup from this code's transform numbers 0 to 7 to the value handed to Graphics.drawRegion; a
   * transform outside that range throws ArrayIndexOutOfBoundsException.
   */
  public static final int[] regionTransforms = new int[]{0, 1, 2, 3, 5, 7, 6, 4};
  public short id;
  /**
   * Set true by the cache loader; evict removes an entry from the cache only when this is true.
   */
  public boolean removable;
  /**
   * Rows of two ids: column 0 is the id callers ask for and column 1 the id actually loaded.
   * indexFlags holds one flag per row at the same position.
   */
  public static short[][] index;
  public static byte[] indexFlags;
  
  /**
   * part is an image's region or an animation's action. No type of resource reads unused.
   */
  public abstract void draw(Graphics graphics, int x, int y, int unused, int part, int frame, int transform, int anchor);
  /**
   * Linear search of column 0 of index, returning the row or -1; unlike ResourceCache.indexOf it
   * has no check for a null index.
   */
  public static final int indexOf(int id) {
      for(int i = 0; i < index.length; ++i) {
        if (id == index[i][0]) {
          return i;
        }
      }
      return -1;
   }

  public static final Resource get(int id) {
    return ResourceCache.get(id, true);
  }
  
  /**
   * Reads a short id and a type byte, then that type's payload: 1 and 13 give images, 3 an
   * animation and 4 a map. Any other type closes the stream and returns null.
   */
  public static final Resource read(DataInputStream stream) throws IOException {
    short id = stream.readShort();
    Resource resource = null;

    switch(stream.readByte()) {
    case 1:
      ImageResource image = new ImageResource(1);
      image.readImage(stream);
      resource = image;
      break;
    case 3:
      AnimationResource animation = new AnimationResource();
      animation.readFrames(stream);
      resource = animation;
      break;
    case 4:
      MapResource map = new MapResource();
      map.id = id;
      stream.readShort();
      stream.readShort();

      byte layerCount = stream.readByte();

      // Each layer starts with its type byte. Types 1, 2 and 3 become layers, and type 7 fills the
      // map's parallel object arrays.
      for(int layer = 0; layer < layerCount; ++layer) {
        byte layerType;
        if ((layerType = stream.readByte()) == 1) {
          CellLayer cellLayer = new CellLayer();
          cellLayer.readCells(stream);
          map.layers.addElement(cellLayer);
        } else if (layerType == 2) {
          GroupLayer groupLayer = new GroupLayer();
          groupLayer.readGroup(stream);
          map.layers.addElement(groupLayer);
        } else if (layerType == 3) {
          GridLayer gridLayer = new GridLayer();
          gridLayer.readGrid(stream);
          map.layers.addElement(gridLayer);
        } else if (layerType == 7) {

          stream.readShort();
          stream.readShort();
          short count = stream.readShort();
          map.resources = new Resource[count];
          map.ids = new short[count];
          map.orders = new byte[count];
          map.xs = new short[count];
          map.ys = new short[count];
          map.flags = new byte[count];
          map.indexFlagValues = new byte[count];

          for(int i = 0; i < map.ids.length; ++i) {
            short objectId;
            int position;
            // Objects whose id has an index row copy that row's flag; the others get -1.
            if ((position = indexOf(objectId = stream.readShort())) != -1) {
              map.indexFlagValues[i] = indexFlags[position];
            } else {
              map.indexFlagValues[i] = -1;
            }

            // Fetching through the cache loads each object's file immediately, in the middle of
            // parsing the map.
            map.resources[i] = ResourceCache.get(objectId, true);
            map.ids[i] = objectId;
            map.orders[i] = stream.readByte();
            map.xs[i] = stream.readShort();
            map.ys[i] = stream.readShort();
            map.flags[i] = stream.readByte();
          }
        }
      }

      // Returns directly because map.id was already set when the map was created.
      return map;
    case 13:
      ImageResource pngImage = new ImageResource(13);
      pngImage.readPng(stream);
      resource = pngImage;
      break;
    default:
      stream.close();
      return null;
    }
    resource.id = id;
    return resource;
  }


  public static final ImageResource getImage(int id) {
    return (ImageResource) ResourceCache.get(id, true);
  }
  
  public static final void drawRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
    graphics.drawRegion(image, srcX, srcY, width, height, regionTransforms[transform], x, y, anchor);
  }
  
  /**
   * Returns -1 for null and while now - lastTime is below interval, and 0 for any resource that is
   * not an animation.
   */
  public static final int nextFrame(Resource resource, int action, int frame, long lastTime, long now, long interval) {
    if (resource == null) {
      return -1;
    } else if (!(resource instanceof AnimationResource)) {
      return 0;
    } else {
      AnimationResource animation = (AnimationResource)resource;
      int frameCount = animation.frameCount(action);
      if (now - lastTime >= interval) {
        // Wraps past the last frame of the action: with 4 frames, frame 3 advances to 4, which is
        // not below 4, so 0 is returned.
        return ++frame >= frameCount ? 0 : frame;
      } else {
        return -1;
      }
    }
  }

  /**
   * Frame -1 asks for the whole image; other frames index the image's regions, where element 2 is
   * the width (element 3 in getHeight). Animations report that frame's width, and null or other
   * types give 0.
   */
  public static final int getWidth(Resource resource, int frame) {
    if (resource != null) {
      if (resource instanceof ImageResource) {
        if (frame == -1) {
          return ((ImageResource)resource).width();
        }
        return ((ImageResource)resource).getRegion(frame)[2];
      }

      if (resource instanceof AnimationResource) {
        return ((AnimationResource)resource).frameWidth(frame);
      }
    }

    return 0;
  }
  
  /**
   * Fetches through the cache, loading the resource if needed, before measuring.
   */
  public static final int getHeight(int id, int frame) {
    return getHeight(get(id), frame);
  }

  
  public static final int getHeight(Resource resource, int frame) {
    if (resource != null) {
      if (resource instanceof ImageResource) {
        if (frame == -1) {
          return ((ImageResource)resource).height();
        }
        return ((ImageResource)resource).getRegion(frame)[3];
      }

      if (resource instanceof AnimationResource) {
        return ((AnimationResource)resource).frameHeight(frame);
      }
    }

    return 0;
  }

  /**
   * part and unused are passed to draw in swapped order.
   */
  public static final void draw(Graphics graphics, int id, int x, int y, int part, int unused, int frame, int transform, int anchor) {
    Resource resource;
    // An id that cannot be loaded draws nothing.
    if ((resource = get(id)) != null) {
      resource.draw(graphics, x, y, unused, part, frame, transform, anchor);
    }
  }
  
  public static final void drawResource(Graphics graphics, Resource resource, int x, int y, int part, int unused, int frame, int transform, int anchor) {
    if (resource != null) {
      resource.draw(graphics, x, y, unused, part, frame, transform, anchor);
    }
  }
  
  protected static String[] chunkNames = new String[]{"tEXt", "IHDR", "PLTE", "tRNS", "IDAT"};
  
  protected static final byte[] pngSignature = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};
  
  protected static final byte[] pngTrailer = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};

}
