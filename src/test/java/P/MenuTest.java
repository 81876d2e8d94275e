/*
 * Tests start-up, the menus, application-property texts, options, help, sound and sprite loading
 * on one MIDlet. It is launched once with a temporary JAD file of properties. The tests run in
 * name order, and each one starts where the one before left the menu cursor, the state and the
 * stored options, so a test cannot run alone. Fields of the game and of the host are read and
 * written directly, some through reflection.
 */
package P;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Start-up, menus, texts, options, help, sound and the sprite pack, on one MIDlet started with application properties. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Set inside the splash wait below, because the splash is gone before any test runs; t01
     * checks it.
     */
    static boolean provColorShown;

    @BeforeClass
    public static void start() throws Exception {
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        try (FileWriter w = new FileWriter(jad)) {
            // Each property replaces one built-in menu text; ProvColor gives the splash background
            // colour as a number, here 255.
            w.write("Start: Go\nContinueGame: Resume\nQuit: Leave\nSoundOFF: Mute\nLevel: Stage\nProvColor: 255\n");
        }
        Game.launch("--propertiesjad", jad.getAbsolutePath());
        // Polls the drawn screen until pixel (1, 23) has the RGB value 255. The screen is null
        // until the first frame is drawn.
        Game.waitFor("splash on ProvColor", () -> provColorShown = Game.screen() != null && (Game.screen().getRGB(1, 23) & 0xffffff) == 255, 5000);
        // Loading all sprites can take long, hence the 20 s limit.
        Game.waitFor("main menu", () -> PlatformGame.GameState == 1, 20000);
    }

    @Test
    public void t01_startUpReachesTheMenuWithEverySpriteAndSnow() {
        assertTrue(provColorShown);
        assertEquals(1, PlatformGame.GameState);
        // Loading ends with the progress value at 75, not 100.
        assertEquals(75, PlatformGame.LoadingProgress);
        for (int i = 0; i < MapLoader.Sprites.length; i++)
            assertNotNull("sprite " + i, MapLoader.Sprites[i]);
        assertNotNull(SnowFlake.Picture);
        assertEquals(5, Snow.pSnowFlake.length);
        // Passes if at least one flake differs from the first in Speed or CounterMax, even though
        // all five were made at nearly the same moment.
        boolean apart = false;
        for (SnowFlake f : Snow.pSnowFlake)
            apart |= f.Speed != Snow.pSnowFlake[0].Speed || f.CounterMax != Snow.pSnowFlake[0].CounterMax;
        assertTrue("flakes made in one millisecond still differ", apart);
    }

    @Test
    public void t02_menuCursorWrapsAtBothEnds() throws Exception {
        // From index 0, UP wraps to 4, the last of the five entries, and DOWN from 4 wraps back to
        // 0.
        Game.press(Game.UP);
        assertEquals(4, GameCanvas.MenuPosition);
        Game.press(Game.DOWN);
        assertEquals(0, GameCanvas.MenuPosition);
        Game.press(Game.DOWN);
        assertEquals(1, GameCanvas.MenuPosition);
        Game.press(Game.UP);
        assertEquals(0, GameCanvas.MenuPosition);
    }

    @Test
    public void t03_textsFromApplicationProperties() {
        assertArrayEquals(new String[] {"Go", "Resume", "Help", "Options", "Exit"}, GameCanvas.sMainMenu);
        assertEquals("Leave", GameCanvas.sGameMenu[3]);
        // ContinueGame renames only the main menu's entry. The pause menu's first entry keeps its
        // built-in text, while Quit does reach the pause menu's entry 3.
        assertEquals("Continue", GameCanvas.sGameMenu[0]);
        assertEquals("Mute", GameCanvas.sSound[2]);
        assertEquals("Stage", GameCanvas.sLoadingLevel[1]);
        // Level replaces only the second part of the loading text.
        assertEquals("Loading level", GameCanvas.sLoadingLevel[0]);
    }

    @Test
    public void t04_helpWrapsAndPages() throws Exception {
        // Two DOWNs from 0 reach Help, index 2; state 9 is the help screen.
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor("help", () -> PlatformGame.GameState == 9, 2000);
        assertTrue("more than one page", GameCanvas.HelpLength > GameCanvas.StringsInScreen);
        for (int i = 0; i < GameCanvas.HelpLength; i++)
            if (GameCanvas.HelpStrings[i] != null)
                assertTrue(GameCanvas.HelpStrings[i], GameCanvas.HelpStrings[i].length() <= GameCanvas.CharsInString + 1);
        // DOWN and the right soft key each move one screenful of StringsInScreen lines forward,
        // and UP moves one back.
        Game.press(Game.DOWN);
        assertEquals(GameCanvas.StringsInScreen, GameCanvas.PagePos);
        Game.soft(2);
        assertEquals("right soft key pages on", 2 * GameCanvas.StringsInScreen, GameCanvas.PagePos);
        Game.press(Game.UP);
        assertEquals(GameCanvas.StringsInScreen, GameCanvas.PagePos);
        Game.soft(1);
        assertEquals("left soft key returns", 1, PlatformGame.GameState);
        // These three UPs reach Help only if the cursor was reset to 0 on return: 0 wraps to 4,
        // then 3, then 2.
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        Game.waitFor("help again", () -> PlatformGame.GameState == 9, 2000);
        Game.press(Game.FIRE);
        assertEquals("FIRE returns", 1, PlatformGame.GameState);
    }

    @Test
    public void t05_optionsCycleAndAreWrittenToStoreC() throws Exception {
        // Options is index 3.
        GameCanvas.MenuPosition = 3;
        Game.press(Game.FIRE);
        Game.waitFor("options", () -> PlatformGame.GameState == 5, 2000);
        // Music plays while the sound type is CHRISTMAS.
        assertEquals(Player.STARTED, PlatformGame.FonePlayer.getState());
        // FIRE on the sound line cycles CHRISTMAS, EFFECTS, OFF (shown here as the JAD's "Mute")
        // and back. Music stops outside CHRISTMAS.
        Game.press(Game.FIRE);
        assertEquals("Sound EFFECTS", GameCanvas.sMainOptionsMenu[0]);
        assertEquals("music stops", Player.PREFETCHED, PlatformGame.FonePlayer.getState());
        Game.press(Game.FIRE);
        assertEquals("Mute", GameCanvas.sMainOptionsMenu[0]);
        Game.press(Game.FIRE);
        assertEquals("Sound CHRISTMAS", GameCanvas.sMainOptionsMenu[0]);
        assertEquals("music plays", Player.STARTED, PlatformGame.FonePlayer.getState());
        // One more FIRE leaves the sound on EFFECTS for the stored record and for t06.
        Game.press(Game.FIRE);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertEquals("Vibra OFF", GameCanvas.sMainOptionsMenu[1]);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertEquals("Mode HARD", GameCanvas.sMainOptionsMenu[2]);
        Game.press(Game.FIRE);
        assertEquals("Mode NORMAL", GameCanvas.sMainOptionsMenu[2]);
        // Unlike the main menu, this cursor does not wrap past the last entry, index 3, which
        // returns to the main menu.
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        assertEquals("the cursor stops at the end", 3, GameCanvas.MenuPosition);
        Game.press(Game.FIRE);
        assertEquals(1, PlatformGame.GameState);
        RecordStore c = RecordStore.openRecordStore("c", false);
        // The record holds sound type 1 (EFFECTS), then vibra and mode. Vibra off and normal mode
        // are both stored as 0 here.
        assertArrayEquals(new byte[] {1, 0, 0}, c.getRecord(1));
        c.closeRecordStore();
    }

    /** The media players the host has open. */
    static List<Object> players() throws Exception {
        // Reads the host's private static list of players and copies it, so later snapshots can be
        // compared with this one.
        Field f = MIDletBridge.class.getDeclaredField("players");
        f.setAccessible(true);
        return new ArrayList<Object>((List<?>) f.get(null));
    }

    @Test
    public void t06_effectsPlayTheLevelIntroAndOffPlaysNothing() throws Exception {
        List<Object> before = players();
        Game.newGame();
        // Under EFFECTS, starting a level opens a new player, so the list gains one not in the
        // earlier snapshot.
        Game.waitFor("intro player", () -> !before.containsAll(players()), 2000);
        Game.press(Game.KEY_POUND);
        // Index 2 of the pause menu opens the options. The second FIRE cycles the sound from
        // EFFECTS to OFF.
        GameCanvas.MenuPosition = 2;
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        assertEquals(2, PlatformGame.SoundType);
        // Index 2 of the in-game options is the way back. Index 3 of the pause menu then quits to
        // the main menu.
        GameCanvas.MenuPosition = 2;
        Game.press(Game.FIRE);
        GameCanvas.MenuPosition = 3;
        Game.press(Game.FIRE);
        assertSame(GameCanvas.sMainMenu, GameCanvas.sCurrentMenu);
        List<Object> off = players();
        // Index 1 is Continue. With no save stored, it starts level 1.
        GameCanvas.MenuPosition = 1;
        Game.press(Game.FIRE);
        Game.waitFor("Continue with no save starts level 1", () -> PlatformGame.GameState == 3 && PlatformGame.CurrentLevel == 1, 5000);
        Game.frames(30);
        // Passes only if no player was opened after the OFF snapshot.
        assertTrue("no sound with OFF", off.containsAll(players()));
    }

    @Test
    public void t07_theGameGoesOnWhenTheHostResumesItAfterAPause() throws Exception {
        // Calls the lifecycle methods as the host does around a pause, to see that the game thread
        // keeps running through them.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertTrue(PlatformGame.pGameThread.isAlive());
        int x = P.Player.x;
        Game.hold(Game.RIGHT, 300);
        assertTrue("the hero still walks", P.Player.x > x);
    }

    /** The sprite pack, served by a stream that reads and skips one byte at a time, as a phone's may. */
    @Test
    public void t08_spritesLoadFromAStreamThatReadsShort() throws Exception {
        // Redefines the P.Image classes inside this loader, so their resource lookups come back to
        // getResourceAsStream below. Every other class goes to the parent and stays shared with
        // the running game, including MapLoader and its sprites.
        ClassLoader shortReads = new ClassLoader(MenuTest.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("P.Image"))
                    return super.loadClass(name, resolve);
                // A second define of the same name would fail, so a class this loader has already
                // made is returned as is.
                Class<?> c = findLoadedClass(name);
                if (c != null)
                    return c;
                try {
                    // The class bytes are the parent's own class file.
                    byte[] b = Files.readAllBytes(Paths.get(getParent().getResource(name.replace('.', '/') + ".class").toURI()));
                    return defineClass(name, b, 0, b.length);
                } catch (Exception e) {
                    throw new ClassNotFoundException(name, e);
                }
            }

            public InputStream getResourceAsStream(String name) {
                // Wraps the parent's stream so each read gives at most one byte and each skip
                // passes over at most one.
                return new FilterInputStream(getParent().getResourceAsStream(name)) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        return super.read(b, off, Math.min(len, 1));
                    }

                    public long skip(long n) throws IOException {
                        return super.skip(Math.min(n, 1));
                    }
                };
            }
        };
        Class<?> loader = shortReads.loadClass("P.ImageLoader_PngInOne");
        DataInputStream list = new DataInputStream(getClass().getResourceAsStream("/P/res/s"));
        // The list starts with a count. Reading the first name, skipping last - 1 names and
        // reading one more gives the names of sprites 0 and last.
        int last = list.readShort() - 1;
        String first = MapLoader.LoadString(list);
        for (int i = 1; i < last; i++)
            MapLoader.LoadString(list);
        String[] names = {first, MapLoader.LoadString(list)};
        // The first pass creates images straight from the pack, and the second calls Preload
        // first.
        for (int preload = 0; preload < 2; preload++) {
            Object pack = loader.getConstructor(String.class).newInstance("/P/res/res");
            if (preload == 1)
                loader.getMethod("Preload", int.class).invoke(pack, 86337);
            for (int i = 0; i < 2; i++) {
                Image image = (Image) loader.getMethod("createImage", String.class).invoke(pack, names[i]);
                // i * last picks sprite 0, then sprite last, matching names[i]; their sizes must
                // equal the ones the game loaded.
                Image loaded = MapLoader.Sprites[i * last];
                assertNotNull(names[i] + (preload == 1 ? " preloaded" : ""), image);
                assertEquals(loaded.getWidth(), image.getWidth());
                assertEquals(loaded.getHeight(), image.getHeight());
            }
        }
    }
}
