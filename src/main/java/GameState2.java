/*
 * Runs one game from level 1 to game over. update is a state machine on step: a 25-frame "Level N"
 * banner, play against a 60-second clock, a pause that does not use up the clock, and a 30-frame
 * game over that returns control to the menu through GameCanvas.screenState. In play the player
 * moves a boat and a hook; a fish the hook touches is reeled up, scored into GameState.score and
 * replaced, a hook on the sea bed must be freed with fire presses, and the big fish's shots cut
 * the clock.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The game itself (GameCanvas.screenState 1): the boat, the hook, the fish, the crab and the levels. */
public final class GameState2 implements KeyMap {

    /**
     * Shared by every game; the constructor loads them only while background is still null.
     */
    static Image background, fish1, fish2, fish3, fish4, net, hook, hookLine, hookLineFlipped,
            crab, base, left, right, diver, pelican;
    /**
     * The climb per frame of a hook carrying a fish; an empty hook climbs 4.
     */
    static int reelSpeed;
    /**
     * True during a level's last ten seconds, and it turns the clock red.
     */
    static boolean bonusMode;
    /**
     * Cleared before each checkHit; the score popup is drawn only while it is true.
     */
    static boolean scorePopup;
    /**
     * Parsed as the points of a catch, so it must hold a whole number whenever a hit happens.
     */
    static String scoreText = "";
    /**
     * When the pause began; resuming and draw both measure the clock against it.
     */
    static long pauseTime;

    // the fish: type, lane y, start x, distance off screen before coming back, variant (the side it faces)
    private static final int[][] fishTable = {
            {Enemy.TYPE_BIRD, 40, 30, 30, 0},
            {Enemy.TYPE_FISH2, 62, 150, 40, 1},
            {Enemy.TYPE_FISH2, 82, 20, 60, 0},
            {Enemy.TYPE_FISH1, 102, 120, 50, 1},
            {Enemy.TYPE_FISH3, 122, 10, 40, 0},
            {Enemy.TYPE_BOSS, 142, 110, 80, 1}};

    int step;                    // 2 "Level N", 3 playing, 4 paused, 5 game over
    int level;
    long levelEnd;               // when the level's clock runs out
    private int counter;         // frames left of "Level N" or of the game over
    private int popup;           // frames left of the score popup
    /**
     * -1 when no fish is hooked; otherwise it indexes fishes and fishSprites.
     */
    int hooked = -1;             // the fish on the hook
    Sprite sea, boat, boatNet, line, diverSprite, smallBoat;
    /**
     * Parallel to fishTable: entry i of each array is the same fish, rebuilt by newFish when it is
     * caught or a level starts.
     */
    Enemy[] fishes = new Enemy[fishTable.length];
    Sprite[] fishSprites = new Sprite[fishTable.length];
    GameScreen crabScreen;

    public GameState2() {
        if (background == null) {
            background = load("background");
            fish1 = load("fish1");
            fish2 = load("fish2");
            fish3 = load("fish3");
            fish4 = load("fish4");
            net = load("net");
            hook = load("hook");
            hookLine = load("hookLine");
            hookLineFlipped = load("hookLineFlipped");
            crab = load("crab");
            base = load("base");
            left = load("left");
            right = load("right");
            diver = load("diver");
            pelican = load("pelican");
        }
        sea = new Sprite(0, 0, (byte) 0);
        smallBoat = new Sprite(100, 26, (byte) 0, 0, 80, 40, 0);
        boat = new Sprite(66, 30, (byte) 0, 2);
        boatNet = new Sprite(45, 34, (byte) 6);
        line = new Sprite(72, 28, (byte) 8);
        diverSprite = new Sprite(0, 160, (byte) 11);
        // A new game always opens on the Level 1 banner.
        startLevel(1);
    }

