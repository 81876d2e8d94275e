package P;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: starts the MIDlet as the host does and presses keys through the host's display.
 */
class Game {

    /** Key codes of the host's default device. */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, KEY_POUND = 35;

    static void start(String... args) throws Exception {
        launch(args);
        waitFor("main menu", () -> PlatformGame.GameState == 1 && PlatformGame.pGameThread.isAlive(), 20000);
    }

    /** Starts the MIDlet with the host's windowless runner, in this JVM. */
    static void launch(String... args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String[] all = new String[args.length + 5];
        all[0] = "--rms";
        all[1] = "memory";
        all[2] = "--appclassloader";
        all[3] = "system";
        System.arraycopy(args, 0, all, 4, args.length);
        all[all.length - 1] = "P.PlatformGame";
        Headless.main(all);
    }

    interface Cond {
        boolean ok() throws Exception;
    }

    static void waitFor(String what, Cond c, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    /** What the host shows on its display, as the windowless runner draws it. */
    static BufferedImage screen() throws Exception {
        Object device = DeviceFactory.getDevice().getDeviceDisplay();
        Field f = device.getClass().getDeclaredField("context");
        f.setAccessible(true);
        J2SEMutableImage image = (J2SEMutableImage) ((EmulatorContext) f.get(device)).getDisplayComponent().getDisplayImage();
        return image == null ? null : (BufferedImage) image.getImage();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Start in the main menu. */
    static void newGame() throws Exception {
        GameCanvas.MenuPosition = 0;
        press(FIRE);
        waitFor("level 1", () -> PlatformGame.GameState == 3, 5000);
    }

    /** Holds a key for ms milliseconds. */
    static void hold(int key, long ms) throws Exception {
        display().keyPressed(key);
        Thread.sleep(ms);
        display().keyReleased(key);
        Thread.sleep(60);
    }

    static void press(int key) throws Exception {
        hold(key, 120);
    }

    /** The left (1) or right (2) soft key, as the host sends the canvas command. */
    static void soft(int n) throws Exception {
        Command c = n == 1 ? GameCanvas.OK1 : GameCanvas.OK2;
        display().commandAction(c, PlatformGame.pGameCanvas);
        Thread.sleep(150);
    }

    static void frames(int n) throws Exception {
        Thread.sleep(n * 16L);
    }

    /** Pauses with #, puts the hero at x, y with the view on him as a level start does, and goes on. */
    static void teleport(int x, int y) throws Exception {
        teleport(() -> new int[] {x, y});
    }

    interface Where {
        int[] at();
    }

    /** As teleport(x, y), with the place worked out while the game stands still. */
    static void teleport(Where where) throws Exception {
        press(KEY_POUND);
        waitFor("pause menu", () -> PlatformGame.GameState == 1, 2000);
        int[] at = where.at();
        int x = Player.x = at[0];
        int y = Player.y = at[1];
        Player.PlayerRect.Init(x, y, Player.WIDTH, Player.HEIGHT);
        ActiveArea.SetScreenPositionByPlayer();
        MapArray.SetXY(ActiveArea.screenx, ActiveArea.screeny);
        GameCanvas.MenuPosition = 0;
        press(FIRE);
        waitFor("game", () -> PlatformGame.GameState == 3, 2000);
    }

    /** The first enemy of this type near the view. */
    static StandartEnemy enemy(int type) {
        for (int i = 0; i < MapArray.EnemyLng; i++)
            if (MapArray.ResultEnemy[i].Type == type)
                return MapArray.ResultEnemy[i];
        throw new AssertionError("no enemy of type " + type + " in view");
    }

    /** The first map element of this type near the view. */
    static MapElement element(int type) {
        for (int i = 0; i < MapArray.ElementLng; i++)
            if (MapArray.ResultElements[i].Type == type)
                return MapArray.ResultElements[i];
        throw new AssertionError("no element of type " + type + " in view");
    }

    /** Holds a key until the condition holds. */
    static void holdUntil(int key, String what, Cond c, long ms) throws Exception {
        display().keyPressed(key);
        try {
            waitFor(what, c, ms);
        } finally {
            display().keyReleased(key);
            Thread.sleep(60);
        }
    }
}
