/*
 * Reads the game's resources through the index and the cache: the record kinds, a map built from
 * bytes, drawing, and eviction by image area in least recently used order.
 */
package res;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.Play;
import lifeVenture.main.Host;
import res.mapLayer.CellLayer;
import res.mapLayer.GridLayer;
import res.mapLayer.GroupLayer;

@RunWith(Host.class)
public class ResourceTest {

	@Before
	public void emptyCache() {
		ResourceCache.loadIndex("", 360000);
		// Each test starts with an empty cache, so cacheSize counts only its own reads.
		ResourceCache.cache.clear();
		ResourceCache.cacheOrder.removeAllElements();
		ResourceCache.cacheSize = 0;
	}

	@Test
	public void theIndexMapsIdsAndEachRecordTypeReads() {
		// The row {500, 4} maps id 500 to record 4, so the resource read has id 4.
		Resource.index = new short[][] { { 500, 4 } };
		assertEquals(4, ResourceCache.get(500, true).id);
		ImageResource backdrop = Resource.getImage(8);
		assertEquals(1, backdrop.type);
		assertEquals(240, backdrop.width());
		// A type 13 record, whose PNG bytes leave out the signature and trailer; region 3 is x 30,
		// y 0, width 10, height 14.
		ImageResource digits = Resource.getImage(13);
		assertEquals(13, digits.type);
		assertArrayEquals(new int[] { 30, 0, 10, 14 }, digits.getRegion(3));
		AnimationResource enemy = (AnimationResource) Resource.get(29);
		assertEquals(4, enemy.frames.size());
		assertEquals(1, enemy.frameCount(3));
		assertEquals(28, Resource.getWidth(enemy, 2));

		Image screen = Image.createImage(240, 320);
		Resource.drawResource(screen.getGraphics(), enemy, 50, 50, 3, 0, 0, 0, 0);
		// The expected pixels put the frame's top-left at 36, 36, which is 14 pixels up and left
		// of the position 50, 50.
		assertEquals(0x40a040, Play.pixel(screen, 36, 36));
		assertEquals(0xffffff, Play.pixel(screen, 35, 35));
		Resource.drawResource(screen.getGraphics(), digits, 0, 100, 14, 0, 0, 0, 0);
		assertEquals(0xf0f0f0, Play.pixel(screen, 9, 113));
		assertEquals(0xffffff, Play.pixel(screen, 10, 100));
	}

	@Test
	public void aMapReadsItsLayersAndDrawsItsObjects() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(70);
		out.writeByte(4);
		out.writeInt(0);
		out.writeByte(4);
		// cells: no image, 2x2, two skipped shorts, flag 0, the cell bytes
		out.writeByte(1);
		out.write(new byte[] { -1, -1, 0, 2, 0, 2, 0, 0, 0, 0, 0, 5, 6, 7, 8 });
		// group: two skipped shorts, one entry of the cursor image
		out.writeByte(2);
		out.write(new byte[] { 0, 0, 0, 0, 0, 1, 0, 4, 0, 0, 3, 0, 4, 0 });
		// grid: tile size 8, a skipped short, 1x5: four packed cells, then one a byte
		out.writeByte(3);
		out.write(new byte[] { 0, 8, 0, 0, 0, 1, 0, 5, -100, 3 });
		// objects: two skipped shorts, the cursor image at 20, 30
		out.writeByte(7);
		out.write(new byte[] { 0, 0, 0, 0, 0, 1, 0, 4, 2, 0, 20, 0, 30, 1 });
		MapResource map = (MapResource) Resource.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		assertEquals(70, map.id);
		// Four records follow the header, but the objects record fills the map's arrays rather
		// than its layers, so there are three layers.
		assertEquals(3, map.layers.size());
		assertEquals(8, ((CellLayer) map.layers.elementAt(0)).data[1][1]);
		assertTrue(((GroupLayer) map.layers.elementAt(1)).children[0] instanceof ImageResource);
		assertEquals(4, ((GroupLayer) map.layers.elementAt(1)).entries[0][3]);
		assertArrayEquals(new byte[] { 2, 1, 3, 0, 3 }, ((GridLayer) map.layers.elementAt(2)).cells[0]);
		assertEquals(4, map.ids[0]);
		assertEquals(2, map.orders[0]);
		assertEquals(1, map.flags[0]);
		assertEquals(0, map.indexFlagValues[0]);

		Image screen = Image.createImage(240, 320);
		map.draw(screen.getGraphics(), 10, 10, 0, 0, 0, 0, 0);
		// The object at 20, 30 drawn from 10, 10 lands at 30, 40, and the pixel left of it stays
		// white.
		assertEquals(0xffe000, Play.pixel(screen, 30, 40));
		assertEquals(0xffffff, Play.pixel(screen, 29, 40));
	}

	@Test
	public void pastTheAreaLimitTheLeastRecentlyUsedGoesFirstAndEvictReleases() {
		ResourceCache.cacheLimit = 120000;
		Resource.get(16);
		ImageResource cursor = Resource.getImage(4);
		Resource.get(0);
		// Getting 16 again makes it more recent than 4 and 0, so 4 is the least recently used when
		// 8 comes in.
		Resource.get(16);
		Resource.get(8);
		assertFalse(ResourceCache.cache.containsKey(new Integer(4)));
		assertTrue(ResourceCache.cache.containsKey(new Integer(0)));
		assertTrue(ResourceCache.cache.containsKey(new Integer(16)));
		// With 4 gone the three left total 119616, within the 120000 limit; 41616 belongs to
		// resource 0, since evicting it leaves 78000.
		assertEquals(41616 + 1200 + 76800, ResourceCache.cacheSize);

		ImageResource board = Resource.getImage(0);
		ResourceCache.evict(0);
		assertFalse(ResourceCache.cache.containsKey(new Integer(0)));
		assertEquals(1200 + 76800, ResourceCache.cacheSize);
		try {
			// After the eviction the held resource has no image left, so drawing it throws.
			board.draw(Image.createImage(10, 10).getGraphics(), 0, 0, 0, -1, 0, 0, 0);
			fail("a released image still draws");
		} catch (NullPointerException released) {
		}
		// A later get reads a new resource for the evicted id.
		assertNotSame(cursor, Resource.getImage(4));
	}
}
