/*
 * Draws and drives the game's menu, shop, map, result, settings and in-play HUD screens, one
 * screen per value of GameController.state. onEnter prepares fields for the state just entered,
 * and onExit unloads ResourceCache banks keyed by the state being left. paint runs every frame: it
 * draws the current state and reads Device.keyCode to act on input or request the next state. Many
 * states reuse the same instance fields (frame, selectedIndex, textPanel, cursor and selector), so
 * each onEnter case must reset what its paint case reads. Clip saving uses one static slot, so
 * saveClip and restoreClip pairs must not be nested.
 */
package app.game.screen;

import app.game.content.anim.AnimLoader;
import app.game.content.anim.AnimSprite;
import app.game.content.res.ResourceCache;
import app.game.content.res.SpriteBank;
import app.game.device.Device;
import app.game.device.Popup;
import app.game.device.Sound;
import app.game.fx.listener.EffectTracker;
import app.game.gfx.ImageRenderer;
import app.game.text.TextBlock;
import app.game.text.TextBoxRenderer;
import app.game.text.TextRenderer;
import common.EffectState;
import common.Trig;
import model.Effect;
import model.HookTable;
import model.ItemTable;
import model.MapIcons;
import model.Prize;
import dalratia.GameController;
import dalratia.LevelMap;
import data.Palette;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Per-screen state lives in the instance fields declared at the end of the class. The menu entry
 * tables, the clip slot, the title height and the dot counter are static, so every instance shares
 * them.
 */
public final class GameScreen
{
    /**
     * Every game query or action in this class goes through gameCore.screen, while state changes
     * go through the static GameController methods.
     */
    private GameController gameCore;
    
    /**
     * Only the helpers and the two-entry positions array are built here. The animated sprites are
     * loaded lazily by onEnter through loadMenuSprite, loadOverlaySprite and initMapMove, which is
     * why paint checks menuSprite for null before drawing.
     */
    public GameScreen(final GameController gameCore)
    {
        this.gameCore = gameCore;
        // positions[0] is the map node the ball starts from and positions[1] the node it moves to,
        // each one of the five nodes 0..4 drawn by paint state 10.
        this.positions = new byte[2];
        this.textPanel = new TextBlock();
        this.textRenderer = new TextBoxRenderer();
        this.cursor = new ArrowBase();
        this.tabBar = new BouncingArrows();
        this.selector = new BounceSprite();
        this.indicator = new HorizontalBounceSprite();
        this.messageBox = new ScrollText();
        this.infoBox = new ScrollText();
    }
    
    /**
     * Selects on the state just entered, and several cases also check GameController.prevState so
     * one screen can behave differently depending on where it was reached from. Each case must
     * leave frame, the selection fields and textPanel in the shape its paint case expects.
     */
    public final void onEnter()
    {
        switch (GameController.state)
        {
            case 1:
            {
                // State 1 relies on menuSprite already being loaded by an earlier entry into state
                // 2 or 3. Frame 10 is the frame paint state 2 waits for before switching here, so
                // the image does not jump across the switch.
                this.menuSprite.setFrame(10);
                // frame drives the blinking prompt in paint state 1, which shows the text while
                // frame is below 4 in a 7-step cycle.
                this.frame = 0;
                return;
            }
            case 2:
            {
                // The sprite is loaded only on first use and then reused by states 1 and 3.
                this.loadMenuSprite();
                this.menuSprite.setFrame(0);
                Sound.play(20);
                this.initMainMenu();
                return;
            }
            case 3:
            {
                this.loadMenuSprite();
                Sound.play(20);
                // Arriving from the title prompt (state 1) replays the menu intro from frame 12
                // and puts the highlight on the first entry. Any other entry path jumps to frame
                // 23, which paint state 3 treats as the finished intro, and keeps the last cursor
                // and scroll position.
                if (GameController.prevState == 1)
                {
                    this.menuSprite.setFrame(12);
                    this.cursorIndex = 0;
                    this.scrollOffset = 0;
                }
                else
                {
                    this.menuSprite.setFrame(23);
                }
                
                this.initMainMenu();
                // Selector and cursor restart their bounce from their defaults; resetCursor(0) is
                // the mode the main menu and the text pages use.
                this.resetSelector();
                this.resetCursor(0);
                // Both arrows start enabled; paint state 3 draws them only when the entry list is
                // longer than the visible window.
                this.cursor.setEnabled(true, true);
                // The overlay menu is shown here; states 10 and 17 hide it again on entry.
                GameController.overlay.showMenu();
                return;
            }
            case 4:
            {
                // The panel text is laid out in a 136 by 136 area; paint state 4 pages through it
                // and enables each scroll arrow only when a previous or next page exists.
                this.textPanel.setText(SpriteBank.text(28));
                this.textPanel.setSize(136, 136);
                this.textPanel.setColors(16777215, 16777215);
                this.resetCursor(0);
                Sound.play(14);
                return;
            }
            case 6:
            {
                // Only the loading sprite is ensured here; paint reaches state 6 through its
                // default branch and draws nothing for it.
                this.loadOverlaySprite();
                return;
            }
            case 8:
            {
                // The loading bar in paint shows frame * 10 percent, so resetting frame restarts
                // it at 0 and it is full after 10 frames.
                this.frame = 0;
                this.loadOverlaySprite();
                Sound.stop();
                return;
            }
            case 9:
            {
                // The two texts are joined with a backslash followed by n. That same two-character
                // marker is passed to layout as the line separator, so the panel breaks there
                // rather than at a real newline character.
                this.textPanel.setText(SpriteBank.text(0) + "\\n\\n" + SpriteBank.text(27));
                // Laid out at 136 by 136 like the text of state 4; paint state 9 pages through it
                // using hasNextPage.
                this.textPanel.layout(136, 136, false, -1, "\\n", null, false, true);
                this.textPanel.setColors(16777215, 16777215);
                this.resetCursor(0);
                Sound.play(14);
                return;
            }
            case 10:
            {
                // fillMapPath writes the from and to node indices into positions, and initMapMove
                // then turns them into ball coordinates, so this order is required.
                this.gameCore.screen.fillMapPath(this.positions);
                this.frame = 0;
                this.initMapMove();
                Sound.stop();
                // The map move screen runs on an emptied cache, and the overlay menu stays hidden
                // until state 3 shows it again.
                ResourceCache.clear();
                GameController.overlay.hideMenu();
                return;
            }
            case 11:
            {
                // Only a fresh arrival from the map move (state 10) resets the shop to its first
                // tab, its first item and carousel rotation 0. Returning from another state, such
                // as 203, keeps the tab, selection and rotation the player left.
                if (GameController.prevState == 10)
                {
                    this.subMode = 0;
                    this.selectedIndex = 0;
                    this.rotation = 0;
                    this.resetCursor(1);
                    this.cursor.setEnabled(true, true);
                }
                
                // prepareShop is called before updateDescription, which reads subMode and
                // selectedIndex to choose the description text.
                this.gameCore.screen.prepareShop();
                this.updateDescription();
                this.resetSelector();
                this.frame = 0;
                this.clearPending(false);
                this.tabBar.setMaxOffset(6);
                this.tabBar.setMode(1);
                this.tabBar.setStep(1);
                // infoBox holds the footer line; drawShopFooter scrolls it while it reports
                // scrolling and otherwise draws it centred.
                this.infoBox.setText(SpriteBank.text(13), 86, 2, false);
                
                // extra items that are already unlocked are handed out directly
                if (GameController.overlay.isOptionOn(4))
                {
                    // Extras come after the tools in the shop's combined index, so extra i is
                    // checked at position toolCount + i. Each unlocked one is passed to buyItem
                    // directly, without going through spend.
                    for (int i = 0; i < ItemTable.extraCount; i++)
                    {
                        if (this.isUnlocked(ItemTable.toolCount + i))
                        {
                            this.gameCore.screen.buyItem(ItemTable.extraIds[i]);
                        }
                    }
                }
                
                Sound.play(14);
                return;
            }
            case 12:
            {
                // There is no return here, so state 12 stops the music and then falls through to
                // the shared state 13 setup.
                Sound.stop();
            }
            case 13:
            {
                // Returning from state 203 keeps the highlighted option; every other entry path
                // starts on the first one.
                if (GameController.prevState != 203)
                {
                    this.selectedIndex = 0;
                }
                
                this.updateOptionText();
                return;
            }
            case 14:
            {
                this.frame = 0;
                // Starts the count-up of the level's gold that paint state 14 displays.
                this.setTiming(true);
                return;
            }
            case 15:
            {
                // The settings screen opens on its first row (the sound toggle), with cursor mode
                // 1 and both arrows enabled.
                this.frame = 0;
                this.selectedIndex = 0;
                this.resetCursor(1);
                this.cursor.setEnabled(true, true);
                Sound.play(14);
                return;
            }
            case 16:
            {
                // initPauseMenu builds the static entry table on first use and decides whether to
                // keep the highlighted entry.
                this.initPauseMenu();
                return;
            }
            case 17:
            {
                this.frame = 0;
                this.loadOverlaySprite();
                Sound.stop();
                ResourceCache.clear();
                GameController.overlay.hideMenu();
                return;
            }
            case 18:
            {
                // The text begins with the next loop number (loop count plus one) followed by text
                // 26. Any key then leaves through changeMode(2) in paint state 18.
                this.textPanel.setText((this.gameCore.screen.getLoopCount() + 1) + SpriteBank.text(26));
                this.textPanel.setSize(136, 144);
                this.textPanel.setColors(16642854, 5582621);
                break;
            }
            case 19:
            {
                // The notice is chosen by progress. Past the first stage it is 57 + stage index -
                // 1, so stage index 2 gives 58. In the first stage it is 52 + the unlocked level,
                // so level 3 gives 55.
                this.gameCore.screen.showNotice((this.gameCore.screen.getStageIndex() > 0) ? (57 + (this.gameCore.screen.getStageIndex() - 1)) : (52 + LevelMap.unlockedLevel()));
                Sound.playOnce(12);
                return;
            }
            case 20:
            {
                // Map select starts on map 0, and LevelMap.selectMap is told about that index
                // before anything is drawn. The text panel holds text 14, which drawMapSelect
                // blinks on screen.
                this.selectedIndex = 0;
                this.frame = 0;
                this.resetCursor(1);
                this.cursor.setEnabled(true, true);
                LevelMap.selectMap(this.selectedIndex);
                this.textPanel.setText(SpriteBank.text(14));
                this.textPanel.setSize(156, 220);
                this.textPanel.setColors(16642854, 5582621);
                return;
            }
            default:
                break;
        }
    }
    
    /**
     * Unloads banks by the state being left (prevState); some cases also look at the new state to
     * keep banks the next screen still uses. Cases that break instead of returning fall to the
     * shared tail, which unloads banks 60, 54 and 56.
     */
    public final void onExit()
    {
        switch (GameController.prevState)
        {
            case 1:
            {
                ResourceCache.unload(73);
                return;
            }
            case 3:
            {
                ResourceCache.unload(56);
                ResourceCache.unload(57);
                ResourceCache.unload(65);
                ResourceCache.unload(89);
                ResourceCache.unload(11);
                return;
            }
            case 4:
            {
                ResourceCache.unload(66);
                break;
            }
            case 5:
            {
                ResourceCache.unload(70);
                return;
            }
            case 6:
            case 8:
            {
                // Both loading states share this cleanup. Going back to the main menu (state 3)
                // also empties the whole cache and clears the level.
                ResourceCache.unload(67);
                ResourceCache.unload(55);
                ResourceCache.release(11);
                ResourceCache.release(12);
                ResourceCache.release(13);
                
                if (GameController.state == 3)
                {
                    ResourceCache.clear();
                    this.gameCore.screen.clearLevel();
                }
                return;
            }
            case 7:
            {
                // When leaving state 7, the cache is emptied unless the next state is 14, 203, 19
                // or 16. For 14 and 19 only banks 81 to 88 are unloaded; for 203 and 16 every bank
                // stays loaded.
                if ((GameController.state != 14) && (GameController.state != 203) && (GameController.state != 19) && (GameController.state != 16))
                {
                    ResourceCache.clear();
                    return;
                }
                
                if ((GameController.state != 14) && (GameController.state != 19))
                {
                    return;
                }
                
                ResourceCache.unload(81);
                ResourceCache.unload(82);
                ResourceCache.unload(83);
                ResourceCache.unload(84);
                ResourceCache.unload(85);
                ResourceCache.unload(86);
                ResourceCache.unload(87);
                ResourceCache.unload(88);
                return;
            }
            case 9:
                break;
            case 10:
            {
                // The ball sprite is disposed and nulled so initMapMove creates a fresh one on the
                // next map move.
                this.ballSprite.dispose();
                this.ballSprite = null;
                ResourceCache.unload(64);
                ResourceCache.unload(55);
                ResourceCache.unload(74);
                // The level icon bank is 151 + level number - 1, the same bank paint state 10
                // draws lit nodes from, so level 1 uses bank 151.
                ResourceCache.unload(151 + this.gameCore.screen.getLevelNumber() - 1);
                ResourceCache.unload(156);
                return;
            }
            case 11:
            {
                ResourceCache.unload(54);
                ResourceCache.unload(61);
                ResourceCache.unload(58);
                ResourceCache.unload(59);
                ResourceCache.unload(60);
                ResourceCache.unload(72);
                return;
            }
            case 12:
            case 13:
            {
                ResourceCache.unload(54);
                ResourceCache.unload(61);
                ResourceCache.unload(58);
                return;
            }
            case 14:
            {
                // Moving on to state 18 keeps the level and banks 73 and 54; any other next state
                // clears the level and unloads both.
                if (GameController.state != 18)
                {
                    this.gameCore.screen.clearLevel();
                    ResourceCache.unload(73);
                    ResourceCache.unload(54);
                }
                
                ResourceCache.unload(62);
                return;
            }
            case 15:
            {
                ResourceCache.unload(60);
                ResourceCache.unload(54);
                ResourceCache.unload(63);
                return;
            }
            case 16:
            {
                ResourceCache.unload(54);
                ResourceCache.unload(56);
                ResourceCache.unload(57);
                ResourceCache.unload(72);
                ResourceCache.unload(68);
                return;
            }
            case 17:
            {
                ResourceCache.unload(67);
                ResourceCache.unload(55);
                return;
            }
            case 19:
            {
                ResourceCache.unload(89);
                ResourceCache.unload(59);
                ResourceCache.unload(106);
                // bonusEffect can still be set from the shop. It is disposed when present and the
                // field is cleared either way.
                if (this.bonusEffect != null)
                {
                    this.bonusEffect.dispose();
                }
                
                this.bonusEffect = null;
                return;
            }
            case 20:
            {
                ResourceCache.unload(56);
                ResourceCache.unload(57);
                ResourceCache.unload(72);
                ResourceCache.unload(74);
                // Map select chose its map through selectedIndex, so the icon bank of that map's
                // id is found through LevelMap.mapIds.
                ResourceCache.unload(151 + LevelMap.mapIds[this.selectedIndex] - 1);
                ResourceCache.unload(156);
                ResourceCache.unload(68);
                
                // Stage banks are 101 to 105, and every one except the current stage index is
                // unloaded; stage index 2, for example, keeps bank 103.
                for (int i = 0; i < 5; i++)
                {
                    if (i != this.gameCore.screen.getStageIndex())
                    {
                        ResourceCache.unload(i + 101);
                    }
                }
                return;
            }
            case 203:
            {
                ResourceCache.unload(55);
                ResourceCache.unload(62);
                ResourceCache.unload(69);
                
                // Going on to the shop (state 11) keeps banks 54 and 61; going to map select
                // (state 20) also drops banks 81 to 88.
                if (GameController.state != 11)
                {
                    ResourceCache.unload(54);
                    ResourceCache.unload(61);
                    
                    if (GameController.state == 20)
                    {
                        ResourceCache.unload(81);
                        ResourceCache.unload(82);
                        ResourceCache.unload(83);
                        ResourceCache.unload(84);
                        ResourceCache.unload(85);
                        ResourceCache.unload(86);
                        ResourceCache.unload(87);
                        ResourceCache.unload(88);
                    }
                }
                return;
            }
            default:
                return;
        }
        
        ResourceCache.unload(60);
        ResourceCache.unload(54);
        ResourceCache.unload(56);
    }
    
