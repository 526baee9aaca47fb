/*
 * Runs the title screens: a five-item menu, the local high-score table, the online score list, and
 * name entry after a game. update reads GameCanvas.pressedKeys and moves between the screens held
 * in screen, and draw paints the current one on a 176 by 208 area. Choosing Play builds a
 * GameState2, sets GameCanvas.screenState to 1 and leaves screen at 4, so the next update here,
 * once the game hands control back, picks name entry or the menu. Online scores arrive through the
 * static setScoreData and the flags scoresPending, scoresLoaded and scoresError, which draw reads.
 */
import javax.microedition.lcdui.Graphics;

import app.sprite.SpriteCanvas;

/** The menus and score screens (GameCanvas.screenState 0). */
public final class GameState implements KeyMap {

    /**
     * Static, so that GameState2 and other classes reach the crab sprite data, the sound switch,
     * the text styles and the score without a reference to this object; the constructor sets
     * crabData and sound.
     */
    static SpriteCanvas crabData;
    static Sound sound;
    /**
     * Index 0 is plain white text, 1 yellow for titles and the chosen item, 2 red for the
     * no-scores message and the clock in a level's last ten seconds.
     */
    static TextStyle[] texts = {new TextStyle(0xffffff), new TextStyle(0xffff00), new TextStyle(0xff3030)};
    static StringBuffer playerName = new StringBuffer();
    static int score;
    static boolean scoresLoaded;
    static boolean scoresPending;
    static boolean scoresError;
    /**
     * Room for at most ten online rows; onlineCount tells how many setScoreData filled.
     */
    static String[] onlineNames = new String[10];
    static int[] onlineScores = new int[10];
    static int onlineCount;

    private static final String[] items = {"Play", "Sound", "High Scores", "Online Scores", "Exit"};

    int screen;                  // 0 menu, 1 high scores, 2 online scores, 3 name entry, 4 in the game
    int item;
    ScoreStore store;
    private int lastKey = -1;    // the number key typed last, and when
    private long lastTime;
    /**
     * Index into letters[lastKey] of the letter typed last, advanced when the same key is pressed
     * again.
     */
    private int letter;

    public GameState(GameCanvas canvas) {
        crabData = new SpriteCanvas("/crab.dat", "/crabstrip.png");
        sound = new Sound();
        // A default table, best first, from 3000 down to 500; a finished game's score must beat
        // the last entry to be named (see update).
        store = new ScoreStore("BigFishScores", new String[] {"Marlin", "Tuna", "Pike", "Carp", "Perch"},
                new int[] {3000, 2000, 1500, 1000, 500});
        store.load();
    }

    /** Parses the online top scores: one name,score line each, best first. */
    static void setScoreData(String data) {
        // Any exception, such as a row without a comma or a score that is not a number, ends in
        // the catch; with "not,a,num" the text after the first comma, "a,num", fails parseInt.
        try {
            onlineCount = 0;
            int start = 0;
            // Reads line by line until the text or the ten slots run out; rows past the tenth are
            // ignored and blank lines are skipped.
            while (start < data.length() && onlineCount < 10) {
                int end = data.indexOf('\n', start);
                // The last row may lack a newline and then runs to the end of the text.
                if (end < 0) {
                    end = data.length();
                }
                String row = data.substring(start, end).trim();
                start = end + 1;
                if (row.length() > 0) {
                    int comma = row.indexOf(',');
                    // Example: the row "bd,1200" gives the name "bd" and the score 1200; only the
                    // score part is trimmed.
                    onlineScores[onlineCount] = Integer.parseInt(row.substring(comma + 1).trim());
                    onlineNames[onlineCount++] = row.substring(0, comma);
                }
            }
            scoresLoaded = true;
            scoresError = false;
        } catch (Exception e) {
            System.out.println("Error in score data " + e);
            scoresLoaded = false;
            scoresError = true;
        }
        // Cleared on success and on failure alike, so the online screen stops showing
        // Connecting... either way.
        scoresPending = false;
    }

    public final void update() {
        int keys = GameCanvas.pressedKeys;
        // Fire is bit 16384 or bit 32, which is number key 5 in the 1 << k layout enterName reads.
        boolean fire = (keys & (16384 | 32)) != 0;
        switch (screen) {
            case 0:
                // The selection wraps: adding length - 1 steps back by one without a negative
                // remainder, so item 0 goes to 4. Bits 4 and 256 are number keys 2 and 8.
                if ((keys & (1024 | 4)) != 0) {
                    item = (item + items.length - 1) % items.length;
                }
                if ((keys & (2048 | 256)) != 0) {
                    item = (item + 1) % items.length;
                }
                if (fire) {
                    choose();
                }
                break;
            case 3:
                enterName(keys);
                break;
            case 4:
                // back from a game: a name for a new high score, or the menu
                screen = score > store.scores[store.scores.length - 1] ? 3 : 0;
                // An empty name and no last key make the first press of name entry always add a
                // letter.
                playerName.setLength(0);
                lastKey = -1;
                break;
            // Screens 1 and 2, the score tables: fire or either of two other keys returns to the
            // menu.
            default:
                if (fire || (keys & (32768 | 65536)) != 0) {
                    screen = 0;
                }
                break;
        }
    }