    private static Image load(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            System.out.println("Error in loading image " + name + " " + e);
            return null;
        }
    }

    private void startLevel(int n) {
        level = n;
        step = 2;
        // Frames of banner; the clock is set only when they end, so the banner is not charged to
        // the level.
        counter = 25;
        DemoManager.setCurrentLevel((byte) n);
        // A new crab screen each level, from the sprite data GameState loaded once.
        crabScreen = new GameScreen(GameState.crabData);
        for (int i = 0; i < fishes.length; i++) {
            newFish(i);
        }
        // The hook is reset, so a level never starts with a fish on it, the crab holding it or the
        // net showing a catch.
        hooked = -1;
        line.posY = 28;
        line.subKind = 0;
        line.active = false;
        boatNet.frameCol = 0;
        bonusMode = false;
    }

    private void newFish(int i) {
        int[] f = fishTable[i];
        fishes[i] = new Enemy(f[0], f[2], f[1], 1, f[3], f[4]);
        // The bird is drawn as sprite kind 12, and every other type uses its type number as the
        // kind.
        fishSprites[i] = new Sprite(f[2], f[1], f[0] == Enemy.TYPE_BIRD ? (byte) 12 : (byte) f[0]);
    }

    public final void update() {
        switch (step) {
            case 2:
                // Decremented before the test, so counter 25 gives 25 updates of banner.
                if (--counter <= 0) {
                    levelEnd = System.currentTimeMillis() + 60000;
                    step = 3;
                }
                break;
            case 3:
                play(GameCanvas.pressedKeys, GameCanvas.heldKeys);
                break;
            case 4:
                if ((GameCanvas.pressedKeys & (16384 | 32)) != 0) {
                    // Pushes the deadline back by the paused time: a pause from 10000 to 11500 ms
                    // moves levelEnd 1500 ms later.
                    levelEnd += System.currentTimeMillis() - pauseTime;
                    step = 3;
                }
                break;
            case 5:
                if (--counter <= 0) {
                    // GameState gets updates again with its screen still 4, so it decides between
                    // name entry and the menu.
                    GameCanvas.gameStarted = false;
                    GameCanvas.screenState = 0;
                }
                break;
        }
    }

    private void play(int keys, int held) {
        long timeLeft = levelEnd - System.currentTimeMillis();
        if (timeLeft <= 0) {
            // The score is the game's total, so level n is passed with n × 500 overall: 500 after
            // level 1, 1000 after level 2. Falling short starts 30 frames of Game Over.
            if (GameState.score >= level * 500) {
                startLevel(level + 1);
            } else {
                step = 5;
                counter = 30;
            }
            return;
        }
        bonusMode = timeLeft <= 10000;
        if (popup > 0) {
            popup--;
        }

        // the hook: held by the crab, reeling up, or moved by the player
        if (line.subKind == 1) {
            // While the crab holds the hook the boat cannot move; each fire press adds 6, capped
            // at 60, so ten presses free the hook, which then reels up empty.
            if ((keys & (16384 | 32)) != 0) {
                line.progress = Math.min(60, line.progress + 6);
                line.hookFrame = (byte) ((line.hookFrame + 1) % 2);
                // Past x 88, the middle of the 176-pixel screen, the hook is drawn flipped.
                line.flipped = line.posX > 88;
                if (line.progress == 60) {
                    line.subKind = 0;
                    line.active = true;
                }
            }
        } else {
            // The boat moves 3 a frame and stays between x 21 and 114; bits 16 and 64 are number
            // keys 4 and 6.
            if ((held & (4096 | 16)) != 0 && boat.posX > 21) {
                boat.posX -= 3;
            }
            if ((held & (8192 | 64)) != 0 && boat.posX < 114) {
                boat.posX += 3;
            }
            if (line.active) {
                // Reeling up: 4 a frame when empty, reelSpeed with a fish.
                line.posY -= hooked >= 0 ? reelSpeed : 4;
                // Snapping to 28 stops the hook at its surface position even when a step
                // overshoots.
                if (line.posY <= 28) {
                    line.posY = 28;
                    line.active = false;
                    if (hooked >= 0) {
                        // The catch lands: the net shows its second frame and the caught fish is
                        // rebuilt at its table start.
                        boatNet.frameCol = 1;
                        newFish(hooked);
                        hooked = -1;
                    }
                }
            } else {
                // The hook moves 3 a frame between 28 and 168, and it animates only in frames
                // where it actually moved.
                int y = line.posY;
                if ((held & (2048 | 256)) != 0 && line.posY < 168) {
                    line.posY += 3;
                }
                if ((held & (1024 | 4)) != 0 && line.posY > 28) {
                    line.posY -= 3;
                }
                if (line.posY != y) {
                    line.swimFrame = (byte) ((line.swimFrame + 1) % 3);
                }
                if (line.posY >= 168) {
                    // the sea bed: the crab catches the hook
                    line.subKind = 1;
                    line.progress = 0;
                }
            }
        }
        // Net and line follow the boat after it moves; the tip, 13 across and 16 down inside the
        // hook, is where fish are caught and shots hit.
        boatNet.posX = boat.posX - 21;
        line.posX = boat.posX + 6;
        int tipX = line.posX + 13;
        int tipY = line.posY + 16;

        for (int i = 0; i < fishes.length; i++) {
            Enemy e = fishes[i];
            // Fish of a later level are neither moved nor drawn.
            if (e.level > level) {
                continue;
            }
            if (i == hooked) {
                // The hooked fish rides the hook tip instead of swimming.
                e.originX = tipX;
                e.originY = tipY;
            } else {
                // Variant 0 swims right and 1 swims left by speed per frame, wrapping once fully
                // off the 176-pixel screen.
                e.originX += e.variant == 0 ? e.speed : -e.speed;
                if (e.variant == 0 && e.originX > 176) {
                    e.originX = e.startOffset;
                } else if (e.variant == 1 && e.originX < -e.frameWidth) {
                    e.originX = 176 + e.startX;
                }
                if (e.type == Enemy.TYPE_BOSS) {
                    e.spawnShot(e.originX + (e.frameWidth >> 1), e.originY);
                }
                // A catch needs a free hook: nothing hooked, not held by the crab, not reeling,
                // and below the surface position 28. Setting hooked then stops any later fish in
                // the same frame from being caught.
                if (hooked < 0 && line.subKind == 0 && !line.active && line.posY > 28) {
                    scorePopup = false;
                    if (e.checkHit(tipX, tipY)) {
                        hooked = i;
                        // The test catch of fish 1 adds 175 here.
                        GameState.score += Integer.parseInt(scoreText);
                        popup = 16;
                        fishSprites[i].shifted = true;
                        line.active = true;
                    }
                }
            }
            // Shots move for every active fish, the hooked one included.
            moveShots(e, tipX);
            fishSprites[i].posX = e.originX;
            fishSprites[i].posY = e.originY;
            fishSprites[i].animate();
        }

        // the diver in the deep, the small boat to and fro on the surface
        diverSprite.posX = diverSprite.posX > 176 ? -24 : diverSprite.posX + 1;
        diverSprite.animate();
        // The small boat turns by flipping mirrored: it moves left until it reaches rangeMin and
        // right until rangeMax - 9.
        if (smallBoat.mirrored) {
            smallBoat.mirrored = --smallBoat.posX > smallBoat.rangeMin;
        } else {
            smallBoat.mirrored = ++smallBoat.posX >= smallBoat.rangeMax - 9;
        }
        crabScreen.tick();
    }

    /** The big fish's shots rise; the surface ends them, and so does the hook, at a cost of time. */
    private void moveShots(Enemy e, int tipX) {
        if (!e.spawned) {
            return;
        }
        // Walks backwards, so removing entry j never shifts an entry not yet visited; index j in
        // all three vectors is the same shot.
        for (int j = e.shotYs.size() - 1; j >= 0; j--) {
            int x = ((Integer) e.shotXs.elementAt(j)).intValue();
            // Shots rise 2 pixels a frame.
            int y = ((Integer) e.shotYs.elementAt(j)).intValue() - 2;
            // A hit is within 10 pixels of the tip across and between the hook's top and 26 pixels
            // below it.
            boolean touches = Math.abs(x - tipX) < 10 && y >= line.posY && y <= line.posY + 26;
            if (touches) {
                // Each hit takes its hitPoints, in whole seconds, off the clock.
                levelEnd -= ((Integer) e.hitPoints.elementAt(j)).intValue() * 1000;
            }
            // Above y 44, where the line is drawn from, the surface ends the shot.
            if (touches || y < 44) {
                e.shotXs.removeElementAt(j);
                e.shotYs.removeElementAt(j);
                e.hitPoints.removeElementAt(j);
            } else {
                e.shotYs.setElementAt(new Integer(y), j);
            }
        }
    }

    public final void draw(Graphics g) {
        g.setClip(0, 0, 176, 208);
        sea.draw(g);
        smallBoat.draw(g);
        boat.draw(g);
        boatNet.draw(g);
        g.setColor(0);
        // The line runs from y 44 down to the hook, 15 pixels right of its x.
        g.drawLine(line.posX + 15, 44, line.posX + 15, line.posY);
        diverSprite.draw(g);
        for (int i = 0; i < fishes.length; i++) {
            Enemy e = fishes[i];
            if (e.level <= level) {
                fishSprites[i].draw(g);
                for (int j = 0; e.spawned && j < e.shotXs.size(); j++) {
                    g.setColor(0xe0f0ff);
                    g.drawArc(((Integer) e.shotXs.elementAt(j)).intValue() - 2,
                            ((Integer) e.shotYs.elementAt(j)).intValue() - 2, 4, 4, 0, 360);
                }
            }
        }
        crabScreen.paint(g);
        // The clip is reset after the crab screen so the hook and texts use the full screen again.
        g.setClip(0, 0, 176, 208);
        line.draw(g);
        g.setFont(font);
        if (popup > 0 && scorePopup) {
            GameState.texts[1].drawText(g, scoreText, line.posX + 32, line.posY, Graphics.LEFT | Graphics.TOP, true);
        }
        // The banner shows the full 60 s, and a pause freezes the shown clock by measuring to
        // pauseTime.
        long timeLeft = step == 2 ? 60000 : levelEnd - (step == 4 ? pauseTime : System.currentTimeMillis());
        GameState.texts[0].drawText(g, "Score " + GameState.score, 2, 2, Graphics.LEFT | Graphics.TOP, true);
        GameState.texts[0].drawText(g, "L" + level, 110, 2, Graphics.LEFT | Graphics.TOP, true);
        // Rounded up to whole seconds: 1001 ms shows 2s, and 0 or less shows 0s.
        GameState.texts[bonusMode ? 2 : 0].drawText(g, Math.max(0, (timeLeft + 999) / 1000) + "s", 174, 2,
                Graphics.RIGHT | Graphics.TOP, true);
        String message = step == 2 ? "Level " + level : step == 4 ? "Paused" : step == 5 ? "Game Over" : null;
        if (message != null) {
            GameState.texts[1].drawText(g, message, 88, 90, Graphics.HCENTER | Graphics.TOP, true);
        }
    }
}
