/*
 * Owns the shared array of blocks for one level and treats the block at blockIndex as the root for
 * drawing, sizing and entry collection. levelId holds the record offset that block loading adds to
 * each block index. Static helpers split and replace text, read device properties and pick coins
 * for an amount.
 */
package game.world;

import billing.payment.Coin;

import java.util.Vector;

public class TileMap {
	private int levelId, blockIndex;
	protected MapBlock[] blocks;
	protected int counter;
	protected Player player;
	
	public TileMap(int levelId, int blockIndex, int blockCount, Player player) {
		this.levelId = levelId;
		this.blockIndex = blockIndex;
		this.blocks = new MapBlock[50];
		this.player = player;
		
	}
	
	public final int getCurrentWidth() {
		// Valid only after load, once the root block exists.
		return blocks[blockIndex].getWidth();
	}
	
	public final int getCurrentHeight() {
		return blocks[blockIndex].getHeight();
	}
	
	public final void dispose() {
	   int i;
      // Resets every loaded block and then drops the array, so the map cannot be drawn or loaded
      // again afterward.
      for (i = 0; i < blocks.length; i++) {
        if (blocks[i] != null) {
          blocks[i].reset();
          blocks[i] = null;
        } 
      }
      blocks = null;
   }

	
	protected final void load() {
		if (blocks[blockIndex] == null) {
			blocks[blockIndex] = new MapBlock(blockIndex, this);
		}
		blocks[blockIndex].load(this.levelId, this.blockIndex);
	}
	
	protected final void draw(int x, int y) {
		blocks[blockIndex].draw(x, y);
	}
	
	protected final int[][] collectEntries() {
		// Restarting the counter makes each pass number its entries from 0.
		counter = 0;
		return blocks[blockIndex].collectEntries(0, 0);
	}
	
	protected final int countEntries() {
		return blocks[blockIndex].countEntries();
	}

	public TileMap() {
	}
	
	 /**
	  * Every separator occurrence splits the text, so split("a,,b", ",") gives a, an empty string
	  * and b. Text without the separator gives a one-element array.
	  */
	 public static String[] split(String original, String separator) {
    Vector<String> nodes = new Vector<String>();
    // Parse lần lượt các chuỗi với dấu phân cách
    int index = original.indexOf(separator);
    while (index >= 0) {
      nodes.addElement(original.substring(0, index));
      original = original.substring(index + separator.length());
      index = original.indexOf(separator);
    }
    // Thêm phần còn lại của chuỗi
    nodes.addElement(original);
    // Trả kết quả
    String[] result = new String[nodes.size()];
    if (nodes.size() > 0) {
			for (int i = 0; i < nodes.size(); i++)	{
        result[i] = nodes.elementAt(i);
      }
    }
    return result;
  }
  
  	 /**
  	  * Returns one of two fixed codes chosen by the prefix of the SMSC number; a missing property
  	  * gives the second code.
  	  */
  	 public static String getCarrierCode() {
    String smsc = System.getProperty("wireless.messaging.sms.smsc");
    if (smsc != null && smsc.startsWith("+861301")) {
			return "46001";
		}
		return "46000";
	}
  
  	 public static String getImei() {
    String patterns[] =
    {
      "com.nokia.mid.imei",
      "com.nokia.IMEI", /* Nokia */
      "phone.imei", /* Generic */
      "com.samsung.imei", /* Samsung */
      "com.sonyericsson.imei", /* Sony Ericsson */
      "IMEI",
      "com.motorola.IMEI", /* Motorola */
      "com.siemens.IMEI" /* Siemens */
    };
    int index;
    String imei = null;
		// Stops at the first property with a non-blank value. If none has one, the last value read
		// is returned, and it may be null or blank.
		for (index = 0; index < patterns.length && (imei == null || imei.trim().equals("")); index++)	{
        imei = System.getProperty(patterns[index]);
    }
    return imei;
  }
  
    /**
     * Sorts the coins array in place by value ascending, then takes the largest coins first.
     * Returns null for amount 0 or when there are no coins.
     */
    public static Coin[] makeChange(Coin[] coins, int amount) {
		if (amount == 0) {
			return null;
		}

		int s, r;
		Coin coin;
		Coin[] result;
		if (coins.length > 1)	{
			for (s = 0; s < coins.length; s++) {
				for (r = s + 1; r < coins.length; r++) {
					if (coins[s].getValue() > coins[r].getValue()) {
						coin = coins[r];
						coins[r] = coins[s];
						coins[s] = coin;
					}
				}
			}
		}
		
		Vector<Coin> acc = new Vector();

		r = amount;
		// Works greedily from the largest coin: an amount of 9 with values 2 and 5 gives one 5 and
		// two 2s.
		for (s = coins.length - 1; s >= 0; s--) {
			if (coins[s].getValue() <= r) {
				for (int n = r / coins[s].getValue(); n > 0; n--) {
					acc.addElement(coins[s]);
				}
				
				r = r % coins[s].getValue();
				if (r == 0) {
					break;
				}
			}

			// When the smallest coin cannot cover the leftover, one more of it is added, so the
			// total may exceed the amount: 7 with values 3 and 5 gives a 5 and a 3.
			if (s == 0 && r > 0) {
				acc.addElement(coins[0]);
			}
		}
		
		if (acc.size() > 0) {
			result = new Coin[acc.size()];
			for (s = 0; s < acc.size(); s++) {
				result[s] = (Coin)acc.elementAt(s);
			}
			return result;
		} else {
			return null;
		}
	}
	
	public static String replace(String original, String pattern, String replacement) {
    int length = pattern.length();
    int index = 0;
    int prevIndex = 0;
    String container = original;
    // An empty pattern returns the text unchanged.
    while (length > 0 && prevIndex + length <= container.length())
    {
      index = container.indexOf(pattern, prevIndex);
      if (index == -1) {
				return container;
			}
      container = new StringBuffer().append(container.substring(0, index)).append(replacement).append(container.substring(index + length, container.length())).toString();
      // continue searching after the inserted replacement
      prevIndex = index + replacement.length();
    }
    return container;
  }
	
}
