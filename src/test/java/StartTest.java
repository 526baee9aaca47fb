/*
 * Starts the phone and checks that it opens on screen state 0 and screen 0, then draws that screen
 * onto a 176x208 image to test one pixel's colour.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTheMainMenu() throws Exception {
        Phone.start();
        assertEquals(0, GameCanvas.screenState);
        assertEquals(0, GameCanvas.screenHandler.screen);
        Image screen = Image.createImage(176, 208);
        GameCanvas.screenHandler.draw(screen.getGraphics());
        int[] pixel = new int[1];
        // The pixel at x=0, y=40 is read, and masking with 0xffffff drops its alpha byte so that
        // only RGB is compared.
        screen.getRGB(pixel, 0, 1, 0, 40, 1, 1);
        assertEquals(0x003060, pixel[0] & 0xffffff);
    }
}
