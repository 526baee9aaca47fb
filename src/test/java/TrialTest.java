/*
 * Starts the game with different DemoVersion values in the JAD and checks, for each trial, when
 * GameCanvas.screenState reaches 1000, the state that every test here awaits as the trial's end.
 * Fixed sleeps show the game still at state 0 while a trial has not yet run out. The last test
 * also reads DemoManager's private static fields to check how DemoText is split into lines and
 * pages.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The trial modes of DemoVersion, each from the JAD as a phone gets it. */
public class TrialTest {

    @Test
    public void levelTrialEndsAfterItsLastLevel() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.press(canvas, Phone.FIRE);
        GameState2 game = GameCanvas.gameScreen;
        // Levels 1 to 3 each wait for step 3, set a score of n*500, clear levelEnd and wait for
        // the next level; after level 3 the trial must end.
        for (int n = 1; n <= 3; n++) {
            // This separate local is needed because the lambda can only capture effectively final
            // variables, which the loop counter n is not.
            int next = n + 1;
            Phone.waitFor(() -> game.step == 3);
            assertEquals(1, GameCanvas.screenState);
            GameState.score = n * 500;
            game.levelEnd = 0;
            Phone.waitFor(() -> game.level == next);
        }
        Phone.waitFor(() -> GameCanvas.screenState == 1000);
    }

    @Test
    public void timeTrialEndsAfterItsMinutes() throws Exception {
        Phone.start("DemoVersion: 2.0.1.0");
        Thread.sleep(300);
        assertEquals(0, GameCanvas.screenState);
        Phone.start("DemoVersion: 2.0.0.0");
        Phone.waitFor(() -> GameCanvas.screenState == 1000);
    }

    @Test
    public void startsTrialEndsAfterItsStarts() throws Exception {
        // Wiping first makes the count of starts begin from nothing: two starts stay at state 0,
        // and the third ends the trial.
        Phone.wipe();
        for (int start = 1; start <= 2; start++) {
            Phone.start("DemoVersion: 3.0.0.2.0");
            Thread.sleep(300);
            assertEquals(0, GameCanvas.screenState);
        }
        Phone.start("DemoVersion: 3.0.0.2.0");
        Phone.waitFor(() -> GameCanvas.screenState == 1000);
    }

    @Test
    public void playsTrialIsRefusedByTheLicenceServer() throws Exception {
        Process server = Phone.startScoreServer();
        try {
            Phone.start("DemoVersion: 4.0.0.0.5");
            Phone.waitFor(() -> GameCanvas.screenState == 1000);
        } finally {
            // Destroying the server in finally keeps its process from outliving a failing test.
            server.destroy();
        }
    }

    @Test
    public void demoTextBreaksAtCaretsWrapsAndPages() throws Exception {
        Phone.start();
        StringBuffer words = new StringBuffer("word");
        // This builds a run of words at least 146 pixels wide in the game's font, so it cannot fit
        // on one line.
        while (KeyMap.font.stringWidth(words.toString()) < 146) {
            words.append(" word");
        }
        GameCanvas canvas = Phone.start("DemoVersion: 2.0.0.0", "DemoText: Line one^Line two^3^4^5^6^7^8^9^" + words + "^end");
        Phone.waitFor(() -> GameCanvas.screenState == 1000);
        Vector lines = (Vector) field("lines").get(null);
        assertEquals("Line one", lines.elementAt(0));
        assertEquals("Line two", lines.elementAt(1));
        assertEquals("end", lines.lastElement());
        // The nine caret-separated lines, the long run wrapped over at least two lines and "end"
        // give more than 11 lines.
        assertTrue(lines.size() > 11);
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(KeyMap.font.stringWidth((String) lines.elementAt(i)) < 146);
        }
        Phone.press(canvas, '8');
        Phone.press(canvas, '8');
        // pageIndex is a byte, so the expected value is cast to byte to compare equal boxed Bytes.
        assertEquals((byte) 1, field("pageIndex").get(null));
        Phone.press(canvas, '2');
        assertEquals((byte) 0, field("pageIndex").get(null));
        MainMidlet midlet = GameCanvas.midlet;
        Phone.press(canvas, '5');
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /**
     * get(null) works on these fields because they are static.
     */
    private static Field field(String name) throws Exception {
        Field field = DemoManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
