/*
 * Keeps the single player as static state and advances it one frame at a time. Process reads the
 * PlatformGame key flags and moves x and y using the scheme for the current Upgrade, then picks up
 * touched bonuses and carries the player along a horizontal moving platform. DetectCollision
 * resolves contact with map elements, and Draw paints the score, the upgrade bar and
 * Picture[State]. add_Score raises Upgrade and dec_Lives lowers it, and both resize the player and
 * retune ActiveArea's camera fields. State indexes Picture: code paths treat 16 and above as
 * facing right, 0 as the death float and 255 as game over.
 */
package P;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.control.ToneControl;

public class Player
{

	/**
	 * Size changes at runtime: set_Upgrade uses 19x22, 26x33 or 35x39, and dec_Lives uses 24x24 on
	 * death.
	 */
	public static int WIDTH = 19;
	public static int HEIGHT = 22;
	/**
	 * Reused for every overlap test and rebuilt from x, y, WIDTH and HEIGHT before each one.
	 */
	public static Rect PlayerRect = new Rect();

	/**
	 * Map coordinates of the top-left corner; screenx/screeny are the same point relative to
	 * ActiveArea's view, refreshed in Process.
	 */
	public static int x, y;
	public static int screenx, screeny;
	public static Animation Picture[];
	public static Bullet PlayerBullet;
	public static int State;
	public static int Upgrade;
	/**
	 * Frames left in a firing pose: 9 after a bullet, 25 after big fire.
	 */
	public static int FireRound;

	/**
	 * Upward step per frame, indexed by JumpState. Indices 1-9 rise 33 px and from index 10 the
	 * values turn negative; the last entry repeats, so a long fall continues at 5 px per frame.
	 */
	public static int JumpArray[]=
	{ 
		0,5,5,5,5,4,3,3,2,1,-1,-2,-3,-3,-4,-5,-5,-5,-5,
	};
	/**
	 * Upgrade-1 table: rises 51 px over indices 1-9, holds for three frames, then falls, repeating
	 * 2 px per frame at the end.
	 */
	public static int JumpArray1[]=
	{ 
		0,7,7,7,7,6,5,5,4,3,0,0,0,-1,-1,-2,-2,-2,-2,
	};
	
	/**
	 * Index into the jump table; DetectCollision treats any nonzero value as airborne, and 10
	 * starts a plain fall.
	 */
	public static int JumpState;
	public static int score = 0;
	/**
	 * Frames of post-hit invulnerability (set to 50); in State 255 it instead counts down the
	 * game-over display.
	 */
	public static int flashing_counter;
	public static int WaitToGoNextLevel;
	public static boolean GoNextLevel = false;

	/**
	 * ToneControl sequences: version and tempo header followed by note/duration pairs.
	 */
	public static final byte[] SoundJump = {ToneControl.VERSION, 1, ToneControl.TEMPO, 50, 93, 8, 94, 8};
	public static final byte[] SoundBullet = {ToneControl.VERSION, 1, ToneControl.TEMPO, 50, 81, 8};
	public static final byte[] SoundBigFire = {ToneControl.VERSION, 1, ToneControl.TEMPO, 50, 77, 32};

	/**
	 * Points needed to leave Upgrade 0; reaching Upgrade 2 needs twice this amount.
	 */
	public static int ScoreToUpgrade = 200;
	public static byte pDonut;
	public static byte pCherry;
	public static byte pChicken;
	public static byte pHeart;
	public static byte pZombie;
	public static byte pKnight;
	public static byte pBats;
	/**
	 * Height in pixels (0-10) of the upgrade bar drawn by Draw.
	 */
	public static int NextUpgrade;
	/**
	 * Frames a flying player hovers before starting to sink; reset to 60 by KeyUp or by landing.
	 */
	public static int FlyDelay = 60;
	/**
	 * Player x minus the ridden platform's x.
	 */
	public static int PlatformOffset;
	public static MapElement OnHorizontalMovePlatform;

