/*
 * Holds the size, position and hit state of one enemy and records the shots it fires. The
 * constructor fixes frame size, speed and level by type. spawnShot grows a bounded list of shot
 * positions over repeated calls. checkHit tests a half-width hitbox against a small hook
 * rectangle. On overlap it writes reel speed, score text and popup flag into GameState2's shared
 * static fields, and sets this enemy's hit state.
 */
import java.util.Random;
import java.util.Vector;

public final class Enemy implements KeyMap {

    // Type constants
    static final byte TYPE_BIRD         = 0;
    static final byte TYPE_FISH1        = 1;
    static final byte TYPE_FISH2        = 2;
    static final byte TYPE_FISH3        = 3;
    static final byte TYPE_BOSS         = 4;
    // Variant (selects the hitbox layout)
    byte variant;
    // Sprite dimensions
    byte frameWidth;
    byte frameHeight;

    // Position and level
    int originX;
    int originY;
    int level;
    byte type;

    // Combat/movement state
    static boolean ready;
    byte phase;
    byte speed;
    byte hitMode;
    byte counter;

    // Shooting
    Vector shotXs;
    Vector shotYs;
    Vector hitPoints;
    boolean spawned;                    // true after first spawn
    Random random = new Random();

    // Step/animation
    byte stage;
    int startX;
    int startOffset;    // -startX
    /**
     * Set to 1 by checkHit on any overlap and not cleared in this class.
     */
    int hit = 0;
    // ─── Constructor ─────────────────────────────────────────────────────────

    public Enemy(int enemyType, int x, int y, int level, int startX, int variant) {
        this.originX    = x;
        this.originY    = y;
        this.level      = level;
        this.startX     = startX;
        this.startOffset = -startX;
        this.type       = (byte) enemyType;
        this.variant    = (byte) variant;

        // FISH2 keeps the level passed in, while the other listed types override it (bird 1, FISH1
        // 2, FISH3 3, boss 4); a type outside 0..4 leaves size and speed at 0.
        switch (this.type) {
            case TYPE_BIRD:
                this.frameWidth  = 23;
                this.frameHeight = 11;
                this.speed       = 2;
                this.level       = 1;
                break;
            case TYPE_FISH1:
                this.frameWidth  = 22;
                this.frameHeight = 17;
                this.speed       = 2;
                this.level       = 2;
                break;
            case TYPE_FISH2:
                this.frameWidth  = 27;
                this.frameHeight = 17;
                this.speed       = 2;
                break;
            case TYPE_FISH3:
                this.frameWidth  = 30;
                this.frameHeight = 15;
                this.speed       = 2;
                this.level       = 3;
                break;
            case TYPE_BOSS:
                this.frameWidth  = 64;
                this.frameHeight = 19;
                this.speed       = 3;
                this.level       = 4;
                break;
        }
    }

    public Enemy() { }

    // ─── Enemy Shooting ──────────────────────────────────────────────────────

    /** Spawn enemy projectiles at the given position */
    public final void spawnShot(int originX, int originY) {
        if (!this.spawned) {
            this.spawned = true;
            // nextInt() % 4 lies in -3..3, so its absolute value is 0..3 and count is 3 to 6; that
            // count becomes the Vector capacity the later branch uses as the shot limit.
            int count = 3 + Math.abs(random.nextInt() % 4);   // 3–6 shots
            this.shotXs = new Vector(count);
            this.shotYs = new Vector(count);
            this.hitPoints = new Vector(count);
            this.shotXs.addElement(new Integer(originX));
            // Each shot starts 10 px below the given y with 3 hit points.
            this.shotYs.addElement(new Integer(originY + 10));
            this.hitPoints.addElement(new Integer(3));
        } else if (this.spawned && random.nextInt() % 5 == 0
                && this.shotXs.size() < this.shotXs.capacity()) {
            // About one call in five adds a shot, and only while fewer shots exist than the
            // capacity chosen on the first spawn; since adding stops at capacity the Vectors never
            // grow, so the limit stays fixed.
            this.shotXs.addElement(new Integer(originX));
            this.shotYs.addElement(new Integer(originY + 10));
            this.hitPoints.addElement(new Integer(3));
        }
    }

    // ─── Enemy-vs-Hook Collision ─────────────────────────────────────────────

