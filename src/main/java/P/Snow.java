/*
 * Loads the two shared flake images, leaving them unset if loading throws, and builds five flakes
 * with alternating sway directions. Each Draw call sets white, then moves and paints every flake.
 */
package P;

import javax.microedition.lcdui.Image;

public class Snow
{
	public static SnowFlake[] pSnowFlake;

	public static void Init()
	{
		try
		{
			
			SnowFlake.Picture = Image.createImage("/P/res/snow.png");
			SnowFlake.Picture0 = Image.createImage("/P/res/snow0.png");
		}
		catch (Exception e) {}
		
		pSnowFlake = new SnowFlake[5];
		boolean dir_left = false;
		for(int i = 0; i < pSnowFlake.length; i++)
		{
			// Toggling before each assignment gives the first flake true, then alternates.
			dir_left = !dir_left;
			pSnowFlake[i] = new SnowFlake();
			pSnowFlake[i].dir_left = dir_left;
		}
	}
	
	public static void Draw()
	{
		PlatformGame.Gfx.setColor(0xFFFFFF);
		for(int i = 0; i < pSnowFlake.length; i++)
			pSnowFlake[i].Draw();
	}
}
