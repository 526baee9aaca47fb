/*
 * Test helpers that start MainMidlet in a headless MicroEmulator with an edited JAD, send key
 * presses to its GameCanvas and poll for conditions with a ten-second limit. start resets static
 * screen state that survives between runs in one VM and waits until the new MIDlet shows a
 * display. The score server runs as a separate Java process on port 8765.
 */
import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/** Starts MainMidlet headless in MicroEmulator, as the phone would, and presses its keys. */
final class Phone {

    /**
     * Negative codes passed straight to keyPressed; number keys are passed as their characters,
     * such as '5'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /**
     * Unlike a plain boolean supplier it may throw, so a condition can open a socket.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the game with the shipped JAD, its lines replaced or added by the given ones. */
    static GameCanvas start(String... jadLines) throws Exception {
        StringBuilder jad = new StringBuilder();
        for (String line : java.nio.file.Files.readAllLines(new File("BigFishHunting.jad").toPath())) {
            boolean replaced = false;
            // A JAD line is dropped when any given line starts with its key and colon, so
            // "DemoVersion: 1.4.0" replaces a DemoVersion line; the given lines are then appended.
            for (String extra : jadLines) {
                replaced |= extra.startsWith(line.substring(0, line.indexOf(':') + 1));
            }
            if (!replaced) {
                jad.append(line).append('\n');
            }
        }
        for (String extra : jadLines) {
            jad.append(extra).append('\n');
        }
        File file = new File("target/test.jad");
        try (FileWriter out = new FileWriter(file)) {
            out.write(jad.toString());
        }
        // The MIDlet from before, so the wait can tell when a new one is up.
        MainMidlet before = GameCanvas.midlet;
        GameCanvas.screenState = 0;   // as in a new VM
        GameCanvas.gameStarted = false;
        // File record stores, which wipe clears, and the system class loader, so tests see the
        // game's classes and statics directly.
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "--propertiesjad", file.getPath(), "MainMidlet"});
        waitFor(() -> GameCanvas.midlet != before && Display.getDisplay(GameCanvas.midlet).getCurrent() != null);
        GameCanvas canvas = (GameCanvas) Display.getDisplay(GameCanvas.midlet).getCurrent();
        Thread.sleep(300);
        return canvas;
    }

    /** Forgets what earlier runs left in the phone's record stores. */
    static void wipe() {
        File[] suites = new File(System.getProperty("user.home"), ".microemulator").listFiles();
        // A null from listFiles, when the folder is missing, counts as empty.
        for (int i = 0; suites != null && i < suites.length; i++) {
            File[] stores = suites[i].listFiles();
            for (int j = 0; stores != null && j < stores.length; j++) {
                stores[j].delete();
            }
        }
    }

    /** The score server stand-in, on 127.0.0.1:8765 where the JAD points. */
    static Process startScoreServer() throws Exception {
        // Runs the single-file server source with the java launcher, its output going to the
        // test's.
        Process server = new ProcessBuilder("java", "stubs/server/ScoreServer.java", "8765").inheritIO().start();
        // Ready once a connection to the port succeeds.
        waitFor(() -> {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", 8765)) {
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        return server;
    }

    static void press(GameCanvas canvas, int key) throws Exception {
        canvas.keyPressed(key);
        // 150 ms after each change, so the game can see the key down and then up.
        Thread.sleep(150);
        canvas.keyReleased(key);
        Thread.sleep(150);
    }

    static void hold(GameCanvas canvas, int key, Condition until) throws Exception {
        canvas.keyPressed(key);
        try {
            waitFor(until);
        } finally {
            // Released even when the wait times out.
            canvas.keyReleased(key);
            Thread.sleep(150);
        }
    }

    static void waitFor(Condition condition) throws Exception {
        // Polls every 20 ms and fails after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
