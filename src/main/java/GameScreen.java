/*
 * Animates an app.sprite element placed at (81, 182): the constructor calls start(0) and sets its
 * position, tick calls update(-1) and then advance, and paint renders it under a full-screen clip.
 */
import javax.microedition.lcdui.Graphics;

import app.sprite.SpriteAnimator;
import app.sprite.SpriteCanvas;

final public class GameScreen extends SpriteAnimator implements KeyMap {
    private int step;
    private static int counter = 0;

    GameScreen(SpriteCanvas data) {
        super(data);
        step = 0;
        this.start(0);
        setX(81);
        setY(182);
    }

    protected final void paint(Graphics g) {
        g.setClip(0, 0, 176, 208);
        this.render(g, 0, 0, pressed != 0);
    }
    private int pressed = 0;

    protected final void tick() {
        this.update(-1);
        this.advance(false, false);
    }
}
