/*
 * MIDlet entry point that keeps the game's shared state in static fields. The constructor creates
 * the canvas and the game thread and replaces menu texts with application properties. run waits
 * for a drawing surface, restores the saved settings, starts background music, shows two splash
 * images and loads sprites, then loops over Process and repaint until ExitGame leaves 0. GameState
 * steers the flow: 0 while resources load, 1 afterwards, 2 while NextLevel loads a level, and 3
 * while Process and Draw update and draw the level. Sound type 0 plays looping background music,
 * and type 1 plays the effect sounds.
 */
package P;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class PlatformGame extends MIDlet implements Runnable, PlayerListener{

  public static PlatformGame pPlatformGame;
  public static GameCanvas pGameCanvas;
  public static Graphics Gfx;
  public static Thread pGameThread;

  public static boolean KeyLeft         = false;
  public static boolean KeyRight        = false;
  public static boolean KeyUp           = false;
  public static boolean KeyUpRight      = false;
  public static boolean KeyDownRight    = false;
  public static boolean KeyUpLeft       = false;
  public static boolean KeyDownLeft     = false;
  public static boolean KeyFire         = false;
  public static boolean KeyDown         = false;
  public static boolean SoftLeft        = false;
  public static boolean SoftRight       = false;
  /**
   * Written by MapLoader during loading, in the range 0..75.
   */
  public static int LoadingProgress     = 0;
  /**
   * NextLevel increments it before loading, so after RestartGame sets 0 the first level loaded is
   * level 1.
   */
  public static int CurrentLevel        = 0;
  public static boolean ReDraw          = true;
  /**
   * Shutdown handshake between Destroy and run: 0 while the loop runs, 1 once Destroy asks it to
   * stop, 2 after run has left the loop.
   */
  public static volatile int ExitGame   = 0;
  public static int GameState           = -1;
  /**
   * Index into GameCanvas.sSound, stored in byte 0 of the settings record.
   */
  public static byte SoundType          = 0;
  public static boolean EnableVibra     = true;
  /**
   * Index into GameCanvas.sMode, stored in byte 2 of the settings record; MapLoader treats 1 as
   * hard mode.
   */
  public static byte GameMode           = 0;

  public PlatformGame()
  {
    System.gc();
    pGameCanvas = new GameCanvas();
    GameCanvas.w = pGameCanvas.getWidth();
    GameCanvas.h = pGameCanvas.getHeight();
    pGameThread  = new Thread(this);
    // GetProperty reads through pPlatformGame, so it must be assigned before the property lookups
    // below.
    pPlatformGame = this;
    // replace the default menu texts with the ones from the application properties
    String str = "";
    // Each current menu text serves as its own property key and is replaced only when the property
    // exists.
    for(int i=0;i<GameCanvas.sMainMenu.length;i++)
    {
      str = GetProperty(GameCanvas.sMainMenu[i]);
      if(str!=null)
        GameCanvas.sMainMenu[i]=str;
    }
    // Applied after the loop, so it wins over any value the loop set for entry 1.
    str = GetProperty("ContinueGame");
    if(str!=null)GameCanvas.sMainMenu[1] = str;

    for(int i=0;i<GameCanvas.sGameMenu.length;i++)
    {
      str = GetProperty(GameCanvas.sGameMenu[i]);
      if(str!=null)
          GameCanvas.sGameMenu[i]=str;
    }
    str = GetProperty("LoadingLevel");
    if(str!=null)GameCanvas.sLoadingLevel[0] = str;
    str = GetProperty("Level");
    if(str!=null)GameCanvas.sLoadingLevel[1] = str;
    str = GetProperty("SoundCHRISTMAS");
    if(str!=null)GameCanvas.sSound[0] = str;
    str = GetProperty("SoundEFFECTS");
    if(str!=null)GameCanvas.sSound[1] = str;
    str = GetProperty("SoundOFF");
    if(str!=null)GameCanvas.sSound[2] = str;
    str = GetProperty("VibraON");
    if(str!=null)GameCanvas.sVibra[0] = str;
    str = GetProperty("VibraOFF");
    if(str!=null)GameCanvas.sVibra[1] = str;
    str = GetProperty("ModeNORMAL");
    if(str!=null)GameCanvas.sMode[0] = str;
    str = GetProperty("ModeHARD");
    if(str!=null)GameCanvas.sMode[1] = str;
    str = GetProperty("Back");
    if(str!=null)GameCanvas.sBack = str;
    str = GetProperty("Score");
    if(str!=null)GameCanvas.sScore = str;
    str = GetProperty("GameOver");
    if(str!=null)GameCanvas.sGameOver = str;
    str = GetProperty("FireToContinue");
    if(str!=null)GameCanvas.sFireToContinue = str;
    str = GetProperty(GameCanvas.sOK);
    if(str!=null)GameCanvas.sOK = str;
    str = GetProperty("Save");
    if(str!=null)GameCanvas.sSave = str;
    str = GetProperty("Next");
    if(str!=null)GameCanvas.sNext = str;
    str = GetProperty("MainMenu");
    if(str!=null)GameCanvas.sMainOptionsMenu[3] = str;
    str = GetProperty("BackToMenu");
    if(str!=null)GameCanvas.sGameOptionsMenu[2] = str;
    str = GetProperty("Congratulations");
    if(str!=null)GameCanvas.sWin = str;

    try{
    // This tone player is reused by PlaySound(byte[]); if creation fails, mp stays null.
    mp = Manager.createPlayer("device://tone");
    }catch(Exception e){}
  }

  protected void destroyApp(boolean unconditional) {

  }

  protected void pauseApp() {
    Pause();
    notifyPaused();
  }

  protected void startApp() {
    SetMainCanvas(pGameCanvas);
    // startApp runs again when the MIDlet resumes after a pause, and the game thread is running then
    if(!pGameThread.isAlive())
      pGameThread.start();
  }

  public final void Destroy()
  {
    ClearAll();
    // run sets ExitGame to 2 after its loop ends, which releases the wait below.
    ExitGame=1;
    // wait until the game loop has finished
    while(ExitGame==1){}
    destroyApp(false);
    notifyDestroyed();
  }

public static javax.microedition.media.Player FonePlayer;
  public void run()
  {
    // Repaints until Gfx becomes non-null, because the splash screens below draw through Gfx
    // directly.
    while(Gfx == null)
    {
      pGameCanvas.repaint();
      pGameCanvas.serviceRepaints();
    }
  try{
      // Settings live in record 1 of the store "c" as three bytes: sound type, vibration flag (0
      // means off) and game mode. A fresh store receives 0, 1, 0.
      RecordStore myStore = RecordStore.openRecordStore("c",true);
      byte data[];
      if(myStore.getNumRecords()==0)
      {
        data = new byte[3];
        data[0] = 0;
        data[1] = 1;
        data[2] = 0;
        myStore.addRecord(data, 0, data.length);
      }
       else
           data = myStore.getRecord(1);
       SoundType       = data[0];
       if(data[1] == 0)
          EnableVibra     = false;
         GameMode        = data[2];

        // The option menu labels reflect the restored settings; the mode label is set only in the
        // main options menu.
        GameCanvas.sMainOptionsMenu[0] = GameCanvas.sSound[SoundType];
        GameCanvas.sGameOptionsMenu[0] = GameCanvas.sSound[SoundType];

        if(EnableVibra)
        {
            GameCanvas.sMainOptionsMenu[1] = GameCanvas.sVibra[0];
            GameCanvas.sGameOptionsMenu[1] = GameCanvas.sVibra[0];
        }
        else
        {
            GameCanvas.sMainOptionsMenu[1] = GameCanvas.sVibra[1];
            GameCanvas.sGameOptionsMenu[1] = GameCanvas.sVibra[1];
        }

        GameCanvas.sMainOptionsMenu[2] = GameCanvas.sMode[GameMode];
        myStore.closeRecordStore();
        data=null;
        System.gc();
  }catch(Exception e){}
    try{
        FonePlayer     = Manager.createPlayer(pPlatformGame.getClass().getResourceAsStream("/P/res/xmas.mid"), "audio/midi");
        // A loop count of -1 repeats the music indefinitely; it is prefetched either way but
        // started only for sound type 0.
        FonePlayer.setLoopCount(-1);
        FonePlayer.prefetch();
        if(SoundType == 0)FonePlayer.start();
      }catch(Exception e){}

      try{
          // ProvColor is parsed as a decimal integer and fills the area behind the first splash
          // image.
          String str = GetProperty("ProvColor");
          if(str!=null && str.length()>0)
          {
              Gfx.setColor(Integer.valueOf(str).intValue());
              Gfx.fillRect(0, 0, 255, 255);
          }
        Gfx.drawImage(Image.createImage("/P/res/prov.png")
                                  , GameCanvas.w >> 1, GameCanvas.h >> 1,
                                    Graphics.VCENTER | Graphics.HCENTER);
                pGameCanvas.repaint();
        Thread.sleep(1500);
      }catch(Exception e){}

      try{
          Gfx.setColor(0);
          Gfx.fillRect(0, 0, 255, 255);
        Gfx.drawImage(Image.createImage("/P/res/firstScreen.png")
                                  , 0, 0,
                                    Graphics.TOP | Graphics.LEFT);
                pGameCanvas.repaint();
        Thread.sleep(5000);
      GameCanvas.pBackGround = Image.createImage("/P/res/bkground.png");
      }catch(Exception e){}

      // load resources
      GameState=0;
      Snow.Init();
      MapLoader.LoadSprites();

      // State 1 is set only after every resource is loaded.
      GameState=1;
      ExitGame=0;
      long oldTime = System.currentTimeMillis();
      do
      {
          // ReDraw flips on each pass, so Process runs on every pass while repaint and the frame
          // sleep happen on every second pass, giving two game steps per drawn frame.
          Process();
          if(ReDraw)
          {
              pGameCanvas.repaint();

              Thread.yield();
              // Aims at 30 ms between redraws. 12 ms elapsed sleeps 18, and an overrun sleeps 0.
              long delta = Math.max(0, 30 - (System.currentTimeMillis() - oldTime));
              try{
              Thread.sleep(delta);
              }catch(InterruptedException e){}
              oldTime = System.currentTimeMillis();
          }
          ReDraw=!ReDraw;
      }while(ExitGame == 0);
      ExitGame=2;
  }

    public final void SetMainCanvas(Displayable newCanvas){
        Display.getDisplay(this).setCurrent(newCanvas);
    }

 /**
  * Player.PlayerRect is placed at -100,-100, off the map; the next NextLevel call loads level 1.
  */
 public final static void RestartGame()
 {
    ClearAll();
    GameState=1;
    CurrentLevel = 0;
    GameCanvas.MenuPosition = 0;
    Player.flashing_counter = 0;
    Player.set_Upgrade(0);
    Player.score = 0;
    GameCanvas.ReDraw = true;
    Player.ScoreToUpgrade=200;
    Player.PlayerRect.Init(-100,-100,Player.WIDTH,Player.HEIGHT);
 }

  /**
   * GameState 2 makes Process and Draw do nothing while loading. MapArray is positioned from the
   * screen location that MapLoader set around the player, then one Process pass runs before state
   * 3 enables play.
   */
  public static void NextLevel()
  {
    ClearAll();
    GameCanvas.ReDraw = true;
    GameState=2;
    System.gc();
    new MapLoader(++CurrentLevel);
    ActiveArea.DeadVector = new Vector(5);
    MapArray.SetXY(ActiveArea.screenx,ActiveArea.screeny);
    System.gc();
    ActiveArea.Process();
    Player.Process();
    GameState=3;
    PlaySound("intro");
  }

  public final static void Draw(){
    if(GameState == 3){   
    ActiveArea.Draw();
    Player.Draw();
    }
  }

  public void Pause()
  {
     notifyPaused();
  }

  public final static void Process(){
    if(GameState == 3){
    ActiveArea.Process();
    Player.Process();
    }
  }

  /**
   * Drops level data and empties the MapArray tables so memory can be reclaimed before the next
   * level loads.
   */
  public final static void ClearAll()
  {
        System.gc();
        ActiveArea.MapName="";
        BigFire.Visible = false;
        Bullet.Visible = false;
        if(ActiveArea.DeadVector!=null)
            ActiveArea.DeadVector.removeAllElements();
        ActiveArea.ScreenRect = null;
        MapArray.BonusLng = 0;
        MapArray.BackLng = 0;
        MapArray.EnemyLng = 0;
        MapArray.ElementLng = 0;
        MapArray.ResultBonus      = null;
        MapArray.Background       = null;
        MapArray.ResultElements   = null;
        MapArray.ResultEnemy      = null;
        MapArray.PrecalculatedArray = null;
        Player.Picture = null;
        System.gc();
  }

public static javax.microedition.media.Player mp;

/**
 * The melody name selects a MIDI file under /P/res/, and it is played only for sound type 1.
 */
public final static void PlaySound(String Melody)
{
    if(SoundType == 1)
    simpleTone("/P/res/"+Melody+".mid", "audio/midi");
}

    /**
     * A started player is first stopped; a prefetched one is then closed and replaced. The
     * sequence is always set on a realized player before prefetch and start.
     */
    public final static void PlaySound(byte[]Melody)
    {
      if(SoundType != 1)return;
try{
      int State = mp.getState();
      if(State == javax.microedition.media.Player.STARTED) { mp.stop(); State = javax.microedition.media.Player.PREFETCHED; }
      if(State == javax.microedition.media.Player.PREFETCHED){
          mp.close();
     mp = Manager.createPlayer("device://tone");
      }
      mp.realize();
      ToneControl c = (ToneControl)mp.getControl("ToneControl");

     c.setSequence(Melody);

  mp.setLoopCount(1);
  mp.prefetch();
  mp.start();
}catch(Exception e){}
    }

  /**
   * Plays an iMelody resource through simpleTone, and only when vibration is enabled.
   */
  public final static void PlayVibra()
  {
    if(EnableVibra)
          simpleTone("/P/res/vibrator.imy", "audio/imelody");
  }

    /**
     * Errors are swallowed and the player is not kept after start: playerUpdate closes it once played.
     */
    private final static void simpleTone(String fileName, String format)
    {
    try {
         javax.microedition.media.Player p = Manager.createPlayer(pPlatformGame.getClass().getResourceAsStream(fileName), format);
         p.setLoopCount(1);
         p.addPlayerListener(pPlatformGame);
         p.prefetch();
         p.start();
    } catch (Exception e) {}
    }


    /**
     * Closes the players started by simpleTone once they reach the end of their media, since only
     * those players register this listener.
     */
    public void playerUpdate(javax.microedition.media.Player p, String event, Object data)
    {
        if(PlayerListener.END_OF_MEDIA.equals(event))p.close();
    }

    /**
     * Returns null for a property the application descriptor does not define, which every caller
     * above checks for.
     */
    public final static String GetProperty(String Name)
    {
    	return pPlatformGame.getAppProperty(Name);
    }
}
