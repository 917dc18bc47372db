package app.game.content.anim;

import java.io.DataInputStream;
import java.io.IOException;

import app.game.data.RecordData;
import data.ResourceTable;

/**
 * Reads sprites from the sprite files: file id f is the RecordData container named
 * data.ResourceTable.fileNames for fileIds f, one sprite per entry. A sprite is u8 count, then
 * per animation u8 id, u8 image set, u8 first image, u8 frame count; frame i of an animation is
 * SpriteBank image (set, first + i). Shipped: gui_fs (151) entry 0 = 51 intro/title/menu
 * (24 frames), entry 1 = 52 loading spinner, entry 2 = 1 map ball; effect_fs_01 (131) entry 0 =
 * 5 lucky-bag bonus (12 frames), 61 gems spent, 62 gold spent.
 */
public final class AnimLoader {
    public static AnimSprite load(int file, int index) {
        String name = null;
        // If several entries match, the last one wins. With none, name stays null.
        for (int i = 0; i < ResourceTable.fileIds.length; i++) {
            if (ResourceTable.fileIds[i] == file) {
                name = ResourceTable.fileNames[i];
            }
        }
        try {
            DataInputStream in = RecordData.open(name, -1).openStream(index);
            // The count is one byte, so at most 255 animations. Each animation is 4 bytes.
            int[][] animations = new int[in.readUnsignedByte()][4];
            for (int i = 0; i < animations.length; i++) {
                for (int j = 0; j < 4; j++) {
                    animations[i][j] = in.readUnsignedByte();
                }
            }
            in.close();
            return new AnimSprite(animations);
        } catch (IOException e) {
            // I/O errors become unchecked, so callers need no handler.
            throw new RuntimeException("sprite " + file + "/" + index + ": " + e);
        }
    }
}
