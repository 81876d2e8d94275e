/*
 * Runs enemies of four kinds, chosen by Type, as a state machine on State. Process is called each
 * frame before Draw: it moves the enemy, checks contact with the player and sets screeny, which
 * Draw then uses. WasHit lowers Energy and adds score. Once Energy is at or below zero, the next
 * Process call sets State 0, queues the enemy in ActiveArea.DeadVector and starts its rise off the
 * map. State 255 ends both processing and drawing.
 */
package P;

import java.util.Random;

public class Enemy extends StandartEnemy 
{
	// Для типа 2
	public static final int FLY_ARRAY[]={0,2,4,8,10,8,4,2,
	                                      0,-2,-4,-8,-10,-8,-4,-2,
	                                      0};
	/**
	 * Shared by all enemies, and each constructor reseeds it from the clock.
	 */
	public static Random rnd=new Random();
	public int    	dy;  
	public int		Index;
	public int     old_y;
    
	public int		FireRounds, ZoleCounter;
    public int     	screeny;
	public int		Speed=1;

	public Enemy()                             
	{
		super();  
		State=2;
	    rnd.setSeed(System.currentTimeMillis());
	}  
	public void Draw()
	{
		if (State==255) return; 
		if (Type==3)
		{
			if (Index<FireRounds-50)
			{
				// The sprite is revealed from the top down over FireRounds-50 calls. With H=40,
				// Index=100 and FireRounds=250, Value=40*100/200+1=21. The clip is 21 rows high,
				// and the image is drawn 19 rows higher, so only its bottom 21 rows show. For the
				// last 50 waiting calls the full sprite is drawn.
				int Value=Picture[State].get_H()*Index/(FireRounds-50)+1;
				MapRect.Init(x,y,width,Value);
				PlatformGame.Gfx.setClip(x-ActiveArea.screenx,screeny,Picture[State].get_W(),Value);
				screeny=screeny-Picture[State].get_H()+Value;
			}
		}
		Picture[State].Draw(x-ActiveArea.screenx,screeny);
		// The clip is reset only after a Type 3 draw, since only that branch narrows it.
		if (Type==3) PlatformGame.Gfx.setClip(0,0,GameCanvas.w,GameCanvas.h);
	}
	public void WasHit(int FireType)
	{
		// Type 3 enemies cannot be hurt.
		if (Type==3) return;
		if (Energy>0)
		{
			if (FireType==0)
			{
				Energy-=100;
				Player.add_Score(10);
			}
			else
			if (FireType==1)
			{
				Energy-=100;
				Player.add_Score(15);
			}
			else
			if (FireType==2) 
			{
				Energy=0;                    
				if (Type!=2)
				{
					if ((State==1)||(State==2)||(State==7)) State=5;
					else State=6;
					ZoleCounter=1000;
					// Moves y so the new picture's bottom edge stays where the old one was.
					y=y-Picture[State].get_H()+height; 
				}
				Player.add_Score(15);
			}
			// The kill counters go up on every hit taken while Energy is positive, not only on the
			// killing hit.
			if (Type==0) Player.pZombie++;
			else if (Type==1) Player.pKnight++;
			else if (Type==2) Player.pBats++;
		}
	}   
	public void Process() 
	{
		if (State==255) return;  
		screeny=y-ActiveArea.screeny;
		if (State==0)   // Смерть
		{
			// FireRounds acts as a toggle here, so the body rises one pixel every second call.
			if (FireRounds==0)
			{
				y--;
				if (y<=0) State=255;
				FireRounds=1;
			}
			else FireRounds=0;
			return;
		} 
		else
		if ((State==5)||(State==6))
		{
			// When the animation reaches its last frame, non-bats stay frozen on it, while bats
			// are removed at once. In either case the removal comes at the latest after 1000 calls
			// via ZoleCounter.
			if (Picture[State].current_frame==Picture[State].count_frame-1)                       
			{                                   
				if (Type!=2)
				{
					Picture[State].set_CurrentFrame(Picture[State].count_frame-1);
					Picture[State].ani = false;  
				}
				else State = 255;
			}
			ZoleCounter--;
			if (ZoleCounter==0) State=255;
			return;
		}
		if (Energy<=0) {State=0; ActiveArea.DeadVector.addElement(this);}
		else
		if (Type==0) ProcessType0();
		else
		if (Type==1) ProcessType1();
		else 
		if (Type==2) ProcessType2();
		else
		if (Type==3) ProcessType3();
	}
	
