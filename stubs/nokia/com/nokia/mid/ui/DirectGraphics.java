// Stand-in for the Nokia UI API's DirectGraphics (no registry serves that API):
// draws an image through MIDP 2.0 Graphics.drawRegion, FLIP_HORIZONTAL as a mirror.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 1;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        // Other manipulations are ignored here, unlike in Nokia's API.
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(),
                manipulation == FLIP_HORIZONTAL ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, anchor);
    }
}