    private void choose() {
        switch (item) {
            case 0:
                // Reset before the game is built, because the game adds to this static score.
                score = 0;
                GameCanvas.gameScreen = new GameState2();
                GameCanvas.gameStarted = true;
                // screenState 1 is the game's state; screen 4 makes the next update here, after
                // the game sets screenState back to 0, choose between name entry and the menu.
                GameCanvas.screenState = 1;
                screen = 4;
                break;
            case 1:
                sound.enabled = !sound.enabled;
                break;
            case 2:
                screen = 1;
                break;
            case 3:
                // The flags are set before the task starts, so draw shows Connecting... at once
                // and these lines cannot overwrite an answer the task has already given.
                scoresPending = true;
                scoresLoaded = false;
                scoresError = false;
                new ScoreTask(0).start();
                screen = 2;
                break;
            case 4:
                GameCanvas.exit();
                break;
        }
    }

    private void enterName(int keys) {
        // Bit k of keys is number key k. Pressing the same key twice within a second appends
        // letters[k][0] and then replaces it with letters[k][1]; after a pause of a second or more
        // the same key appends a new letter.
        for (int k = 0; k < 10; k++) {
            if ((keys & (1 << k)) != 0) {
                long now = System.currentTimeMillis();
                if (k == lastKey && now - lastTime < 1000) {
                    // the same key again soon: its next letter
                    letter = (letter + 1) % letters[k].length;
                    playerName.setCharAt(playerName.length() - 1, letters[k][letter]);
                } else if (playerName.length() < 8) {
                    letter = 0;
                    playerName.append(letters[k][0]);
                } else {
                    continue;   // the name is full: this key typed nothing
                }
                lastKey = k;
                lastTime = now;
            }
        }
        // Deleting also forgets the last key, so the next press of that key appends instead of
        // changing the letter before.
        if ((keys & 262144) != 0 && playerName.length() > 0) {
            playerName.setLength(playerName.length() - 1);
            lastKey = -1;
        }
        if ((keys & (524288 | 16384)) != 0) {
            // This loop ends only because screen 3 is entered when score beats the last entry.
            // With 3000, 2000, 1500, 1000, 500 and score 1200 it stops at rank 3; an equal older
            // score stays above the new one.
            int rank = 0;
            while (store.scores[rank] >= score) {
                rank++;
            }
            store.insertScore(rank, score, playerName.toString());
            new ScoreTask(1).start();
            // Shows the local table with the new entry in it.
            screen = 1;
        }
    }

    public final void draw(Graphics g) {
        // The whole 176 by 208 area is cleared each frame before the title.
        g.setClip(0, 0, 176, 208);
        g.setColor(0x003060);
        g.fillRect(0, 0, 176, 208);
        g.setFont(font);
        texts[1].drawText(g, "Big Fish Hunting", 88, 10, Graphics.HCENTER | Graphics.TOP, true);
        switch (screen) {
            case 0:
                for (int i = 0; i < items.length; i++) {
                    // Item 1 shows the sound state in place of its fixed label; the chosen item is
                    // yellow and outlined.
                    String s = i == 1 ? (sound.enabled ? "Sound On" : "Sound Off") : items[i];
                    texts[i == item ? 1 : 0].drawText(g, s, 88, 60 + i * 22, Graphics.HCENTER | Graphics.TOP, i == item);
                }
                break;
            case 1:
                texts[0].drawText(g, "High Scores", 88, 35, Graphics.HCENTER | Graphics.TOP, true);
                drawTable(g, store.names, store.scores, store.names.length);
                break;
            case 2:
                texts[0].drawText(g, "Online Scores", 88, 35, Graphics.HCENTER | Graphics.TOP, true);
                // Pending is checked first; once the task is done, loaded shows the table, and
                // otherwise, whether a parse failed or nothing answered, the red message shows.
                if (scoresPending) {
                    texts[0].drawText(g, "Connecting...", 88, 100, Graphics.HCENTER | Graphics.TOP, false);
                } else if (scoresLoaded) {
                    drawTable(g, onlineNames, onlineScores, onlineCount);
                } else {
                    texts[2].drawText(g, "Scores not available", 88, 100, Graphics.HCENTER | Graphics.TOP, false);
                }
                break;
            case 3:
                texts[0].drawText(g, "New high score: " + score, 88, 45, Graphics.HCENTER | Graphics.TOP, true);
                texts[0].drawText(g, "Enter your name:", 88, 75, Graphics.HCENTER | Graphics.TOP, false);
                // The underscore marks where the next letter goes.
                texts[1].drawText(g, playerName.toString() + "_", 88, 100, Graphics.HCENTER | Graphics.TOP, true);
                texts[0].drawText(g, "* deletes   # confirms", 88, 150, Graphics.HCENTER | Graphics.TOP, false);
                break;
        }
    }

    private void drawTable(Graphics g, String[] names, int[] scores, int count) {
        // Rows are 14 pixels apart from y 60, with names left-aligned at x 20 and scores
        // right-aligned at x 156.
        for (int i = 0; i < count; i++) {
            texts[0].drawText(g, (i + 1) + ". " + names[i], 20, 60 + i * 14, Graphics.LEFT | Graphics.TOP, false);
            texts[0].drawText(g, String.valueOf(scores[i]), 156, 60 + i * 14, Graphics.RIGHT | Graphics.TOP, false);
        }
    }
}
