package app.game.data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import app.game.gfx.ImageRenderer;

/**
 * A named container of numbered entries, read whole from the resource /res/NAME.bin:
 * u16 count, count x s32 entry length, then the entries' bytes one after the other (big-endian;
 * a length may be 0). The containers shipped:
 * "raw": entry 0 goes to GameCanvas.loadResources and is empty.
 * "palette": entries 0 and 1, each s32 count, count source colours, count target colours (0xRRGGBB).
 * "map_data": entry levelOffset + block, as MapBlock.load reads it.
 * A tile set (RecordTable.find) has one PNG image per entry, its frames.
 * A sprite file (AnimLoader.load) has one sprite per entry, as AnimLoader describes.
 */
public final class RecordData {
    private byte[] data;
    private int[] offsets;
    private int[] lengths;
    private Image[] frames;
    private int selected;

    /**
     * Reads the container; frame is the frame selected at first (-1: none).
     */
    public static RecordData open(String name, int frame) throws IOException {
        InputStream in = RecordData.class.getResourceAsStream("/res/" + name + ".bin");
        if (in == null) {
            throw new IOException("no record " + name);
        }
        DataInputStream stream = new DataInputStream(in);
        RecordData record = new RecordData();
        int count = stream.readUnsignedShort();
        record.offsets = new int[count];
        record.lengths = new int[count];
        int total = 0;
        for (int i = 0; i < count; i++) {
            // Entry i starts where the entries before it end; for example, lengths 4, 0, 6 give
            // offsets 0, 4, 4.
            record.offsets[i] = total;
            record.lengths[i] = stream.readInt();
            total += record.lengths[i];
        }
        record.data = new byte[total];
        // readFully throws EOFException if the resource holds fewer bytes than the lengths add up
        // to.
        stream.readFully(record.data);
        stream.close();
        // Frames are decoded on first use by frame() and kept per entry.
        record.frames = new Image[count];
        record.selected = frame;
        return record;
    }

    /**
     * Call before close: the stream reads from data, which close drops.
     */
    public DataInputStream openStream(int entry) {
        return new DataInputStream(new ByteArrayInputStream(data, offsets[entry], lengths[entry]));
    }

    /**
     * Drops the entries' bytes; releasing also drops the frames already made from them.
     */
    public void close(boolean release) {
        data = null;
        if (release) {
            frames = null;
        }
    }

    public void select(int frame) {
        selected = frame;
    }

    public int widthOf(int frame) {
        return frame(frame).getWidth();
    }

    public int heightOf(int frame) {
        return frame(frame).getHeight();
    }

    /** Draws the selected frame, turned by a Sprite.TRANS_* value. */
    public void draw(int x, int y, int anchor, int transform) {
        // selected must name an entry; the initial -1 fails here until select sets one.
        ImageRenderer.drawTransformed(frame(selected), x, y, anchor, transform);
    }

    private Image frame(int frame) {
        // Making a frame needs data, so after close only frames already made can be drawn or
        // measured.
        if (frames[frame] == null) {
            frames[frame] = Image.createImage(data, offsets[frame], lengths[frame]);
        }
        return frames[frame];
    }
}