	/**
	 * Chooses the right-facing idle state for the current Upgrade and lifts y for the taller
	 * sprites. It clears the pickup counters, and add_Score(0) then recomputes NextUpgrade without
	 * adding points.
	 */
	public static void Init()
	{
		if (Upgrade == 0)
		{
			State = 16;
		}
		else if (Upgrade == 1)
		{
			State = 19;
			y -= 8;
		}
		else if (Upgrade == 2)
		{
			State = 25;
			y -= 16;
		}
		NextUpgrade = 0;
		pBats = 0;
		pKnight = 0;
		pZombie = 0;
		pHeart = 0;
		pChicken = 0;
		pCherry = 0;
		pDonut = 0;
		if (PlatformGame.GameMode == 1)
			ScoreToUpgrade <<= 1;
		add_Score(0);
	}
	
	/**
	 * In State 255 only the game-over text is drawn, and each call counts flashing_counter down
	 * until GameState becomes 7.
	 */
	public static final void Draw()
	{
		if (State == 255)
		{
			PlatformGame.Gfx.setColor(0xff0000);
			PlatformGame.Gfx.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
			PlatformGame.Gfx.drawString(GameCanvas.sGameOver, PlatformGame.pGameCanvas.getWidth() >> 1, 25, Graphics.TOP | Graphics.HCENTER);
			flashing_counter--;
			if (flashing_counter == 0)
			{
				GameCanvas.ReDraw = true;
				PlatformGame.GameState = 7;
			}
			return;
		}
		PlatformGame.Gfx.setColor(0xBFEEFC);
		PlatformGame.Gfx.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		PlatformGame.Gfx.drawString("" + score, 0, 0, Graphics.TOP | Graphics.LEFT);
		// upgrade progress bar
		PlatformGame.Gfx.setColor(0xBFEEFC);
		// Fills the 10x10 box at y 15-25 from its bottom; e.g. NextUpgrade 4 fills rows 21-24.
		PlatformGame.Gfx.fillRect(0, 25 - NextUpgrade, 10, NextUpgrade);
		PlatformGame.Gfx.setColor(0);
		PlatformGame.Gfx.drawRect(0, 15, 10, 10);
		// blinking while invulnerable
		if (flashing_counter % 3 == 0 || State == 0)
			;
		else
		{
			PlatformGame.PlayVibra();
			return;
		}
		if (State != 255)
			Picture[State].Draw(screenx, screeny);
	}

