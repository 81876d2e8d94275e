package P;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartupTest {
    @Test
    public void startsThroughSplashesToMenuWithAllSprites() throws Exception {
        Game.start();
        assertEquals(1, PlatformGame.GameState);
        assertEquals(75, PlatformGame.LoadingProgress);
        for (int i = 0; i < MapLoader.Sprites.length; i++)
            assertNotNull("sprite " + i, MapLoader.Sprites[i]);
        assertNotNull(SnowFlake.Picture);
        assertNotNull(GameCanvas.pBackGround);
    }
}
