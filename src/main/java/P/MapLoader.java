/*
 * Loads game content from packaged binary resources: LoadSprites fills the shared Sprites image
 * table from a name list, and the constructor reads one level file whose animation records point
 * into that table. LoadSprites must therefore run before any level is constructed. The constructor
 * builds map elements, bonuses, the player, enemies and Dracula, cloning animations for each, and
 * registers them in MapArray. Progress is reported as 0 to 75 through SetProgress. Every string in
 * both streams uses LoadString's length-prefixed format.
 */
package P;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class MapLoader
{
  /**
   * Held only while LoadSprites runs and set back to null once the sprites are built.
   */
  public static ImageLoader_PngInOne pIL;
  /**
   * Animation table of the level being loaded; objects receive clones, and the table is set to
   * null at the end of the constructor.
   */
  public static Animation []Animations;
  /**
   * Image table shared by every level; animation records in level files refer to its entries by
   * index.
   */
  public static Image []Sprites;
  /**
   * The repaint is serviced at once so the loading screen shows the new value while loading
   * continues on the calling thread.
   */
  public static void SetProgress(int value)
  {
    PlatformGame.LoadingProgress = value;
    PlatformGame.pGameCanvas.repaint();
    PlatformGame.pGameCanvas.serviceRepaints();
  }

  public static void LoadSprites()
  {
    SetProgress(0);
    try{
    // The list resource holds a short count followed by that many length-prefixed image names.
    DataInputStream ListStream = new DataInputStream(PlatformGame.pPlatformGame.getClass().getResourceAsStream("/P/res/s"));
    short Number = ListStream.readShort();

    Sprites = new Image[Number];

    String str;
    System.gc();

    pIL = new ImageLoader_PngInOne("/P/res/res");
    pIL.Preload(86337);
    for(int i=0;i<Number;i++)
    {
          str=LoadString(ListStream);
          Sprites[i] = pIL.createImage(str);
          // Integer division keeps the value in 0..74 inside the loop; with 10 sprites, i=5 gives
          // 75*5/10 = 37.
          SetProgress(75*i/Number);
          System.gc();
    }
    ListStream.close();
    pIL = null;
    System.gc();
    }catch(Exception e){System.out.println("Error res loading: "+e);}
    // Reached after success and after a caught exception alike, so Sprites may be only partly
    // filled when progress shows 75.
    SetProgress(75);
   }

  /**
   * Reads the resource named by the level number, in this order: name, size, animations, map
   * elements, bonuses, player, enemy templates, enemy placements.
   */
  public MapLoader(int Level)
  {
    SetProgress(0);
    DataInputStream LevelStream = new DataInputStream(getClass().getResourceAsStream("/P/levels/"+Level));

    try
    {
    ActiveArea.MapName   = LoadString(LevelStream);
    ActiveArea.MapWidth  = LevelStream.readInt();
    ActiveArea.MapHeight = LevelStream.readInt();
    // Both Init calls come after the map size is read, since ActiveArea.Init runs with MapWidth
    // and MapHeight already set.
    ActiveArea.Init(GameCanvas.w,GameCanvas.h);
    MapArray.Init();
    short Number = LevelStream.readShort();
    System.gc();
    Animations = new Animation[Number];
    for(int i=0;i<Number;i++)
    {
      // Each animation record is a delay byte, a frame-count byte, then one short per frame
      // indexing Sprites.
      byte Delay = LevelStream.readByte();
      Animations[i] = new Animation(LevelStream.readByte());
      for(int sp = 0;sp<Animations[i].count_frame;sp++)
      {
        int point = LevelStream.readShort();
        Animations[i].Sprites[sp]=Sprites[point];
      }
      Animations[i].delay = Delay;
      SetProgress(63*i/Number);
    }
    System.gc();
    // These fixed indices require at least 80 animations in the level file; fewer raise an
    // exception that is caught and printed below.
    Bullet.PictureLeft  = Animations[0].Clone();
    Bullet.PictureRight = Animations[2].Clone();
    for(int i=0;i<3;i++)BigFire.Picture[i]     = Animations[1].Clone();

    GameCanvas.pDonut   = Animations[59].Clone();
    GameCanvas.pCherry  = Animations[51].Clone();
    GameCanvas.pChicken = Animations[53].Clone();
    GameCanvas.pHeart   = Animations[52].Clone();

    GameCanvas.pZombie    = Animations[35].Clone();
    GameCanvas.pKnight    = Animations[39].Clone();
    GameCanvas.pBats      = Animations[47].Clone();

    GameCanvas.pImageScores = Animations[72].Clone();
    GameCanvas.pImageScores.ani = false;
    MapElement.VoronaBlink = Animations[75].Clone();
    MapElement.VoronaLook  = Animations[76].Clone();
    MapElement.VoronaIdle  = Animations[77].Clone();
    Bonus.FirePicture      = Animations[73].Clone();
    GameCanvas.pPlatform   = Animations[79].Clone();
    SetProgress(63);
    // Each map element is a type byte, an animation short, int x and y, then short width and
    // height.
    Number = LevelStream.readShort();
    for(int i=0;i<Number;i++)
    {
      MapElement pPl = new MapElement();
      pPl.Type = LevelStream.readByte();
      pPl.Picture = Animations[LevelStream.readShort()].Clone();
      pPl.Picture.ani = false;
      pPl.x       = LevelStream.readInt();
      pPl.y       = LevelStream.readInt();
      pPl.old_y   = pPl.y;
      pPl.width   = LevelStream.readShort();
      pPl.height  = LevelStream.readShort();
      // Tile counts round down and never drop below 1: a width of 100 with a 32-pixel picture
      // gives 3, and a width of 20 gives 0, which is raised to 1.
      pPl.tilewidth  = pPl.width/pPl.Picture.get_W();
     if(pPl.tilewidth==0)
        pPl.tilewidth=1;

      pPl.tileheight = pPl.height/pPl.Picture.get_H();
     if(pPl.tileheight==0)
        pPl.tileheight=1;

      pPl.MapRect = new Rect(pPl.x,pPl.y,pPl.width,pPl.height);

      // The fifth argument groups entries: 0 for map elements, 2 for bonuses, 1 for enemies and
      // Dracula.
      MapArray.Add(pPl.x,pPl.y,pPl.width,pPl.height,0,pPl);

      // type 4: moving platform, travels along its full stored width
      if(pPl.Type == 4)
      {
        pPl.MovingPath = new int[2];
        pPl.MovingPath[0] = pPl.x;
        // The element is registered above with its full width before that width is shrunk. With
        // x=100, width=200 and a 32-pixel picture, the path runs from 100 to 268 and the width
        // becomes 32.
        pPl.MovingPath[1] = pPl.x+pPl.width-pPl.Picture.get_W();
        pPl.width = pPl.Picture.get_W();
      }
    }
    SetProgress(65);
    // The bonus count is read as a signed byte, so values above 127 come out negative and the loop
    // does not run.
    Number=LevelStream.readByte();
    for(int i=0;i<Number;i++)
    {
      Bonus pBonus = new Bonus();
      pBonus.Type    = LevelStream.readByte();
      // Only types 0 to 3 add to the level totals; any other type is placed but not counted.
      if(pBonus.Type == 0) ActiveArea.pAllDonut++;
      else
      if(pBonus.Type == 1) ActiveArea.pAllCherry++;
      else
      if(pBonus.Type == 2) ActiveArea.pAllChicken++;
      else
      if(pBonus.Type == 3) ActiveArea.pAllHeart++;

      pBonus.Picture = Animations[LevelStream.readShort()].Clone();
      pBonus.x       = LevelStream.readInt();
      pBonus.y       = LevelStream.readInt();
      pBonus.BonusRect.Init(pBonus.x,pBonus.y,pBonus.Picture.get_W(),pBonus.Picture.get_H());
      MapArray.Add(pBonus.x,pBonus.y,pBonus.Picture.get_W(),pBonus.Picture.get_H(),2,pBonus);
    }
    SetProgress(67);
    Player.x = LevelStream.readInt();
    Player.y = LevelStream.readInt();
    System.gc();
    // Player.Init runs only after both position and pictures are set, and the screen is then
    // placed around that position.
    Player.Picture = new Animation[LevelStream.readByte()];
    for(int i=0;i<Player.Picture.length;i++)
    {
      Player.Picture[i] = Animations[LevelStream.readShort()].Clone();
    }
    Player.Init();
    ActiveArea.SetScreenPositionByPlayer();
    SetProgress(70);
    // Enemy templates come first: an animation count byte, then one short per animation; each
    // template's size is taken from its first animation.
    Number = LevelStream.readByte();
    if(Number>0)
    {
      short AniNum;
      Enemy StandartEnemys[] = new Enemy[Number];
      for(int i=0;i<Number;i++)
      {
        StandartEnemys[i] = new Enemy();
        StandartEnemys[i].Picture = new Animation[LevelStream.readByte()];
        for(int j = 0;j<StandartEnemys[i].Picture.length;j++)
        {
          AniNum = LevelStream.readShort();
          StandartEnemys[i].Picture[j] = Animations[AniNum].Clone();
          if(j==0)
          {
            StandartEnemys[i].width=Animations[AniNum].get_W();
            StandartEnemys[i].height=Animations[AniNum].get_H();
          }
        }
      }
      SetProgress(73);
      Number=LevelStream.readByte();
      for(int i=0;i<Number;i++)
      {
        // A placement is a template index byte, a type byte, int x and y, a path-length byte, then
        // that many int path values.
        int counter = LevelStream.readByte();
        int Type = LevelStream.readByte();
        // types from 33 on are loaded as Dracula
        if(Type<33)
        {
          Enemy pEnemy    = (Enemy)StandartEnemys[counter].Clone();
          pEnemy.Type = Type;
          if(pEnemy.Type == 0) ActiveArea.pAllZombie++; else
          if(pEnemy.Type == 1) ActiveArea.pAllKnight++; else
          if(pEnemy.Type == 2){ ActiveArea.pAllBats++; pEnemy.Speed=2;}

          pEnemy.x    = LevelStream.readInt();
          pEnemy.y    = LevelStream.readInt();
          counter = LevelStream.readByte();
          // In hard mode every enemy's speed becomes 3, overriding the bat speed of 2 set above.
          if(PlatformGame.GameMode==1)
            pEnemy.Speed=3;

          pEnemy.MovingPath = new int[counter];
          for(int j=0;j<counter;j++)
          {
            pEnemy.MovingPath[j] = LevelStream.readInt();
          }
          if(pEnemy.Type == 3)
          {
            pEnemy.State = 1;
            pEnemy.old_y=pEnemy.y;
            // Without path values the fire counter is random in 200..299, since Math.abs of a
            // remainder by 100 is 0..99.
            if(pEnemy.MovingPath.length==0)
              pEnemy.FireRounds=200+Math.abs(Enemy.rnd.nextInt()%100);
             else
                pEnemy.FireRounds = pEnemy.MovingPath[0];
          }

          // With two or more path values the entry covers the span walked: path 50 and 150 with
          // width 20 registers at x=50 with width 120.
          if(pEnemy.MovingPath.length > 1)
            MapArray.Add(pEnemy.MovingPath[0],pEnemy.y,pEnemy.MovingPath[1]-pEnemy.MovingPath[0]+pEnemy.width,pEnemy.height,1,pEnemy);
           else
            MapArray.Add(pEnemy.x,pEnemy.y,pEnemy.width,pEnemy.height,1,pEnemy);
        }
        else
        {
              System.gc();
            Dracula pDracula = new Dracula();
            // Dracula is initialised from the template rather than cloned; in hard mode its energy
            // is doubled and also stored as the static maximum.
            pDracula.InitFromEnemy(StandartEnemys[counter]);

            pDracula.x    = LevelStream.readInt();
            pDracula.y    = LevelStream.readInt();
            counter = LevelStream.readByte();
            if(PlatformGame.GameMode==1)
            {
              pDracula.Energy*=2;
              Dracula.MaxEnergy = pDracula.Energy;
            }
            pDracula.MovingPath = new int[counter];
            for(int j=0;j<counter;j++)
            {
              pDracula.MovingPath[j] = LevelStream.readInt();
            }
              MapArray.Add(0,0,ActiveArea.MapWidth,ActiveArea.MapHeight,1,pDracula);
          pDracula = null;
        }
      }
      StandartEnemys=null;
      System.gc();
    }
    // Only the clones held by the built objects outlive the constructor.
    Animations = null;
    SetProgress(75);
    System.gc();
          }catch(Exception e){System.out.println("Error map loading: "+e);}
    finally{try{LevelStream.close();}catch(Exception e){}}
   }

   /**
    * Reads a length byte, then exactly that many bytes, decoded with the platform default charset;
    * the length must be 0..127, since a negative byte fails at array creation.
    */
   public static final String LoadString(DataInputStream is)throws Exception
   {
	 byte[]temp = new byte[is.readByte()];
	 is.readFully(temp);
         return new String(temp);
   }
}