    /**
     * Draws the current state and handles its input in the same pass, testing the single
     * Device.keyCode value. Changes of screen are requested only through
     * GameController.setNextState or gameCore.screen calls such as changeMode.
     */
    public final void paint(final Graphics graphics)
    {
        switch (GameController.state)
        {
            case 1:
            {
                drawBackground(graphics);
                
                if (this.menuSprite != null)
                {
                    // The menu sprite is drawn at 88,110, the centre of the 176 by 220 area that
                    // drawFrame resets its clip to.
                    this.menuSprite.draw(88, 110, Sprite.TRANS_NONE, -1, 100);
                    // frame runs 0 to 6 and the prompt shows on frames 0 to 3, so it is on for
                    // four steps and off for three.
                    if (this.frame < 4)
                    {
                        TextRenderer.drawOutlined(SpriteBank.text(1), 88, 190, Graphics.BOTTOM | Graphics.HCENTER, 16476422, 16777215);
                    }
                    
                    drawMenuFooter(graphics);
                    this.advanceFrame(1);
                    this.frame = this.frame % 7;
                    // Any key code other than 268435455 moves on to the main menu, state 3.
                    if (Device.keyCode != 268435455)
                    {
                        GameController.setNextState(3);
                    }
                }
                return;
            }
            case 2:
            {
                drawBackground(graphics);
                
                if (this.menuSprite != null)
                {
                    this.menuSprite.draw(88, 110, Sprite.TRANS_NONE, -1, 100);
                    // The intro plays until frame 10, the frame onEnter sets for state 1, and then
                    // the title prompt takes over.
                    if (this.menuSprite.getFrame() == 10)
                    {
                        GameController.setNextState(1);
                    }
                }
                return;
            }
            case 3:
            {
                Device.clearScreen(1066115);
                drawBackground(graphics);
                
                if (this.menuSprite != null)
                {
                    int animFrame = this.menuSprite.getFrame();
                    this.menuSprite.draw(88, 110, Sprite.TRANS_NONE, -1, 100);
                    drawMenuFooter(graphics);
                    
                    // Image (57,31) stacks ten entry labels vertically, so each label is one tenth
                    // of its height. The highlighted image (57,32) uses the same row layout.
                    Image img = SpriteBank.image(57, 31);
                    int width = img.getWidth();
                    int height = img.getHeight() / 10;
                    // Fits as many rows, each 5 px apart, as 110 px allows, then drops one more if
                    // the backing panel would exceed 130 px. With 15-px rows: fitCount is 110 / 20
                    // = 5, five of seven entries need scrolling so border is 10, and backHeight is
                    // 20 * 5 + 20 + 20 = 140. That is over 130, so four rows are drawn in a 120-px
                    // panel.
                    int fitCount = 110 / (height + 5);
                    int renderCount = Math.min(fitCount, slotValues.length);
                    int border = (renderCount < slotValues.length) ? 10 : 0;
                    int backHeight = (height + 5) * renderCount + 20 + (border << 1);
                    
                    if (130 < backHeight)
                    {
                        renderCount--;
                        backHeight -= height + 5;
                    }
                    
                    // From frame 20 the shade opens vertically: y moves up by half of what the
                    // height gains, so it stays centred. At frame 20 the offset is -75, giving y
                    // 80 + 38 = 118 and height backHeight - 75; at frame 23 it reaches y 80 with
                    // the full height.
                    if (animFrame > 19)
                    {
                        Popup.drawShade(graphics, 80, 18, 80 - ((animFrame - 23) * 25 >> 1), 140, backHeight + (animFrame - 23) * 25);
                    }
                    
                    // the menu entries appear once the intro animation is done
                    if (animFrame >= 23)
                    {
                        // Rows start below the top border. The highlighted row uses image (57,32)
                        // plus a marker drawn to the left of the label column.
                        int startY = border + 90 + 2;
                        
                        for (int i = 0; i < renderCount; i++)
                        {
                            // scrollOffset is the first visible entry. slotAt maps an entry
                            // position both to its label row in the image and to the action chosen
                            // in the switch below.
                            if (this.scrollOffset + i == this.cursorIndex)
                            {
                                ImageRenderer.drawRegion(SpriteBank.image(57, 32), 88, startY + (height + 5) * i, 0, slotAt(this.scrollOffset + i) * height, width, height, Graphics.TOP | Graphics.HCENTER);
                                graphics.drawImage(SpriteBank.image(11, 14), ((176 - width) >> 1) - 5, startY + (height + 5) * i + (height >> 1), Graphics.VCENTER | Graphics.RIGHT);
                            }
                            else
                            {
                                ImageRenderer.drawRegion(SpriteBank.image(57, 31), 88, startY + (height + 5) * i, 0, slotAt(this.scrollOffset + i) * height, width, height, Graphics.TOP | Graphics.HCENTER);
                            }
                            
                            // The bouncing indicator marks the entry whose slot value is 0, the
                            // one that starts the game when chosen.
                            if (slotAt(this.scrollOffset + i) == 0)
                            {
                                this.indicator.draw(((width + 176) >> 1) + 2, startY + (height + 5) * i);
                            }
                        }
                        
                        // Scroll arrows are drawn only when some entries are outside the window.
                        if (renderCount < slotValues.length)
                        {
                            this.cursor.draw(88, 80 + (backHeight >> 1), ((height + 5) * renderCount >> 1) + 4);
                        }
                        
                        // Keys are ignored while a popup is open, so keys meant for the popup do
                        // not also move the menu.
                        if (!Popup.isOpen())
                        {
                            byte choice = -1;
                            switch (Device.keyCode)
                            {
                                case -6:
                                case -5:
                                case Canvas.KEY_NUM5:
                                    choice = slotAt(this.cursorIndex);
                                    break;
                                
                                case -2:
                                case Canvas.KEY_NUM8:
                                    // After a move, scrollOffset is pulled so the cursor stays
                                    // inside the renderCount-row window. With four rows and offset
                                    // 0, moving down to entry 4 gives offset 4 - 3 = 1. If the
                                    // index wraps back to 0, it falls below the window and the
                                    // offset resets to 0.
                                    this.cursorIndex = Device.next(this.cursorIndex, slotValues.length, true);
                                    if (this.cursorIndex < this.scrollOffset)
                                    {
                                        this.scrollOffset = this.cursorIndex;
                                        break;
                                    }
                                    if (this.cursorIndex > this.scrollOffset + renderCount - 1)
                                    {
                                        this.scrollOffset = this.cursorIndex - (renderCount - 1);
                                    }
                                    break;
                                
                                case -1:
                                case Canvas.KEY_NUM2:
                                    // Moving up mirrors the down case. If the index wraps to the
                                    // last entry, it lies above the window, so the offset becomes
                                    // last - (renderCount - 1).
                                    this.cursorIndex = Device.previous(this.cursorIndex, slotValues.length, true);
                                    if (this.cursorIndex < this.scrollOffset)
                                    {
                                        this.scrollOffset = this.cursorIndex;
                                        break;
                                    }
                                    if (this.cursorIndex > this.scrollOffset + renderCount - 1)
                                    {
                                        this.scrollOffset = this.cursorIndex - (renderCount - 1);
                                    }
                                    break;
                                
                                default:
                                    break;
                            }
                            
                            // choice stays -1 unless a confirm key was pressed, and -1 matches no
                            // case. Value 0 starts the game; the others open dialogs, prompts or
                            // notices, or switch to states such as 15 (drawSettings) or 4 and 9
                            // (text pages).
                            switch (choice)
                            {
                                case 0:
                                    this.gameCore.screen.startGame();
                                    break;
                                case 1:
                                    GameController.overlay.showDialog(0);
                                    break;
                                case 2:
                                    GameController.setNextState(15);
                                    break;
                                case 3:
                                    GameController.setNextState(4);
                                    break;
                                case 4:
                                    GameController.setNextState(9);
                                    break;
                                case 5:
                                    this.gameCore.screen.showNotice(60);
                                    break;
                                case 6:
                                    GameController.overlay.showPrompt(0);
                                    break;
                                case 7:
                                    this.gameCore.screen.showNotice(6);
                                    break;
                                case 8:
                                    GameController.setNextState(202);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                return;
            }
            case 4:
            {
                drawBackground(graphics);
                // Tab and frame share the gap at x 48, 80 px wide, so the title tab joins the
                // frame with no edge line beneath it.
                drawTitleTab(graphics, 48, 31, 80, 30);
                drawFrame(graphics, 10, 31, 156, 166, 48, 80);
                TextRenderer.drawOutlined(SpriteBank.text(87), 88, 30, Graphics.BOTTOM | Graphics.HCENTER, 8109840, 796166);
                // Each scroll arrow is enabled only toward pages that exist, and -7 returns to
                // whichever state opened this screen.
                TextBoxRenderer.render(this.textPanel, 20, 46, Graphics.TOP | Graphics.LEFT, false, 1, true, false, 1);
                this.cursor.setEnabled(this.textPanel.hasPrevious(1), this.textPanel.hasNext(false, 1, true, 1));
                this.cursor.draw(88, 114, 73);
                drawRightSoftKey(20);
                
                switch (Device.keyCode)
                {
                    case -7:
                        GameController.setNextState(GameController.prevState);
                        break;
                    default:
                        break;
                }
                return;
            }
            case 5:
            {
                this.drawSoundPrompt(graphics);
                return;
            }
            case 8:
            case 17:
            {
                // The bar shows frame * 10 percent, and drawLoading clamps anything above 100;
                // updateTransition receives the same frame count on every paint.
                this.drawLoading(graphics, this.frame * 10);
                this.gameCore.screen.updateTransition(this.frame);
                this.advanceFrame(1);
                return;
            }
            case 9:
            {
                drawBackground(graphics);
                drawTitleTab(graphics, 48, 31, 80, 30);
                drawFrame(graphics, 10, 31, 156, 166, 48, 80);
                TextRenderer.drawOutlined(SpriteBank.text(88), 88, 30, Graphics.BOTTOM | Graphics.HCENTER, 8109840, 796166);
                this.textRenderer.draw(this.textPanel, 20, 46, Graphics.TOP | Graphics.LEFT, false, 1, true, false, 1, null);
                this.cursor.setEnabled(this.textPanel.hasPrevious(1), this.textPanel.hasNextPage(false, -1, 1, true, 1));
                this.cursor.draw(88, 114, 73);
                drawRightSoftKey(20);
                
                switch (Device.keyCode)
                {
                    case -7:
                        GameController.setNextState(GameController.prevState);
                        break;
                    default:
                        break;
                }
                return;
            }
            case 10:
            {
                // Three arcs one pixel apart form the map path. They are drawn grey first and then
                // again in the level colour through a clip, so only the part left of the clip edge
                // appears coloured.
                Device.clearScreen(1446177);
                graphics.setColor(7894128);
                
                for (int i = 0; i < 3; i++)
                {
                    graphics.drawArc(-50, 141 + (i - 3), 276, 332, 0, 180);
                }
                
                // the path in the level colour grows towards the target position
                saveClip(graphics);
                // Node i sits at x = 88 + (i - 2) * 35, that is 18, 53, 88, 123 and 158. With no
                // move, the colour grows from 0 to the node's x over 10 frames. With a move, it
                // starts at the from node and shifts 35 px toward the target, so going from 3 to 2
                // the edge slides from 123 to 88.
                if (this.positions[0] == this.positions[1])
                {
                    graphics.clipRect(0, 0, (88 + (this.positions[0] - 2) * 35) * this.frame / 10, 220);
                }
                else
                {
                    graphics.clipRect(0, 0, 88 + (this.positions[0] - 2) * 35 + 35 * ((this.positions[0] > this.positions[1]) ? -1 : 1) * this.frame / 10, 220);
                }
                
                graphics.setColor(Palette.colors[this.gameCore.screen.getLevelNumber() - 1]);
                
                for (int i = 0; i < 3; i++)
                {
                    graphics.drawArc(-50, 141 + (i - 3), 276, 332, 0, 180);
                }
                
                restoreClip(graphics);
                
                // Node y steps with the index: odd nodes are 8 px low, the middle node 0 and the
                // end nodes 24 px low, giving y 164, 148, 140, 148 and 164.
                for (int i = 0; i < 5; i++)
                {
                    int centerX = 88 + (i - 2) * 35;
                    int centerY = 140 + (((i % 2 > 0) ? 1 : (i == 2) ? 0 : 3) << 3);
                    Image image;
                    
                    // Nodes up to the compared position are lit in the level colour, and later
                    // ones use the grey image (156,1). The compared position switches from the
                    // from node to the target after frame 2 when moving back, and after frame 8
                    // when moving forward.
                    if (i > this.positions[(this.frame > (this.positions[0] > this.positions[1] ? 2 : 8)) ? 1 : 0])
                    {
                        image = SpriteBank.image(156, 1);
                    }
                    else
                    {
                        image = SpriteBank.image(151 + this.gameCore.screen.getLevelNumber() - 1, 1);
                    }
                    
                    graphics.drawImage(image, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
                    
                    // The digit sheet is split into six columns and two rows, so only digits 0..5
                    // can be drawn, and row 1 is used for unlit nodes. The label is (stage + 1) *
                    // 100 + node + 1, for example 103 for the middle node of the first stage. Its
                    // three digits overlap by 1 px, making them 3w - 2 wide, which the x offset
                    // centres.
                    Image digits = SpriteBank.image(156, 2);
                    int width = digits.getWidth() / 6;
                    int height = digits.getHeight() >> 1;
                    
                    drawDigits(digits, (this.gameCore.screen.getStageIndex() + 1) * 100 + (i + 1), centerX - (((width - 1) * 3 + 1) >> 1), centerY - (height >> 1), width, height, (i > this.positions[(this.frame > (this.positions[0] > this.positions[1] ? 2 : 8)) ? 1 : 0]) ? 1 : 0, -1, false, 0);
                }
                
                TextRenderer.drawOutlined(SpriteBank.text(100 + this.gameCore.screen.getLevelNumber() - 1), 88, 190, Graphics.BOTTOM | Graphics.HCENTER, Palette.colors[this.gameCore.screen.getLevelNumber() - 1], 16777215);
                // The ball moves linearly over steps (10) frames. startY and endY already hold the
                // node offset minus 30, and 140 is the path's base y, so the ball floats 30 px
                // above each node.
                int ballX = this.startX + (this.endX - this.startX) * this.frame / this.steps;
                int ballY = 140 + this.startY + (this.endY - this.startY) * this.frame / this.steps;
                this.ballSprite.draw(ballX, ballY, Sprite.TRANS_MIRROR, -1, 100);
                
                // A backward move whose target is above node 0 plays one leg at a time. At frame
                // 10 the target becomes the new start and the target steps down by one, so (3,1)
                // plays 3 to 1 and then 1 to 0. Legs before the last do not call updateTransition.
                if ((this.positions[0] > this.positions[1]) && (this.positions[1] > 0))
                {
                    if (this.frame == 10)
                    {
                        this.positions[0] = this.positions[1];
                        this.positions[1]--;
                        this.resetFrame();
                        this.initMapMove();
                        // Returning here skips advanceFrame, so the new leg starts from frame 0 as
                        // set by resetFrame.
                        return;
                    }
                }
                else
                {
                    this.gameCore.screen.updateTransition(this.frame);
                }
                
                this.advanceFrame(1);
                return;
            }
            case 11:
            {
                // mode copies subMode; the shared tab keys at the end of this case step from it
                // with wrap-around.
                int mode = this.subMode;
                drawBackground(graphics);
                
                switch (mode)
                {
                    case 0:
                    {
                        // The header widens by 27 px for a third tab when option 0 is on. The
                        // shift binds after the subtraction, so tabX is 176 - 72 >> 1 = 52 for two
                        // tabs and 176 - 99 >> 1 = 38 for three.
                        int tabWidth = 72 + (GameController.overlay.isOptionOn(0) ? 27 : 0);
                        int tabX = 176 - tabWidth >> 1;
                        drawTitleTab(graphics, tabX, 31, 45, 30);
                        
                        if (GameController.overlay.isOptionOn(0))
                        {
                            drawRightTab(graphics, tabX + 45 + 27 - 10, 31, 37, 20);
                        }
                        
                        drawRightTab(graphics, tabX + 45, 31, 27, 20);
                        drawFrame(graphics, 10, 31, 156, 120, tabX, 45);
                        TextRenderer.drawOutlined(SpriteBank.text(90), tabX + 22, 30, Graphics.BOTTOM | Graphics.HCENTER, 8109840, 796166);
                        this.tabBar.draw(88, 16, (tabWidth >> 1) + 3);
                        this.drawGold(graphics, 15, 41);
                        this.drawGems(graphics, 15, 58);
                        
                        // pointEffect is the floating amount started by spend. Once its animation
                        // finishes, it is disposed and both it and its tracker are cleared.
                        if (this.pointEffect != null)
                        {
                            this.pointEffect.draw(0, 0);
                            
                            if (this.pointEffect.getAnimation().isFinished())
                            {
                                this.pointEffect.dispose();
                                this.pointEffect = null;
                                this.pointTracker = null;
                            }
                        }
                        
                        // Three carousel slots 10 px apart are centred, and firstX is the centre
                        // of the first. With 40-px slots the row is 140 px wide and the slot
                        // centres fall at 38, 88 and 138.
                        Image slotImage = SpriteBank.image(59, 14);
                        int width = slotImage.getWidth();
                        int height = slotImage.getHeight();
                        int rowWidth = (width + 10) * 3 - 10;
                        int firstX = (176 - rowWidth >> 1) + (width >> 1);
                        
                        for (int i = 0; i < 3; i++)
                        {
                            int slotX = firstX + (width + 10) * i;
                            // The carousel shows items rotation, rotation + 1 and rotation + 2,
                            // modulo the item count. Locked items use the tinted variants (tint
                            // 100) and unlocked ones tint -1.
                            int tint = this.isUnlocked((this.rotation + i) % ItemTable.allIds.length) ? -1 : 100;
                            ImageRenderer.drawTransformed(SpriteBank.tintedImage(59, 14, tint, 100), slotX, 84, Graphics.TOP | Graphics.HCENTER, Sprite.TRANS_NONE);
                            // Item icons start at frame 2 of image 59, so item id 1 uses frame 2;
                            // frame 23 is the plate under each slot.
                            graphics.drawImage(SpriteBank.tintedImage(59, 2 + ItemTable.allIds[(this.rotation + i) % ItemTable.allIds.length] - 1, tint, 100), slotX, 84 + (height >> 1), Graphics.VCENTER | Graphics.HCENTER);
                            graphics.drawImage(SpriteBank.tintedImage(59, 23, tint, 100), slotX, height + 84 - 2, Graphics.TOP | Graphics.HCENTER);
                            
                            if (this.isUnlocked((this.rotation + i) % ItemTable.allIds.length))
                            {
                                // getItemPrice returns the shared costBuffer, so both entries are
                                // read here before any other price call could overwrite them.
                                short[] costs = this.getItemPrice(ItemTable.allIds[(this.rotation + i) % ItemTable.allIds.length]);
                                Image priceImage = SpriteBank.image(71, 2);
                                int digitWidth = priceImage.getWidth() / 10;
                                int digitsWidth = String.valueOf(costs[1]).length() * digitWidth;
                                int totalWidth;
                                
                                // Only prices with currency 0 get an icon, frame costs[0] of image
                                // 71, drawn before the digits. totalWidth then covers icon plus
                                // digits so the pair is centred under the slot.
                                if (costs[0] == 0)
                                {
                                    priceImage = SpriteBank.image(71, 0 + costs[0]);
                                    totalWidth = digitsWidth + priceImage.getWidth();
                                }
                                else
                                {
                                    totalWidth = digitsWidth;
                                }
                                
                                int priceX = slotX - (totalWidth >> 1);
                                
                                if (costs[0] == 0)
                                {
                                    graphics.drawImage(priceImage, priceX, height + 84 - 2 + 2, Graphics.TOP | Graphics.LEFT);
                                    priceX += priceImage.getWidth();
                                }
                                
                                drawNumber(SpriteBank.image(71, 2), costs[1], priceX, height + 84 - 2 + 2, digitWidth, 0, false, 0);
                            }
                            else
                            {
                                // A locked slot shows two lock icons 2 px apart instead of a
                                // price. The pair is 2w + 2 wide, so lockX is the slot centre
                                // minus w + 1.
                                Image lockImage = SpriteBank.image(71, 5);
                                int lockX = slotX - (((lockImage.getWidth() + 2 << 1) - 2) >> 1);
                                
                                for (int j = 0; j < 2; j++)
                                {
                                    graphics.drawImage(lockImage, lockX + (lockImage.getWidth() + 2) * j, height + 84 - 2 + 1, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            
                            // marks the item recommended for the current progress
                            int index = (this.rotation + i) % ItemTable.allIds.length;
                            boolean recommended;
                            
                            // Recommendations apply only before the first loop is completed. In
                            // stage 0, a tool from index 2 up is recommended when the unlocked
                            // level equals its index, the tool isUnlocked has just opened. An
                            // extra is recommended when its position after the tools equals stage
                            // index - 1 and the unlocked level is 0.
                            if (this.gameCore.screen.getLoopCount() <= 0)
                            {
                                if (index < ItemTable.toolCount)
                                {
                                    if (this.gameCore.screen.getStageIndex() <= 0 && index >= 2)
                                    {
                                        recommended = LevelMap.unlockedLevel() == index;
                                    }
                                    else
                                    {
                                        recommended = false;
                                    }
                                }
                                else
                                {
                                    recommended = (this.gameCore.screen.getStageIndex() - 1 == index - ItemTable.toolCount) && (LevelMap.unlockedLevel() == 0);
                                }
                            }
                            else
                            {
                                recommended = false;
                            }
                            
                            if (recommended)
                            {
                                graphics.drawImage(SpriteBank.image(59, 11), slotX - (width >> 1) - 1, 83, Graphics.TOP | Graphics.LEFT);
                            }
                            
                            // Owned items get a marker over the slot, and the selector bounces on
                            // the slot whose index equals selectedIndex.
                            if (this.gameCore.screen.hasItem(ItemTable.allIds[(this.rotation + i) % ItemTable.allIds.length]))
                            {
                                graphics.drawImage(SpriteBank.image(54, 7), slotX, 84 + (height >> 1) + 5, Graphics.VCENTER | Graphics.HCENTER);
                            }
                            
                            if (((this.rotation + i) % ItemTable.allIds.length) == this.selectedIndex)
                            {
                                this.selector.draw(slotX, 84 + (height >> 1) + 1);
                            }
                        }
                        
                        this.cursor.draw(88, 84 + (height >> 1), (rowWidth >> 1) + 10);
                        // The description box is 156 by 34 at y 158, and messageBox is centred
                        // vertically in it by the line height.
                        drawBox(graphics, 10, 158, 156, 34, false);
                        this.messageBox.draw(graphics, 20, 158 + ((34 - TextRenderer.getLineHeight()) >> 1), false, 16777215, 82809);
                        // frame cycles 0..6 here, and drawShopFooter steps it again later in the
                        // same paint.
                        this.advanceFrame(1);
                        this.frame = this.frame % 7;
                        
                        // No key is handled while a lucky-bag prize is showing or a popup is open,
                        // so a second bag cannot be bought before the first one's reward is paid.
                        if ((this.prize == null) && !Popup.isOpen())
                        {
                            switch (Device.keyCode)
                            {
                                case -5:
                                case 53:
                                {
                                    // Items are indexed tools first, then extras. The checks run
                                    // in order: a locked item shows notice item + 42, and a free
                                    // extra (index over 4 with option 4 on) is handed out unless
                                    // owned. An owned item shows notice 10, too little gold or
                                    // gems shows notice 8 or 9, and only after all of these does
                                    // purchase charge.
                                    byte item = (this.selectedIndex < ItemTable.toolCount) ? ItemTable.toolIds[this.selectedIndex] : ItemTable.extraIds[this.selectedIndex - ItemTable.toolCount];
                                    if (!this.isUnlocked(this.selectedIndex))
                                    {
                                        this.gameCore.screen.showNotice(item + 43 - 1);
                                        break;
                                    }
                                    if (this.selectedIndex > 4 && GameController.overlay.isOptionOn(4))
                                    {
                                        if (this.gameCore.screen.hasItem(item))
                                        {
                                            this.gameCore.screen.showNotice(item);
                                            break;
                                        }
                                        this.gameCore.screen.buyItem(item);
                                        break;
                                    }
                                    if (this.gameCore.screen.hasItem(item))
                                    {
                                        this.gameCore.screen.showNotice(10);
                                        break;
                                    }
                                    short currency = this.getItemPrice(item)[0];
                                    short price = this.getItemPrice(item)[1];
                                    // Currency 1 is paid in gold and any other value in gems, the
                                    // same split spend uses.
                                    if (currency == 1)
                                    {
                                        if (this.gameCore.screen.getGold() < price)
                                        {
                                            this.gameCore.screen.showNotice(8);
                                            break;
                                        }
                                    }
                                    else if (this.gameCore.screen.getGems() < price)
                                    {
                                        this.gameCore.screen.showNotice(9);
                                        break;
                                    }
                                    this.purchase();
                                    break;
                                }
                                case -4:
                                case Canvas.KEY_NUM6:
                                {
                                    // Moving right from the last visible slot, (rotation + 2) mod
                                    // count, first shifts the carousel one step. With nine items,
                                    // rotation 6 and selection 8 become rotation 7 and selection
                                    // 0, showing items 7, 8 and 0.
                                    if (this.selectedIndex == (this.rotation + 3 - 1) % ItemTable.allIds.length && this.selectedIndex + 1 > (this.rotation + 3 - 1) % ItemTable.allIds.length)
                                    {
                                        this.rotation = Device.next(this.rotation, ItemTable.allIds.length, true);
                                    }
                                    this.selectedIndex = Device.next(this.selectedIndex, ItemTable.allIds.length, true);
                                    this.updateDescription();
                                    break;
                                }
                                case -3:
                                case Canvas.KEY_NUM4:
                                {
                                    // Moving left from the first visible slot shifts the carousel
                                    // back one step, so the selection stays on screen.
                                    if (this.selectedIndex == this.rotation && this.selectedIndex - 1 < this.rotation)
                                    {
                                        this.rotation = Device.previous(this.rotation, ItemTable.allIds.length, true);
                                    }
                                    this.selectedIndex = Device.previous(this.selectedIndex, ItemTable.allIds.length, true);
                                    this.updateDescription();
                                    break;
                                }
                                // Key codes 65280..65284 address tool slots 0..4 directly. The
                                // first press selects that slot; a press on the already selected
                                // slot runs the same buy checks as the confirm key.
                                case 65280:
                                case 65281:
                                case 65282:
                                case 65283:
                                case 65284:
                                {
                                    if (this.selectedIndex == Device.keyCode - 65280)
                                    {
                                        byte item = ItemTable.toolIds[this.selectedIndex];
                                        if (!this.isUnlocked(this.selectedIndex))
                                        {
                                            this.gameCore.screen.showNotice(item + 43 - 1);
                                            break;
                                        }
                                        if (this.gameCore.screen.hasItem(item))
                                        {
                                            this.gameCore.screen.showNotice(10);
                                            break;
                                        }
                                        short currency = this.getItemPrice(item)[0];
                                        short price = this.getItemPrice(item)[1];
                                        if (currency == 1)
                                        {
                                            if (this.gameCore.screen.getGold() < price)
                                            {
                                                this.gameCore.screen.showNotice(8);
                                                break;
                                            }
                                        }
                                        else if (this.gameCore.screen.getGems() < price)
                                        {
                                            this.gameCore.screen.showNotice(9);
                                            break;
                                        }
                                        this.purchase();
                                        break;
                                    }
                                    this.selectedIndex = Device.keyCode - 65280;
                                    this.updateDescription();
                                    break;
                                }
                                // Codes 65520..65523 address the extras at shop index toolCount +
                                // (code - 65520), with the same select-then-buy behaviour.
                                case 65520:
                                case 65521:
                                case 65522:
                                case 65523:
                                {
                                    if (this.selectedIndex == Device.keyCode - 65520 + ItemTable.toolCount)
                                    {
                                        byte item = ItemTable.extraIds[this.selectedIndex - ItemTable.toolCount];
                                        if (!this.isUnlocked(this.selectedIndex))
                                        {
                                            this.gameCore.screen.showNotice(item + 43 - 1);
                                            break;
                                        }
                                        if (this.selectedIndex > 4 && GameController.overlay.isOptionOn(4))
                                        {
                                            if (this.gameCore.screen.hasItem(item))
                                            {
                                                this.gameCore.screen.showNotice(item);
                                                break;
                                            }
                                            this.gameCore.screen.buyItem(item);
                                            break;
                                        }
                                        if (this.gameCore.screen.hasItem(item))
                                        {
                                            this.gameCore.screen.showNotice(10);
                                            break;
                                        }
                                        short currency = this.getItemPrice(item)[0];
                                        short price = this.getItemPrice(item)[1];
                                        if (currency == 1)
                                        {
                                            if (this.gameCore.screen.getGold() < price)
                                            {
                                                this.gameCore.screen.showNotice(8);
                                                break;
                                            }
                                        }
                                        else if (this.gameCore.screen.getGems() < price)
                                        {
                                            this.gameCore.screen.showNotice(9);
                                            break;
                                        }
                                        this.purchase();
                                        break;
                                    }
                                    this.selectedIndex = Device.keyCode - 65520 + ItemTable.toolCount;
                                    this.updateDescription();
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        
                        this.drawShopFooter(graphics);
                        
                        // The prize box shows the bag's amount for the 15 frames in which
                        // countdown falls from 20 to 5. At 5 the box hides and the reward effect
                        // becomes visible.
                        if ((this.prize != null) && this.prize.isVisible())
                        {
                            drawBox(graphics, 58, 65, 60, 70, false);
                            this.prize.draw(this.prize.getX() - 88, this.prize.getY() - 90);
                            Image digits = SpriteBank.image(52, 3);
                            int digitWidth = digits.getWidth() / 12;
                            int digitY = 65 + (65 - digits.getHeight());
                            int length = String.valueOf(this.prize.getAmount()).length();
                            
                            // The amount is centred with 1 px between digits. A two-digit amount
                            // with 8-px digits is 18 px wide, so it starts at (176 - 18) >> 1 =
                            // 79.
                            drawNumber(digits, this.prize.getAmount(), 176 - length * (digitWidth + 1) >> 1, digitY, digitWidth, 1, false, 0);
                            this.countdown--;
                            if (this.countdown == 5)
                            {
                                this.prize.setVisible(false);
                                this.bonusEffect.setVisible(true);
                            }
                        }
                        
                        if ((this.bonusEffect != null) && this.bonusEffect.isVisible())
                        {
                            this.bonusEffect.draw(0, 0);
                            
                            // Gold is credited while the reward animation is on frame 7. When the
                            // animation finishes, effect and prize are disposed and cleared, which
                            // lets shop keys work again.
                            if (this.bonusEffect.getAnimation().getFrame() == 7)
                            {
                                this.gameCore.screen.addGold(this.prize.getAmount());
                            }
                            else if (this.bonusEffect.getAnimation().isFinished())
                            {
                                this.bonusEffect.dispose();
                                this.bonusEffect = null;
                                
                                if (this.prize != null)
                                {
                                    this.prize.dispose();
                                }
                                
                                this.prize = null;
                            }
                        }
                        
                        // While a prize is pending, this return skips the tab keys below.
                        if (this.prize != null)
                        {
                            return;
                        }
                        break;
                    }
                    case 1:
                    {
                        // Hook tab: the first tab is drawn inactive to the left, and the title tab
                        // moves one tab width (27 px) right.
                        int tabWidth = 72 + (GameController.overlay.isOptionOn(0) ? 27 : 0);
                        int tabX = 176 - tabWidth >> 1;
                        drawLeftTab(graphics, tabX, 31, 27, 20);
                        drawTitleTab(graphics, tabX + 27, 31, 45, 30);
                        
                        if (GameController.overlay.isOptionOn(0))
                        {
                            drawRightTab(graphics, tabX + 45 + 27, 31, 27, 20);
                        }
                        
                        drawFrame(graphics, 10, 31, 156, 120, tabX + 27, 45);
                        TextRenderer.drawOutlined(SpriteBank.text(91), tabX + 27 + 22, 30, Graphics.BOTTOM | Graphics.HCENTER, 8109840, 796166);
                        this.tabBar.draw(88, 16, (tabWidth >> 1) + 3);
                        this.drawGold(graphics, 15, 41);
                        this.drawGems(graphics, 15, 58);
                        
                        if (this.pointEffect != null)
                        {
                            this.pointEffect.draw(0, 0);
                            
                            if (this.pointEffect.getAnimation().isFinished())
                            {
                                this.pointEffect.dispose();
                                this.pointEffect = null;
                                this.pointTracker = null;
                            }
                        }
                        
                        Image slotImage = SpriteBank.image(59, 14);
                        int width = slotImage.getWidth();
                        int height = slotImage.getHeight();
                        // Below the top level, two slots for the current and next hook are centred
                        // 50 px apart; at level 4 a single slot is centred. With 40-px slots, 176
                        // - 130 >> 1 = 23, so firstX is 43 and the second slot is at 133.
                        int firstX = (176 - (width + ((this.gameCore.screen.getHookLevel() < 4) ? width + 50 : 0)) >> 1) + (width >> 1);
                        
                        if (this.gameCore.screen.getHookLevel() == 4)
                        {
                            ImageRenderer.drawTransformed(SpriteBank.image(59, 14), firstX, 78, Graphics.TOP | Graphics.HCENTER, Sprite.TRANS_NONE);
                            // At the top level only the max hook image is shown, with no price or
                            // arrow.
                            graphics.drawImage(this.gameCore.screen.getMaxHookImage(), firstX, 78 + (height >> 1), Graphics.VCENTER | Graphics.HCENTER);
                        }
                        else
                        {
                            for (int i = 0; i < 2; i++)
                            {
                                ImageRenderer.drawTransformed(SpriteBank.image(59, 14), firstX + (width + 50) * i, 78, Graphics.TOP | Graphics.HCENTER, Sprite.TRANS_NONE);
                                // Slot i shows the hook for level + i, so the right slot previews
                                // the next level.
                                graphics.drawImage(this.gameCore.screen.getHookImage(this.gameCore.screen.getHookLevel() + i), firstX + (width + 50) * i, 78 + (height >> 1), Graphics.VCENTER | Graphics.HCENTER);
                                
                                if (i == 0)
                                {
                                    // The arrow is drawn midway between the two slots, 8 px left
                                    // of the centre.
                                    this.cursor.draw(firstX + (width + 50) * i + ((width + 50) >> 1) - 8, 78 + (height >> 1) - 2, 0);
                                    
                                    // The price shown is for the next level, upgradePrices[level +
                                    // 1], so the table needs a row for every level up to 4. Digits
                                    // are 1 px apart, and icon plus digits are centred between the
                                    // two slots.
                                    short[] costs = HookTable.upgradePrices[this.gameCore.screen.getHookLevel() + 1];
                                    Image digits = SpriteBank.image(71, 2);
                                    int digitWidth = digits.getWidth() / 10;
                                    int digitsWidth = String.valueOf(costs[1]).length() * (digitWidth + 1);
                                    Image currencyImage = SpriteBank.image(71, 0 + costs[0]);
                                    int priceX = firstX + (width + 50) * i + ((width + 50) >> 1) - ((digitsWidth + currencyImage.getWidth()) >> 1);
                                    
                                    graphics.drawImage(currencyImage, priceX, height + 78 - 2 + 2, Graphics.TOP | Graphics.LEFT);
                                    int digitX = priceX + (currencyImage.getWidth() + 1);
                                    drawNumber(SpriteBank.image(71, 2), costs[1], digitX, height + 78 - 2 + 2, digitWidth, 1, false, 0);
                                }
                            }
                            
                            int extraWidth = 0;
                            if (GameController.overlay.isOptionOn(0))
                            {
                                // With option 0 on, a second button follows the first 15 px to its
                                // right, and extraWidth reserves that space so both are centred
                                // together.
                                extraWidth = 0 + (SpriteBank.image(76, 2).getWidth() + 15);
                            }
                            
                            // buttons sink by two pixels while they are pressed
                            int pressOffset = ((Device.keyCode != -5 && Device.keyCode != 53 || this.selectedIndex != 0) && Device.keyCode != 65280 || Popup.isOpen() || this.isFlashing()) ? 0 : 2;
                            // The same condition picks frame 1 of image 76 for the pressed look. A
                            // button counts as pressed when a confirm key is held with the first
                            // button selected, or key 65280 is held, while no popup is open and no
                            // upgrade is flashing.
                            Image panelImg = SpriteBank.image(76, (((Device.keyCode != -5 && Device.keyCode != 53 || this.selectedIndex != 0) && Device.keyCode != 65280 || Popup.isOpen() || this.isFlashing()) ? 0 : 1) + 0);
                            // Precedence makes this (176 - (extraWidth + width)) >> 1.
                            int panelX = 176 - (extraWidth + panelImg.getWidth()) >> 1;
                            graphics.drawImage(panelImg, panelX, pressOffset + 123, Graphics.TOP | Graphics.LEFT);
                            
                            if (this.selectedIndex == 0)
                            {
                                this.selector.draw(panelX + panelImg.getWidth() - 10, 123 + (panelImg.getHeight() >> 1) - 3);
                            }
                            
                            int secondX = panelX + (panelImg.getWidth() + 15);
                            
                            if (GameController.overlay.isOptionOn(0))
                            {
                                // The second button uses frames 2 and 3 of image 76, and is
                                // pressed by confirm with selection 1 or by key 65281.
                                int secondOffset = ((Device.keyCode != -5 && Device.keyCode != 53 || this.selectedIndex != 1) && Device.keyCode != 65281 || Popup.isOpen() || this.isFlashing()) ? 0 : 2;
                                Image secondImg = SpriteBank.image(76, (((Device.keyCode != -5 && Device.keyCode != 53 || this.selectedIndex != 1) && Device.keyCode != 65281 || Popup.isOpen() || this.isFlashing()) ? 0 : 1) + 2);
                                graphics.drawImage(secondImg, secondX, secondOffset + 123, Graphics.TOP | Graphics.LEFT);
                                
                                if (this.selectedIndex == 1)
                                {
                                    this.selector.draw(secondX + secondImg.getWidth() - 7, 123 + (secondImg.getHeight() >> 1) - 3);
                                }
                            }
                        }
                        
                        drawBox(graphics, 10, 158, 156, 34, false);
                        this.messageBox.draw(graphics, 20, 158 + ((34 - TextRenderer.getLineHeight()) >> 1), false, 16777215, 82809);
                        this.advanceFrame(1);
                        this.frame = this.frame % 7;
                        
                        // Keys are handled only when no upgrade is flashing, no popup is open and
                        // the hook is below level 4, so at the top level neither button reacts.
                        if (!this.isFlashing() && !Popup.isOpen() && (this.gameCore.screen.getHookLevel() < 4))
                        {
                            switch (Device.keyCode)
                            {
                                case -5:
                                case 53:
                                {
                                    // Selection 1 is the second button, and confirming it sends
                                    // request 1 to the overlay when option 0 is on. Selection 0
                                    // buys the next hook level after the same gold or gem checks
                                    // used for items.
                                    if (this.selectedIndex > 0)
                                    {
                                        if (GameController.overlay.isOptionOn(0))
                                        {
                                            GameController.overlay.request(1);
                                        }
                                        break;
                                    }
                                    short currency = HookTable.upgradePrices[this.gameCore.screen.getHookLevel() + 1][0];
                                    short price = HookTable.upgradePrices[this.gameCore.screen.getHookLevel() + 1][1];
                                    if (currency == 1)
                                    {
                                        if (this.gameCore.screen.getGold() < price)
                                        {
                                            this.gameCore.screen.showNotice(8);
                                            break;
                                        }
                                    }
                                    else if (this.gameCore.screen.getGems() < price)
                                    {
                                        this.gameCore.screen.showNotice(9);
                                        break;
                                    }
                                    this.purchase();
                                    break;
                                }
                                case -4:
                                case 54:
                                    if (GameController.overlay.isOptionOn(0))
                                    {
                                        this.selectedIndex = Device.next(this.selectedIndex, 2, true);
                                    }
                                    break;
                                
                                case -3:
                                case 52:
                                    if (GameController.overlay.isOptionOn(0))
                                    {
                                        this.selectedIndex = Device.previous(this.selectedIndex, 2, true);
                                    }
                                    break;
                                
                                // Codes 65280 and 65281 address the two buttons directly: a first
                                // press selects, and a second press on the selected button
                                // confirms.
                                case 65280:
                                case 65281:
                                {
                                    if (this.selectedIndex == Device.keyCode - 65280)
                                    {
                                        if (this.selectedIndex > 0)
                                        {
                                            if (GameController.overlay.isOptionOn(0))
                                            {
                                                GameController.overlay.request(1);
                                            }
                                            break;
                                        }
                                        short currency = HookTable.upgradePrices[this.gameCore.screen.getHookLevel() + 1][0];
                                        short price = HookTable.upgradePrices[this.gameCore.screen.getHookLevel() + 1][1];
                                        if (currency == 1)
                                        {
                                            if (this.gameCore.screen.getGold() < price)
                                            {
                                                this.gameCore.screen.showNotice(8);
                                                break;
                                            }
                                        }
                                        else if (this.gameCore.screen.getGems() < price)
                                        {
                                            this.gameCore.screen.showNotice(9);
                                            break;
                                        }
                                        this.purchase();
                                        break;
                                    }
                                    this.selectedIndex = Device.keyCode - 65280;
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        
                        this.drawShopFooter(graphics);
                        
                        // After purchase sets flashing with countdown 20, a box shows the next
                        // hook image for 21 frames. When countdown drops below 0 the flag clears,
                        // upgradeHook raises the level and the description is refreshed. The
                        // return skips the tab keys during the flash.
                        if (this.isFlashing())
                        {
                            String label = SpriteBank.text(105);
                            int boxWidth = TextRenderer.getWidth(label, false) + 10;
                            drawBox(graphics, 176 - boxWidth >> 1, 65, boxWidth, 70, false);
                            
                            graphics.drawImage(this.gameCore.screen.getHookImage(this.gameCore.screen.getHookLevel() + 1), 88, 90, Graphics.VCENTER | Graphics.HCENTER);
                            TextRenderer.drawOutlined(SpriteBank.text(105), 88, 130, Graphics.BOTTOM | Graphics.HCENTER, 16642854, 5582621);
                            
                            this.countdown--;
                            if (this.countdown < 0)
                            {
                                this.setFlashing(false);
                                this.gameCore.screen.upgradeHook();
                                this.updateDescription();
                            }
                            return;
                        }
                        break;
                    }
                    case 2:
                    {
                        // Options tab: the first two tabs are inactive on the left, and the title
                        // tab sits at x 92, the third tab position.
                        drawLeftTab(graphics, 38, 31, 37, 20);
                        drawLeftTab(graphics, 65, 31, 27, 20);
                        drawTitleTab(graphics, 92, 31, 45, 30);
                        drawFrame(graphics, 10, 31, 156, 120, 92, 45);
                        TextRenderer.drawOutlined(SpriteBank.text(92), 114, 30, Graphics.BOTTOM | Graphics.HCENTER, 8109840, 796166);
                        this.tabBar.draw(88, 16, 52);
                        
                        Image icon = SpriteBank.image(61, 3);
                        int width = icon.getWidth();
                        int height = icon.getHeight();
                        // Four icons 3 px apart are centred. The row is 4(w + 3) - 3 wide and
                        // firstX is the first icon's centre; with 30-px icons it is (176 - 129 +
                        // 30) >> 1 = 38.
                        int firstX = 176 - ((width + 3 << 2) - 3) + width >> 1;
                        
                        for (int i = 0; i < 4; i++)
                        {
                            graphics.drawImage(SpriteBank.image(61, i + 3), firstX + i * (width + 3), 51, Graphics.TOP | Graphics.HCENTER);
                        }
                        
                        // The selector sits over the selected icon, offset 5 px right and near its
                        // vertical middle.
                        this.selector.draw(firstX + this.selectedIndex * (width + 3) + 5, 51 + (height >> 1) - 11);
                        drawBox(graphics, 10, 158, 156, 34, false);
                        this.messageBox.draw(graphics, 20, 158 + ((34 - TextRenderer.getLineHeight()) >> 1), false, 16777215, 82809);
                        this.advanceFrame(1);
                        this.frame = this.frame % 7;
                        
                        if (!Popup.isOpen())
                        {
                            switch (Device.keyCode)
                            {
                                case -5:
                                case 53:
                                    // Option 1 can always be requested; the others show notice 61
                                    // when the overlay reports them already on. Option 0 also
                                    // shows notice 33 once the hook is at level 4. Otherwise the
                                    // overlay receives request 1 + index.
                                    if ((this.selectedIndex != 1) && GameController.overlay.isOptionOn(1 + this.selectedIndex))
                                    {
                                        this.gameCore.screen.showNotice(61);
                                        break;
                                    }
                                    if ((this.selectedIndex == 0) && (this.gameCore.screen.getHookLevel() >= 4))
                                    {
                                        this.gameCore.screen.showNotice(33);
                                        break;
                                    }
                                    GameController.overlay.request(1 + this.selectedIndex);
                                    break;
                                
                                case -4:
                                case 54:
                                    this.selectedIndex = Device.next(this.selectedIndex, 4, true);
                                    this.updateDescription();
                                    break;
                                
                                case -3:
                                case 52:
                                    this.selectedIndex = Device.previous(this.selectedIndex, 4, true);
                                    this.updateDescription();
                                    break;
                                
                                case 65280:
                                case 65281:
                                case 65282:
                                case 65283:
                                    if (this.selectedIndex == Device.keyCode - 65280)
                                    {
                                        if ((this.selectedIndex != 1) && GameController.overlay.isOptionOn(1 + this.selectedIndex))
                                        {
                                            this.gameCore.screen.showNotice(61);
                                            break;
                                        }
                                        if ((this.selectedIndex == 0) && (this.gameCore.screen.getHookLevel() >= 4))
                                        {
                                            this.gameCore.screen.showNotice(33);
                                            break;
                                        }
                                        GameController.overlay.request(1 + this.selectedIndex);
                                        break;
                                    }
                                    this.selectedIndex = Device.keyCode - 65280;
                                    this.updateDescription();
                                    break;
                                
                                default:
                                    break;
                            }
                        }
                        
                        this.drawShopFooter(graphics);
                        break;
                    }
                    default:
                        break;
                }
                
                // Tab keys work in every shop tab. KEY_NUM1 and KEY_NUM3 step with wrap over two
                // tabs, or three when option 0 is on, so from tab 0 of 3 the left key gives (0 - 1
                // + 3) % 3 = 2. Codes 65504..65506 jump straight to tabs 0..2.
                if (!Popup.isOpen())
                {
                    int tabCount = GameController.overlay.isOptionOn(0) ? 3 : 2;
                    switch (Device.keyCode)
                    {
                        case -7:
                            // -7 acts only when option 0 is on, showing notice 7; -6 always leaves
                            // the shop through changeMode(3).
                            if (GameController.overlay.isOptionOn(0))
                            {
                                this.gameCore.screen.showNotice(7);
                                return;
                            }
                            break;
                        case -6:
                            this.gameCore.screen.changeMode((byte) 3);
                            return;
                        case Canvas.KEY_NUM1:
                            mode--;
                            this.setSubMode((mode + tabCount) % tabCount);
                            return;
                        case Canvas.KEY_NUM3:
                            mode++;
                            this.setSubMode(mode % tabCount);
                            return;
                        case 65504:
                        case 65505:
                        case 65506:
                            if (mode != Device.keyCode - 65504)
                            {
                                this.setSubMode(Device.keyCode - 65504);
                            }
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 12:
            case 13:
            {
                this.drawOptions(graphics);
                return;
            }
            case 14:
            {
                // The result panel is drawn over the game scene, with the gold total and a second
                // number derived from it.
                this.gameCore.screen.draw(graphics);
                drawTitleTab(graphics, 48, 31, 80, 30);
                drawFrame(graphics, 10, 31, 156, 166, 48, 80);
                TextRenderer.drawOutlined(SpriteBank.text(97), 88, 30, Graphics.BOTTOM | Graphics.HCENTER, 16642854, 5582621);
                TextRenderer.drawOutlined(SpriteBank.text(98), 88, 66, Graphics.BOTTOM | Graphics.HCENTER, 16642854, 5582621);
                
                int gold = this.gameCore.screen.getLevelGold();
                
                // the shown amount counts up over a few seconds
                if (this.isTiming())
                {
                    // elapsed counts real milliseconds, and the shown gold is gold * elapsed /
                    // duration over 3 s, or 5 s above 10000. With 6000 gold and 1500 ms elapsed
                    // the screen shows 3000. resetTimer moves startTime to now, and the difference
                    // is added to elapsed.
                    int duration = (gold > 10000) ? 5000 : 3000;
                    gold = gold * this.elapsed / duration;
                    long lastTime = this.startTime;
                    this.resetTimer();
                    this.elapsed += (int) (this.startTime - lastTime);
                    
                    // Timing stops once the duration is reached, or at once for levels under 20
                    // gold. The next paint then skips the scaling and shows the full amount.
                    if (this.elapsed >= duration)
                    {
                        this.setTiming(false);
                    }
                    else if (this.gameCore.screen.getLevelGold() < 20)
                    {
                        this.setTiming(false);
                    }
                }
                
                TextRenderer.drawOutlined(String.valueOf(gold), 88, 71, Graphics.TOP | Graphics.HCENTER, 16642854, 5582621);
                TextRenderer.drawOutlined(SpriteBank.text(99), 88, 131, Graphics.BOTTOM | Graphics.HCENTER, 16642854, 5582621);
                
                int prev = this.lastGems;
                // The second number is the shown gold / 1000. It jumps 2 px up for the one frame
                // in which it changes, for example when the count passes from 2999 to 3001.
                this.lastGems = gold / 1000;
                TextRenderer.drawOutlined(String.valueOf(this.lastGems), 88, 136 + ((prev != this.lastGems) ? -2 : 0), Graphics.TOP | Graphics.HCENTER, 16642854, 5582621);
                
                drawLeftSoftKey(19);
                
                if (!Popup.isOpen())
                {
                    switch (Device.keyCode)
                    {
                        case -6:
                        case -5:
                        case Canvas.KEY_NUM5:
                            // The first confirm during the count-up only stops it, so the full
                            // amount shows; a confirm after that calls finishLevel.
                            if (this.isTiming())
                            {
                                this.setTiming(false);
                                return;
                            }
                            this.gameCore.screen.finishLevel();
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 15:
            {
                this.drawSettings(graphics);
                return;
            }
            case 16:
            {
                drawBackground(graphics);
                // Pause menu: menuValues maps positions to label rows in image 68, which is five
                // rows tall, and to actions. The selected row uses frame 0 of the image, the
                // others frame 1.
                int count = menuValues.length;
                
                Image fontImg = SpriteBank.image(68, 0);
                int width = fontImg.getWidth();
                int itemHeight = fontImg.getHeight() / 5;
                
                // The shade is tall enough for count rows of itemHeight + 5 plus a 20-px margin.
                Popup.drawShade(graphics, 80, 4, 20, 167, (itemHeight + 5) * count + 20);
                
                for (int i = 0; i < count; i++)
                {
                    // Each entry copies one label row of the image, picked by menuAt, so display
                    // order and label can differ.
                    ImageRenderer.drawRegion(SpriteBank.image(68, 0 + ((i == this.menuCursor) ? 0 : 1)), 88, 32 + (itemHeight + 5) * i, 0, menuAt(i) * itemHeight, width, itemHeight, Graphics.TOP | Graphics.HCENTER);
                }
                
                this.selector.draw(93, 32 + (itemHeight + 5) * this.menuCursor + (itemHeight >> 1));
                drawLeftSoftKey(19);
                this.advanceFrame(1);
                this.frame = this.frame % 8;
                
                if (!Popup.isOpen())
                {
                    byte choice = -1;
                    
                    switch (Device.keyCode)
                    {
                        case -6:
                        case -5:
                        case Canvas.KEY_NUM5:
                            choice = menuAt(this.menuCursor);
                            break;
                        
                        case -2:
                        case Canvas.KEY_NUM8:
                            this.menuCursor = Device.next(this.menuCursor, menuValues.length, true);
                            break;
                        
                        case -1:
                        case Canvas.KEY_NUM2:
                            this.menuCursor = Device.previous(this.menuCursor, menuValues.length, true);
                            break;
                        
                        default:
                            break;
                    }
                    
                    // Choice 0 resumes play in state 7, 1 opens settings (state 15), 2 opens the
                    // text screen of state 4, 3 shows notice 7, and 4 does nothing.
                    switch (choice)
                    {
                        case 0:
                            GameController.setNextState(7);
                            break;
                        case 1:
                            GameController.setNextState(15);
                            break;
                        case 2:
                            GameController.setNextState(4);
                            break;
                        case 3:
                            this.gameCore.screen.showNotice(7);
                            break;
                        case 4:
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 18:
            {
                this.gameCore.screen.draw(graphics);
                Popup.drawShade(graphics, 80, 10, 23, 156, 174);
                TextBoxRenderer.render(this.textPanel, 88, 38, Graphics.TOP | Graphics.HCENTER, false, 1, true, false, 0);
                
                // Any key code other than 268435455 leaves through changeMode(2).
                if (Device.keyCode != 268435455)
                {
                    this.gameCore.screen.changeMode((byte) 2);
                }
                return;
            }
            case 19:
            {
                this.gameCore.screen.draw(graphics);
                return;
            }
            case 20:
            {
                this.drawMapSelect(graphics);
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * frame is one counter shared by every state; each state resets or wraps it for its own
     * animation.
     */
    private void resetFrame()
    {
        this.frame = 0;
    }
    
    private void advanceFrame(final int time)
    {
        this.frame += time;
    }
    
    /**
     * Draws a tinted copy of image (67,1) as the empty bar, then the untinted image clipped to
     * percent of its width. The overlay sprite and a label with running dots follow. With a 120-px
     * image and percent 50, the clip shows the left 60 px of the centred image.
     */
    public final void drawLoading(final Graphics graphics, int percent)
    {
        Device.clearScreen(1066115);
        graphics.drawImage(SpriteBank.tintedImage(67, 1, 100, 100), 88, 100, Graphics.BOTTOM | Graphics.HCENTER);
        
        Image img = SpriteBank.image(67, 1);
        saveClip(graphics);
        graphics.clipRect((176 - img.getWidth()) >> 1, 100 - img.getHeight(), img.getWidth() * ((percent > 100) ? 100 : percent) / 100, img.getHeight());
        graphics.drawImage(img, 88, 100, Graphics.BOTTOM | Graphics.HCENTER);
        restoreClip(graphics);
        this.overlaySprite.draw(88, 100, Sprite.TRANS_NONE, -1, 100);
        
        String label = SpriteBank.text(5);
        // labelX is measured with six dot pairs, the longest form, so the label does not shift as
        // dots are added.
        int labelX = 88 - (TextRenderer.getWidth(label.concat(" . . . . . ."), false) >> 1);
        
        // dotCounter 0..5 appends 1..6 dot pairs, one more on each call, and wraps after six.
        for (int i = 0; i <= this.dotCounter; i++)
        {
            label = label.concat(" .");
        }
        
        graphics.setColor(16777215);
        TextRenderer.draw(label, labelX, 150, Graphics.TOP | Graphics.LEFT);
        this.dotCounter++;
        this.dotCounter = this.dotCounter % 6;
    }
    
    /**
     * Loaded once and kept for later loading screens; the animation is set to loop.
     */
    private void loadOverlaySprite()
    {
        if (this.overlaySprite != null)
        {
            return;
        }
        
        this.overlaySprite = AnimLoader.load(151, 1);
        this.overlaySprite.setAnimation(52);
        this.overlaySprite.setLooping(true);
    }
    
    /**
     * Sound prompt: -7 starts with volume 0, and a confirm key starts with volume 60, the on level
     * used by drawSettings and saveVolume. Both continue to state 2.
     */
    private void drawSoundPrompt(final Graphics graphics)
    {
        drawBackground(graphics);
        graphics.drawImage(SpriteBank.image(70, 2), 83, 100, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.drawImage(SpriteBank.image(70, 1), 88, 110, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(SpriteBank.image(70, 6), 5, 215, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(SpriteBank.image(70, 0), 171, 215, Graphics.BOTTOM | Graphics.RIGHT);
        
        switch (Device.keyCode)
        {
            case -7:
                Sound.setVolume(0, 0);
                GameController.setNextState(2);
                break;
            
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                Sound.setVolume(60, 60);
                GameController.setNextState(2);
                return;
            
            default:
                break;
        }
    }
    
    /**
     * Loaded once; later calls keep the same sprite, and onEnter sets its frame explicitly each
     * time.
     */
    private void loadMenuSprite()
    {
        if (this.menuSprite != null)
        {
            return;
        }
        
        this.menuSprite = AnimLoader.load(151, 0);
        this.menuSprite.setAnimation(51);
    }
    
    /**
     * Builds the static entry table once. A 20-byte scratch array is filled through setSlot and
     * its first seven bytes are copied, giving entries [0, 5, 8, 2, 3, 4, 7] in display order.
     * Every instance shares the table.
     */
    private void initMainMenu()
    {
        if (null == slotValues)
        {
            byte[] values = new byte[20];
            setSlot(0, 0, values);
            setSlot(1, 5, values);
            setSlot(2, 8, values);
            setSlot(3, 2, values);
            setSlot(4, 3, values);
            setSlot(5, 4, values);
            setSlot(6, 7, values);
            
            slotValues = new byte[7];
            for (int i = 0; i < slotValues.length; i++)
            {
                slotValues[i] = values[i];
            }
        }
        
        this.indicator.setMaxOffset(4);
        this.indicator.setStep(1);
    }
    
    /**
     * Writes value as a byte at index, and skips a null array or an index outside it without any
     * error.
     */
    private static void setSlot(int index, int value, byte[] values)
    {
        if (null == values)
        {
            return;
        }
        
        if ((index >= 0) && (index < values.length))
        {
            values[index] = (byte) value;
        }
    }
    
    /**
     * No bounds check: index must be below slotValues.length, and initMainMenu must already have
     * run.
     */
    private static byte slotAt(int index)
    {
        return slotValues[index];
    }
    
    private static void drawMenuFooter(Graphics graphics)
    {
        graphics.drawImage(SpriteBank.image(65, 0), 88, 220, Graphics.BOTTOM | Graphics.HCENTER);
    }
    
    /**
     * In-play HUD: soft-key icons, three effect buttons with countdown frames, gold and gems, an
     * optional timer and the active item icons.
     */
    public final void drawHud(Graphics graphics)
    {
        // Both soft-key icons appear only in state 7 with option 0 on; the right one is tinted
        // while effect 4 is active but not visible.
        if (GameController.overlay.isOptionOn(0) && (GameController.state == 7))
        {
            graphics.drawImage(SpriteBank.image(53, 9), 1, 219, Graphics.BOTTOM | Graphics.LEFT);
        }
        
        if (GameController.overlay.isOptionOn(0) && (GameController.state == 7))
        {
            Image icon;
            
            if (this.gameCore.screen.getEffects().isActive(4) && !this.gameCore.screen.getEffects().isVisible(4))
            {
                icon = SpriteBank.tintedImage(53, 10, 0, 100);
            }
            else
            {
                icon = SpriteBank.image(53, 10);
            }
            
            graphics.drawImage(icon, 175, 219, Graphics.BOTTOM | Graphics.RIGHT);
        }
        
        // In state 203 the effect buttons and their frames are left out, while gold, gems, the
        // timer and items are still drawn.
        if (GameController.state != 203)
        {
            EffectState effects = this.gameCore.screen.getEffects();
            
            // Slot 0 is effect 3 on KEY_STAR, slot 1 is effect 1 or 7 on KEY_NUM0, and slot 2 is
            // effect 2 on KEY_POUND. A slot is skipped when its effect is not available. Its
            // button drops 1 px while its key is held, unless an effect of another slot is both
            // active and blocking.
            for (int slot = 0; slot < 3; slot++)
            {
                int pressOffset = 0;
                
                if (slot == 0)
                {
                    if (!effects.isAvailable(3))
                    {
                        continue;
                    }
                    
                    if ((!effects.isActive(1) || !effects.isBlocking(1)) && (!effects.isActive(7) || !effects.isBlocking(7)) && (!effects.isActive(2) || !effects.isBlocking(2)) && Device.keyCode == Canvas.KEY_STAR)
                    {
                        pressOffset = 1;
                    }
                }
                else if (slot == 1)
                {
                    if (!effects.isAvailable(1) && !effects.isAvailable(7))
                    {
                        continue;
                    }
                    
                    if ((!effects.isActive(3) || !effects.isBlocking(3)) && (!effects.isActive(2) || !effects.isBlocking(2)) && Device.keyCode == Canvas.KEY_NUM0)
                    {
                        pressOffset = 1;
                    }
                }
                else if (slot == 2)
                {
                    if (!effects.isAvailable(2))
                    {
                        continue;
                    }
                    
                    if ((!effects.isActive(3) || !effects.isBlocking(3)) && (!effects.isActive(1) || !effects.isBlocking(1)) && (!effects.isActive(7) || !effects.isBlocking(7)) && Device.keyCode == Canvas.KEY_POUND)
                    {
                        pressOffset = 1;
                    }
                }
                
                Image button = SpriteBank.tintedImage(51, 2, -1, 100);
                int width = button.getWidth();
                int height = button.getHeight();
                // Buttons sit side by side with no gap, and precedence makes the centred start
                // (176 - 3 * width) >> 1.
                int firstX = 176 - (width + 0) * 3 >> 1;
                ImageRenderer.drawTransformed(button, firstX + (width + 0) * slot, pressOffset + 220, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_NONE);
                graphics.drawImage(SpriteBank.tintedImage(51, slot + 2, -1, 100), firstX + (width + 0) * slot + (width >> 1), pressOffset + 220 - (height >> 1), Graphics.VCENTER | Graphics.HCENTER);
            }
            
            // shrinking frames show the remaining time of the active effect
            Image button = SpriteBank.image(51, 2);
            int width = button.getWidth();
            int height = button.getHeight();
            int frameWidth = 0;
            int frameHeight = 0;
            int firstX = 176 - (width + 0) * 3 >> 1;
            int step = width + 0;
            
            if (effects.isActive(3))
            {
                if ((!effects.isActive(1) || !effects.isBlocking(1)) && (!effects.isActive(7) || !effects.isBlocking(7)) && (!effects.isActive(2) || !effects.isBlocking(2)))
                {
                    // The frame size is button size + (6 - timer) * 10, so timer 4 adds 20 px (10
                    // per side) and timer 6 matches the button. It is centred on the button, whose
                    // bottom is at y 220, and is left out while another slot's effect is blocking.
                    frameWidth = (6 - effects.getTimer(3)) * 10 + width;
                    frameHeight = (6 - effects.getTimer(3)) * 10 + height;
                }
                
                if ((frameWidth > 0) && (frameHeight > 0))
                {
                    graphics.setColor(16777215);
                    graphics.drawRect(firstX + 0 + ((width - frameWidth) >> 1), 220 - ((height + frameHeight) >> 1), frameWidth, frameHeight);
                }
            }
            
            int secondWidth = 0;
            int secondHeight = 0;
            
            if (effects.isActive(1) || effects.isActive(7))
            {
                if ((!effects.isActive(3) || !effects.isBlocking(3)) && (!effects.isActive(2) || !effects.isBlocking(2)))
                {
                    // The middle slot uses effect 1's timer when effect 1 is active, and effect
                    // 7's otherwise.
                    secondWidth = (6 - effects.getTimer(effects.isActive(1) ? 1 : 7)) * 10 + width;
                    secondHeight = (6 - effects.getTimer(effects.isActive(1) ? 1 : 7)) * 10 + height;
                }
                
                if ((secondWidth > 0) && (secondHeight > 0))
                {
                    graphics.setColor(16777215);
                    graphics.drawRect(firstX + step + ((width - secondWidth) >> 1), 220 - ((height + secondHeight) >> 1), secondWidth, secondHeight);
                }
            }
            
            int thirdWidth = 0;
            int thirdHeight = 0;
            
            if (effects.isActive(2))
            {
                if ((!effects.isActive(3) || !effects.isBlocking(3)) && (!effects.isActive(1) || !effects.isBlocking(1)) && (!effects.isActive(7) || !effects.isBlocking(7)))
                {
                    thirdWidth = (6 - effects.getTimer(2)) * 10 + width;
                    thirdHeight = (6 - effects.getTimer(2)) * 10 + height;
                }
                
                if ((thirdWidth > 0) && (thirdHeight > 0))
                {
                    graphics.setColor(16777215);
                    graphics.drawRect(firstX + (step << 1) + ((width - thirdWidth) >> 1), 220 - ((height + thirdHeight) >> 1), thirdWidth, thirdHeight);
                }
            }
        }
        
        this.drawGold(graphics, 1, 1);
        this.drawGems(graphics, 1, 18);
        
        if (this.gameCore.screen.hasTimer())
        {
            Image timerImage;
            
            // With 15 seconds or less left during play the timer blinks, tinted while blinkFrame
            // is 0..3 of its 7 steps.
            if ((this.gameCore.screen.getTimeLeft() <= 15) && (GameController.state == 7))
            {
                if (this.blinkFrame < 4)
                {
                    timerImage = SpriteBank.tintedImage(52, 3, 5, 100);
                }
                else
                {
                    timerImage = SpriteBank.image(52, 3);
                }
                
                this.blinkFrame++;
                this.blinkFrame = this.blinkFrame % 7;
            }
            else
            {
                timerImage = SpriteBank.image(52, 3);
            }
            
            // Image (52,3) has 12 glyph columns: digits in columns 0..9 and the colon in column
            // 11. Minutes and seconds are zero-padded to two digits, so 75 seconds reads 01:15.
            int digitWidth = timerImage.getWidth() / 12;
            int minutes = this.gameCore.screen.getTimeLeft() / 60;
            int seconds = this.gameCore.screen.getTimeLeft() % 60;
            
            drawNumber(timerImage, minutes, 1, 34, digitWidth, 0, true, 2);
            int colonX = 1 + (digitWidth << 1);
            // The colon is copied straight from column 11, two digit widths right of the start,
            // and the seconds follow one width after it.
            Device.drawRegion(timerImage, colonX, 34, digitWidth * 11, 0, digitWidth, timerImage.getHeight());
            drawNumber(timerImage, seconds, colonX + digitWidth, 34, digitWidth, 0, true, 2);
        }
        
        // Icons are placed right to left from x 176 along row y 1. When the next icon's left edge
        // would pass x 80, a new row starts 30 px lower. Entries of 0 are skipped, and id n uses
        // image (53, n - 1).
        byte[] items = this.gameCore.screen.getActiveItems();
        
        if (items != null)
        {
            int itemX = 176;
            int itemY = 1;
            
            for (int i = items.length - 1; i >= 0; i--)
            {
                if (items[i] > 0)
                {
                    Image icon = SpriteBank.image(53, 0 + items[i] - 1);
                    
                    if ((itemX - (icon.getWidth() + 1)) < 80)
                    {
                        itemX = 176;
                        itemY += 30;
                    }
                    
                    graphics.drawImage(icon, itemX, itemY, Graphics.TOP | Graphics.RIGHT);
                    itemX -= icon.getWidth() + 1;
                }
            }
        }
    }
    
    public final void startGoldBounce()
    {
        this.barPhase = 4;
    }
    
    /**
     * In the shop (state 11) this draws the icon and the gold amount. Elsewhere it draws a bar of
     * progress toward the target gold with the icon on top, and steps frame once the target is
     * reached.
     */
    private void drawGold(Graphics graphics, int x, int y)
    {
        if (GameController.state == 11)
        {
            Image icon = SpriteBank.image(52, 1);
            graphics.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
            int digitX = x + (icon.getWidth() + 1);
            int baseY = y + icon.getHeight() - 3;
            
            Image digits = SpriteBank.image(52, 3);
            int width = digits.getWidth() / 12;
            int bounce;
            
            if (GameController.state != 11)
            {
                if (this.barPhase == 4)
                {
                    bounce = -1;
                }
                else if (this.barPhase == 3)
                {
                    bounce = -2;
                }
                else if (this.barPhase == 2)
                {
                    bounce = 1;
                }
                else
                {
                    bounce = 0;
                }
            }
            else
            {
                bounce = 0;
            }
            
            drawNumber(digits, this.gameCore.screen.getGold(), digitX, baseY - digits.getHeight() + bounce, width, 0, false, 0);
            return;
        }
        
        Image bar;
        
        // Once gold reaches the target the bar flashes, tinted on frames 0 and 1 of the 7-step
        // cycle this method drives.
        if ((this.gameCore.screen.getGold() >= this.gameCore.screen.getTargetGold()) && (this.frame < 2))
        {
            bar = SpriteBank.tintedImage(52, 6, 0, 100);
        }
        else
        {
            bar = SpriteBank.image(52, 6);
        }
        
        // The bar sits 12 px right of the icon; its inner area is inset 2 px on each side.
        graphics.drawImage(bar, x + 12, y + 1, Graphics.TOP | Graphics.LEFT);
        int barWidth = bar.getWidth() - 4;
        int barHeight = bar.getHeight() - 4;
        
        // covers the part of the bar that is still missing to the target
        if (this.gameCore.screen.getGold() < this.gameCore.screen.getTargetGold())
        {
            // The black cover grows from the right edge by the share of the start-to-target range
            // not yet earned. With start 100, target 600 and gold 350: total is 500, earned is
            // 250, so half of barWidth stays black.
            int total = this.gameCore.screen.getTargetGold() - this.gameCore.screen.getStartGold();
            int missing = barWidth * (total - (this.gameCore.screen.getGold() - this.gameCore.screen.getStartGold())) / total;
            graphics.setColor(0);
            graphics.fillRect(x + 12 + 2 + barWidth - missing, y + 1 + 2, missing, barHeight);
        }
        else
        {
            this.advanceFrame(1);
            this.frame = this.frame % 7;
        }
        
        graphics.drawImage(SpriteBank.image(52, 1), x, y, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Gem icon and amount; the digits' bottom edge is 2 px above the icon's bottom.
     */
    private void drawGems(Graphics graphics, int x, int y)
    {
        Image icon = SpriteBank.image(52, 0);
        graphics.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
        int digitX = x + (icon.getWidth() + 2);
        int baseY = y + icon.getHeight() - 2;
        
        Image digits = SpriteBank.image(52, 3);
        int width = digits.getWidth() / 12;
        
        drawNumber(digits, this.gameCore.screen.getGems(), digitX, baseY - digits.getHeight(), width, 0, false, 0);
    }
    
    /**
     * Draws six rings of stars: ring i holds i + 1 stars at radius 33(i + 1), spread across the
     * angle range. Shifting by 16 treats Trig values as fixed point with 16 fraction bits.
     */
    public static void drawFan(Graphics graphics, int centerX, int centerY, int startAngle, int endAngle)
    {
        Image star = SpriteBank.image(51, 5);
        
        for (int i = 0; i < 6; i++)
        {
            for (int j = 0; j < i + 1; j++)
            {
                int step = (endAngle - startAngle) / (i + 1);
                // The range is split into equal integer steps, and the first star sits half a step
                // in plus half the division remainder. For a range of 90 and 4 stars, the step is
                // 22 and the remainder 2, giving start + 12, 34, 56 and 78.
                int angle = startAngle + (step >> 1) + ((endAngle - startAngle - step * (i + 1)) >> 1) + step * j;
                int radius = 33 * (i + 1);
                graphics.drawImage(star, centerX + ((radius * Trig.cos(angle)) >> 16), centerY + ((radius * Trig.sin(angle)) >> 16), Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }
    
    /**
     * Creates the ball sprite on first use, then converts the two node indices into pixel
     * coordinates using the node layout. The y values are relative to the path base 140 and lie 30
     * px above the node.
     */
    private void initMapMove()
    {
        if (this.ballSprite == null)
        {
            this.ballSprite = MapIcons.create(1);
        }
        
        // When both indices are negative nothing is recomputed, and the previous coordinates stay.
        if ((this.positions[0] >= 0) || (this.positions[1] >= 0))
        {
            this.startX = 88 + (this.positions[0] - 2) * 35;
            this.startY = (((this.positions[0] % 2 > 0) ? 1 : (this.positions[0] == 2) ? 0 : 3) << 3) - 30;
            this.endX = 88 + (this.positions[1] - 2) * 35;
            this.endY = (((this.positions[1] % 2 > 0) ? 1 : (this.positions[1] == 2) ? 0 : 3) << 3) - 30;
        }
    }
    
    /**
     * Sets messageBox to the description for the current tab. It uses the selected item's text (id
     * + 33), the current hook level's text (level + 29) or the selected option's text (63 +
     * index).
     */
    private void updateDescription()
    {
        String text = null;
        
        switch (this.subMode)
        {
            case 0:
                text = SpriteBank.text(((this.selectedIndex < ItemTable.toolCount) ? ItemTable.toolIds[this.selectedIndex] : ItemTable.extraIds[this.selectedIndex - ItemTable.toolCount]) + 34 - 1);
                break;
            case 1:
                text = SpriteBank.text(this.gameCore.screen.getHookLevel() + 29);
                // The hook tab's cursor has only its second arrow enabled, the one pointing to the
                // next level.
                this.resetCursor(1);
                this.cursor.setEnabled(false, true);
                break;
            case 2:
                text = SpriteBank.text(63 + this.selectedIndex);
                break;
            default:
                break;
        }
        
        this.messageBox.setText(text, 136, 2, false);
    }
    
    /**
     * Every item counts as unlocked once a loop has been completed. Otherwise tools 0 and 1 are
     * always open. Later tools open at a stage index above 0, or when the unlocked level reaches
     * the tool's index. Extra k, at index toolCount + k, opens once the stage index exceeds k.
     * With stage 0 and unlocked level 3, tools 0..3 are open and no extras.
     */
    private boolean isUnlocked(int index)
    {
        if (this.gameCore.screen.getLoopCount() > 0)
        {
            return true;
        }
        
        if (index < ItemTable.toolCount)
        {
            if (this.gameCore.screen.getStageIndex() > 0)
            {
                return true;
            }
            if (index < 2)
            {
                return true;
            }
            if (LevelMap.unlockedLevel() >= index)
            {
                return true;
            }
            return false;
        }
        
        if (this.gameCore.screen.getStageIndex() > index - ItemTable.toolCount)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Switching tabs always starts on the first entry, and the item tab also resets the carousel
     * and its arrows. Any running spend effect is dropped so it does not carry into the new tab.
     */
    private void setSubMode(int subMode)
    {
        this.subMode = subMode;
        
        if (subMode == 2)
        {
            this.clearPending(false);
        }
        else if (subMode == 0)
        {
            this.rotation = 0;
            this.resetCursor(1);
            this.cursor.setEnabled(true, true);
        }
        
        this.selectedIndex = 0;
        this.updateDescription();
        
        if (this.pointEffect != null)
        {
            this.pointEffect.dispose();
            this.pointEffect = null;
            this.pointTracker = null;
        }
    }
    
    /**
     * Shop footer: a blinking icon (image 1 on frames 4..6 of 7), the right soft key when option 0
     * is on, and the info line. The info line scrolls from x 45 while infoBox reports scrolling
     * and is centred otherwise.
     */
    private void drawShopFooter(Graphics graphics)
    {
        graphics.drawImage(SpriteBank.image(59, 0 + ((this.frame > 3) ? 1 : 0)), 1, 219, Graphics.BOTTOM | Graphics.LEFT);
        
        if (GameController.overlay.isOptionOn(0))
        {
            drawRightSoftKey(20);
        }
        
        if (this.infoBox.isScrolling())
        {
            this.infoBox.draw(graphics, 45, 220 - TextRenderer.getLineHeight(), false, 16777215, 82809);
        }
        else
        {
            TextRenderer.drawOutlined(this.infoBox.getText(), 88, 219, Graphics.BOTTOM | Graphics.HCENTER, 16777215, 82809);
        }
        
        this.advanceFrame(1);
        this.frame = this.frame % 7;
    }
    
    /**
     * Charges the price for the current tab and starts its result. The lucky bag (item 4) rolls a
     * prize that paint shows, and other items go straight to buyItem. A hook upgrade starts the
     * 21-frame flash, after which paint calls upgradeHook.
     */
    private void purchase()
    {
        switch (this.subMode)
        {
            case 0:
            {
                byte item = (this.selectedIndex < ItemTable.toolCount) ? ItemTable.toolIds[this.selectedIndex] : ItemTable.extraIds[this.selectedIndex - ItemTable.toolCount];
                this.spend(this.getItemPrice(item)[0], this.getItemPrice(item)[1]);
                
                // item 4 is a lucky bag with a random reward
                if (item == 4)
                {
                    // Paint only handles shop keys while prize is null, so this check matches the
                    // state in which purchase is reached.
                    if (this.prize == null)
                    {
                        this.countdown = 20;
                        int roll;
                        int amount;
                        
                        // A roll of 0..49 gives 4 to 6 gold, 50..74 gives 8 to 10, 75..89 gives 11
                        // to 13, and the rest 16 to 19; each adds the remainder of a second random
                        // number. The gold is credited later, when the bonus effect reaches frame
                        // 7.
                        if ((roll = Device.random(9999) % 100) < 50)
                        {
                            amount = 4 + Device.random(998) % 3;
                        }
                        else if (roll < 75)
                        {
                            amount = 8 + Device.random(998) % 3;
                        }
                        else if (roll < 90)
                        {
                            amount = 11 + Device.random(998) % 3;
                        }
                        else
                        {
                            amount = 16 + Device.random(887) % 4;
                        }
                        
                        this.prize = new Prize();
                        this.prize.setAmount(amount);
                        this.bonusEffect = new Effect();
                        this.bonusEffect.setAnimation(5);
                        this.bonusEffect.setPosition(88, 160);
                        this.bonusEffect.setVisible(false);
                    }
                    return;
                }
                
                this.gameCore.screen.buyItem(item);
                return;
            }
            case 1:
            {
                this.spend(HookTable.upgradePrices[this.gameCore.screen.getHookLevel() + 1][0], HookTable.upgradePrices[this.gameCore.screen.getHookLevel() + 1][1]);
                this.countdown = 20;
                this.flashing = true;
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Currency 1 deducts gold and starts floating-amount animation 62 at (45,45). Any other
     * currency deducts gems, refreshes the totals, saves progress and uses animation 61 at
     * (35,60). The tracker is kept in pointTracker and set as the animation's listener, and paint
     * disposes the effect when its animation finishes.
     */
    private void spend(int currency, int amount)
    {
        if (currency == 1)
        {
            this.gameCore.screen.addGold(-amount);
            this.pointEffect = new Effect();
            this.pointEffect.setAnimation(62);
            this.pointEffect.setPosition(45, 45);
            this.pointEffect.setAmount(amount);
            this.pointTracker = new EffectTracker(this.pointEffect);
            this.pointEffect.getAnimation().setListener(this.pointTracker);
            return;
        }
        
        this.gameCore.screen.addGems(-amount);
        this.gameCore.screen.refreshTotals();
        this.gameCore.screen.saveProgress();
        this.pointEffect = new Effect();
        this.pointEffect.setAnimation(61);
        this.pointEffect.setPosition(35, 60);
        this.pointEffect.setAmount(amount);
        this.pointTracker = new EffectTracker(this.pointEffect);
        this.pointEffect.getAnimation().setListener(this.pointTracker);
    }
    
    /**
     * Prices are stored per 1-based item id, so item n reads row n - 1. The result is the shared
     * costBuffer, which the next getItemPrice or getExtraPrice call overwrites, so callers must
     * read both entries before pricing again.
     */
    private short[] getItemPrice(int item)
    {
        this.costBuffer[0] = ItemTable.prices[item - 1][0];
        this.costBuffer[1] = ItemTable.prices[item - 1][1];
        this.scalePrice(this.costBuffer);
        return this.costBuffer;
    }
    
    /**
     * Fills the same buffer as getItemPrice, from HookTable.extraPrices, and scales it the same
     * way.
     */
    public final short[] getExtraPrice(int index)
    {
        this.costBuffer[0] = HookTable.extraPrices[index][0];
        this.costBuffer[1] = HookTable.extraPrices[index][1];
        this.scalePrice(this.costBuffer);
        return this.costBuffer;
    }
    
    /**
     * After a completed loop, the base price is multiplied by twice the loop count, so 300 gold at
     * loop 2 becomes 1200. Gold prices (currency 1) cap at 9999 and others at 99, so 60 gems at
     * loop 1 give 120, which is capped to 99.
     */
    private void scalePrice(short[] costs)
    {
        int price = costs[1];
        
        // prices grow with every completed loop
        if (this.gameCore.screen.getLoopCount() > 0)
        {
            price = costs[1] * this.gameCore.screen.getLoopCount() << 1;
        }
        
        if (costs[0] == 1)
        {
            costs[1] = (short) Math.min(price, 9999);
            return;
        }
        
        costs[1] = (short) Math.min(price, 99);
    }
    
    /**
     * Uses the same description texts as the shop's options tab: 63 + the selected index.
     */
    private void updateOptionText()
    {
        this.messageBox.setText(SpriteBank.text(63 + this.selectedIndex), 136, 2, false);
    }
    
    /**
     * Options screen for states 12 and 13, laid out like the shop's options tab but on its own. -7
     * returns to play (state 7) from state 12, and to state 16 from state 13.
     */
    private void drawOptions(Graphics graphics)
    {
        drawBackground(graphics);
        drawTitleTab(graphics, 65, 31, 45, 30);
        drawFrame(graphics, 10, 31, 156, 120, 65, 45);
        TextRenderer.drawOutlined(SpriteBank.text(92), 87, 30, Graphics.BOTTOM | Graphics.HCENTER, 8109840, 796166);
        
        Image icon = SpriteBank.image(61, 3);
        int width = icon.getWidth();
        int height = icon.getHeight();
        int firstX = 176 - ((width + 3 << 2) - 3) + width >> 1;
        
        for (int i = 0; i < 4; i++)
        {
            graphics.drawImage(SpriteBank.image(61, i + 3), firstX + i * (width + 3), 51, Graphics.TOP | Graphics.HCENTER);
        }
        
        this.selector.draw(firstX + this.selectedIndex * (width + 3) + 5, 51 + (height >> 1) - 11);
        drawBox(graphics, 10, 158, 156, 34, false);
        this.messageBox.draw(graphics, 20, 158 + ((34 - TextRenderer.getLineHeight()) >> 1), false, 16777215, 82809);
        graphics.drawImage(SpriteBank.image(61, 0), 1, 219, Graphics.BOTTOM | Graphics.LEFT);
        drawRightSoftKey(20);
        
        if (Popup.isOpen())
        {
            return;
        }
        
        switch (Device.keyCode)
        {
            case -7:
                if (GameController.state == 12)
                {
                    GameController.setNextState(7);
                    return;
                }
                GameController.setNextState(16);
                return;
            
            case -6:
            case -5:
            case 53:
                if ((this.selectedIndex != 1) && GameController.overlay.isOptionOn(1 + this.selectedIndex))
                {
                    this.gameCore.screen.showNotice(61);
                    return;
                }
                if ((this.selectedIndex == 0) && (this.gameCore.screen.getHookLevel() >= 4))
                {
                    this.gameCore.screen.showNotice(33);
                    return;
                }
                GameController.overlay.request(1 + this.selectedIndex);
                return;
            
            case -4:
            case 54:
                this.selectedIndex = Device.next(this.selectedIndex, 4, true);
                this.updateOptionText();
                return;
            
            case -3:
            case 52:
                this.selectedIndex = Device.previous(this.selectedIndex, 4, true);
                this.updateOptionText();
                return;
            
            case 65280:
            case 65281:
            case 65282:
            case 65283:
                if (this.selectedIndex == Device.keyCode - 65280)
                {
                    if ((this.selectedIndex != 1) && GameController.overlay.isOptionOn(1 + this.selectedIndex))
                    {
                        this.gameCore.screen.showNotice(61);
                        return;
                    }
                    if ((this.selectedIndex == 0) && (this.gameCore.screen.getHookLevel() >= 4))
                    {
                        this.gameCore.screen.showNotice(33);
                        return;
                    }
                    GameController.overlay.request(1 + this.selectedIndex);
                    return;
                }
                this.selectedIndex = Device.keyCode - 65280;
                this.updateOptionText();
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Stores volume / 60 in setting 17, so 0 stays 0 and 60 becomes 1, then commits it; loadVolume
     * multiplies back by 60 for both channels.
     */
    public static void saveVolume()
    {
        Device.saveSetting((byte) (Sound.getVolume() / 60), 17);
        Device.commitSettings();
    }
    
    public static void loadVolume()
    {
        Sound.setVolume(60 * Device.loadSetting(17), 60 * Device.loadSetting(17));
    }
    
    /**
     * Settings: row 0 toggles sound between 0 and 60, and row 1 shows notice 11. The selected row
     * is drawn in the highlight colours with an underline.
     */
    private void drawSettings(Graphics graphics)
    {
        drawBackground(graphics);
        drawTitleTab(graphics, 48, 31, 80, 30);
        drawFrame(graphics, 10, 31, 156, 166, 48, 80);
        TextRenderer.drawOutlined(SpriteBank.text(89), 88, 30, Graphics.BOTTOM | Graphics.HCENTER, 8109840, 796166);
        TextRenderer.drawOutlined(SpriteBank.text(93), 63, 71, Graphics.BOTTOM | Graphics.RIGHT, (this.selectedIndex > 0) ? 7233805 : 16642854, (this.selectedIndex > 0) ? 16777215 : 796166);
        TextRenderer.drawOutlined(SpriteBank.text(94 + ((Sound.getVolume() > 0) ? 0 : 1)), 113, 71, Graphics.BOTTOM | Graphics.HCENTER, (this.selectedIndex > 0) ? 7233805 : 16642854, (this.selectedIndex > 0) ? 16777215 : 796166);
        
        // The sound row's cursor and underline show only while it is selected, and its value text
        // is 94 when volume is above 0 and 95 otherwise.
        if (this.selectedIndex == 0)
        {
            this.cursor.draw(113, 71 - (TextRenderer.getLineHeight() >> 1), 15);
            drawUnderline(graphics, 88, 79);
        }
        
        TextRenderer.drawOutlined(SpriteBank.text(96), 88, 131, Graphics.BOTTOM | Graphics.HCENTER, (this.selectedIndex == 1) ? 16642854 : 7233805, (this.selectedIndex == 1) ? 796166 : 16777215);
        
        if (this.selectedIndex == 1)
        {
            drawUnderline(graphics, 88, 139);
        }
        
        drawRightSoftKey(20);
        
        if (Popup.isOpen())
        {
            return;
        }
        
        // the volume toggles between off (0) and on (60)
        int volume = Sound.getVolume();
        
        switch (Device.keyCode)
        {
            case -7:
                saveVolume();
                GameController.setNextState(GameController.prevState);
                break;
            
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                if (this.selectedIndex == 1)
                {
                    this.gameCore.screen.showNotice(11);
                    break;
                }
                // Every step wraps: 60 + 60 = 120 is over 60 so it becomes 0, and 0 - 60 becomes
                // 60.
                volume += 60;
                if (volume > 60)
                {
                    volume = 0;
                }
                Sound.setVolume(volume, volume);
                Sound.play(14);
                break;
            
            case -4:
            case Canvas.KEY_NUM6:
                // Left and right toggles are throttled by frame. Each toggle sets it to 5, and the
                // end of paint counts it down by one, so the next toggle is possible five paints
                // later. Confirm keys are not throttled.
                if ((this.selectedIndex <= 0) && (this.frame <= 0))
                {
                    volume += 60;
                    if (volume > 60)
                    {
                        volume = 0;
                    }
                    Sound.setVolume(volume, volume);
                    Sound.play(14);
                    this.frame = 5;
                }
                break;
            
            case -3:
            case Canvas.KEY_NUM4:
                if ((this.selectedIndex <= 0) && (this.frame <= 0))
                {
                    volume -= 60;
                    if (volume < 0)
                    {
                        volume = 60;
                    }
                    Sound.setVolume(volume, volume);
                    Sound.play(14);
                    this.frame = 5;
                }
                break;
            
            case -2:
            case Canvas.KEY_NUM8:
                this.selectedIndex = Device.next(this.selectedIndex, 2, true);
                break;
            
            case -1:
            case Canvas.KEY_NUM2:
                this.selectedIndex = Device.previous(this.selectedIndex, 2, true);
                break;
            
            case 65280:
            case 65281:
                if (this.selectedIndex == Device.keyCode - 65280)
                {
                    if (this.selectedIndex == 0)
                    {
                        if (this.frame <= 0)
                        {
                            volume += 60;
                            if (volume > 60)
                            {
                                volume = 0;
                            }
                            Sound.setVolume(volume, volume);
                            Sound.play(14);
                            this.frame = 5;
                        }
                        break;
                    }
                    if (this.selectedIndex == 1)
                    {
                        this.gameCore.screen.showNotice(11);
                    }
                    break;
                }
                this.selectedIndex = Device.keyCode - 65280;
                break;
            
            default:
                break;
        }
        
        if (this.frame > 0)
        {
            this.advanceFrame(-1);
        }
    }
    
    /**
     * Draws a tapered three-line underline centred on x 88: an 80-px line at y, and 64-px lines at
     * y - 1 and y + 1.
     */
    private static void drawUnderline(Graphics graphics, int x, int y)
    {
        graphics.setColor(49401);
        
        for (int i = 0; i < 2; i++)
        {
            int halfWidth = 40 * (5 - i) / 5;
            graphics.drawLine(88 - halfWidth, y - i, halfWidth + 88, y - i);
            graphics.drawLine(88 - halfWidth, y + i, halfWidth + 88, y + i);
        }
    }
    
    /**
     * Builds the static pause-menu table once as entries [0, 1, 2, 3]. The cursor is reset only
     * when coming from play (state 7), so returning from settings or the state 4 screen keeps the
     * highlighted entry.
     */
    private void initPauseMenu()
    {
        if (menuValues == null)
        {
            byte[] values = new byte[10];
            setSlot(0, 0, values);
            setSlot(1, 1, values);
            setSlot(2, 2, values);
            setSlot(3, 3, values);
            
            menuValues = new byte[4];
            for (int i = 0; i < menuValues.length; i++)
            {
                menuValues[i] = values[i];
            }
        }
        
        this.resetSelector();
        this.resetFrame();
        
        if (GameController.prevState == 7)
        {
            this.menuCursor = 0;
        }
    }
    
    /**
     * No bounds check: index must be below menuValues.length.
     */
    private static byte menuAt(int index)
    {
        return menuValues[index];
    }
    
    /**
     * Map select draws the chosen map's background, path and nodes and blinks the hint text. It
     * also runs the fade used to switch maps, and ignores keys while a switch is running.
     */
    private void drawMapSelect(Graphics graphics)
    {
        LevelMap.drawBackground(this.selectedIndex, 88, 0);
        graphics.setColor(7894128);
        
        for (int i = 0; i < 3; i++)
        {
            graphics.drawArc(-50, 111 + (i - 3), 276, 332, 0, 180);
        }
        
        saveClip(graphics);
        // The first map colours only the left half of the path and lights nodes 0..2. Any later
        // map colours the whole path but draws every node with the grey image and digit row 1.
        graphics.clipRect(0, 0, (this.selectedIndex > 0) ? 176 : 88, 220);
        graphics.setColor(Palette.colors[LevelMap.mapIds[this.selectedIndex] - 1]);
        
        for (int i = 0; i < 3; i++)
        {
            graphics.drawArc(-50, 111 + (i - 3), 276, 332, 0, 180);
        }
        
        restoreClip(graphics);
        
        // Nodes use the same x and offset pattern as the map move screen, but on a base y of 110
        // instead of 140.
        for (int i = 0; i < 5; i++)
        {
            int centerX = 88 + (i - 2) * 35;
            int centerY = 110 + (((i % 2 > 0) ? 1 : (i == 2) ? 0 : 3) << 3);
            Image image;
            
            if (i > ((this.selectedIndex > 0) ? -1 : 2))
            {
                image = SpriteBank.image(156, 1);
            }
            else
            {
                image = SpriteBank.image(151 + LevelMap.mapIds[this.selectedIndex] - 1, 1);
            }
            
            graphics.drawImage(image, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
            
            Image digits = SpriteBank.image(156, 2);
            int width = digits.getWidth() / 6;
            int height = digits.getHeight() >> 1;
            drawDigits(digits, (this.selectedIndex + 1) * 100 + (i + 1), centerX - (((width - 1) * 3 + 1) >> 1), centerY - (height >> 1), width, height, (i > ((this.selectedIndex > 0) ? -1 : 2)) ? 1 : 0, -1, false, 0);
        }
        
        // The map name is text 100 + map id - 1, drawn in that map's palette colour; the cursor
        // arrows frame it at the same height.
        TextRenderer.drawOutlined(SpriteBank.text(100 + LevelMap.mapIds[this.selectedIndex] - 1), 88, 180, Graphics.BOTTOM | Graphics.HCENTER, Palette.colors[LevelMap.mapIds[this.selectedIndex] - 1], 16777215);
        this.cursor.draw(88, 180 - (TextRenderer.getLineHeight() >> 1), 68);
        
        // Frames 0 and 1 of image 68 alternate by frame < 5 in the 8-step cycle, blinking the left
        // key label in step with the hint text.
        Image keyImage = SpriteBank.image(68, 0 + ((this.frame < 5) ? 0 : 1));
        int width = keyImage.getWidth();
        int keyHeight = keyImage.getHeight() / 5;
        ImageRenderer.drawRegion(keyImage, 1, 219, 0, keyHeight * 0, width, keyHeight, Graphics.BOTTOM | Graphics.LEFT);
        
        String label = SpriteBank.text(20);
        graphics.setColor(2639702);
        TextRenderer.draw(label, 175, 219, Graphics.BOTTOM | Graphics.RIGHT);
        
        if (this.frame < 5)
        {
            this.textRenderer.drawCentered(this.textPanel, 88, 50, Graphics.TOP | Graphics.HCENTER);
        }
        
        this.advanceFrame(1);
        this.frame = this.frame % 8;
        
        // switching maps fades out, changes the map at the darkest point and fades in again
        if (this.pendingScroll > 0)
        {
            // pendingScroll counts down by 2 per paint, and phase is half of it; odd start values
            // mean right and even ones left. For 31: phases 15..11 draw black stripes 4, 8, 12, 16
            // and 20 px tall. Phases 10..6 show a black screen, with the map changed at phase 8.
            // Phases 5..1 draw stripes shrinking from 20 to 4.
            int phase;
            
            if ((phase = this.pendingScroll / 2) > 10)
            {
                drawStripes(graphics, 0, 0, 176, 220, 20, 16 - phase << 2);
            }
            else if (phase < 6)
            {
                drawStripes(graphics, 0, 0, 176, 220, 20, phase << 2);
            }
            else
            {
                Device.clearScreen(0);
                
                if (phase == 8)
                {
                    // Decrementing the odd counter makes it even, so both directions continue
                    // through the same values and end at 0.
                    if (this.pendingScroll % 2 > 0)
                    {
                        this.selectedIndex = Device.next(this.selectedIndex, 5, true);
                        this.pendingScroll--;
                    }
                    else
                    {
                        this.selectedIndex = Device.previous(this.selectedIndex, 5, true);
                    }
                    
                    LevelMap.selectMap(this.selectedIndex);
                    
                    // The background and icon banks of every other map are unloaded; they are 101
                    // and 151 plus the map id minus one.
                    for (int i = 0; i < 5; i++)
                    {
                        if (i != this.selectedIndex)
                        {
                            ResourceCache.unload(101 + LevelMap.mapIds[i] - 1);
                            ResourceCache.unload(151 + LevelMap.mapIds[i] - 1);
                        }
                    }
                }
            }
            
            this.pendingScroll -= 2;
            return;
        }
        
        // -7 leaves through changeMode(4), a confirm key starts play in state 7, and right or left
        // start a switch with 31 or 30.
        switch (Device.keyCode)
        {
            case -7:
                this.gameCore.screen.changeMode((byte) 4);
                break;
            
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                GameController.setNextState(7);
                return;
            
            case -4:
            case Canvas.KEY_NUM6:
                this.pendingScroll = 31;
                return;
            
            case -3:
            case Canvas.KEY_NUM4:
                this.pendingScroll = 30;
                return;
            
            default:
                break;
        }
    }
    
    /**
     * Clears to black, draws a fixed white text line centred at y 101, and passes a second label
     * to GameController.drawLabel; only static state is used.
     */
    public static void drawPaused(Graphics graphics)
    {
        Device.clearScreen(0);
        graphics.setColor(16777215);
        graphics.drawString("\u6e38\u620f\u6682\u505c\u4e2d...", 88, 101, Graphics.TOP | Graphics.HCENTER);
        GameController.drawLabel("\u7ee7\u7eed\u6e38\u620f", 1048575);
    }
    
    /**
     * Loads textPanel with one active effect's message. Effect 0 alone decides; otherwise later
     * checks overwrite earlier ones, so 8 wins over 6, then 2, 3, 7 and 1. With no effect active,
     * the panel keeps its previous text.
     */
    public final void updateEffectText(EffectState effects)
    {
        String text = null;
        
        if (effects.isActive(0))
        {
            text = SpriteBank.text(72);
        }
        else
        {
            if (effects.isActive(1))
            {
                text = SpriteBank.text(69);
            }
            if (effects.isActive(7))
            {
                text = SpriteBank.text(76);
            }
            if (effects.isActive(3))
            {
                text = SpriteBank.text(68);
            }
            if (effects.isActive(2))
            {
                text = SpriteBank.text(70);
            }
            if (effects.isActive(6))
            {
                text = SpriteBank.text(75);
            }
            if (effects.isActive(8))
            {
                text = SpriteBank.text(77);
            }
        }
        
        if (text != null)
        {
            this.textPanel.setText(text);
            this.textPanel.setSize(156, 220);
            this.textPanel.setColors(16642854, 5582621);
        }
    }
    
    /**
     * Draws and advances effect messages during play only. Effect 0 is exclusive: its text is
     * drawn at y 85 and no other effect is ticked that frame. Effects 1, 7, 3 and 2 draw at y 145
     * while blocking and visible. Effect 6 blinks while timer mod 7 is below 4 and is removed once
     * the timer passes 42, and effect 8 draws at y 85. All share textPanel, which shows whatever
     * updateEffectText set last.
     */
    public final void drawEffectText(EffectState effects)
    {
        if (GameController.state != 7)
        {
            return;
        }
        
        if (effects.isActive(0))
        {
            if (effects.isVisible(0))
            {
                this.textRenderer.drawCentered(this.textPanel, 88, 85, Graphics.TOP | Graphics.HCENTER);
            }
            effects.tick(0, true);
            return;
        }
        
        if (effects.isActive(1))
        {
            if (effects.isBlocking(1) && effects.isVisible(1))
            {
                this.textRenderer.drawCentered(this.textPanel, 88, 145, Graphics.TOP | Graphics.HCENTER);
            }
            effects.tick(1, true);
        }
        
        if (effects.isActive(7))
        {
            if (effects.isBlocking(7) && effects.isVisible(7))
            {
                this.textRenderer.drawCentered(this.textPanel, 88, 145, Graphics.TOP | Graphics.HCENTER);
            }
            effects.tick(7, true);
        }
        
        if (effects.isActive(3))
        {
            if (effects.isBlocking(3) && effects.isVisible(3))
            {
                this.textRenderer.drawCentered(this.textPanel, 88, 145, Graphics.TOP | Graphics.HCENTER);
            }
            effects.tick(3, true);
        }
        
        if (effects.isActive(2))
        {
            if (effects.isBlocking(2) && effects.isVisible(2))
            {
                this.textRenderer.drawCentered(this.textPanel, 88, 145, Graphics.TOP | Graphics.HCENTER);
            }
            effects.tick(2, true);
        }
        
        if (effects.isActive(4))
        {
            this.gameCore.screen.getEffects().tick(4, true);
        }
        
        if (effects.isActive(6))
        {
            if (effects.getTimer(6) % 7 < 4)
            {
                this.textRenderer.drawCentered(this.textPanel, 88, 145, Graphics.TOP | Graphics.HCENTER);
            }
            effects.tick(6, false);
            if (effects.getTimer(6) > 42)
            {
                effects.remove((byte) 6);
            }
        }
        
        if (effects.isActive(8))
        {
            if (effects.isVisible(8))
            {
                this.textRenderer.drawCentered(this.textPanel, 88, 85, Graphics.TOP | Graphics.HCENTER);
            }
            effects.tick(8, true);
        }
    }
    
    /**
     * Type 5 opens the title box drawn by drawMessage, and its width is measured with six dots so
     * the running dots do not move the text. titleHeight is (line height + 18) * 2, since the
     * shift binds after the addition. Other types set the overlay's message text; type 1 resets
     * the selector, and the rest set fadeFrames 5, which makes an open title box shrink.
     */
    public final void showMessage(int type, int layout, String text)
    {
        // type 5 shows a title box with running dots
        if (type == 5)
        {
            this.title = text;
            String padded = this.title.concat("......");
            this.titleWidth = TextRenderer.getWidth(padded, false);
            this.fadeFrames = 11;
            titleHeight = TextRenderer.getHeight(false, 2) + 18 << 1;
            return;
        }
        
        if (type == 1)
        {
            this.resetSelector();
        }
        else
        {
            this.fadeFrames = 5;
        }
        
        GameController.overlay.messageText.setText(text);
        
        // Layout 0 lays the text out 156 px wide for the box over the game scene; other layouts
        // use 136 by 155 to fit inside the 156 by 175 box drawn at x 10.
        if (layout == 0)
        {
            GameController.overlay.messageText.layout(156, 220, false, -1, "\\n", null, false, true);
            GameController.overlay.messageText.setColors(16777164, 16777164);
            return;
        }
        
        GameController.overlay.messageText.layout(136, 155, false, -1, "\\n", null, false, true);
        GameController.overlay.messageText.setColors(16777215, 16777215);
    }
    
    /**
     * Layout 0 draws the game scene with a full-width message box; other layouts draw the menu
     * background and a fixed box. The title box, when fadeFrames is above 0, is drawn on top of
     * either.
     */
    public final void drawMessage(Graphics graphics, int layout)
    {
        if (layout == 0)
        {
            this.gameCore.screen.updateBackground();
            this.gameCore.screen.draw(graphics);
            // The box is at least four lines tall: with 3 lines of 14 px it is 4 * 14 + 20 = 76 px
            // high, placed at y (220 - 76) / 2 - 20 = 52.
            int boxHeight = Math.max(GameController.overlay.messageText.getLineCount(), 4) * TextRenderer.getHeight(false, 0) + 20;
            int boxY = ((220 - boxHeight) >> 1) - 20;
            drawBox(graphics, 0, boxY, 176, boxHeight, false);
            GameController.overlay.messageRenderer.draw(GameController.overlay.messageText, 10, boxY + 10, Graphics.TOP | Graphics.LEFT, false, 0, true, false, 1, null);
        }
        else
        {
            drawBackground(graphics);
            drawBox(graphics, 10, 5, 156, 175, false);
            GameController.overlay.messageRenderer.draw(GameController.overlay.messageText, 20, 15, Graphics.TOP | Graphics.LEFT, false, 0, true, false, 1, null);
        }
        
        // the title box grows until fadeFrames reaches 6 and shrinks below it
        if (this.fadeFrames > 0)
        {
            // fadeFrames 11 to 7 grows the box, 6 holds it open with the title and dots, and 5 to
            // 1 shrinks it. While growing, width is 88 * (12 - f) / 6, for example 14 px at 11 and
            // 73 at 7. Counting stops at 6, so the box stays open until showMessage sets 5.
            int boxWidth = 88;
            int boxHeight = titleHeight;
            
            if (this.fadeFrames > 6)
            {
                boxWidth = 88 * (12 - this.fadeFrames) / 6;
                boxHeight = titleHeight * (12 - this.fadeFrames) / 6;
            }
            else if (this.fadeFrames < 6)
            {
                boxWidth = 88 * this.fadeFrames / 6;
                boxHeight = titleHeight * this.fadeFrames / 6;
            }
            
            int boxX = (176 - boxWidth) >> 1;
            int boxY = ((220 - boxHeight) >> 1) - 10;
            Popup.drawShade(graphics, 100, boxX, boxY, boxWidth, boxHeight);
            
            if (this.fadeFrames != 6)
            {
                this.fadeFrames--;
                return;
            }
            
            String label = this.title;
            // tickCounter runs 0..34, adding one dot every 5 ticks for up to six dots.
            for (int i = 0; i < tickCounter / 5; i++)
            {
                label = label.concat(".");
            }
            
            graphics.setColor(16777215);
            int labelX = (176 - this.titleWidth) >> 1;
            int labelY = boxY + 18 + (TextRenderer.getHeight(false, 2) >> 1);
            TextRenderer.draw(label, labelX, labelY, Graphics.TOP | Graphics.LEFT);
            tickCounter = ++tickCounter % 35;
        }
    }
    
    /**
     * Back icon at the bottom left, with the selector beside it while the overlay's selection is
     * 1.
     */
    public final void drawBackButton(Graphics graphics)
    {
        Image image = SpriteBank.image(61, 7);
        graphics.drawImage(image, 1, 219, Graphics.BOTTOM | Graphics.LEFT);
        
        if (GameController.overlay.selection == 1)
        {
            this.selector.draw((image.getWidth() >> 1) + 10, 220 - (image.getHeight() >> 1) + 5);
        }
    }
    
    /**
     * Right-aligned label in the bottom-right corner, drawn in the same colour as the map select
     * key label.
     */
    public static void drawRightLabel(final Graphics graphics, final String text)
    {
        graphics.setColor(2639702);
        TextRenderer.draw(text, 175, 219, Graphics.BOTTOM | Graphics.RIGHT);
    }
    
    /**
     * Shadowed text 19 in the bottom-left corner; every caller passes 19.
     */
    private static void drawLeftSoftKey(int textId)
    {
        TextRenderer.drawShadowed(SpriteBank.text(19), 1, 219, Graphics.BOTTOM | Graphics.LEFT, 16711679, 2845337);
    }
    
    /**
     * Shadowed text 20 in the bottom-right corner; every caller passes 20.
     */
    private static void drawRightSoftKey(int textId)
    {
        TextRenderer.drawShadowed(SpriteBank.text(20), 175, 219, Graphics.BOTTOM | Graphics.RIGHT, 16711679, 2845337);
    }
    
    /**
     * The menu background image, centred on the screen.
     */
    private static void drawBackground(Graphics graphics)
    {
        graphics.drawImage(SpriteBank.image(55, 0), 88, 110, Graphics.VCENTER | Graphics.HCENTER);
    }
    
    // the frame always spans x 10..166 from y 31; the top edge is left open above the gap
    private static void drawFrame(final Graphics graphics, final int x, final int y, final int width, final int height, final int gapX, final int gapWidth)
    {
        // rows and columns count the edge tiles between the corners, rounding up: a 166-px height
        // with 8-px tiles gives 21 - 2 = 19 rows. Callers pass x 10, y 31 and width 156, matching
        // the fixed values used below.
        Image image = SpriteBank.tintedImage(54, 3, -1, 70);
        int edgeWidth = image.getWidth();
        int edgeHeight = image.getHeight();
        int rows = Math.max(height / edgeHeight + ((height % edgeHeight > 0) ? 1 : 0) - 2, 0);
        int columns = Math.max(156 / edgeWidth + ((156 % edgeWidth > 0) ? 1 : 0) - 2, 0);
        
        // When there are no columns, the two side edges are clipped to the left and right halves,
        // so they cannot overlap.
        if (rows > 0)
        {
            saveClip(graphics);
            if (columns > 0)
            {
                graphics.clipRect(10, edgeHeight + 31, 156, height - 2 * edgeHeight);
                
                for (int i = 0; i < rows; i++)
                {
                    ImageRenderer.drawTransformed(image, 10, 31 + (i + 1) * edgeHeight, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_ROT270);
                    ImageRenderer.drawTransformed(image, 166, 31 + (i + 1) * edgeHeight, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_ROT90);
                }
            }
            else
            {
                graphics.clipRect(10, edgeHeight + 31, 78, height - 2 * edgeHeight);
                
                for (int i = 0; i < rows; i++)
                {
                    ImageRenderer.drawTransformed(image, 10, 31 + (i + 1) * edgeHeight, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_ROT270);
                }
                
                restoreClip(graphics);
                graphics.clipRect(88, edgeHeight + 31, 78, height - 2 * edgeHeight);
                
                for (int i = 0; i < rows; i++)
                {
                    ImageRenderer.drawTransformed(image, 166, 31 + (i + 1) * edgeHeight, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_ROT90);
                }
            }
            
            restoreClip(graphics);
        }
        
        if (columns > 0)
        {
            saveClip(graphics);
            if (rows > 0)
            {
                graphics.clipRect(edgeWidth + 10, 31, 156 - edgeWidth * 2, height);
                
                for (int i = 0; i < columns; i++)
                {
                    ImageRenderer.drawTransformed(image, 10 + (i + 1) * edgeWidth, height + 31, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_MIRROR_ROT180);
                }
            }
            else
            {
                // With no rows, the top and bottom edges each get half the height, so they meet
                // without overlapping.
                int half = height + 1 >> 1;
                graphics.clipRect(edgeWidth + 10, 31, 156 - edgeWidth * 2, half);
                
                for (int i = 0; i < columns; i++)
                {
                    ImageRenderer.drawTransformed(image, 10 + (i + 1) * edgeWidth, 31, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
                }
                
                restoreClip(graphics);
                graphics.clipRect(edgeWidth + 10, height + 31 - half, 156 - edgeWidth * 2, half);
                
                for (int i = 0; i < columns; i++)
                {
                    ImageRenderer.drawTransformed(image, 10 + (i + 1) * edgeWidth, height + 31, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_MIRROR_ROT180);
                }
            }
            
            restoreClip(graphics);
        }
        
        Image cornerImage = SpriteBank.tintedImage(54, 2, -1, 70);
        
        // At full size the interior is filled and the bottom corners drawn; the top corners come
        // later with the top edge. Otherwise all four corners are clipped to half the frame in
        // each direction.
        if ((rows > 0) && (columns > 0))
        {
            fillPanel(graphics, edgeWidth + 10, edgeHeight + 31, 156 - edgeWidth * 2, height - edgeHeight * 2, 24701, 70);
            ImageRenderer.drawTransformed(cornerImage, 10, height + 31, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_MIRROR_ROT180);
            ImageRenderer.drawTransformed(cornerImage, 166, height + 31, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_ROT180);
        }
        else
        {
            int cornerWidth = Math.min(78, edgeWidth);
            int cornerHeight = Math.min(height + 1 >> 1, edgeHeight);
            saveClip(graphics);
            graphics.clipRect(10, 31, cornerWidth, cornerHeight);
            ImageRenderer.drawTransformed(cornerImage, 10, 31, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
            restoreClip(graphics);
            graphics.clipRect(166 - cornerWidth, 31, cornerWidth, cornerHeight);
            ImageRenderer.drawTransformed(cornerImage, 166, 31, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_MIRROR);
            restoreClip(graphics);
            graphics.clipRect(10, height + 31 - cornerHeight, cornerWidth, cornerHeight);
            ImageRenderer.drawTransformed(cornerImage, 10, height + 31, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_MIRROR_ROT180);
            restoreClip(graphics);
            graphics.clipRect(166 - cornerWidth, height + 31 - cornerHeight, cornerWidth, cornerHeight);
            ImageRenderer.drawTransformed(cornerImage, 166, height + 31, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_ROT180);
            restoreClip(graphics);
        }
        
        // The top edge and top corners are drawn three times under different clips. The clips are
        // left of the gap, right of the gap, and inside the gap only from y 37 down, so no top
        // line crosses under the tab.
        for (int part = 0; part < 3; part++)
        {
            if (part == 0)
            {
                graphics.setClip(10, 31, gapX - 10, height);
            }
            else if (part == 2)
            {
                graphics.setClip(gapX + gapWidth, 31, 166 - (gapX + gapWidth), height);
            }
            else
            {
                graphics.setClip(gapX, 37, gapWidth, height - 6);
            }
            
            Image edgeImage = SpriteBank.tintedImage(54, 3, -1, 70);
            
            if (columns > 0)
            {
                saveClip(graphics);
                if (rows > 0)
                {
                    graphics.clipRect(edgeWidth + 10, 31, 156 - edgeWidth * 2, height);
                    
                    for (int i = 0; i < columns; i++)
                    {
                        ImageRenderer.drawTransformed(edgeImage, 10 + (i + 1) * edgeWidth, 31, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
                    }
                }
                
                restoreClip(graphics);
            }
            
            Image topCorner = SpriteBank.tintedImage(54, 2, -1, 70);
            
            if ((rows > 0) && (columns > 0))
            {
                ImageRenderer.drawTransformed(topCorner, 10, 31, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
                ImageRenderer.drawTransformed(topCorner, 166, 31, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_MIRROR);
            }
            
            // setClip resets to the whole 176 by 220 screen instead of restoring a saved clip, so
            // each part starts from the full screen.
            graphics.setClip(0, 0, 176, 220);
        }
    }
    
    // the active tab spans y 7..37
    private static void drawTitleTab(final Graphics graphics, final int x, final int y, final int width, final int height)
    {
        // Rows come from the fixed 30-px height and columns from width, both counting the tiles
        // between corners. The bottom gets no edge line: a strip of panel colour and corner image
        // (54,4) at both bottom corners keep it open toward the frame.
        Image image = SpriteBank.tintedImage(54, 3, -1, 70);
        int edgeWidth = image.getWidth();
        int edgeHeight = image.getHeight();
        int rows = Math.max(30 / edgeHeight + ((30 % edgeHeight > 0) ? 1 : 0) - 2, 0);
        int columns = Math.max(width / edgeWidth + ((width % edgeWidth > 0) ? 1 : 0) - 2, 0);
        
        if (rows > 0)
        {
            saveClip(graphics);
            if (columns > 0)
            {
                graphics.clipRect(x, edgeHeight + 7, width, 30 - edgeHeight * 2);
                
                for (int i = 0; i < rows; i++)
                {
                    ImageRenderer.drawTransformed(image, x, 7 + (i + 1) * edgeHeight, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_ROT270);
                    ImageRenderer.drawTransformed(image, x + width, 7 + (i + 1) * edgeHeight, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_ROT90);
                }
            }
            else
            {
                // With no columns, the two sides are clipped to half the width each.
                int half = width + 1 >> 1;
                graphics.clipRect(x, edgeHeight + 7, half, 30 - edgeHeight * 2);
                
                for (int i = 0; i < rows; i++)
                {
                    ImageRenderer.drawTransformed(image, x, 7 + (i + 1) * edgeHeight, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_ROT270);
                }
                
                restoreClip(graphics);
                graphics.clipRect(x + width - half, edgeHeight + 7, half, 30 - edgeHeight * 2);
                
                for (int i = 0; i < rows; i++)
                {
                    ImageRenderer.drawTransformed(image, x + width, 7 + (i + 1) * edgeHeight, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_ROT90);
                }
            }
            
            restoreClip(graphics);
        }
        
        if (columns > 0)
        {
            saveClip(graphics);
            if (rows > 0)
            {
                graphics.clipRect(x + edgeWidth, 7, width - 2 * edgeWidth, 30);
                
                for (int i = 0; i < columns; i++)
                {
                    ImageRenderer.drawTransformed(image, x + (i + 1) * edgeWidth, 7, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
                }
            }
            else
            {
                graphics.clipRect(x + edgeWidth, 7, width - 2 * edgeWidth, 15);
                
                for (int i = 0; i < columns; i++)
                {
                    ImageRenderer.drawTransformed(image, x + (i + 1) * edgeWidth, 7, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
                }
            }
            
            restoreClip(graphics);
        }
        
        Image cornerImage = SpriteBank.tintedImage(54, 2, -1, 70);
        
        if ((rows > 0) && (columns > 0))
        {
            fillPanel(graphics, x + edgeWidth, edgeHeight + 7, width - edgeWidth * 2, 30 - edgeHeight * 2, 24701, 70);
            fillPanel(graphics, x + edgeWidth, 37 - edgeHeight, width - edgeWidth * 2, edgeHeight, 24701, 70);
            ImageRenderer.drawTransformed(cornerImage, x, 7, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
            ImageRenderer.drawTransformed(cornerImage, x + width, 7, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_MIRROR);
            Image bottomImage = SpriteBank.tintedImage(54, 4, -1, 70);
            ImageRenderer.drawTransformed(bottomImage, x, 37, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_MIRROR_ROT270);
            ImageRenderer.drawTransformed(bottomImage, x + width, 37, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_ROT90);
            return;
        }
        
        // Small tabs clip each corner to at most half the width and 15 px of height.
        int cornerWidth = Math.min(width + 1 >> 1, edgeWidth);
        int cornerHeight = Math.min(15, edgeHeight);
        fillPanel(graphics, x + cornerWidth, 37 - cornerHeight, width - cornerWidth * 2, cornerHeight, 24701, 70);
        saveClip(graphics);
        graphics.clipRect(x, 7, cornerWidth, cornerHeight);
        ImageRenderer.drawTransformed(cornerImage, x, 7, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
        restoreClip(graphics);
        graphics.clipRect(x + width - cornerWidth, 7, cornerWidth, cornerHeight);
        ImageRenderer.drawTransformed(cornerImage, x + width, 7, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_MIRROR);
        restoreClip(graphics);
        Image bottomImage = SpriteBank.tintedImage(54, 4, -1, 70);
        graphics.clipRect(x, 37 - cornerHeight, cornerWidth, cornerHeight);
        ImageRenderer.drawTransformed(bottomImage, x, 37, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_MIRROR_ROT270);
        restoreClip(graphics);
        graphics.clipRect(x + width - cornerWidth, 37 - cornerHeight, cornerWidth, cornerHeight);
        ImageRenderer.drawTransformed(bottomImage, x + width, 37, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_ROT90);
        restoreClip(graphics);
    }
    
    // inactive tabs span y 17..37 and are open on the right side
    private static void drawLeftTab(final Graphics graphics, final int x, final int y, final int width, final int height)
    {
        // Works like drawTitleTab for a 20-px tab with only a left side: columns subtract one
        // corner instead of two, and no right edge or corner is drawn.
        Image image = SpriteBank.tintedImage(54, 3, -1, 70);
        int edgeWidth = image.getWidth();
        int edgeHeight = image.getHeight();
        int rows = Math.max(20 / edgeHeight + ((20 % edgeHeight > 0) ? 1 : 0) - 2, 0);
        int columns = Math.max(width / edgeWidth + ((width % edgeWidth > 0) ? 1 : 0) - 1, 0);
        
        if (rows > 0)
        {
            saveClip(graphics);
            if (columns > 0)
            {
                graphics.clipRect(x, edgeHeight + 17, width, 20 - edgeHeight * 2);
                
                for (int i = 0; i < rows; i++)
                {
                    ImageRenderer.drawTransformed(image, x, 17 + (i + 1) * edgeHeight, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_ROT270);
                }
            }
            else
            {
                graphics.clipRect(x, edgeHeight + 17, width, 20 - edgeHeight * 2);
                
                for (int i = 0; i < rows; i++)
                {
                    ImageRenderer.drawTransformed(image, x, 17 + (i + 1) * edgeHeight, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_ROT270);
                }
            }
            
            restoreClip(graphics);
        }
        
        if (columns > 0)
        {
            saveClip(graphics);
            if (rows > 0)
            {
                graphics.clipRect(x + edgeWidth, 17, width - edgeWidth, 20);
                
                for (int i = 0; i < columns; i++)
                {
                    ImageRenderer.drawTransformed(image, x + (i + 1) * edgeWidth, 17, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
                }
            }
            else
            {
                graphics.clipRect(x + edgeWidth, 17, width - edgeWidth, 10);
                
                for (int i = 0; i < columns; i++)
                {
                    ImageRenderer.drawTransformed(image, x + (i + 1) * edgeWidth, 17, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
                }
            }
            
            restoreClip(graphics);
        }
        
        Image cornerImage = SpriteBank.tintedImage(54, 2, -1, 70);
        
        if ((rows > 0) && (columns > 0))
        {
            fillPanel(graphics, x + edgeWidth, edgeHeight + 17, width - edgeWidth, 20 - edgeHeight * 2, 24701, 70);
            fillPanel(graphics, x + edgeWidth, 37 - edgeHeight, width - edgeWidth, edgeHeight, 24701, 70);
            ImageRenderer.drawTransformed(cornerImage, x, 17, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
            Image bottomImage = SpriteBank.tintedImage(54, 4, -1, 70);
            ImageRenderer.drawTransformed(bottomImage, x, 37, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_MIRROR_ROT270);
            return;
        }
        
        int cornerWidth = Math.min(width, edgeWidth);
        int cornerHeight = Math.min(10, edgeHeight);
        fillPanel(graphics, x + cornerWidth, 37 - cornerHeight, width - cornerWidth, cornerHeight, 24701, 70);
        saveClip(graphics);
        graphics.clipRect(x, 17, cornerWidth, cornerHeight);
        ImageRenderer.drawTransformed(cornerImage, x, 17, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
        restoreClip(graphics);
        Image bottomImage = SpriteBank.tintedImage(54, 4, -1, 70);
        graphics.clipRect(x, 37 - cornerHeight, cornerWidth, cornerHeight);
        ImageRenderer.drawTransformed(bottomImage, x, 37, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_MIRROR_ROT270);
        restoreClip(graphics);
    }
    
    // inactive tabs span y 17..37 and are open on the left side
    private static void drawRightTab(final Graphics graphics, final int x, final int y, final int width, final int height)
    {
        // Mirror of drawLeftTab: the side edge and corners are on the right, and the top tiles
        // start at x itself, clipped to stop one tile before the right corner.
        Image image = SpriteBank.tintedImage(54, 3, -1, 70);
        int edgeWidth = image.getWidth();
        int edgeHeight = image.getHeight();
        int rows = Math.max(20 / edgeHeight + ((20 % edgeHeight > 0) ? 1 : 0) - 2, 0);
        int columns = Math.max(width / edgeWidth + ((width % edgeWidth > 0) ? 1 : 0) - 1, 0);
        
        if (rows > 0)
        {
            saveClip(graphics);
            if (columns > 0)
            {
                graphics.clipRect(x, edgeHeight + 17, width, 20 - edgeHeight * 2);
                
                for (int i = 0; i < rows; i++)
                {
                    ImageRenderer.drawTransformed(image, x + width, 17 + (i + 1) * edgeHeight, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_ROT90);
                }
            }
            else
            {
                graphics.clipRect(x + width - width, edgeHeight + 17, width, 20 - edgeHeight * 2);
                
                for (int i = 0; i < rows; i++)
                {
                    ImageRenderer.drawTransformed(image, x + width, 17 + (i + 1) * edgeHeight, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_ROT90);
                }
            }
            
            restoreClip(graphics);
        }
        
        if (columns > 0)
        {
            saveClip(graphics);
            if (rows > 0)
            {
                graphics.clipRect(x, 17, width - edgeWidth, 20);
                
                for (int i = 0; i < columns; i++)
                {
                    ImageRenderer.drawTransformed(image, x + i * edgeWidth, 17, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
                }
            }
            else
            {
                graphics.clipRect(x, 17, width - edgeWidth, 10);
                
                for (int i = 0; i < columns; i++)
                {
                    ImageRenderer.drawTransformed(image, x + i * edgeWidth, 17, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
                }
            }
            
            restoreClip(graphics);
        }
        
        Image cornerImage = SpriteBank.tintedImage(54, 2, -1, 70);
        
        if ((rows > 0) && (columns > 0))
        {
            fillPanel(graphics, x, edgeHeight + 17, width - edgeWidth, 20 - edgeHeight * 2, 24701, 70);
            fillPanel(graphics, x, 37 - edgeHeight, width - edgeWidth, edgeHeight, 24701, 70);
            ImageRenderer.drawTransformed(cornerImage, x + width, 17, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_MIRROR);
            Image bottomImage = SpriteBank.tintedImage(54, 4, -1, 70);
            ImageRenderer.drawTransformed(bottomImage, x + width, 37, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_ROT90);
            return;
        }
        
        int cornerWidth = Math.min(width, edgeWidth);
        int cornerHeight = Math.min(10, edgeHeight);
        fillPanel(graphics, x, 37 - cornerHeight, width - cornerWidth, cornerHeight, 24701, 70);
        saveClip(graphics);
        graphics.clipRect(x + width - cornerWidth, 17, cornerWidth, cornerHeight);
        ImageRenderer.drawTransformed(cornerImage, x + width, 17, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_MIRROR);
        restoreClip(graphics);
        Image bottomImage = SpriteBank.tintedImage(54, 4, -1, 70);
        graphics.clipRect(x + width - cornerWidth, 37 - cornerHeight, cornerWidth, cornerHeight);
        ImageRenderer.drawTransformed(bottomImage, x + width, 37, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_ROT90);
        restoreClip(graphics);
    }
    
    /**
     * The inside, inset by 3 px, is filled first. Then come the side edges (image 58,1 rotated),
     * the top and bottom edges, and four corners made from one image by mirroring and rotation.
     */
    private static void drawBox(final Graphics graphics, final int x, final int y, final int width, final int height, final boolean flag)
    {
        Image image = SpriteBank.image(58, 0);
        int cornerWidth = image.getWidth();
        int cornerHeight = image.getHeight();
        // Uses the same tile counting as drawFrame: a 34-px-high box with 8-px corners has ceil(34
        // / 8) - 2 = 3 side tiles.
        int rows = Math.max(height / cornerHeight + ((height % cornerHeight > 0) ? 1 : 0) - 2, 0);
        int columns = Math.max(width / cornerWidth + ((width % cornerWidth > 0) ? 1 : 0) - 2, 0);
        fillPanel(graphics, x + 3, y + 3, width - 6, height - 6, 24701, 50);
        
        Image edgeImage = SpriteBank.image(58, 1);
        
        if (rows > 0)
        {
            saveClip(graphics);
            if (columns > 0)
            {
                graphics.clipRect(x, y + cornerHeight, width, height - cornerHeight * 2);
                
                for (int i = 0; i < rows; i++)
                {
                    ImageRenderer.drawTransformed(edgeImage, x, y + (i + 1) * cornerHeight, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_ROT90);
                    ImageRenderer.drawTransformed(edgeImage, x + width, y + (i + 1) * cornerHeight, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_ROT90);
                }
            }
            else
            {
                int half = width + 1 >> 1;
                graphics.clipRect(x, y + cornerHeight, half, height - cornerHeight * 2);
                
                for (int i = 0; i < rows; i++)
                {
                    ImageRenderer.drawTransformed(edgeImage, x, y + (i + 1) * cornerHeight, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_ROT90);
                }
                
                restoreClip(graphics);
                graphics.clipRect(x + width - half, y + cornerHeight, half, height - cornerHeight * 2);
                
                for (int i = 0; i < rows; i++)
                {
                    ImageRenderer.drawTransformed(edgeImage, x + width, y + (i + 1) * cornerHeight, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_ROT90);
                }
            }
            
            restoreClip(graphics);
        }
        
        if (columns > 0)
        {
            saveClip(graphics);
            if (rows > 0)
            {
                graphics.clipRect(x + cornerWidth, y, width - cornerWidth * 2, height);
                
                for (int i = 0; i < columns; i++)
                {
                    ImageRenderer.drawTransformed(edgeImage, x + (i + 1) * cornerWidth, y, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
                    ImageRenderer.drawTransformed(edgeImage, x + (i + 1) * cornerWidth, y + height, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_NONE);
                }
            }
            else
            {
                int half = height + 1 >> 1;
                graphics.clipRect(x + cornerWidth, y, width - cornerWidth * 2, half);
                
                for (int i = 0; i < columns; i++)
                {
                    ImageRenderer.drawTransformed(edgeImage, x + (i + 1) * cornerWidth, y, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
                }
                
                restoreClip(graphics);
                graphics.clipRect(x + cornerWidth, y + height - half, width - cornerWidth * 2, half);
                
                for (int i = 0; i < columns; i++)
                {
                    ImageRenderer.drawTransformed(edgeImage, x + (i + 1) * cornerWidth, y + height, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_NONE);
                }
            }
            
            restoreClip(graphics);
        }
        
        Image cornerImage = SpriteBank.image(58, 0);
        
        if ((rows > 0) && (columns > 0))
        {
            ImageRenderer.drawTransformed(cornerImage, x, y, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_MIRROR);
            ImageRenderer.drawTransformed(cornerImage, x + width, y, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_NONE);
            ImageRenderer.drawTransformed(cornerImage, x, y + height, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_ROT180);
            ImageRenderer.drawTransformed(cornerImage, x + width, y + height, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR_ROT180);
            return;
        }
        
        // When the box is too small for edge tiles in one direction, each corner is clipped to
        // half the box so the four pieces meet.
        int clipWidth = Math.min(width + 1 >> 1, cornerWidth);
        int clipHeight = Math.min(height + 1 >> 1, cornerHeight);
        saveClip(graphics);
        graphics.clipRect(x, y, clipWidth, clipHeight);
        ImageRenderer.drawTransformed(cornerImage, x, y, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_MIRROR);
        restoreClip(graphics);
        graphics.clipRect(x + width - clipWidth, y, clipWidth, clipHeight);
        ImageRenderer.drawTransformed(cornerImage, x + width, y, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_NONE);
        restoreClip(graphics);
        graphics.clipRect(x, y + height - clipHeight, clipWidth, clipHeight);
        ImageRenderer.drawTransformed(cornerImage, x, y + height, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_ROT180);
        restoreClip(graphics);
        graphics.clipRect(x + width - clipWidth, y + height - clipHeight, clipWidth, clipHeight);
        ImageRenderer.drawTransformed(cornerImage, x + width, y + height, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR_ROT180);
        restoreClip(graphics);
    }
    
    /**
     * Covers the screen with 11 black bands, one per 20-px row, each stripeHeight tall and centred
     * in its row. 20 blacks out the whole 220-px screen, and 0 draws nothing.
     */
    private static void drawStripes(final Graphics graphics, final int x, final int y, final int width, final int height, final int spacing, final int stripeHeight)
    {
        graphics.setColor(0);
        
        for (int i = 0; i < 11; i++)
        {
            graphics.fillRect(0, 0 + ((20 - stripeHeight) >> 1) + i * 20, 176, stripeHeight);
        }
    }
    
    /**
     * Solid fill in colour 24701 when alpha is 1..255; any other alpha draws nothing.
     */
    private static void fillPanel(final Graphics graphics, final int x, final int y, final int width, final int height, final int color, final int alpha)
    {
        if ((alpha >= 1) && (alpha <= 255))
        {
            graphics.setColor(24701);
            graphics.fillRect(x, y, width, height);
        }
    }
    
    /**
     * Uses the image's full height as the glyph height, so the sheet must be a single row of digit
     * columns.
     */
    public static void drawNumber(Image image, int value, int x, int y, int digitWidth, int spacing, boolean populateWithZeros, int length)
    {
        drawDigits(image, value, x, y, digitWidth, image.getHeight(), 0, spacing, populateWithZeros, length);
    }
    
    /**
     * Negative values draw as 0, and with populateWithZeros the digits are left-padded to length,
     * so 7 with length 2 draws 07. Each digit d is copied from column d and row row of the sheet.
     * x advances by digitWidth + spacing, so a negative spacing overlaps the digits.
     */
    private static void drawDigits(Image image, int value, int x, int y, int digitWidth, int digitHeight, int row, int spacing, boolean populateWithZeros, int length)
    {
        if (value < 0)
        {
            value = 0;
        }
        
        String prefix = "";
        
        if (populateWithZeros)
        {
            for (int i = 0; i < length - String.valueOf(value).length(); i++)
            {
                prefix = "0".concat(prefix);
            }
        }
        
        String digits = prefix + value;
        
        for (int i = 0; i < digits.length(); i++)
        {
            Device.drawRegion(image, x, y, Integer.parseInt(digits.charAt(i) + "") * digitWidth, row * digitHeight, digitWidth, digitHeight);
            x += digitWidth + spacing;
        }
    }
    
    /**
     * One saved clip rectangle serves every saveClip and restoreClip pair, so a nested saveClip
     * overwrites the outer one.
     */
    private static int[] clipState = new int[4];
    
    private static void saveClip(Graphics graphics)
    {
        clipState[0] = graphics.getClipX();
        clipState[1] = graphics.getClipY();
        clipState[2] = graphics.getClipWidth();
        clipState[3] = graphics.getClipHeight();
    }
    
    private static void restoreClip(Graphics graphics)
    {
        graphics.setClip(clipState[0], clipState[1], clipState[2], clipState[3]);
    }
    
    /**
     * Restarts the cursor's bounce; callers pass 0 on the main menu and text pages, and 1 on the
     * shop, settings and map select screens.
     */
    private void resetCursor(int mode)
    {
        this.cursor.setMaxOffset(5);
        this.cursor.setMode(mode);
        this.cursor.setStep(1);
    }
    
    /**
     * Restarts the selector's bounce; it is called on entry to the menu, shop and pause menu, and
     * for type 1 messages.
     */
    public final void resetSelector()
    {
        this.selector.setMaxOffset(3);
        this.selector.setStep(1);
    }
    
    private void clearPending(final boolean flag)
    {
        if (!this.pending)
        {
            return;
        }
        
        this.pending = false;
    }
    
    private boolean isTiming()
    {
        return this.timing;
    }
    
    /**
     * Starting the timer resets elapsed, the shown gems and the reference time. Stopping it
     * keeps them.
     */
    private void setTiming(final boolean flag)
    {
        this.timing = flag;
        
        if (flag)
        {
            this.elapsed = 0;
            this.lastGems = 0;
            this.startTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Moves the count-up reference time to now; paint state 14 calls it each frame after noting
     * the previous reference.
     */
    public final void resetTimer()
    {
        this.startTime = System.currentTimeMillis();
    }
    
    private boolean isFlashing()
    {
        return this.flashing;
    }
    
    private void setFlashing(final boolean flag)
    {
        this.flashing = flag;
    }
    
    /**
     * Static entry tables for the main and pause menus, built on first use and shared by every
     * instance.
     */
    private static byte[] slotValues = null;
    private static byte[] menuValues = null;
    private int subMode;
    private byte[] positions;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    /**
     * Frames per ball leg. Paint state 10 ends backward legs at frame == 10, a separate literal
     * that must agree with this value.
     */
    private int steps = 10;
    private AnimSprite ballSprite;
    private AnimSprite menuSprite;
    private AnimSprite overlaySprite;
    private Prize prize;
    private Effect bonusEffect;
    private Effect pointEffect;
    private EffectTracker pointTracker;
    private ArrowBase cursor;
    private ArrowBase tabBar;
    private BounceSprite selector;
    private BounceSprite indicator;
    private ScrollText messageBox;
    private ScrollText infoBox;
    private int selectedIndex;
    private int cursorIndex;
    private int scrollOffset;
    private int menuCursor;
    /**
     * First item index shown in the shop carousel, taken modulo the item count.
     */
    private int rotation;
    private TextBlock textPanel;
    private TextBoxRenderer textRenderer;
    /**
     * Shared animation counter; each state wraps it at its own length (7 or 8) or uses it as a
     * step or delay count.
     */
    private int frame;
    private int dotCounter;
    private boolean pending;
    private int barPhase;
    private int blinkFrame;
    private boolean timing;
    private int elapsed;
    private long startTime;
    /**
     * Map switch fade counter: 31 starts a move right, 30 a move left, and 0 means no switch is
     * running.
     */
    private int pendingScroll;
    /**
     * Frames left for the lucky-bag prize box or the hook-upgrade flash; purchase sets it to 20
     * for both.
     */
    private int countdown;
    private int lastGems;
    private boolean flashing;
    /**
     * Shared result buffer of getItemPrice and getExtraPrice, holding currency then price.
     */
    private short[] costBuffer = new short[2];
    private String title;
    private int titleWidth;
    /**
     * Title box state for drawMessage: 11..7 opening, 6 open, 5..1 closing, 0 hidden.
     */
    private int fadeFrames;
    /**
     * Static, so the title box size from the last type 5 message is shared by all instances.
     */
    private static int titleHeight = 20;
    /**
     * Drives the running dots of the title box, cycling 0..34.
     */
    private static int tickCounter;
}