	public static final void Process()
	{
		if (State == 255)
		{
			if (PlatformGame.KeyFire)
			{
				PlatformGame.KeyFire = false;
				GameCanvas.sCurrentMenu = GameCanvas.sMainMenu;
				PlatformGame.RestartGame();
			}
			return;
		}
		// Falling near the map bottom costs one life; the counter check keeps this from repeating
		// each frame, and PlayerRect is parked off-map.
		if (y > ActiveArea.MapHeight - 50-HEIGHT && flashing_counter == 0)
		{
			dec_Lives();
			flashing_counter = 50;
			PlayerRect.Init(-WIDTH, -HEIGHT, WIDTH, HEIGHT);
		}
		// Saved so the platform-riding step at the end can measure this frame's own horizontal
		// movement.
		int old_x = x;
		screenx = x - ActiveArea.screenx;
		screeny = y - ActiveArea.screeny;
		// Death float: rises 1 px per frame until above the view, then switches to game over for
		// 100 frames.
		if (State == 0)
		{
			y--;
			if (y < ActiveArea.screeny)
			{
				State = 255;
				flashing_counter = 100;
				PlatformGame.PlaySound("lose");
			}
			return;
		}
		if (flashing_counter>0)
			flashing_counter--;
		Rect r;
		switch (Upgrade)
		{
			case 0:
				// Walking poses fall back to idle each frame, so they last only while the key is
				// held.
				if (State == 2)
					State = 1;
				if (State == 17)
					State = 16;
				// Excluding the jump states keeps a held key from restarting a jump.
				if (PlatformGame.KeyUp && State != 3 && State != 18)
				{
					if (State < 16)
						State = 3;
					else
						State = 18;
					JumpState = 0;
					PlatformGame.PlaySound(SoundJump);
				}
				if (PlatformGame.KeyLeft)
				{
					if (State != 3)
						State = 2;
					x -= 3;
					if (x < 0)
						x = 0;
					r = DetectCollision(1);
					if (r != null)
						x = r.right;
				}
				else if (PlatformGame.KeyRight)
				{
					if (State != 18)
						State = 17;
					x += 3;
					if (x > ActiveArea.MapWidth - WIDTH)
						x = ActiveArea.MapWidth - WIDTH;
					r = DetectCollision(2);
					if (r != null)
						x = r.left - WIDTH;
				}
				// The index is clamped at the last entry, so the final fall speed repeats.
				if (State == 3 || State == 18)	//jump delay
				{
					JumpState++;
					if (JumpState == JumpArray.length)
						JumpState--;
					y -= JumpArray[JumpState];
					if (y < 0)
						y = 0;
					if (y + HEIGHT > ActiveArea.MapHeight)
					{
						y = ActiveArea.MapHeight - HEIGHT;
						if (State == 3)
							State = 1;
						else
							State = 16;
					}
					// Before index 10 the player is rising, so only ceilings (side 4) stop it;
					// from 10 on, only floors (side 8), which land it on their top.
					if (JumpState < 10)
					{
						r = DetectCollision(4);
						if (r != null)
						{
							y = r.bottom;
						}
					}
					else
					{
						r = DetectCollision(8);
						if (r != null)
						{
							JumpState = 0;
							y = r.top - HEIGHT;
							if (State == 3)
								State = 1;
							else
								State = 16;
						}
					}
				}
				else //falling down
				{
					// Probes 1 px below the feet; with no floor and above the map bottom, it
					// starts a fall at JumpState 10. y is then restored.
					y++;
					r = DetectCollision(8);
					if (y + HEIGHT < ActiveArea.MapHeight && r == null)
					{
						JumpState = 10;
						if (State == 2)
							State = 3;
						else
							State = 18;
					}
					y--;
				}
			break;
			case 1:
				if (State == 5)	//moving left
					State = 4;
				if (State == 20)	//moving right
					State = 19;
				// shooting?
				if (FireRound > 0)
				{
					FireRound--;
					if (FireRound == 0)
						if (State >= 16)
							State = 19;
						else
							State = 4;
				}
				// One bullet at a time and none mid-jump. It spawns at y+17, from the right edge
				// when facing right, with the firing pose restarted at frame 0.
				if (PlatformGame.KeyFire && State != 21 && State != 6 && !Bullet.Visible)
				{
					int xspeed = -1;
					int yspeed = 0;
					int bx = x;
					if (State >= 16)
					{
						xspeed = 1;
						State = 22;
						bx += WIDTH;
					}
					else
						State = 7;
					Picture[State].set_CurrentFrame(0);
					FireRound = 9;
					System.gc();
					Bullet.Init(0, bx, y + 17, xspeed, yspeed);
					PlatformGame.PlaySound(SoundBullet);
				}
				// The else-if chain means that in this mode jumping takes priority over walking on
				// the same frame.
				if (PlatformGame.KeyUp)
				{
					if (State != 6 && State != 21) //jumping
					{
						if (State < 16)
							State = 6;
						else
							State = 21;
						JumpState = 0;
						PlatformGame.PlaySound(SoundJump);
					}
				}
				else if (PlatformGame.KeyLeft)
				{
					if (State != 6)
						State = 5;
					x -= 3;
					if (x < 0)
						x = 0;
					r = DetectCollision(1);
					if (r != null)
						x = r.right;
				}
				else if (PlatformGame.KeyRight)
				{
					if (State != 21)
						State = 20;
					x += 3;
					if (x > ActiveArea.MapWidth - WIDTH)
						x = ActiveArea.MapWidth - WIDTH;
					r = DetectCollision(2);
					if (r != null)
						x = r.left - WIDTH;
				}
				if (State == 6 || State == 21)	//jump delay
				{
					JumpState++;
					if (JumpState == JumpArray1.length)
						JumpState--;
					y -= JumpArray1[JumpState];
					if (y < 0)
						y = 0;
					if (y + HEIGHT > ActiveArea.MapHeight)
					{
						y = ActiveArea.MapHeight - HEIGHT;
						if (State == 6)
							State = 4;
						else
							State = 19;
					}
					if (JumpState < 10)
					{
						r = DetectCollision(4);
						if (r != null)
						{
							y = r.bottom;
						}
					}
					else
					{
						r = DetectCollision(8);
						if (r != null)
						{
							JumpState = 0;
							y = r.top - HEIGHT;
							if (State == 6)
								State = 4;
							else
								State = 19;
						}
					}
				}
				else 	//falling down
				{
					y++;
					r = DetectCollision(8);
					if (y + HEIGHT < ActiveArea.MapHeight && r == null)
					{
						JumpState = 10;
						if (State == 5)
							State = 6;
						else
							State = 21;
					}
					y--;
				}
			break;
			case 2:
				if (State == 9)	//moving left
					State = 8;
				if (State == 24)	//moving right
					State = 23;
				// slowly sink while flying
				if (State == 10 || State == 13 || State == 25 || State == 28)
				{
					if (FlyDelay-- < 0)
					{
						y++;
						if (y + HEIGHT > ActiveArea.MapHeight)
							y = ActiveArea.MapHeight - HEIGHT;
						r = DetectCollision(8);
						if (r != null)
						{
							y = r.top - HEIGHT;
							if (State == 10 || State == 13)
								State = 8;
							else
								State = 23;				
							FlyDelay = 60;
						}
					}
				}
				// shooting?
				if (FireRound > 0)
				{
					FireRound--;
					if (FireRound == 0)
					{
						if (State == 29)
							State = 23;
						else if (State == 30)
							State = 25;
						else if (State == 14)
							State = 8;
						else if (State == 15)
							State = 10;
					}
				}
				// Only while no big fire is visible. Hover poses fire from y and standing poses
				// from y+16. Facing left, the shot starts its own width plus 3 px left of the
				// player.
				if (PlatformGame.KeyFire && !BigFire.Visible)
				{
					int bx = x;
					int by = y;
					if (State >= 16)
					{
						bx += WIDTH + 3;
						if (State == 25 || State == 28)
							State = 30;
						else
						{
							by += 16;
							State = 29;
						}
						System.gc();
						BigFire.Init(bx, by, 1);

						PlatformGame.PlaySound(SoundBigFire);
					}
					else
					{
						if (State == 10 || State == 13)
							State = 15;
						else
						{
							by += 16;
							State = 14;
						}
						System.gc();
						bx = bx - BigFire.Picture[0].get_W() - 3;
						BigFire.Init(bx, by, -1);
						PlatformGame.PlaySound(SoundBigFire);
					}
					FireRound = 25;
					Picture[State].set_CurrentFrame(0);
				}
				// Rises 3 px against ceilings and ends in a hover pose. The intermediate 11/26 is
				// overwritten before drawing.
				if (PlatformGame.KeyUp)
				{
					FlyDelay = 60;
					if (State < 16)
						State = 11;
					else
						State = 26;
					y -= 3;
					if (y < 0)
						y = 0;
					r = DetectCollision(4);
					if (r != null)
					{
						y = r.bottom;
					}
					if (State == 11)
						State = 13;
					else
						State = 28;
				}
				else if (PlatformGame.KeyDown)
				{
					if (State < 16)
						State = 12;
					else
						State = 27;
					y += 3;
					if (y + HEIGHT > ActiveArea.MapHeight)
						y = ActiveArea.MapHeight - HEIGHT;
					if (State == 12)
						State = 13;
					else
						State = 28;
					r = DetectCollision(8);
					if (r != null)
					{
						y = r.top - HEIGHT;
						if (State == 12 || State == 13)
							State = 8;
						else
							State = 23;				
					}
				}
				else if (PlatformGame.KeyLeft)
				{
					// States 10-15 and 25 and up count as airborne, so moving keeps the hover
					// pose; otherwise the walking pose is used.
					if (!(State >= 16 && State < 25) && State >= 10)
						State = 13;
					else
						State = 9;
					x -= 3;
					if (x < 0)
						x = 0;
					r = DetectCollision(1);
					if (r != null)
						x = r.right;
				}
				else if (PlatformGame.KeyRight)
				{
					if (!(State >= 16 && State < 25) && State >= 10)
						State = 28;
					else
						State = 24;
					x += 3;
					if (x > ActiveArea.MapWidth - WIDTH)
						x = ActiveArea.MapWidth - WIDTH;
					r = DetectCollision(2);
					if (r != null)
						x = r.left - WIDTH;
				}
				// A walking player with no floor 1 px below switches to 11 or 26.
				if (State == 9 || State == 24)	//falling down
				{
					y++;
					r = DetectCollision(8);
					if (y + HEIGHT < ActiveArea.MapHeight && r == null)
					{
						if (State == 9)
							State = 11;
						else
							State = 26;
					}
					y--;
				}
			break;
		}
		// Touched bonuses are collected; State 1 marks one already taken.
		PlayerRect.Init(x, y, WIDTH, HEIGHT);
		for (int i = 0; i < MapArray.BonusLng; i++)
		{
			if (CollisionDetector.Check(PlayerRect, MapArray.ResultBonus[i].BonusRect))
				if (MapArray.ResultBonus[i].State != 1)
					get_Bonus(MapArray.ResultBonus[i]);
		}
		// Adds this frame's own movement to the offset, then rebases x on the platform: offset 10,
		// moved right 3 → x = platform.x + 13.
		if (OnHorizontalMovePlatform != null)
		{
			PlatformOffset -= (old_x - x);
			x = OnHorizontalMovePlatform.x + PlatformOffset;
		}
	}
	
