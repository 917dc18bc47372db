/*
 * Holds one block of a level map read from a record, as parallel per-cell arrays of position, tile
 * id, type and packed flags. Bit 15 of the flags makes a cell point to another block in the owning
 * map's shared blocks array. load fills the cells, then loads any referenced block that is not yet
 * present. Drawing, counting and entry collection walk the same tree of blocks, adding each cell's
 * position to its parent's offset. Two static helpers save and read one string in a record store.
 */
package game.world;

import app.game.engine.resource.RecordTable;
import app.game.data.RecordData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class MapBlock {
    protected int cellCount;
    private int width, height;
    private int[] xs, ys, tileIds, flags;
    private TileMap map;
    private int typedCount = 0;
    private int[] types;
    /**
     * Holds the id that the latest collectEntries pass gave each typed cell; it is -1 until the
     * first pass.
     */
    private int[] entryIds;
    private int[] states;
	
	protected MapBlock(int index, TileMap parent) {
		this.map = parent;
		
	}
	
	protected final void reset() {
		cellCount = 0;
		width = 0;
		height = 0;
		flags = null;
		tileIds = null;
		xs = null;
		ys = null;
		map = null;
		types = null;
		typedCount = 0;
		states = null;
	}
	
	protected final int getWidth() {
		return this.width;
	}
	
	protected final int getHeight() {
		return this.height;
	}
	
	/**
	 * The player's getBoundRight and getBoundBottom give the view size.
	 */
	protected final void draw(int mapX, int mapY) {
		drawObjects(mapX, mapY, map.player.getX(), map.player.getY(), map.player.getBoundRight(), map.player.getBoundBottom());
    }
	
	private void drawObjects(int mapX, int mapY, int viewX, int viewY, int viewWidth, int viewHeight) {
        int i;
        // Cells are visited from last to first, so earlier cells paint over later ones.
        for (i = cellCount - 1; i >= 0; --i) {
			// low 10 bits: block or frame index; bit 15: cell refers to a nested block
			int blockIndex = flags[i] & 1023;
			if ((flags[i] >> 15 & 1) > 0) {
				// Type 99 keeps a nested block from being drawn, but counting and collectEntries
				// still visit it.
				if (types[i] != 99) {
					if (intersects(viewX, viewY, viewWidth, viewHeight, xs[i], ys[i], map.blocks[blockIndex].width, map.blocks[blockIndex].height)) {
						// The view is shifted into the nested block's coordinates, and the block's
						// screen origin moves by the cell position.
						map.blocks[blockIndex].drawObjects(mapX + xs[i], mapY + ys[i], viewX - xs[i], viewY - ys[i], viewWidth, viewHeight);
					}
				}
			} else {
				// Only cells of type -1, 96 and 98 reach the tile drawing below. For 96 and 98 the
				// player is drawn first, because canMove always returns false.
				switch (types[i]) {
					case -1:
						break;
					case 96: case 98:
						if (!map.player.canMove()) {
							map.player.draw(tileIds[i], flags[i] & 1023, flags[i] >> 12 & 7, entryIds[i]);
							break;
						}
						continue;
					default:
						continue;
				}	

				RecordData data = RecordTable.find(tileIds[i]);
				if (data != null) {
					data.select(blockIndex);
						int drawX = mapX + xs[i];
						int drawY = mapY + ys[i];
						int drawWidth;
						int drawHeight;
						// bits 12-14: transform; values 0-3 swap width and height
						int flip = flags[i] >> 12 & 7;
						if (flip != 0 && flip != 2 && flip != 3 && flip != 1) {
							drawWidth = data.widthOf(blockIndex);
							drawHeight = data.heightOf(blockIndex);
						} else {
							drawWidth = data.heightOf(blockIndex);
							drawHeight = data.widthOf(blockIndex);
						}
					if (intersects(viewX, viewY, viewWidth, viewHeight,
								xs[i], ys[i], drawWidth, drawHeight)) {
								
								data.draw(drawX, drawY, Graphics.TOP | Graphics.LEFT, flip);
					}
				}
			}
		}
	}
	
	private static boolean intersects(int aX, int aY, int aWidth, int aHeight, int bX, int bY, int bWidth, int bHeight) {
    // Overlap is strict: boxes that only share an edge, such as x 0 width 10 against x 10, do not
    // intersect, and boxes with empty size never do.
    if (aWidth <= 0 || aHeight <= 0 || bWidth <= 0 || bHeight <= 0) {
			return false;
		}
    if (aX < bX + bWidth && bX < aX + aWidth && 
			 aY < bY + bHeight && bY < aY + aHeight) {
        return true;
    } else {
        return false;
    }
  }
  
  protected final void load(int mapId, int blockIndex) {
       try {
			RecordData data = RecordData.open("map_data", -1);
			// Record layout: an unsigned byte cell count, unsigned shorts for width and height,
			// and a skipped int. Each cell then has an unsigned short of flags, an unsigned byte
			// tile id, a signed byte type and two signed shorts for x and y.
			DataInputStream stream = data.openStream(mapId + blockIndex);
			this.cellCount = stream.readUnsignedByte();
			this.width = stream.readUnsignedShort();
			this.height = stream.readUnsignedShort();
			stream.readInt();
			this.flags = new int[cellCount];
			this.tileIds = new int[cellCount];
			this.types = new int[cellCount];
			this.states = new int[cellCount];
			this.xs = new int[cellCount];
			this.ys = new int[cellCount];
			this.entryIds = new int[cellCount];	
          
          int i;
          
          for (i = 0; i < cellCount; ++i) {
			this.flags[i] = stream.readUnsignedShort();
            this.tileIds[i] = stream.readUnsignedByte();
            this.types[i] = stream.readByte();
            this.entryIds[i] = -1;
            if (this.types[i] != -1) {
				this.typedCount++;
			}
			this.xs[i] = stream.readShort();
            this.ys[i] = stream.readShort();
            this.states[i] = 0;
          }
          stream.close();
       } catch (Exception e) {
         e.printStackTrace();
         // A missing or cut record leaves an empty block, not a half-read one.
         this.cellCount = 0;
         this.typedCount = 0;
       }
	
	   int i;
	   for (i = 0; i < cellCount; i++) {
		   int blockValue;
		   if ((blockValue = flags[i]) >> 15 == 1) {
			   // A referenced block goes into the shared array under its own index, read from
			   // record mapId plus that index. It is loaded only when its slot is empty, so a
			   // block shared by several cells is read once.
			   if (map.blocks[blockValue & 1023] == null) {
				   map.blocks[blockValue & 1023] = new MapBlock(blockValue & 1023, map);
				   map.blocks[blockValue & 1023].load(mapId, blockValue & 1023);
               }
		   }	
	   }
	}
    
   protected final int[][] collectEntries(int offX, int offY) {
      // countEntries uses the same recursion and counts a nested block once per cell that refers
      // to it, so this array is filled exactly.
      int[][] entries = new int[countEntries()][];
      int entryIndex = 0;
      int i;
	  for (i = cellCount - 1; i >= 0; --i) {
         int j;
		 if ((flags[i] >> 15 & 1) > 0) {
			// Nested entries are offset by offX plus the cell position, as drawing offsets them.
			int[][] subEntries = map.blocks[flags[i] & 1023].collectEntries(offX + xs[i], offY + ys[i]);
            for (j = 0; j < subEntries.length; j++) {
				entries[entryIndex] = subEntries[j];
				entryIndex++;
            }
		 }
         
         if (types[i] != -1) {
			
			// Entry layout: x, y, type, the id from the previous pass, the frame bits and the
			// transform bits.
			entries[entryIndex] = new int[]
           {
              offX + xs[i],
              offY + ys[i],
              types[i],
              entryIds[i],
              flags[i] & 1023,
              flags[i] >> 12 & 7,
           };
           // The id is assigned after the entry is built. The first pass therefore reports -1, and
           // a later pass reports the ids numbered here in visiting order.
           entryIds[i] = map.counter;
           map.counter++;
           entryIndex++;
		 }
	  }
	  return entries;
	}
	
	protected final int countEntries() {
		int count = this.typedCount;
		int i;
		for (i = 0; i < cellCount; i++) {
			if ((flags[i] >> 15) == 1) {
				count += map.blocks[flags[i] & 1023].countEntries();
            }
		}
		return count;
    }

	public MapBlock() {
	}
	
	 /**
	  * Overwrites record 1 when the store already has records and adds a record otherwise. It
	  * returns false if any step throws, including a string whose UTF encoding is longer than
	  * 65535 bytes.
	  */
	 public static boolean saveString(String value) {
    // Mở RecordStore
    RecordStore record = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      // Ghi String vào luồng đệm
      dos.writeUTF(value);
      byte[] buf = baos.toByteArray();
      record = RecordStore.openRecordStore("/data.db", true);
      
      
      if (record.getNumRecords() > 0) {
			record.setRecord(1, buf, 0, buf.length);
      } else {
			record.addRecord(buf, 0, buf.length);
      }
      // Đóng rms
      record.closeRecordStore();
      record = null;
	  return true;
    } catch (Exception e) {
      try {
		if (record != null) {
			record.closeRecordStore();
		}
      } catch (Exception ex) {
          ex.printStackTrace();
      }
      e.printStackTrace();
      return false;
    }
  }
  
 /**
  * Returns the string in record 1, or null when the store is empty or reading fails. Opening with
  * create set makes the store on first use.
  */
 public static String loadString() {
    RecordStore record = null;
    String value;
    try {
      // Mở RecordStore để đọc
      value = null;
      record = RecordStore.openRecordStore("/data.db", true);

      if (record.getNumRecords() > 0) {
		ByteArrayInputStream bais = new ByteArrayInputStream(record.getRecord(1));
		DataInputStream dis = new DataInputStream(bais);
      
      // Đọc String từ luồng đệm
		value = dis.readUTF();
	  }
      
      // Đóng rms
      record.closeRecordStore();
      record = null;

    } catch (Exception e) {
      try {
		  if (record != null) {
			record.closeRecordStore();
		  }
      } catch (Exception ex) {
		  ex.printStackTrace();
      }
      value = null;
    }
    return value;

}
  
  
  
  
   
}
