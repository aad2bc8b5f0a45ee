/*
 * Reads a map layer that holds a grid of byte cells and refers to one image, which is loaded into
 * the cache during reading; draw does nothing.
 */
package res.mapLayer;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import res.Resource;

public final class CellLayer extends Resource {
  public byte flag = 0;
  public short targetId;
  public byte[][] data;

  public final void draw(Graphics graphics, int x, int y, int unused, int part, int frame, int transform, int anchor) {
  }
  
  public final void readCells(DataInputStream stream) throws IOException {
    this.targetId = stream.readShort();
    // A negative target id means the layer refers to no image.
    if (this.targetId >= 0) {
      // loads the referenced image into the cache
      Resource.getImage(this.targetId);
    }
    
    short rows = stream.readShort();
    short columns = stream.readShort();
    stream.readShort();
    stream.readShort();
    
    this.flag = stream.readByte();
    // With flag 1 no cell bytes follow, and data stays null.
    if (this.flag == 1) {
      return;
    } else {
      this.data = new byte[rows][columns];
      for (int row = 0; row < rows; ++row) {
        for (int column = 0; column < columns; ++column) {
          // read returns one unsigned byte, or -1 at the end of the stream, and the value is
          // narrowed to byte here.
          this.data[row][column] = (byte)stream.read();
        }
      }
    }
  }
}