	// Meeting with enemy
	public static final void WasHit(StandartEnemy pEnemy)
	{
		if (State == 0 || State == 255)
			return;
		if (JumpState > 10 && y + HEIGHT <= pEnemy.y + 4 && Upgrade != 2)	// jump on enemy
		{
			JumpState = 4;
			if (Upgrade == 0)
			{
				if (State < 16)
					State = 3;
				else
					State = 18;
			}
			else
			{
				if (State < 16)
					State = 6;
				else
					State = 21;
			}
			pEnemy.WasHit(0);
			PlatformGame.PlaySound(SoundJump);
		}
		else
		{
			if (flashing_counter == 0)
			{
				dec_Lives();
				flashing_counter = 50;
			}
		}
	}
	
	// working with bonus
	public static final void get_Bonus(Bonus pBonus)
	{
		if (pBonus.State == 1)
			return;
		if (pBonus.Type == 10)
		{
			if (!GoNextLevel)
			{
				pBonus.Picture.set_CurrentFrame(1);
				WaitToGoNextLevel = 15;
				GoNextLevel = true;
			}
			else
			{
				if (WaitToGoNextLevel != 0)
					WaitToGoNextLevel--;
				else
				{
					GoNextLevel = false;
					GameCanvas.ReDraw = true;
					PlatformGame.GameState = 6;
				}
			}
			return;
		}
		PlatformGame.PlaySound(SoundJump);
		pBonus.State = 1;
		BigFire.Visible = false;
		if (pBonus.Type == 0) //Donut
		{
			pDonut++;
			add_Score(5);
		}
		
		else if (pBonus.Type == 1) //Cherry
		{
			pCherry++;
			add_Score(10);
		}
		
		else if (pBonus.Type == 2) //Chicken
		{
			pChicken++;
			add_Score(15);
		}
		else if (pBonus.Type == 3) //Heart
		{
			pHeart++;
			add_Score(25);
		}
	}
	
