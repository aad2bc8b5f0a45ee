/*
 * Caches resources by id in least-recently-used order, within a budget measured as the summed
 * width times height of cached images. get maps a requested id through the index and returns a
 * cached entry after moving it to the end of cacheOrder. On a miss it reads /resbig/<id>.dat and
 * adds the result, and addToCache then evicts from the front until the image area fits. loadIndex
 * must run before ids can be mapped, and run is a polling loop that loads queued ids in the
 * background.
 */
package res;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import util.MiscUtil;

public final class ResourceCache implements Runnable {
  public static Hashtable cache = new Hashtable();
  public static Vector cacheOrder = new Vector();
  public static int cacheSize = 0;
  /**
   * Budget in pixels of image area. Only images count toward cacheSize, so other resources never
   * trigger eviction.
   */
  public static int cacheLimit = 250000;
  private static boolean running = true;
  private static Vector pendingIds = new Vector();
  private static Object lock = new Object();
  
  /**
   * The index file is a short count followed by that many records, each a requested id, a stored
   * id and one flag byte. limit replaces the cache budget.
   */
  public static final void loadIndex(String name, int limit) {
    cacheLimit = limit;

    DataInputStream stream = new DataInputStream((new Object()).getClass().getResourceAsStream("/resbig/index.dat"));

    try {
      short count;
      Resource.index = new short[count = stream.readShort()][2];
      Resource.indexFlags = new byte[count];
      for (int i = 0; i < count; ++i) {
        Resource.index[i][0] = stream.readShort();
        Resource.index[i][1] = stream.readShort();
        Resource.indexFlags[i] = stream.readByte();
      }

      stream.close();
    } catch (Exception e) {
      // the index keeps whatever was read before the failure
    } finally {
      MiscUtil.closeStream(stream);
    }
  }
  
  /**
   * Negative ids give null without any lookup. With load false, a miss returns null instead of
   * reading the file.
   */
  public static final Resource get(int id, boolean load) {
    if (id < 0) {
      return null;
    }
    id = mapId(id);
    Resource resource;
    if ((resource = getCached(id)) != null) {
      return resource;
    } else {
      if (load) {
        resource = loadFromResource(id);
      }
      return resource;
    }
  }

  private static synchronized void addToCache(Resource resource) {
    try {
      cache.put(new Integer(resource.id), resource);
      cacheOrder.addElement(new Integer(resource.id));
      if (resource instanceof ImageResource) {
        ImageResource image = (ImageResource)resource;
        cacheSize += image.width() * image.height();

        // drop the oldest entries until the image area fits the limit
        while (cacheSize > cacheLimit) {
          Integer oldestKey = (Integer)cacheOrder.elementAt(0);
          Resource oldest;
          // Removing a non-image frees no area, so the loop moves on to the next oldest. Example:
          // with a limit of 250000 and 200000 cached, adding a 300 by 300 image brings the total
          // to 290000, and entries are evicted from the front until the total is 250000 or less.
          if ((oldest = (Resource)cache.get(oldestKey)) instanceof ImageResource) {
            ImageResource oldestImage = (ImageResource) oldest;
            cacheSize -= oldestImage.width() * oldestImage.height();
          }

          cache.remove(oldestKey);
          cacheOrder.removeElement(oldestKey);
        }
      }

      // An empty order list means nothing is cached, so the area count restarts at zero.
      if (cacheOrder.size() <= 0) {
        cacheSize = 0;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
  
  /**
   * Same search as Resource.indexOf, but returns -1 when no index has been loaded.
   */
  private static int indexOf(int id) {
    if (Resource.index == null) {
      return -1;
    } else {
      for(int i = 0; i < Resource.index.length; ++i) {
        if (id == Resource.index[i][0]) {
          return i;
        }
      }

      return -1;
    }
  }

  /**
   * Images are released and their area is subtracted. Animations evict each of their frame ids
   * recursively. The entry itself is removed only when removable.
   */
  public static final synchronized void evict(int id) {
    try {
      int mappedId = mapId(id);
      Integer key = new Integer(mappedId);
      // The id is mapped first, as in get, and only ids listed in cacheOrder are acted on.
      if (cacheOrder.contains(key)) {
        Resource resource = null;
        if (cache.containsKey(key) && (resource = (Resource)cache.get(key)) != null) {
          ImageResource image;
          AnimationResource animation;
          if (resource instanceof ImageResource) {
            image = (ImageResource)resource;
            image.release();
            cacheSize -= image.width() * image.height();
          } else if (resource instanceof AnimationResource) {
            animation = (AnimationResource)resource;

            // frames holds Integer ids, and each one is evicted through the same mapping and
            // rules.
            for (int i = 0; i < animation.frames.size(); ++i) {
              evict(((Integer) animation.frames.elementAt(i)).intValue());
            }
          }
        }

        if (resource != null && resource.removable) {
          cacheOrder.removeElement(key);
          cache.remove(key);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Every 50 ms this scans pendingIds and loads each id through get. An id stays queued until its
   * load returns a resource, so an id with no file is tried again on every pass.
   */
  public final void run() {
    while(running) {
      if (pendingIds.size() > 0) {
        for(int i = 0; i < pendingIds.size(); ++i) {
          int id = -1;

          try {
            id = ((Integer)pendingIds.elementAt(i)).intValue();
          } catch (Exception e) {
            e.printStackTrace();
          }

          if (id >= 0) {
            Resource resource;
            if ((resource = get(id, true)) != null) {
              // The queue holds requested ids, so the requested id is taken off, not the stored one.
              Integer key = new Integer(id);
              if (pendingIds.contains(key)) {
                try {
                  pendingIds.removeElement(key);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }
        }
      }

      MiscUtil.sleep(50L);
    }

  }
  
  /**
   * Returns the stored id from the index row for id, or id unchanged when it has no row.
   */
  private static int mapId(int id) {
    int position;
    if ((position = indexOf(id)) >= 0) {
      id = Resource.index[position][1];
    }

    return id;
  }

  /**
   * A hit moves the key to the end of cacheOrder, so the front holds the least recently used
   * entry, which addToCache evicts first.
   */
  private static Resource getCached(int id) {
    Integer key = new Integer(id);
    if (cache.containsKey(key)) {
      cacheOrder.removeElement(key);
      cacheOrder.addElement(key);
      return (Resource)cache.get(new Integer(id));
    } else {
      return null;
    }
  }
  
  /**
   * Reads /resbig/<id>.dat. The lock covers only opening the stream. Returns null when the file is
   * absent, its type is unknown or its data fails to read; the stream is closed then too.
   */
  private static Resource loadFromResource(int id) {
    DataInputStream stream = null;
    InputStream input;
    synchronized(lock) {
      if ((input = lock.getClass().getResourceAsStream(new StringBuffer().append("/resbig/").append(id).append(".dat").toString())) != null) {
        stream = new DataInputStream(input);
      }

    }

    try {
      Resource resource;
      if (stream != null && (resource = Resource.read(stream)) != null) {
        // Marking every loaded resource removable lets evict take it out of the cache.
        resource.removable = true;
        addToCache(resource);
        stream.close();
        return resource;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    MiscUtil.closeStream(stream);
    return null;
  }
}
