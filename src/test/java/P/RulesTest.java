/*
 * Tests collision checks, platform kinds and upgrade scoring by calling the game's static classes
 * directly, with no host or MIDlet. The tests set Player, MapArray and GameMode statics by hand.
 * Some put them back at the end so the next test sees no elements and normal mode.
 */
package P;

import static org.junit.Assert.*;

import org.junit.Test;

/** The game's rules, without the host. */
public class RulesTest {

    @Test
    public void collisionsAreStrictAndNameTheSidesTouched() {
        // The hero spans x 10 to 30 and y 10 to 30. A box starting at x 30 only touches his edge,
        // so the check is strict.
        Rect hero = new Rect(10, 10, 20, 20);
        assertFalse("sharing an edge is no collision", CollisionDetector.Check(hero, new Rect(30, 10, 10, 10)));
        Rect wall = new Rect(25, 0, 10, 40);
        assertTrue(CollisionDetector.Check(hero, wall));
        // The wall starts at 25, so the overlap runs from x 25 to the hero's right edge at 30.
        Rect r = CollisionDetector.GetRect(hero, wall);
        assertEquals(25, r.left);
        assertEquals(30, r.right);
        assertEquals(2 | 4 | 8, CollisionDetector.GetCollisionSide(hero, r));
        Rect floor = new Rect(0, 28, 100, 10);
        // A floor at y 28 overlaps the hero's bottom two rows and gives sides 1|2|8, against 2|4|8
        // for the wall on the right.
        assertEquals(1 | 2 | 8, CollisionDetector.GetCollisionSide(hero, CollisionDetector.GetRect(hero, floor)));
    }

    /**
     * The collision box is placed at the element's own x and y.
     */
    static MapElement element(int type, int x, int y, int w, int h) {
        MapElement e = new MapElement();
        e.Type = type;
        e.x = x;
        e.y = y;
        e.MapRect = new Rect(x, y, w, h);
        return e;
    }

    @Test
    public void oneWayPlatformsBlockFromAboveAndBackgroundsNever() {
        Player.Upgrade = 0;
        Player.JumpState = 0;
        Player.x = 100;
        Player.y = 100;
        MapArray.ResultElements = new MapElement[] {element(1, 110, 118, 40, 8)};
        MapArray.ElementLng = 1;
        // The argument picks the direction checked; by the messages, 1 is going left and 8 is
        // landing. A one-way platform only meets the landing check.
        assertNull("a one-way platform does not stop walking", Player.DetectCollision(2));
        assertNotNull("but carries the hero", Player.DetectCollision(8));
        MapArray.ResultElements[0].Type = 2;
        assertNull("a background piece never blocks", Player.DetectCollision(8));
        MapArray.ResultElements[0] = element(5, 110, 90, 40, 40);
        assertNotNull("type 5 blocks the side", Player.DetectCollision(2));
        // The wall starts at x 118, right of the hero at 100, so a check to the left finds
        // nothing.
        MapArray.ResultElements[0] = element(0, 118, 90, 40, 40);
        assertNull("a wall on the right does not block going left", Player.DetectCollision(1));
        // Clears the elements so later code sees none.
        MapArray.ElementLng = 0;
    }

    /** A small hero with no score, as a new game has him. */
    static void newHero(int mode) {
        PlatformGame.GameMode = (byte) mode;
        Player.set_Upgrade(0);
        Player.score = 0;
        Player.ScoreToUpgrade = 200;
    }

    @Test
    public void upgradesAt200ThenAt400MoreOneAtATime() {
        newHero(0);
        // 195 of 200 gives no upgrade yet and a progress value of 9.
        Player.add_Score(195);
        assertEquals(0, Player.Upgrade);
        assertEquals(9, Player.NextUpgrade);
        // 205 passes 200: one upgrade, and 200 is paid, leaving 5. The next threshold is 400, so 5
        // + 394 = 399 falls short and one more point reaches it.
        Player.add_Score(10);
        assertEquals(1, Player.Upgrade);
        assertEquals("the threshold is paid from the score", 5, Player.score);
        Player.add_Score(394);
        assertEquals(1, Player.Upgrade);
        Player.add_Score(1);
        assertEquals(2, Player.Upgrade);
        assertEquals(0, Player.score);
        assertEquals(10, Player.NextUpgrade);

        newHero(0);
        // 700 gives only one upgrade, leaving 500. Adding 0 then passes 400 again and gives the
        // second.
        Player.add_Score(700);
        assertEquals("one upgrade per call", 1, Player.Upgrade);
        Player.add_Score(0);
        assertEquals(2, Player.Upgrade);
    }

    @Test
    public void hardModeDoublesTheThresholdAtLevelStart() {
        newHero(1);
        // Init reads GameMode, so with mode 1 the threshold is set to 400.
        Player.Init();
        assertEquals(400, Player.ScoreToUpgrade);
        Player.add_Score(399);
        assertEquals(0, Player.Upgrade);
        // Puts normal mode back for later tests.
        PlatformGame.GameMode = 0;
    }
}
