/*
 * Represents every drawable game object in one class, where kind chooses what draw paints from the
 * images held in GameState2. These are the background, four fish types, a two-frame net strip, a
 * hook that can show a crab-release scene, end pieces, a diver and a pelican. Each constructor
 * sets kind and the fields that kind needs: the three-argument form takes kind directly, the
 * four-argument form makes kind 9 and the seven-argument form makes kind 10. animate swings a bob
 * offset between -3 and 3, which draw adds to the y of the fish and the diver.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

final public class Sprite implements KeyMap {

    public Sprite() {
    }

    /**
     * Builds a kind 9 piece, where variant picks which end images draw adds to the base.
     * bobDirection keeps its default of 0.
     */
    public Sprite(int x, int y, byte subKind, int variant) {
        posX = x;
        posY = y;

        kind = 9;
        this.variant = (byte) variant;
    }

    /**
     * Builds a kind 10 piece with a horizontal range. Variant 2 gives an empty range at 0, and any
     * other value spans posX-minXr to posX+maxXr+9. For example, x=40, minXr=10 and maxXr=20 give
     * 30 to 69; the +9 matches the offset at which draw places the right image.
     */
    public Sprite(int x, int y, byte subKind, int variant, int minXr, int maxXr, int lane) {

        posX = x;
        posY = y;

        kind = 10;
        this.subVariant = (byte) variant;
        this.lane = (byte) lane;


        switch (variant) {
            case 2:
                rangeMin = rangeMax = 0;
                break;

            default:

                rangeMin = posX - minXr;

                rangeMax = posX + maxXr + 9;


                break;


        }

    }

    /**
     * Kind 6 gets its 12x42 frame window, and kind 8 gets subKind 0 and a target 60 pixels right
     * of its start. Other kinds need no extra setup here.
     */
    public Sprite(int x, int y, byte kind) {
        posX = x;
        posY = y;
        this.kind = kind;

        switch (kind) {
            case 6:
                clipWidth = 12;
                clipHeight = 42;
                frameCount = 2;
                break;
            case 8:
                targetX = x + 60;
                startX = x;
                subKind = 0;
                break;
        }

        // random starting direction for the bobbing
        Random random = new Random();
        // Math.abs keeps the remainder in 0 to 9, so 0 to 4 start the bob increasing and 5 to 9
        // start it decreasing.
        if (Math.abs(random.nextInt() % 10) < 5) {
            bobDirection = 0;
        } else {
            bobDirection = 1;
        }
    }

    int posX; // x position
    int posY; // y position
    byte kind; // selects what draw() paints
    /**
     * For kind 8, 0 draws the hook strip and 1 draws the crab scene.
     */
    byte subKind;
    /**
     * Frame index into the 31-pixel-wide hook strip.
     */
    byte swimFrame;
    /**
     * Frame index into the 44-pixel-wide hook-line strips.
     */
    byte hookFrame;
    int targetX;
    int startX;
    byte phase;
    byte altPhase;
    /**
     * Selects the mirrored hook-line image, which is drawn 2 pixels further left.
     */
    boolean flipped;
    boolean active;
    /**
     * Width in pixels of the red bar in the crab scene. The white bar behind it is 60 pixels wide.
     */
    int progress;
    /**
     * Net frame index. draw slides the strip left by this many frame widths.
     */
    byte frameCol;
    byte frameCount;
    byte extra;
    private byte bobOffset;
    private byte bobDirection;
    static boolean paused;
    /**
     * Kind 9 end pieces: 0 is left, 1 is right and 2 is both.
     */
    byte variant;
    byte subVariant;
    /**
     * Horizontal bounds set by the kind 10 constructor.
     */
    int rangeMin;
    int rangeMax;
    byte lane;
    /**
     * When true, the fish, diver and pelican are drawn up and left of their position by a per-kind
     * amount, and animate freezes the bob.
     */
    boolean shifted;
    boolean mirrored;
    private int clipWidth;
    private int clipHeight;


    /**
     * Kinds 0, 4 and 9 draw under whatever clip the Graphics already has. Most other kinds first
     * reset the clip to the full 176x208 screen. Kinds 5 and 7 draw nothing.
     */
    public final void draw(Graphics g) {
        switch (kind) {
            case 0:
                g.drawImage(GameState2.background, posX, posY, Graphics.TOP | Graphics.LEFT);

                break;
            case 1:
                g.setClip(0, 0, 176, 208);

                if (shifted) {
                    g.drawImage(GameState2.fish1, posX - 12, posY + bobOffset - 5, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(GameState2.fish1, posX, posY + bobOffset, Graphics.TOP | Graphics.LEFT);
                }
                break;

            case 2:
                g.setClip(0, 0, 176, 208);

                if (shifted) {


                    g.drawImage(GameState2.fish2, posX - 12, posY + bobOffset - 5, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(GameState2.fish2, posX, posY + bobOffset, Graphics.TOP | Graphics.LEFT);
                }

                break;

            case 3:
                g.setClip(0, 0, 176, 208);

                if (shifted) {

                    g.drawImage(GameState2.fish3, posX - 6, posY + bobOffset - 10, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(GameState2.fish3, posX, posY + bobOffset, Graphics.TOP | Graphics.LEFT);
                }
                break;

            case 4:

                if (shifted) {
                    g.drawImage(GameState2.fish4, posX - 12, posY + bobOffset - 10, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(GameState2.fish4, posX, posY + bobOffset, Graphics.TOP | Graphics.LEFT);
                }
                break;

            case 5:
                break;

            case 6:
                g.setClip(0, 0, 176, 208);
                // The window shows one 12x42 frame. Drawing the strip at posX - frameCol*12 puts
                // frame frameCol in the window, so frameCol 1 draws the image at posX-12.
                g.setClip(posX, posY, clipWidth, clipHeight);
                g.drawImage(GameState2.net, posX - frameCol * clipWidth, posY, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, 176, 208);

                break;

            case 7:


                break;
            case 8:


                switch (subKind) {
                    case 0:
                        // Uses the same windowing as the net, with 31x26 frames selected by
                        // swimFrame.
                        g.setClip(posX, posY, 31, 26);
                        g.drawImage(GameState2.hook, posX - swimFrame * 31, posY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, 176, 208);
                        break;
                    case 1:
                        if (!flipped) {
                            g.setClip(posX, posY - 15, 44, 45);
                            g.drawImage(GameState2.hookLine, posX - hookFrame * 44, posY - 15, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.setClip(posX - 2, posY - 15, 44, 45);
                            g.drawImage(GameState2.hookLineFlipped, posX - 2 - hookFrame * 44, posY - 15, Graphics.TOP | Graphics.LEFT);
                        }
                        g.setClip(0, 0, 176, 208);
                        // After the hook line, the crab, the progress bar and three lines of text
                        // are drawn over the full screen.
                        g.drawImage(GameState2.crab, -12, 60, Graphics.TOP | Graphics.LEFT);


                        g.setColor(0xffffff);
                        g.fillRect(58, 130, 60, 5);

                        g.setColor(0xff0000);
                        // The red fill grows from the same left edge as the white bar, so progress
                        // 30 covers half of it.
                        g.fillRect(58, 130, progress, 5);


                        g.setFont(KeyMap.font);

                        GameState.texts[2].drawText(g, "Oh! The crab has caught", 88, 65, Graphics.HCENTER | Graphics.TOP, true);
                        GameState.texts[2].drawText(g, "the hook! Keep pressing", 88, 85, Graphics.HCENTER | Graphics.TOP, true);
                        GameState.texts[2].drawText(g, "5 / Joystick to release it.", 88, 105, Graphics.HCENTER | Graphics.TOP, true);

                        break;
                }


                break;


            case 9:
                switch (variant) {
                    case 0:
                        g.drawImage(GameState2.base, posX, posY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(GameState2.left, posX - 9, posY, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        g.drawImage(GameState2.base, posX, posY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(GameState2.right, posX + 44, posY, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 2:
                        g.drawImage(GameState2.base, posX, posY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(GameState2.right, posX + 44, posY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(GameState2.left, posX - 9, posY, Graphics.TOP | Graphics.LEFT);
                        break;
                }
                break;
            case 10:
                g.setClip(0, 0, 176, 208);
                g.drawImage(GameState2.left, posX, posY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(GameState2.right, posX + 9, posY, Graphics.TOP | Graphics.LEFT);
                break;

            case 11:
                g.setClip(0, 0, 176, 208);
                if (!shifted) {
                    g.drawImage(GameState2.diver, posX, posY + bobOffset, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(GameState2.diver, posX - 10, posY + bobOffset - 10, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 12:
                g.setClip(0, 0, 176, 208);
                if (!shifted) {

                    g.drawImage(GameState2.pelican, posX, posY, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(GameState2.pelican, posX - 10, posY, Graphics.TOP | Graphics.LEFT);
                }
                break;

        }
    }

    /**
     * Moves bobOffset one step per call while the sprite is not shifted, reversing once it passes
     * 2 or -2. From 0 it goes 1, 2, 3, then back through 0 to -3 and up again.
     */
    public final void animate() {
        // bobbing the fishes



        switch (bobDirection) {
            case 0:
                if (!shifted) {
                    bobOffset++;

                    if (bobOffset > 2) {
                        bobDirection = 1;
                    }
                }
                break;
            case 1:
                if (!shifted) {
                    bobOffset--;

                    if (bobOffset < -2) {

                        bobDirection = 0;

                    }
                }
                break;
        }

    }
}
