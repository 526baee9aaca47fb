/*
 * JUnit tests of the menu, name entry and online scores, each on a freshly started phone. The
 * record stores are wiped once, and a score server runs on port 8765 for the whole class; some
 * tests instead point ScoreTask.server at a local HttpServer answering in timed parts, or at a
 * port where nothing listens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

public class MenuTest {

    private static Process scoreServer;
    private GameCanvas canvas;

    @BeforeClass
    public static void startScoreServer() throws Exception {
        // Wiped before the class so the table starts from its five defaults.
        Phone.wipe();
        scoreServer = Phone.startScoreServer();
    }

    @AfterClass
    public static void stopScoreServer() {
        scoreServer.destroy();
    }

    @Before
    public void startPhone() throws Exception {
        canvas = Phone.start();
    }

    @Test
    public void menuMovesAndChoosesSound() throws Exception {
        GameState menu = GameCanvas.screenHandler;
        // DOWN and number key 8 each step down, from 0 to 2; UP, 2 and UP step back past 0 and
        // wrap to 4; 8 twice wraps to 1, Sound, which fire and then 5 toggle.
        Phone.press(canvas, Phone.DOWN);
        Phone.press(canvas, '8');
        assertEquals(2, menu.item);
        Phone.press(canvas, Phone.UP);
        Phone.press(canvas, '2');
        Phone.press(canvas, Phone.UP);
        assertEquals(4, menu.item);
        Phone.press(canvas, '8');
        Phone.press(canvas, '8');
        Phone.press(canvas, Phone.FIRE);
        assertFalse(GameState.sound.enabled);
        Phone.press(canvas, '5');
        assertTrue(GameState.sound.enabled);
        assertEquals(0, menu.screen);
    }

    @Test
    public void aNewHighScoreIsNamedStoredAndSubmitted() throws Exception {
        Phone.press(canvas, Phone.FIRE);
        GameState2 game = GameCanvas.gameScreen;
        Phone.waitFor(() -> game.step == 3);
        // Level 3 needs 1500, so 1200 fails, but it beats the table's last score of 500, so name
        // entry opens.
        game.level = 3;
        GameState.score = 1200;
        game.levelEnd = 0;
        Phone.waitFor(() -> GameCanvas.screenState == 0 && GameCanvas.screenHandler.screen == 3);
        // 2 twice within a second cycles to key 2's second letter, 3 adds a letter, and after 1.1
        // s the next 3 adds another instead of cycling, giving "bdd"; * deletes one and # stores
        // "bd".
        Phone.press(canvas, '2');
        Phone.press(canvas, '2');
        Phone.press(canvas, '3');
        Thread.sleep(1100);
        Phone.press(canvas, '3');
        assertEquals("bdd", GameState.playerName.toString());
        Phone.press(canvas, '*');
        Phone.press(canvas, '#');
        assertEquals(1, GameCanvas.screenHandler.screen);

        // A new phone reads the record store, so the entry persisted at rank 3 and pushed 500 off
        // the end.
        canvas = Phone.start();
        ScoreStore store = GameCanvas.screenHandler.store;
        assertEquals("bd", store.names[3]);
        assertEquals(1200, store.scores[3]);
        assertEquals(1000, store.scores[4]);

        // Three steps down from Play reach Online Scores; the class's server is expected to list
        // bd first.
        Phone.press(canvas, Phone.DOWN);
        Phone.press(canvas, Phone.DOWN);
        Phone.press(canvas, Phone.DOWN);
        Phone.press(canvas, Phone.FIRE);
        Phone.waitFor(() -> !GameState.scoresPending);
        assertTrue(GameState.scoresLoaded);
        assertEquals("bd", GameState.onlineNames[0]);
        assertEquals(1200, GameState.onlineScores[0]);
    }

    @Test
    public void anAnswerThatDoesNotParseIsAnError() throws Exception {
        // The first comma splits "not" from "a,num", which fails to parse.
        chooseOnlineScoresAnswered("not,a,num");
        assertTrue(GameState.scoresError);
        assertFalse(GameState.scoresLoaded);
    }

    @Test
    public void anAnswerThatArrivesInPartsIsReadWhole() throws Exception {
        // The body is split after the comma, so the client must read until all of it has arrived.
        chooseOnlineScoresAnswered("bd,", "1200\n");
        assertTrue(GameState.scoresLoaded);
        assertEquals(1200, GameState.onlineScores[0]);
    }

    @Test
    public void noScoreServerLeavesTheScoresNotAvailable() throws Exception {
        // Nothing listens on port 1, so neither flag is set and the red message shows.
        ScoreTask.server = "http://127.0.0.1:1";
        chooseOnlineScores();
        assertFalse(GameState.scoresLoaded);
        assertFalse(GameState.scoresError);
        Phone.press(canvas, Phone.FIRE);
        assertEquals(0, GameCanvas.screenHandler.screen);
    }

    @Test
    public void exitReleasesAndQuits() throws Exception {
        MainMidlet midlet = GameCanvas.midlet;
        // UP from Play wraps to Exit; the test expects exiting to turn sound off and replace the
        // current MIDlet.
        Phone.press(canvas, Phone.UP);
        Phone.press(canvas, Phone.FIRE);
        assertFalse(GameState.sound.enabled);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    private void chooseOnlineScores() throws Exception {
        // UP twice from item 0 wraps to item 3, Online Scores.
        Phone.press(canvas, Phone.UP);
        Phone.press(canvas, Phone.UP);
        Phone.press(canvas, Phone.FIRE);
        assertEquals(2, GameCanvas.screenHandler.screen);
        Phone.waitFor(() -> !GameState.scoresPending);
    }

    /** Opens Online Scores on a server that sends its answer in the given parts, a pause between them. */
    private void chooseOnlineScoresAnswered(String... parts) throws Exception {
        // Port 0 takes any free port, read back below for ScoreTask.server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length of all parts joined is sent before the first part, so the body is
            // complete only after the last part.
            exchange.sendResponseHeaders(200, String.join("", parts).length());
            for (String part : parts) {
                exchange.getResponseBody().write(part.getBytes());
                exchange.getResponseBody().flush();
                // A 300 ms pause between parts.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
            }
            exchange.close();
        });
        server.start();
        try {
            ScoreTask.server = "http://127.0.0.1:" + server.getAddress().getPort();
            chooseOnlineScores();
        } finally {
            // Stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
