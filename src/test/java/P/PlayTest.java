/*
 * Plays level 1 and level 2 through the host, with tests in name order on one MIDlet started once.
 * Each test takes over the hero, level, menu cursor and save left by the test before it, so none
 * can run alone. Keys drive the game, and Game.teleport moves the hero while the game is paused.
 * Some tests write the game's statics directly to set a case up: score, boss energy and the boss's
 * random source.
 */
package P;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The levels, from a new game to the boss, the pause menu and hard mode, played in order on one running MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    /**
     * The top of level 1's floor. A small hero standing on it has y = 176 - 22 = 154.
     */
    static final int FLOOR = 176;

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Test
    public void t01_newGameLoadsLevelOne() throws Exception {
        Game.newGame();
        assertEquals(1, PlatformGame.CurrentLevel);
        assertEquals("Level 1", ActiveArea.MapName);
        assertEquals(75, PlatformGame.LoadingProgress);
        // Time for the hero to fall and land.
        Game.frames(20);
        assertEquals("hero landed on the floor", FLOOR - 22, Player.y);
    }

    @Test
    public void t02_bonusesScoreCountAndFloat() throws Exception {
        // Walking right picks up two donuts and then a cherry, 20 points in all.
        Game.holdUntil(Game.RIGHT, "two donuts and a cherry", () -> Player.pCherry == 1, 3000);
        assertEquals(2, Player.pDonut);
        assertEquals(20, Player.score);
        assertEquals(1, Player.NextUpgrade);
        Bonus first = MapArray.ResultBonus[0];
        assertEquals(1, first.State);
        // The first bonus, once taken, shows its score picture rising from where it stood.
        assertTrue("score picture floats up", first.y < 160 && first.Path < 30);
    }

    @Test
    public void t03_movingAbout() throws Exception {
        Game.hold(Game.RIGHT, 1500);
        // A wall at x 250 and the hero's width of 19 put him at 231.
        assertEquals("the wall stops the hero", 250 - 19, Player.x);
        int right = ActiveArea.screenx;
        assertTrue("view scrolled right", right > 20);
        Game.holdUntil(Game.LEFT, "back at the start", () -> Player.x < 40, 3000);
        assertTrue("view scrolled left", ActiveArea.screenx < right);
        Game.holdUntil(Game.RIGHT, "under the platform", () -> Player.x > 165, 3000);
        Game.press(Game.UP);
        // The jump must rise more than 20 pixels above standing height.
        Game.waitFor("jump", () -> Player.y < FLOOR - 22 - 20, 1000);
        Game.frames(40);
        assertEquals("landed on the one-way platform", 150 - 22, Player.y);
        // '1' is the key code of the digit key; once it is released, the up-left flag must be
        // clear again.
        Game.press('1');
        assertFalse("key 1 is let go", PlatformGame.KeyUpLeft);

        MapElement crow = Game.element(6);
        Game.waitFor("crow blinks", () -> crow.Vorona == MapElement.VoronaBlink, 6000);

        Game.teleport(645, 140);
        MapElement lift = Game.element(3);
        // Waits until the lift is 10 pixels below y 172, that is at y 182 or lower, then checks
        // the hero stands on it within 2 pixels.
        Game.waitFor("lift sinks", () -> lift.y > FLOOR - 4 + 10, 3000);
        assertEquals("hero rides the lift", lift.y - 22, Player.y, 2);

        // The place is worked out during the pause, so it uses where the moving platform is while
        // the game stands still; the hero starts 3 pixels above standing height.
        Game.teleport(() -> new int[] {Game.element(4).x + 5, FLOOR - 25});
        Game.waitFor("on the moving platform", () -> Player.OnHorizontalMovePlatform != null, 2000);
        int x = Player.x;
        Game.frames(40);
        assertTrue("hero rides the platform", Math.abs(Player.x - x) > 10);
    }

    @Test
    public void t04_enemiesWalkChargeBobFallAndAStompScores() throws Exception {
        Game.teleport(200, FLOOR - 22);
        StandartEnemy zombie = Game.enemy(0);
        int zx = zombie.x;
        Game.frames(10);
        assertNotEquals("zombie walks", zx, zombie.x);
        int score = Player.score;
        // Puts the hero 20 pixels above the zombie's head, so he falls onto it.
        Game.teleport(() -> new int[] {zombie.x + 2, zombie.y - 22 - 20});
        Game.waitFor("stomp", () -> zombie.Energy <= 0, 2000);
        assertEquals(1, Player.pZombie);
        assertEquals(score + 10, Player.score);
        // State 0 is the dead hero here, as the knight and pit checks below show.
        assertNotEquals("the stomping hero lives", 0, Player.State);

        Game.teleport(1000, FLOOR - 22);
        StandartEnemy bat = Game.enemy(2);
        int[] ys = {bat.y, bat.y};
        // ys keeps the lowest and highest y seen; the wait ends once they lie more than 10 apart.
        Game.waitFor("bat bobs", () -> (ys[0] = Math.min(ys[0], bat.y)) < (ys[1] = Math.max(ys[1], bat.y)) - 10, 3000);

        Game.teleport(715, FLOOR - 22);
        StandartEnemy hazard = Game.enemy(3);
        int hy = hazard.y;
        Game.waitFor("hazard falls", () -> hazard.y > hy + 20, 3000);

        Game.teleport(470, FLOOR - 22);
        StandartEnemy knight = Game.enemy(1);
        Game.waitFor("knight charges", () -> knight.State == 7 || knight.State == 8, 2000);
        // The hero is left dead at the knight, and t05 picks up from there.
        Game.waitFor("touching the knight hurts", () -> Player.State == 0, 3000);
    }

    @Test
    public void t05_deathGameOverAndScoreScreen() throws Exception {
        // State 255 is the game-over state, entered after the hero floats up.
        Game.waitFor("hero floats up", () -> Player.State == 255, 8000);
        Game.waitFor("score screen", () -> PlatformGame.GameState == 7, 5000);
        Game.press(Game.FIRE);
        Game.waitFor("main menu", () -> PlatformGame.GameState == 1, 2000);
        assertSame(GameCanvas.sMainMenu, GameCanvas.sCurrentMenu);
        assertEquals(0, Player.score);

        Game.newGame();
        // x 410 is above the pit in level 1.
        Game.teleport(410, FLOOR - 25);
        Game.waitFor("falling into the pit kills", () -> Player.State == 0, 3000);
        Game.waitFor("score screen", () -> PlatformGame.GameState == 7, 10000);
        Game.press(Game.FIRE);
        Game.waitFor("main menu", () -> PlatformGame.GameState == 1, 2000);
    }

    @Test
    public void t05b_fireOnGameOverAfterAPauseGivesTheMainMenu() throws Exception {
        Game.newGame();
        Game.teleport(410, FLOOR - 25); // pauses with # and continues, into the pit
        Game.waitFor("game over shown", () -> Player.State == 255, 5000);
        // FIRE during game over, after a pause, must go straight to the main menu.
        Game.press(Game.FIRE);
        Game.waitFor("menu", () -> PlatformGame.GameState == 1, 2000);
        assertSame(GameCanvas.sMainMenu, GameCanvas.sCurrentMenu);
        Game.newGame();
        assertEquals(1, PlatformGame.CurrentLevel);
    }

    @Test
    public void t06_upgradesShootFlyBurnAndAHitTakesAForm() throws Exception {
        Game.newGame();
        Game.teleport(965, FLOOR - 25);
        // The bonus at x 965 brings the second form, which is 33 tall.
        Game.holdUntil(Game.RIGHT, "second form", () -> Player.Upgrade == 1, 5000);
        assertEquals(33, Player.HEIGHT);
        // Kept to come back here for the next form after the detour to the zombie.
        int resume = Player.x;

        Game.teleport(268, FLOOR - 33);
        StandartEnemy zombie = Game.enemy(0);
        Game.press(Game.FIRE);
        Game.waitFor("a bullet kills the zombie", () -> zombie.Energy <= 0, 3000);

        Game.teleport(resume, FLOOR - 33);
        Game.holdUntil(Game.RIGHT, "flying form", () -> Player.Upgrade == 2, 5000);
        assertEquals(35, Player.WIDTH);
        int y = Player.y;
        Game.hold(Game.UP, 300);
        assertTrue("flies up", Player.y < y - 20);
        y = Player.y;
        Game.hold(Game.DOWN, 150);
        assertTrue("flies down", Player.y > y);

        Game.teleport(960, FLOOR - 39);
        StandartEnemy bat = Game.enemy(2);
        Game.waitFor("bat flies left", () -> bat.State == 2, 5000);
        // Puts the hero, 35 wide, 40 pixels to the left of the bat, where the big fire reaches.
        Game.teleport(() -> new int[] {bat.x - 35 - 40, bat.y - 8});
        Game.press(Game.FIRE);
        Game.waitFor("big fire kills the bat", () -> bat.Energy <= 0, 2000);
        Game.waitFor("fire over", () -> !BigFire.Visible, 2000);
        Game.hold(Game.UP, 300);
        Game.press(Game.LEFT);
        Game.press(Game.FIRE);
        // State 10 is hovering with the hero facing left. Landing gives 8 when facing left and 23
        // otherwise, and the assert requires 8.
        Game.waitFor("hovering to the left", () -> Player.State == 10, 3000);
        Game.waitFor("sunk to the ground", () -> Player.State == 8 || Player.State == 23, 5000);
        assertEquals("lands facing left", 8, Player.State);

        Game.teleport(470, FLOOR - 39);
        // The knight at 470 costs one form instead of the hero's life.
        Game.waitFor("a hit takes one form away", () -> Player.Upgrade == 1, 2000);
    }

    @Test
    public void t07_levelExitSaveAndNextLevel() throws Exception {
        Game.teleport(1520, FLOOR - 33);
        Game.holdUntil(Game.RIGHT, "score screen", () -> PlatformGame.GameState == 6, 3000);
        // Set just before the score screen is left, so the save holds 0x180 = 384, stored as high
        // byte 1 and low byte 0x80.
        Player.score = 0x180;
        Game.soft(1);
        Game.waitFor("level 2", () -> PlatformGame.GameState == 3, 5000);
        assertEquals("Dracula", ActiveArea.MapName);
        RecordStore store = RecordStore.openRecordStore("save", false);
        byte[] save = store.getRecord(1);
        store.closeRecordStore();
        // Byte 5 is copied from the record itself, so any value there passes.
        assertArrayEquals("level, form, threshold, score high and low byte", new byte[] {1, 1, 2, 1, (byte) 0x80, save[5]}, save);
    }

    static Dracula dracula() {
        for (int i = 0; i < MapArray.EnemyLng; i++)
            if (MapArray.ResultEnemy[i] instanceof Dracula)
                return (Dracula) MapArray.ResultEnemy[i];
        throw new AssertionError("no Dracula");
    }

    /**
     * Up to 20 shots, each about 180 ms of key press plus 15 frames, then the condition must hold.
     */
    static void shootUntil(String what, Game.Cond c) throws Exception {
        for (int i = 0; i < 20 && !c.ok(); i++) {
            Game.press(Game.FIRE);
            Game.frames(15);
        }
        assertTrue(what, c.ok());
    }

    @Test
    public void t08_bossWalksAndIsBeaten() throws Exception {
        Dracula d = dracula();
        assertEquals(500, d.Energy);
        // Full energy of 500 shows as 10 on the energy bar.
        assertEquals(10, Dracula.EnergyValue);
        // Only nextInt() is replaced, so each call with no bound gives 0 and the boss's choices
        // that use it are fixed.
        d.NewRandom = new java.util.Random() {
            public int nextInt() {
                return 0;
            }
        };
        int x = d.x;
        Game.frames(20);
        assertNotEquals("Dracula walks", x, d.x);
        // Cut to 50 so a few bullets are enough.
        d.Energy = 50;
        Game.teleport(() -> new int[] {d.x - 80, FLOOR - 33});
        shootUntil("a bullet takes Dracula's last energy", () -> d.Energy <= 0);
        assertEquals("energy bar empty", 0, Dracula.EnergyValue);
        Game.waitFor("win screen", () -> PlatformGame.GameState == 4, 8000);
        // Pixel (1, 192) must show the background colour 0x304870 under the win screen.
        Game.waitFor("win screen drawn on the background", () -> (Game.screen().getRGB(1, 22 + 170) & 0xffffff) == 0x304870, 2000);
        Game.press(Game.FIRE);
        Game.waitFor("main menu", () -> PlatformGame.GameState == 1, 2000);
        assertSame(GameCanvas.sMainMenu, GameCanvas.sCurrentMenu);
    }

    @Test
    public void t09_continueRestoresTheSavedGame() throws Exception {
        // After the win the cursor is at 0, so one DOWN reaches Continue, which loads the save
        // from t07.
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor("level 2", () -> PlatformGame.GameState == 3, 5000);
        assertEquals("Dracula", ActiveArea.MapName);
        assertEquals(1, Player.Upgrade);
        assertEquals(0x180, Player.score);
    }

    @Test
    public void t10_pauseMenu() throws Exception {
        Game.press(Game.KEY_POUND);
        Game.waitFor("pause menu", () -> PlatformGame.GameState == 1, 2000);
        assertSame(GameCanvas.sGameMenu, GameCanvas.sCurrentMenu);
        Game.press(Game.FIRE);
        Game.waitFor("continue", () -> PlatformGame.GameState == 3, 2000);

        // The left soft key pauses the game like #.
        Game.soft(1);
        Game.waitFor("left soft key pauses", () -> PlatformGame.GameState == 1, 2000);
        // Index 1 of the pause menu is Help. On return the cursor is at 0 again, so two DOWNs then
        // reach Options.
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor("help", () -> PlatformGame.GameState == 9, 2000);
        Game.press(Game.FIRE);
        Game.waitFor("back to the pause menu", () -> PlatformGame.GameState == 1, 2000);
        assertSame(GameCanvas.sGameMenu, GameCanvas.sCurrentMenu);

        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor("options", () -> PlatformGame.GameState == 5, 2000);
        assertSame(GameCanvas.sGameOptionsMenu, GameCanvas.sOptionsMenu);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertFalse("vibra toggled", PlatformGame.EnableVibra);
        assertEquals(GameCanvas.sVibra[1], GameCanvas.sGameOptionsMenu[1]);
        // FIRE turns vibra back on; index 2 is the way back.
        Game.press(Game.FIRE);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor("back", () -> PlatformGame.GameState == 1, 2000);
        assertSame(GameCanvas.sGameMenu, GameCanvas.sCurrentMenu);

        // Index 3 is Quit.
        for (int i = 0; i < 3; i++)
            Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.frames(10);
        assertSame("quit to the main menu", GameCanvas.sMainMenu, GameCanvas.sCurrentMenu);
    }

    @Test
    public void t11_hardMode() throws Exception {
        // Main menu index 3 is Options, and index 2 there is the mode.
        for (int i = 0; i < 3; i++)
            Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor("options", () -> PlatformGame.GameState == 5, 2000);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertEquals(1, PlatformGame.GameMode);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor("main menu", () -> PlatformGame.GameState == 1, 2000);

        Game.newGame();
        // Hard mode doubles the 200 threshold when the level starts.
        assertEquals("thresholds double", 400, Player.ScoreToUpgrade);
        assertEquals("enemies are faster", 3, ((Enemy) Game.enemy(0)).Speed);
        Game.press(Game.KEY_POUND);
        for (int i = 0; i < 3; i++)
            Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.frames(10);
        // Continue reloads the level 2 save, so the boss can be checked in hard mode.
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor("level 2", () -> PlatformGame.GameState == 3, 5000);
        assertEquals("Dracula's energy doubles", 1000, dracula().Energy);
    }
}
