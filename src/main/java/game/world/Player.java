/*
 * Keeps the view position and screen bounds used to draw a level's map, owns the current TileMap
 * and passes entry requests on to it. loadLevel must run before any drawing or entry collection,
 * since map is null until then.
 */
package game.world;

import app.game.engine.sprite.SpriteRenderer;

public final class Player {
	private int x, y;
	private int boundLeft, boundTop, boundRight, boundBottom;
	private int[] states = new int[4];
	private TileMap map;
	private SpriteRenderer renderer;
	/**
	 * Each level's first record equals the sum of the earlier levelCounts: 0, then 15, 15+11=26,
	 * 26+14=40 and 40+14=54.
	 */
	private static final int[] levelOffsets = new int[] {
		0,
		15,
		26,
		40,
		54
	};
	public static final int[] levelCounts = new int[] {
		15,
		11,
		14,
		14,
		14
	};
	
	public Player() {
		this.resetPosition(0, 0);
		int[] bounds =  new int[] {
			0,
			0,
			176,
			220
		};
		this.boundLeft = bounds[0];
		this.boundTop = bounds[1];
		this.boundRight = bounds[2];
		this.boundBottom = bounds[3];
	}
	
	public final void scrollToView() {
		// Places map point (x, y) at the view's top-left corner; with x 30 and boundLeft 0, the
		// map is drawn at -30.
		this.map.draw(this.boundLeft - this.x, this.boundTop - this.y);
	}
	
	/**
	 * Only entryId and the screen position reach the renderer; the other arguments are ignored.
	 */
	protected final void draw(int tileId, int frame, int transform, int entryId) {
		this.renderer.draw(entryId, this.x - this.boundLeft, this.y - this.boundTop);
	}
	
	public final void move(int offsetX, int offsetY) {
		this.x += offsetX;
		this.y += offsetY;
	}
	
	public final int[][] getEntries() {
		return this.map.collectEntries();
	}
	
	public final int countEntries() {
		return this.map.countEntries();
	}
	
	public final int getX() {
		return this.x;
	}
	
	public final int getY() {
		return this.y;
	}
	
	private void resetPosition(int toX, int toY) {
		this.x = 0;
		this.y = 0;
	}
	
	public final int getBoundLeft() {
		return this.boundLeft;
	}
	
	public final int getBoundTop() {
		return this.boundTop;
	}
	
	public final int getBoundBottom() {
		return this.boundBottom;
	}
	
	public final int getBoundRight() {
		return this.boundRight;
	}
	
	/**
	 * Must be set before a map with cells of type 96 or 98 is drawn, because draw calls the
	 * renderer.
	 */
	public final void setRenderer(SpriteRenderer renderer) {
		this.renderer = renderer;
	}
	
	public final boolean canMove() {
		return false;
	}
	
	public final void loadLevel(int levelId, int blockIndex) {
		this.resetPosition(0, 0);
		if (this.map != null) {
			this.map.dispose();
			this.map = null;
		}
		// levelId counts from 1. For example, level 2 with block 3 reads record 15+3=18.
		int levelOffset = levelOffsets[levelId - 1];
		
		this.map = new TileMap(levelOffset, blockIndex, 50, this);
		this.map.load();
		
		int[] bounds = new int[]{
			0,
			0,
			this.map.getCurrentWidth(),
			this.map.getCurrentHeight()
		};
		
		this.states[0] = 0;
		this.states[1] = bounds[2];
		this.states[2] = 0;
		this.states[3] = bounds[3];
		bounds = null;
	}
}
