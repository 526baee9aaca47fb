package app.sprite;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Sprite data that a SpriteAnimator plays, read from an animation data file:
 * five arrays of shorts, each led by its length (module rectangles, sequence
 * frame range, frame [start]/[end] pairs, frame records, strip info), and the
 * strip image the modules are cut from.
 */
public final class SpriteCanvas {

    short[] modules;
    short[] sequences;
    short[] frames;
    short[] frameRecords;
    short[] stripInfo;
    Image[] images;

    /**
     * The arrays must be read in file order. A failure is printed and leaves the fields not yet
     * set null.
     */
    public SpriteCanvas(String dataFile, String stripImage) {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(dataFile));
            modules = read(in);
            sequences = read(in);
            frames = read(in);
            frameRecords = read(in);
            stripInfo = read(in);
            in.close();
            images = new Image[] {Image.createImage(stripImage)};
        } catch (Exception e) {
            System.out.println("Error in loading sprite data " + e);
        }
    }

    private static short[] read(DataInputStream in) throws IOException {
        // Each array is a big-endian short count and then that many shorts. A negative count
        // throws NegativeArraySizeException, which the constructor catches.
        short[] values = new short[in.readShort()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readShort();
        }
        return values;
    }

    public final void release() {
        images = null;
    }
}