    /**
     * Check whether this enemy intersects the hook at the given position.
     * Returns 'true' if a collision occurred (hit set to 1).
     */
    public final boolean checkHit(int hookX, int hookY) {
        boolean collision = false;
        int hitboxX = 0;
        int hitboxY = 0;
        int hitboxW = 0;
        byte hitboxH = 0;

        // Build per-type hitbox based on variant
        switch (this.type) {
            // Every type/variant pair gives a box half as wide as the frame and as tall as it; a
            // bird of variant 0 at originX 100 has frameWidth 23, half 11, so its box runs from x
            // 111 to 122.
            case TYPE_BIRD:
                switch (this.variant) {
                    case 0:
                        hitboxX = this.originX + (this.frameWidth >> 1);
                        hitboxY = this.originY;
                        hitboxW = this.frameWidth >> 1;
                        hitboxH = this.frameHeight;
                        break;
                    case 1:
                        hitboxX = this.originX + 2;
                        hitboxY = this.originY;
                        hitboxW = this.frameWidth >> 1;
                        hitboxH = this.frameHeight;
                        break;
                }
                break;
            // FISH1, FISH3 and the boss place the box 5 px below originY, and their variant 1 box
            // starts 2 px right of originX.
            case TYPE_FISH1:
                switch (this.variant) {
                    case 0:
                        hitboxX = this.originX + (this.frameWidth >> 1);
                        hitboxY = this.originY + 5;
                        hitboxW = this.frameWidth >> 1;
                        hitboxH = this.frameHeight;
                        break;
                    case 1:
                        hitboxX = this.originX + 2;
                        hitboxY = this.originY + 5;
                        hitboxW = this.frameWidth >> 1;
                        hitboxH = this.frameHeight;
                        break;
                }
                break;
            case TYPE_FISH2:
                switch (this.variant) {
                    case 0:
                        hitboxX = this.originX + (this.frameWidth >> 1);
                        hitboxY = this.originY;
                        hitboxW = this.frameWidth >> 1;
                        hitboxH = this.frameHeight;
                        break;
                    case 1:
                        // Unlike the other types, FISH2 variant 1 starts its box exactly at
                        // originX.
                        hitboxX = this.originX;
                        hitboxY = this.originY;
                        hitboxW = this.frameWidth >> 1;
                        hitboxH = this.frameHeight;
                        break;
                }
                break;
            case TYPE_FISH3:
                switch (this.variant) {
                    case 0:
                        hitboxX = this.originX + (this.frameWidth >> 1);
                        hitboxY = this.originY + 5;
                        hitboxW = this.frameWidth >> 1;
                        hitboxH = this.frameHeight;
                        break;
                    case 1:
                        hitboxX = this.originX + 2;
                        hitboxY = this.originY + 5;
                        hitboxW = this.frameWidth >> 1;
                        hitboxH = this.frameHeight;
                        break;
                }
                break;
            case TYPE_BOSS:
                switch (this.variant) {
                    case 0:
                        hitboxX = this.originX + (this.frameWidth >> 1);
                        hitboxY = this.originY + 5;
                        hitboxW = this.frameWidth >> 1;
                        hitboxH = this.frameHeight;
                        break;
                    case 1:
                        hitboxX = this.originX + 2;
                        hitboxY = this.originY + 5;
                        hitboxW = this.frameWidth >> 1;
                        hitboxH = this.frameHeight;
                        break;
                }
                break;
        }

        // Hook tip: 5 px wide, 10 px tall
        boolean withinX = (hitboxX + hitboxW >= hookX && hitboxX <= hookX + 5);
        boolean withinY = (hitboxY + hitboxH >= hookY && hitboxY <= hookY + 10);

        if (withinX && withinY) {
            collision = true;
            // Each type sets its own hitMode, restarts stage and phase at 0 and sets the shared
            // reel speed, one higher while GameState2.bonusMode is on: from 5 or 6 for the bird
            // down to 2 or 3 for the boss.
            switch (this.type) {
                case TYPE_BIRD:
                    this.hitMode  = 2;
                    this.stage = 0;
                    this.phase  = 0;
                    GameState2.reelSpeed  = GameState2.bonusMode ? 6 : 5;
                    GameState2.scorePopup  = true;
                    GameState2.scoreText  = "50";
                    break;
                case TYPE_FISH1:
                    this.hitMode  = 1;
                    this.stage = 0;
                    this.phase  = 0;
                    GameState2.reelSpeed  = GameState2.bonusMode ? 5 : 4;
                    GameState2.scorePopup  = true;
                    GameState2.scoreText  = "75";
                    break;
                case TYPE_FISH2:
                    this.hitMode  = 0;
                    this.stage = 0;
                    this.phase  = 0;
                    // FISH2 sets the score text but leaves GameState2.scorePopup as it was.
                    GameState2.reelSpeed  = GameState2.bonusMode ? 4 : 3;
                    GameState2.scoreText  = "175";
                    break;
                case TYPE_FISH3:
                    GameState2.scorePopup  = true;
                    this.hitMode  = 4;
                    this.stage = 0;
                    this.phase  = 0;
                    GameState2.reelSpeed  = GameState2.bonusMode ? 4 : 3;
                    // Changing the frame size here also changes the hitbox that later checkHit
                    // calls build from frameWidth and frameHeight.
                    this.frameWidth  = 31;
                    this.frameHeight = 18;
                    GameState2.scorePopup  = true;
                    GameState2.scoreText  = "125";
                    break;
                case TYPE_BOSS:
                    this.hitMode  = 1;
                    this.stage = 0;
                    this.phase  = 0;
                    GameState2.reelSpeed  = GameState2.bonusMode ? 3 : 2;
                    GameState2.scorePopup  = true;
                    GameState2.scoreText  = "250";
                    this.frameWidth  = 63;
                    this.frameHeight = 24;
                    // Only the boss plays a sound, sound 4, and only when GameState.sound is
                    // enabled.
                    if (GameState.sound.enabled) {
                        GameState.sound.play(4);
                    }
                    break;
            }
            // Set after the type switch, so any overlap sets hit, even for a type outside 0..4.
            this.hit = 1;
        }
        return collision;
    }
}
