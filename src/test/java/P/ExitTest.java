/*
 * Checks that options picked in the main options menu are written to a file-backed record store
 * and read back when the MIDlet starts again after Exit. Keys go in through the host. The game's
 * static fields are then overwritten, so the final asserts pass only if the restart loads the
 * stored values.
 */
package P;

import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit, and the options read back at the next start. Exit ends the MIDlet: a JVM of its own. */
public class ExitTest {

    @Test
    public void settingsComeBackAfterExitAndRestart() throws Exception {
        // A fresh, empty home directory for the run, so nothing stored by another run is read
        // back.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        Game.start("--rms", "file");
        // Index 3 of the main menu is Options.
        GameCanvas.MenuPosition = 3;
        Game.press(Game.FIRE);
        Game.waitFor("options", () -> PlatformGame.GameState == 5, 2000);
        // Two FIREs on the sound line cycle it to OFF, which is SoundType 2. Each DOWN, FIRE pair
        // after that turns vibra off, then sets hard mode, then picks Main menu.
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor("main menu", () -> PlatformGame.GameState == 1, 2000);

        GameCanvas.MenuPosition = 4;
        Game.display().keyPressed(Game.FIRE); // no release: the MIDlet may be gone by then
        Game.waitFor("game loop ends", () -> !PlatformGame.pGameThread.isAlive(), 3000);
        assertEquals(2, PlatformGame.ExitGame);
        Game.waitFor("MIDlet destroyed", () -> PlatformGame.pPlatformGame != MIDletBridge.getCurrentMIDlet(), 2000);

        // The JVM keeps these statics across the restart, so they are set to values unlike the
        // stored ones. GameState -1 stops Game.start from taking the old menu state as the new
        // start.
        PlatformGame.GameState = -1;
        PlatformGame.SoundType = 0;
        PlatformGame.EnableVibra = true;
        PlatformGame.GameMode = 0;
        Game.start("--rms", "file");
        assertEquals(2, PlatformGame.SoundType);
        assertFalse(PlatformGame.EnableVibra);
        assertEquals(1, PlatformGame.GameMode);
        assertArrayEquals(new String[] {"Sound OFF", "Vibra OFF", "Mode HARD", "Main menu"}, GameCanvas.sMainOptionsMenu);
    }
}
