/*
 * Drives the game from its own thread, requesting a repaint about every 60 ms. Each paint applies
 * buffered key input, runs one logic step and draws the current screen. Key events only stage bit
 * flags, which paint copies into the static pressedKeys and heldKeys, so screens read one fixed
 * key set for the whole frame. screenState selects the GameState screen (0), the GameState2 game
 * (1) or the DemoManager screen (1000), which is forced whenever DemoManager.checkUnlocked returns
 * true.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements KeyMap, Runnable {

    // MIDlet and threading
    private Thread gameThread;

    protected static GameState screenHandler;
    protected static MainMidlet midlet;
    protected static GameState2 gameScreen;

    // Key input state
    static int pressedKeys = 0;                // Keys just pressed this frame
    static int heldKeys    = 0;                // Keys currently held down
    private int pendingPressed  = 0;           // Staged key presses
    private int pendingReleased = 0;           // Staged key releases

    // Screen state machine
    static int     screenState  = 0;
    static boolean gameStarted  = false;
    static byte    flagUnused;

    // ─── Lifecycle ───────────────────────────────────────────────────────────

    public GameCanvas(MainMidlet midlet) {
        this.midlet = midlet;
        screenHandler = new GameState(this);
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void showNotify() { }

    public final void hideNotify() {
        // Only a game in step 3 is paused: the pause start time is stored and step moves to 4,
        // while any other step is left alone.
        if (gameStarted && gameScreen.step == 3) {
            GameState2.pauseTime = System.currentTimeMillis();
            gameScreen.step = 4;
        }
    }

    // ─── Paint ───────────────────────────────────────────────────────────────

    /** Main game loop / paint cycle */
    public final void paint(
            final Graphics g) {
        // Commit staged key states
        pressedKeys = pendingPressed;
        // pressedKeys keeps only this frame's presses, while heldKeys keeps bits until a release
        // clears them; a key pressed and released between two frames shows in pressedKeys but ends
        // with its held bit clear.
        heldKeys |= pendingPressed;
        heldKeys &= ~pendingReleased;
        pendingPressed  = 0;
        pendingReleased = 0;

        // Run input + logic for current screen
        switch (screenState) {
            // Logic runs before the unlock check, so the frame that switches to 1000 still updates
            // the previous screen once.
            case 0: screenHandler.update(); break;
            case 1: gameScreen.update();  break;
        }

        // Render
        if (DemoManager.checkUnlocked())
            screenState = 1000;

        // State 1000 has no update step; its only input is keyPressed passing raw key codes to
        // DemoManager.
        switch (screenState) {
            case 0:    screenHandler.draw(g); break;
            case 1:    gameScreen.draw(g);  break;
            case 1000: DemoManager.drawScreen(g); break;
        }
    }

    // ─── Run Loop ────────────────────────────────────────────────────────────

    public final void run() {
        // The loop runs as long as the executing thread is the one stored in gameThread.
        while (Thread.currentThread() == gameThread) {
            try {
                long t0 = System.currentTimeMillis();
                // repaint only queues a paint, so elapsed covers little of the frame's work; if it
                // ever passes 60 ms, sleep gets a negative value and throws, and the catch prints
                // a message before the next pass.
                repaint();
                long elapsed = System.currentTimeMillis() - t0;
                Thread.sleep(60L - elapsed);
            } catch (Exception ex) {
                System.out.println("Exception in thread run");
            }
        }
    }

    public static void exit() {
        if (GameState.sound != null)
            GameState.sound.release();
        midlet.quit();
    }

    // ─── Key Bridge ──────────────────────────────────────────────────────────

    protected final void keyPressed(int keyCode) {
        pendingPressed |= keyToFlag(keyCode);
        if (screenState == 1000) {
            System.out.println(" 00000 " + keyCode);
            DemoManager.handleKey(keyCode);
        }
    }

    protected final void keyReleased(int keyCode) {
        pendingReleased |= keyToFlag(keyCode);
    }

    /**
     * Each key maps to its own bit: digits '0'..'9' to 1 through 512, codes -1..-8 to 1024 through
     * 131072, '*' to 262144 and '#' to 524288; any other code gives 0 and changes no key state.
     */
    private static int keyToFlag(int code) {
        switch (code) {
            case -8: return 131072;
            case -7: return 65536;
            case -6: return 32768;
            case -5: return 16384;
            case -4: return 8192;
            case -3: return 4096;
            case -2: return 2048;
            case -1: return 1024;
            case '#': return 524288;
            case '*': return 262144;

            case '0': return 1;
            case '1': return 2;
            case '2': return 4;
            case '3': return 8;
            case '4': return 16;
            case '5': return 32;
            case '6': return 64;
            case '7': return 128;
            case '8': return 256;
            case '9': return 512;
        }
        return 0;
    }

}