	// Decrement lives
	public static void dec_Lives()
	{
		if (Upgrade > 0)
			set_Upgrade(Upgrade - 1);
		else
		{
			ActiveArea.MOVEY = 0;
			State = 0;
			y -= (24 - HEIGHT);
			WIDTH = 24;
			HEIGHT = 24;
			flashing_counter = 0;
			PlatformGame.PlayVibra();
		}
	}
	
	//Adds scores
	public static void add_Score(int value)
	{
		score += value;
		if (score >= ScoreToUpgrade && Upgrade == 0)
		{
			score -= ScoreToUpgrade;
			set_Upgrade(1); 
		}
		else if (score >= ScoreToUpgrade << 1 && Upgrade == 1)
		{
			score -= (ScoreToUpgrade << 1);
			set_Upgrade(2);
		}
		if (Upgrade == 0)
			NextUpgrade = (score * 10) / ScoreToUpgrade;
		else if (Upgrade == 1)
			NextUpgrade = (score * 10) / (ScoreToUpgrade << 1);
		else
			NextUpgrade = 10;
	}

	// Set player`s upgrade
	public static void set_Upgrade(int num)
	{
		if (num == 0)
		{
			Upgrade = 0;
			ActiveArea.MOVEY = 5;
			ActiveArea.ChangeX = 70;
			y -= (22 - HEIGHT);
			WIDTH = 19;
			HEIGHT = 22;
			if (State < 16)
				State = 1;
			else
				State = 16;
		}
		else if (num == 1)
		{
			Upgrade = 1;
			ActiveArea.MOVEY = 2;
			ActiveArea.ChangeX = 65;
			y -= (33 - HEIGHT);
			WIDTH = 26;
			HEIGHT = 33;
			if (State < 16)
				State = 4;				
			else
				State = 19;
		}
		else if (num == 2)
		{
			JumpState = 0;
			Upgrade = 2;
			ActiveArea.MOVEY = 3;
			ActiveArea.ChangeX = 60;
			y -= (39 - HEIGHT);
			WIDTH = 35;
			HEIGHT = 39;
			if (State < 16)
				State = 10;				
			else
				State = 25;
		}
	}

