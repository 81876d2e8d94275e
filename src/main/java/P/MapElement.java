/*
 * Map object whose Type selects its behaviour. Type 3 is a lift that sinks while the player
 * touches it and climbs back to old_y otherwise. Type 4 is a platform moving between MovingPath
 * bounds, and Type 6 is a crow that cycles idle, look and blink at random intervals. Process
 * updates position and screenx/screeny, which Draw's tiled branch uses. MapRect must be set before
 * Process for types 3 and 4, and VoronaIdle before construction.
 */
package P;

import java.util.Random;

public class MapElement
{   
    public	Animation Picture;
	public	int Type;        // 1 - элемент; 2 - задний фон;
    public	int x,y,old_y,
	               screenx,screeny,width,height,
				   tilewidth,tileheight,Processed;   
	public	Rect MapRect;
	public boolean MoveDown=false,MoveRight=false;
    
	public  MapElement()
    {                
		Vorona=VoronaIdle;
    }     
	public void Process()
	{
		if (Type==3)                             // Лифт
		{
			if (MoveDown)
			{
				// Sinks one pixel per call until y reaches MapHeight+height. It then rises one
				// pixel per call back to old_y.
				if (y<ActiveArea.MapHeight+height)
				{   
					y++;
					MapRect.Init(x,y,width,height);
				}
				else MoveDown=false;
			}
			else 
			{
				if (y!=old_y) 
				{ y--; MapRect.Init(x,y,width,height);}
			}
			if (Player.State!=0)
			{
				// Extended 2 px upward so a player standing on top counts as touching.
				Rect LiftRect=new Rect(x,y-2,width,height+2);
				if (CollisionDetector.Check(LiftRect,Player.PlayerRect))
				{
					// Snaps the player onto the top once the lift's top is lower than 4 px above
					// the player's feet.
					if (y>Player.y+Player.HEIGHT-4)
					{
						Player.y=y-Player.HEIGHT;
					}
					MoveDown=true;
				}
			}
		}
		else
		if (Type==4) 
		{
			if (MoveRight)
			{
				// Compares before incrementing, so the platform flips after x passes the bound and
				// ends up to two pixels beyond it.
				if (x++>MovingPath[1]) MoveRight=!MoveRight;
			}
			else
			{
				if (x--<MovingPath[0]) MoveRight=!MoveRight; 
			}			 
			MapRect.Init(x,y,width,height);
		}
		else
		if (Type==5)
		{
			
		}
		else
		if (Type==6)
		{
			if (Counter++>MaxCounter)
			{
				if (Vorona==VoronaIdle) Vorona=VoronaLook;
				else
				if (Vorona==VoronaLook) Vorona=VoronaBlink;
				else
				if (Vorona==VoronaBlink) Vorona=VoronaIdle;
				Counter=0;
				// Next interval is 0 to 99 calls.
				MaxCounter=Math.abs(new Random().nextInt()%100);
			}
		}
        screenx=x-ActiveArea.screenx;
		screeny=y-ActiveArea.screeny;
	}
    public	void Draw()
    {
		if (Type==4) Picture.Draw(x-ActiveArea.screenx,y-ActiveArea.screeny);
		else
		if (Type==6)
		{
			Picture.Draw(x-ActiveArea.screenx,y-ActiveArea.screeny);
			Vorona.Draw(x-ActiveArea.screenx+29,y-ActiveArea.screeny+3);
		}
		else
		{
			// Draws Picture tilewidth by tileheight times, stepping by width/tilewidth. For
			// example, width 64 with 4 tiles steps 16 px. Each copy is skipped unless a full-size
			// rectangle at its spot meets the screen.
			int th=height/tileheight;
			int wi=width/tilewidth;
			for (int wx=0;wx<tilewidth;wx++)
			{
				int Picture_x=screenx+wx*wi;
				for (int wy=0;wy<tileheight;wy++)
				{
					int Picture_y=screeny+wy*th;
					if (CollisionDetector.Check(new Rect(Picture_x,
														 Picture_y,width,height),
												ActiveArea.ScreenRect))
					{
						Picture.Draw(Picture_x,Picture_y);
					}
				}
			}
		}
    }
	
// Пара переменных для вороны
	public   	   Animation	 Vorona;
	public  static Animation     VoronaIdle,VoronaLook,VoronaBlink;
	public int Counter;
	public int MaxCounter=60;

	public int MovingPath[];
}
