package app.sprite;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite animation player. Reads sequence and frame data from a SpriteCanvas
 * and renders frames using DirectGraphics.
 */
public class SpriteAnimator {

    // Animation state constants — stored in state[] array
    private static final int SEQ_ID      = 0;   // current sequence index
    private static final int FRAME_ID    = 1;   // current frame index
    private static final int FRAME_COUNT = 2;   // total frames in current sequence
    private static final int FRAME_TICKS = 3;   // elapsed ticks on current frame
    private static final int FRAME_DELAY = 4;   // ticks until next frame advance
    private static final int POS_X       = 5;   // render X position
    private static final int POS_Y       = 6;   // render Y position
    private static final int FRAME_IDX   = 7;   // composited frame record index
    private static final int FRAME_END   = 8;   // end index of record in frame list
    private static final int FINISHED    = 9;   // boolean: sequence completed

    // SpriteCanvas fields (read-only)
    private short[] modules;          // module rectangles: [x][y][w][h] per module
    private short[] sequences;        // per-sequence frame range entries
    private short[] frames;           // per-frame [start]/[end] pairs into frameRecords
    private short[] frameRecords;     // frame records: [dx][dy][delay]..., parts from +7 as [module][flip][x][y]
    private short[] stripInfo;        // [0]=strip width, [1]=1 means one image per module
    private Image[] images;           // source images

    // Current animation state (10 slots)
    private int[] state = new int[10];

    public SpriteAnimator() {}

    public SpriteAnimator(SpriteCanvas data) {
        this.modules = data.modules;
        this.sequences = data.sequences;
        this.frames = data.frames;
        this.frameRecords = data.frameRecords;
        this.stripInfo = data.stripInfo;
        this.images = data.images;
    }

    // ---------------------------------------------------------------
    //  Control
    // ---------------------------------------------------------------

    public final void start(int sequence) {
        state[SEQ_ID] = sequence;
        // sequences holds [first, last] frame pairs per sequence, so first 4 and last 7 give 4
        // frames.
        int first = sequences[state[SEQ_ID] * 2];
        int last = sequences[state[SEQ_ID] * 2 + 1];
        state[FRAME_COUNT] = last - first + 1;
        setFinished(false);
        showFrame(0);
    }

    private void showFrame(int frameId) {
        if (frameId < 0) {
            setFinished(true);
            return;
        }
        state[FRAME_ID] = frameId;
        state[FRAME_TICKS] = 0;
        short offset = sequences[state[SEQ_ID] * 2];
        // frames holds [start, end] pairs into frameRecords. The pair is found at the sequence's
        // first frame plus frameId.
        short start = frames[(offset + frameId) << 1];
        short end   = frames[((offset + frameId) << 1) + 1];
        state[FRAME_IDX] = start;
        state[FRAME_END] = end;
        // The delay is the third short of the frame record, after dx and dy.
        state[FRAME_DELAY] = frameRecords[state[FRAME_IDX] + 2];
    }

    public final void update(int ticks) {
        try {
            state[FRAME_TICKS]++;
            // A frame is shown for FRAME_DELAY calls. With delay 3 it advances on the third call,
            // and a delay of 0 or 1 advances on every call.
            if (state[FRAME_TICKS] < state[FRAME_DELAY]) return;
            int nextFrame = state[FRAME_ID] + 1;
            // Past the last frame, showFrame(-1) sets FINISHED and keeps the last frame drawn.
            if (nextFrame >= state[FRAME_COUNT]) nextFrame = -1;
            showFrame(nextFrame);
        } catch (Exception ex) {
            System.out.println("ANU: ERROR IN UPDATE" + ex);
        }
    }

    public final void advance(boolean forward, boolean wrap) {
        // Moves only on the first call after a frame change, so each frame's dx, dy is applied
        // exactly once.
        if (state[FRAME_TICKS] != 0) return;
        short spdX = frameRecords[state[FRAME_IDX]];
        short spdY = frameRecords[state[FRAME_IDX] + 1];
        state[POS_X] += spdX;
        setY(state[POS_Y] + spdY);
    }

    // ---------------------------------------------------------------
    //  Rendering
    // ---------------------------------------------------------------

    public final void render(Graphics g, int baseX, int baseY, boolean invert) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // Parts start 7 shorts into the record, 4 shorts each (module, flip, x, y), up to
        // FRAME_END.
        int index = state[FRAME_IDX] + 7;
        boolean multiFrame = (stripInfo[1] == 1);
        // Any bad index stops drawing the rest of this frame's parts.
        try {
            while (index < state[FRAME_END]) {
                short module = frameRecords[index++];
                short flip = frameRecords[index++];
                // module rectangle in the source image: [x][y][w][h]
                int ofs = module << 2;
                int srcX = modules[ofs++];
                short srcY = modules[ofs++];
                short w = modules[ofs++];
                short h = modules[ofs];
                short img = module;
                int flipX = invert ? 1 - flip : flip;
                // Mirroring places the part at -(w + x) from POS_X. With w 10 and x 3 the part
                // starts 13 px to the left.
                int destX = state[POS_X] + (invert ? -(w + frameRecords[index++]) : frameRecords[index++]);
                int destY = state[POS_Y] + frameRecords[index++];
                // With one image per module, the whole image is drawn at dest. Otherwise the strip
                // in image 0 is clipped to the module rectangle and offset so only that module
                // shows.
                if (multiFrame) {
                    srcX = 0;
                    srcY = 0;
                } else {
                    // The caller's clip is replaced and stays at the last part's rectangle after
                    // render returns.
                    g.setClip(destX, destY, w, h);
                    img = 0;
                    if (flipX == 1) {
                        // FLIP_HORIZONTAL mirrors the whole strip, so the source x is measured
                        // from its right edge. A strip width of 100, srcX 20 and w 10 give 70.
                        srcX = stripInfo[0] - srcX - w;
                    }
                }
                dg.drawImage(images[img], destX - srcX, destY - srcY, Graphics.TOP | Graphics.LEFT,
                        flipX == 1 ? DirectGraphics.FLIP_HORIZONTAL : 0);
            }
        } catch (Exception ex) {
            System.out.println("ANU: ERROR IN RENDERING" + ex);
        }
    }

    // ---------------------------------------------------------------
    //  Position
    // ---------------------------------------------------------------

    public final void setX(int x) { state[POS_X] = x; }
    public final void setY(int y) { state[POS_Y] = y; }
    private void setFinished(boolean done) { state[FINISHED] = done ? 1 : 0; }
}
