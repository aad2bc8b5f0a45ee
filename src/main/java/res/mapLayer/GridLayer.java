/*
 * Reads a map layer of 2-bit cell values, unpacks them and stores them row by row in cells; draw
 * does nothing.
 */
package res.mapLayer;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import res.Resource;

public final class GridLayer extends Resource {
  int tileSize = 8;
  
  public byte[][] cells;

  public final void draw(Graphics graphics, int x, int y, int unused, int part, int frame, int transform, int anchor) {
  }
  
  public final void readGrid(DataInputStream stream) throws IOException {
    // The value from the stream replaces the default tile size of 8.
    this.tileSize = stream.readShort();
    stream.readShort();
    short rows = stream.readShort();
    short columns = stream.readShort();
    this.cells = new byte[rows][columns];
    int total;
    byte[] values = new byte[total = rows * columns];

    // four 2-bit cells are packed into each byte; the remainder is stored a byte per cell
    for(int i = 0; i < total / 4; ++i) {
      byte packed = stream.readByte();
      // Shifting a byte sign-extends it, so the & 3 keeps only two bits: a packed -100 (10011100)
      // yields 2, 1, 3 and 0.
      values[i * 4] = (byte)(packed >> 6 & 3);
      values[i * 4 + 1] = (byte)(packed >> 4 & 3);
      values[i * 4 + 2] = (byte)(packed >> 2 & 3);
      values[i * 4 + 3] = (byte)(packed & 3);
    }
    
    // Example: 3 rows by 3 columns is 9 cells, so two packed bytes fill values 0 to 7 and one
    // plain byte fills value 8.
    for(int i = 0; i < rows * columns % 4; ++i) {
      values[values.length - rows * columns % 4 + i] = stream.readByte();
    }

    int position = 0;
    
    for(int row = 0; row < rows; ++row) {
      System.out.println("");
      for(int column = 0; column < columns; ++column) {
        this.cells[row][column] = values[position];
        ++position;
      }
    }
    System.out.println("");
  }
}
