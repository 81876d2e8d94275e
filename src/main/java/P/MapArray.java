/*
 * Spatial index that buckets map elements, enemies and bonuses into a grid of screen-sized tiles.
 * Init must run after ActiveArea's map and screen sizes are set, then Add fills the grid. SetXY
 * and the Move methods track the tile holding the view's corner. Each time that tile changes,
 * FormatArrays collects the objects of the 2x2 block starting there into the Result arrays, with
 * counts in the *Lng fields.
 */
package P;

import java.util.Vector;

public class MapArray
{
	/**
	 * TileWidth and TileHeight count grid tiles. AreaTile* is the current tile and Inner* is the
	 * offset inside it.
	 */
	public  static int TileWidth, TileHeight;
	public  static int AreaTileX, AreaTileY;
	public  static int InnerX,InnerY;
	public  static Vector [][][]PrecalculatedArray;
	public  static MapElement[] ResultElements,Background;
	public  static StandartEnemy[] ResultEnemy;
	public  static  Bonus[] ResultBonus;
	public  static int EnemyLng,ElementLng,BackLng,BonusLng;
	/**
	 * Stamp compared with each object's Processed, so an object stored in several tiles is
	 * collected once per FormatArrays run.
	 */
	public  static int Counter;

	public static void Init()
	{   
		System.gc();
		// Each category holds at most 70 entries. FormatArrays fills these with no size check, so
		// a 2x2 block must stay within that.
		ResultElements=new MapElement[70];
		ResultEnemy  =new StandartEnemy[70];
		ResultBonus  =new Bonus[70];
		Background	 =new MapElement[70];
		// The +1 covers a partial last tile. With MapWidth 500 and width 176 this gives
		// 500/176+1=3 columns.
		TileWidth=(ActiveArea.MapWidth/ActiveArea.width)+1;
		TileHeight=(ActiveArea.MapHeight/ActiveArea.height)+1;
		// The third index is the category: 0 elements, 1 enemies, 2 bonuses. This is the order
		// FormatArrays reads them in.
		PrecalculatedArray=new Vector [TileWidth][TileHeight][3];
		System.gc();   
		for (int i=0;i<TileWidth;i++)
		{   
			for (int j=0;j<TileHeight;j++)
			{   
				PrecalculatedArray[i][j][0]=new Vector(0);
				PrecalculatedArray[i][j][1]=new Vector(0);
				PrecalculatedArray[i][j][2]=new Vector(0);
			} 
		}
		System.gc(); 
	}
	public static void Add(int x,int y,int width,int height,
						   int type, Object Element)    // Добавляет один элемент в массив
	{        
		Rect MapRect=new Rect(x,y,width,height);
		Rect TileRect=new Rect();
		for (int i=0;i<TileWidth;i++)
		{
			for (int j=0;j<TileHeight;j++)
			{
				TileRect.Init(i*ActiveArea.width,j*ActiveArea.height,
						 ActiveArea.width,ActiveArea.height);
				// An object spanning tile borders is stored in every tile it overlaps.
				if (CollisionDetector.Check(TileRect,MapRect))
				{
					PrecalculatedArray[i][j][type].addElement(Element);
				}
			}
		}
	}
	
	public static void SetXY(int x,int y)         // Задает по дефолту координаты x,y экрана, относительно которых
    {                                             // будет вестись работа
        // With x=400 and width 176, AreaTileX=2 and InnerX=48.
        AreaTileX=x/ActiveArea.width;                                 // Координаты для фиксированной зоны
        AreaTileY=y/ActiveArea.height;
        InnerX=x-AreaTileX*ActiveArea.width;       // Текущие координаты в данной зоне
        InnerY=y-AreaTileY*ActiveArea.height;                            
        FormatArrays();
    }   
     
    public static void MoveLeft(int num)                // Сдвигает центр экрана влево на num пикселей
    {
        InnerX-=num;
        // Each call crosses at most one tile, so num should be under a tile size.
        if (InnerX<0)
        {
        	InnerX+=ActiveArea.width;
            AreaTileX--;                                   
            FormatArrays();
        }
    }               
    public static void MoveRight(int num)                // Сдвигает центр экрана вправо на num пикселей
    {
        InnerX+=num;
        // Uses > rather than >=, so InnerX may equal the tile width before the tile advances.
        if (InnerX>ActiveArea.width)
        {
        	InnerX-=ActiveArea.width;
            AreaTileX++;                                   
            FormatArrays();
        } 
    }   
    public static void MoveUp(int num)                   // Сдвигает центр экрана вверх   на num пикселей
    {
        InnerY-=num;
        if (InnerY<0)
        {
        	InnerY+=ActiveArea.height;
            AreaTileY--;                                   
            FormatArrays();
        }  
    }   
    public static void MoveDown(int num)                    // Сдвигает центр экрана вниз    на num пикселей
    {                                                   // с последующим форматированием
        InnerY+=num;
        if (InnerY>ActiveArea.height)
        {
        	InnerY-=ActiveArea.height;
            AreaTileY++;                                   
            FormatArrays();
        }  
    } 
	public static void FormatArrays()                       // Функция формирования массивов разрешенных
	{                                                 // вызывается автоматически при установке
		BonusLng=0;                                   // новых координат центра экрана
		BackLng=0;
		EnemyLng=0;
		ElementLng=0;
		// New stamp, so marks left by earlier runs never match.
		Counter++;
		for (int x=0;x<2;x++)
		{
			// The view spans tiles AreaTile to AreaTile+1 on each axis. Tiles outside the grid,
			// such as index -1, are skipped.
			int thisX=AreaTileX+x;
			if ((thisX<TileWidth)&&(thisX>=0))
			{
				Vector[][] Column=PrecalculatedArray[thisX];
				for (int y=0;y<2;y++)
				{
					int thisY=AreaTileY+y;
					if ((thisY<TileHeight)&&(thisY>=0))
					{
						Vector Elements=Column[thisY][0];
						Vector Enemies=Column[thisY][1];
						Vector Bonuses=Column[thisY][2];
						int i;
						MapElement pElement;
						for (i=0;i<Elements.size();i++)
						{
							pElement=(MapElement)Elements.elementAt(i);
							if (pElement.Processed!=Counter)
							{
								// Type 2 map elements go to Background, and all others to
								// ResultElements.
								if (pElement.Type==2) Background[BackLng++]=pElement;
								else ResultElements[ElementLng++]=pElement;
								pElement.Processed=Counter;
							}
						}	
						StandartEnemy pEnemy;						
						for (i=0;i<Enemies.size();i++)
						{
							pEnemy=(StandartEnemy)Enemies.elementAt(i);
							if (pEnemy.Processed!=Counter)
							{
								ResultEnemy[EnemyLng++]=pEnemy;
								pEnemy.Processed=Counter;
							}
						}			
						Bonus pBonus;
						for (i=0;i<Bonuses.size();i++)
						{
							pBonus=(Bonus)Bonuses.elementAt(i);
							if (pBonus.Processed!=Counter)
							{
								ResultBonus[BonusLng++]=pBonus;
								pBonus.Processed=Counter;
							}
						}
					}		
				}
			}
		}
	}
}
