/*
 * JUnit tests that play the game in the emulator through Phone, each starting from a phone whose
 * JAD gains the line "DemoVersion: 1.4.0" and running until the play step is reached. They reach
 * into fields of GameState2 and Enemy to pin fish in place, and set levelEnd to 0 to end a level's
 * clock at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The game, under a four-level trial so that the big fish of level 4 can be met. */
public class GameTest {

    private GameCanvas canvas;
    private GameState2 game;

    @Before
    public void play() throws Exception {
        canvas = Phone.start("DemoVersion: 1.4.0");
        // Fire on the menu's first item, Play.
        Phone.press(canvas, Phone.FIRE);
        game = GameCanvas.gameScreen;
        Phone.waitFor(() -> game.step == 3);
    }

    @Test
    public void aCatchScoresAndGoesIntoTheNet() throws Exception {
        // Lowered past the surface position 28, so the hook can catch.
        Phone.hold(canvas, Phone.DOWN, () -> game.line.posY >= 40);
        Enemy fish = game.fishes[1];
        Phone.waitFor(() -> {
            // The fish is pinned each poll to the tip's x until it is hooked; 175 is its points.
            fish.originX = game.line.posX + 13;
            return game.hooked == 1;
        });
        assertEquals(175, GameState.score);
        Phone.waitFor(() -> game.hooked < 0);
        assertEquals(1, game.boatNet.frameCol);
        assertEquals(28, game.line.posY);
        // A caught fish is replaced by a new Enemy.
        assertNotSame(fish, game.fishes[1]);
    }

    @Test
    public void aShotOnTheHookCostsTime() throws Exception {
        for (int n = 1; n < 4; n++) {
            int next = n + 1;
            // Exactly the pass mark n × 500 with the clock run out, so each level passes until
            // level 4.
            GameState.score = n * 500;
            game.levelEnd = 0;
            Phone.waitFor(() -> game.level == next && game.step == 3);
        }
        long levelEnd = game.levelEnd;
        Enemy bigFish = game.fishes[5];
        Phone.waitFor(() -> {
            // Pinned left of the hook so its rising shots meet the tip; the cost is checked as
            // whole multiples of 3000 ms.
            bigFish.originX = game.line.posX - 17;
            return game.levelEnd < levelEnd;
        });
        assertEquals(0, (levelEnd - game.levelEnd) % 3000);
        assertEquals(3, game.step);
    }

    @Test
    public void theCrabHoldsTheHookUntilFreed() throws Exception {
        // A boat at x 90 puts the line past x 88, so the hook is flipped.
        Phone.hold(canvas, Phone.RIGHT, () -> game.boat.posX >= 90);
        Phone.hold(canvas, Phone.DOWN, () -> game.line.subKind == 1);
        // Number key 5 counts as fire: nine presses give 54 and the crab still holds, and the fire
        // press after them frees the hook.
        for (int i = 0; i < 9; i++) {
            Phone.press(canvas, '5');
        }
        assertEquals(54, game.line.progress);
        assertEquals(1, game.line.subKind);
        assertTrue(game.line.flipped);
        Phone.press(canvas, Phone.FIRE);
        assertEquals(0, game.line.subKind);
        Phone.waitFor(() -> game.line.posY == 28);
    }

    @Test
    public void aFailedLevelEndsTheGame() throws Exception {
        // 450 is short of 500, so the level fails and the menu, not name entry, follows.
        GameState.score = 450;
        game.levelEnd = 0;
        Phone.waitFor(() -> game.step == 5);
        Phone.waitFor(() -> GameCanvas.screenState == 0 && GameCanvas.screenHandler.screen != 4);
        assertEquals(0, GameCanvas.screenHandler.screen);
    }

    @Test
    public void pauseDoesNotCountThePausedTime() throws Exception {
        long levelEnd = game.levelEnd;
        // hideNotify pauses the game.
        canvas.hideNotify();
        assertEquals(4, game.step);
        Thread.sleep(1000);
        Phone.press(canvas, Phone.FIRE);
        assertEquals(3, game.step);
        assertTrue(game.levelEnd - levelEnd >= 1000);
    }
}
