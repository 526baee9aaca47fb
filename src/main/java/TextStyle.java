import javax.microedition.lcdui.Graphics;

/** Draws a string in its colour, outlined in black when asked, in the current font. */
public final class TextStyle {

    private int color;

    public TextStyle(int color) {
        this.color = color;
    }

    /**
     * The outline is four black copies, one pixel off each way, under the coloured one. The
     * graphics colour is left set to this style's colour.
     */
    public final void drawText(Graphics g, String s, int x, int y, int anchor, boolean outline) {
        if (outline) {
            g.setColor(0);
            g.drawString(s, x - 1, y, anchor);
            g.drawString(s, x + 1, y, anchor);
            g.drawString(s, x, y - 1, anchor);
            g.drawString(s, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }
}
