package P;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SnowFlake
{
	public int x, y;
	public boolean dir_left = true;
	public int Counter;
	public int CounterMax;
	public int Speed;
	public int ymax;
	
	public static Image Picture;
	public static Image Picture0;
	public boolean NumImage;
	private static Random rnd = new Random();
	
	public SnowFlake()
	{
		x = Math.abs(rnd.nextInt() % GameCanvas.w);
		ymax = GameCanvas.h - 20;
		Init();
	}
	
	
	public void Init()
	{
		// One generator for all flakes: flakes made in the same millisecond must not share a seed.
		// Starts within the visible width, near the top of the screen. Speed is 1-3 px and the
		// sway period is 10-29 frames.
		x = ActiveArea.screenx + Math.abs(rnd.nextInt() % GameCanvas.w);
		y = Math.abs(rnd.nextInt() % 10);
		Speed = Math.abs(rnd.nextInt() % 3) + 1;
		Counter = 0;
		CounterMax = Math.abs(rnd.nextInt() % 20) + 10;
		dir_left = !dir_left;
		if (rnd.nextInt() > 0)
			NumImage = true;
		else
			NumImage = false;
	}
	
    public void Draw()
    {
		y += Speed;
		// Direction reverses every CounterMax frames, giving a side-to-side sway.
		if (Counter++ > CounterMax)
		{
			dir_left = !dir_left;
			Counter = 0;
		}
		
		if (dir_left)
			x--;
		else
			x++;
		
		int screenx = x - ActiveArea.screenx;

		// Wraps horizontally so a flake never leaves the view.
		if (screenx < 0)
			x = ActiveArea.screenx + ActiveArea.width;
		if (screenx > GameCanvas.w)
			x = ActiveArea.screenx;
		if (NumImage)
			PlatformGame.Gfx.drawImage(Picture, screenx, y, Graphics.TOP | Graphics.LEFT);
		else
			PlatformGame.Gfx.drawImage(Picture0, screenx, y, Graphics.TOP | Graphics.LEFT);
		// Past ymax the flake respawns at the top with new random values.
		if (y > ymax)
			Init();
    }
}