	/**
	 * Функция клонирования
	 * @return Object результат клонирования
	 */
	public Object Clone()
	{
		Enemy ReturnObject=new Enemy();
		ReturnObject.width   = width;
		ReturnObject.height  = height;
		ReturnObject.Picture = new Animation[Picture.length];
		for(int i=0;i<Picture.length;i++)
		{
			ReturnObject.Picture[i] = Picture[i].Clone();
		}
		return ReturnObject;
	}     
	private void ProcessType0()
	{
		// States 1/2 walk left and 3/4 walk right, each normalised to 2 or 4. The direction turns
		// when x passes MovingPath[0] or MovingPath[1].
		if ((State==1)||(State==2))
		{
			State=2;
			x-=Speed;
			if (x<MovingPath[0]) State=4;
		}
		else
		if ((State==3)||(State==4))
		{
			State=4;
			x+=Speed;
			if (x>MovingPath[1]) State=2;
		} 
		MapRect.Init(x, y, width, height);
		if (CollisionDetector.Check(Player.PlayerRect,MapRect)) Player.WasHit(this);
	}
	private void ProcessType1()
	{
		// The enemy charges at 2 px per call (State 8 right, 7 left) while the player is inside
		// the patrol range and within a band around the enemy's height.
		if ((Player.x>MovingPath[0])&&(Player.x<MovingPath[1])&&
			((Player.y<y+height)&&(Player.y>y-height-(Player.HEIGHT>>1))))
		{
   			if (Player.x>x) State=8;
   			else State=7;
		}
		if ((State==1)||(State==2))
		{
			State=2;
			x-=Speed;
			if (x<MovingPath[0]) State=4;
		}
		else
		if ((State==3)||(State==4))
		{
			State=4;
			x+=Speed;
			if (x>MovingPath[1]) State=2;
		}
		else
		if (State==8) 
		{
			x+=2; 
			if (x>MovingPath[1]) State=2;
			else State=8;
		}
		else
		if (State==7) 
		{
			x-=2; 
			if (x<MovingPath[0]) State=4;
			else State=7;
		} 
		MapRect.Init(x, y, width, height);
		if (CollisionDetector.Check(Player.PlayerRect,MapRect)) Player.WasHit(this);
		// Lifts the sprite 5 px on frames 1 and 2.
		if ((Picture[State].current_frame==1)||
			(Picture[State].current_frame==2)) screeny-=5;
	}
	private void ProcessType2()
	{
		if ((State==1)||(State==2))
		{
			State=2;
			x-=Speed;
			if (x<MovingPath[0]) State=4;
		}
		else
		if ((State==3)||(State==4))
		{
			State=4;
			x+=Speed;
			if (x>MovingPath[1]) State=2;
		} 
		MapRect.Init(x, y, width, height);
		if (CollisionDetector.Check(Player.PlayerRect,MapRect)) Player.WasHit(this);
		// Advances one FLY_ARRAY step every 10 calls. On wrap, Index becomes 0 and adds
		// FLY_ARRAY[0]=0.
		dy++;
		if (dy==10)
		{   
			dy=0;
			Index++;
			if (Index==FLY_ARRAY.length) Index=0;
			y+=FLY_ARRAY[Index];
		}
	}
	private void ProcessType3()
	{
		// Index counts waiting calls. Once past FireRounds, the enemy falls 3 px per call until it
		// is 100 px below the map. It then returns to old_y with a new wait: 200 to 299 calls when
		// MovingPath is empty, else MovingPath[0].
		if (Index>FireRounds)
		{
			y+=3;
			if (y>ActiveArea.MapHeight+100)
			{
				y=old_y;
				Index=0;
				if (MovingPath.length==0) FireRounds=200+Math.abs(rnd.nextInt()%100); 
				else FireRounds=MovingPath[0];
			}
			MapRect.Init(x, y, width, height);
			if (CollisionDetector.Check(Player.PlayerRect,MapRect)) Player.WasHit(this);
		}
		else 
		{
			Index++;
			// While waiting, MapRect is the partial rectangle set in Draw, and only contact on
			// side bit 4 hurts the player.
			if (CollisionDetector.Check(Player.PlayerRect,MapRect)) 
			{
				Rect r=CollisionDetector.GetRect(Player.PlayerRect,MapRect);
				if ((4&CollisionDetector.GetCollisionSide(Player.PlayerRect,r))>0) Player.WasHit(this);
			}
		}
	}	
}