	// checking collisions 
	public static final Rect DetectCollision(int Side)
	{
		PlayerRect.Init(x, y, WIDTH, HEIGHT);

		// Jumping or flying drops any platform attachment before testing.
		if (JumpState != 0 || Upgrade == 2)
		{
			if (OnHorizontalMovePlatform != null)
			{
				ActiveArea.MOVEX = 3;
				OnHorizontalMovePlatform = null;	
			}
		}
		
		MapElement AE;
		for (int i = 0; i < MapArray.ElementLng; i++)
		{
			AE = MapArray.ResultElements[i];
			if (AE.Type == 2 || AE.Type == 6)
				continue;
			if (Side != 8)			
			{
				if (AE.Type == 1 || AE.Type == 3 || AE.Type == 4)
					continue;
			}
			if (CollisionDetector.Check(PlayerRect, AE.MapRect))
			{
				Rect r = CollisionDetector.GetRect(PlayerRect, AE.MapRect);
				if ((Side & CollisionDetector.GetCollisionSide(PlayerRect, r)) > 0)
				{
					if (AE.Type == 4)
					{
						if (OnHorizontalMovePlatform != AE)
						{
							ActiveArea.MOVEX = 1;
							ActiveArea.ChangeX = GameCanvas.w >> 1;
							OnHorizontalMovePlatform = AE;
							PlatformOffset = x - AE.x;
						}
					}
					else
					{
						ActiveArea.MOVEX = 3;
						OnHorizontalMovePlatform = null;	
					}
					return r;
				}
			}
		}
		return null;
	}
}
