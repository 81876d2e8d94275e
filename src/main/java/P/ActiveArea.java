/*
 * Static camera state: the active area on the map and the screen within it, whose screenx/screeny
 * other classes subtract from map coordinates to draw. Init must run first to set the screen size
 * and ScreenRect, and DeadVector must be non-null before Process or Draw. Each frame Process
 * scrolls toward the player, then steps dying enemies, the bullet, the big fire, enemies,
 * background and elements, and Draw paints them back to front.
 */
package P;

import java.util.Vector;

public class ActiveArea {

public static int ChangeX=70;
public static int MOVEX=3;
public static int MOVEY=5;
public static Vector DeadVector;	
public static int x,y;//позиция и размеры активной зоны на карте
public static int width,height;
public static int screenx,screeny;//позиция и размеры экрана на АЗ
public static int screenwidth,screenheight;
public static Rect ScreenRect;//прямоугольник,описывающий экран
public static int MapWidth;//размеры карты
public static int MapHeight;
public static String MapName="";
public static byte pAllDonut;
public static byte pAllCherry;
public static byte pAllChicken;
public static byte pAllHeart;
public static byte pAllZombie;
public static byte pAllKnight;
public static byte pAllBats;
//==========================================================================
//фоновое изображение
public static final int BACKW=100;
public static final int BACKH=163;
//==========================================================================

public static void Init(int new_width,int new_height){
width=new_width;
height=new_height;		
screenwidth=GameCanvas.w;
screenheight=GameCanvas.h;
ScreenRect=new Rect(0,0,screenwidth,screenheight);		
pAllBats=0;
pAllKnight=0;
pAllZombie=0;
pAllHeart=0;
pAllChicken=0;
pAllCherry=0;
pAllDonut=0;
}
//==========================================================================
//функция,описывающая логику нашего мира
public static void Process(){
if(Player.State!=0&&Player.State!=255){
// Scroll left when the player is within ChangeX pixels of the left screen edge and the area is not
// at map x 0, and only with State below 16 unless the player is on a horizontal platform; screenx
// 60 < 70 moves the view, the area and the map by 3 px.
boolean value=ChangeX>Player.screenx&&x>0;
if(value&&Player.State<16||value&&Player.OnHorizontalMovePlatform!=null){
screenx-=MOVEX;
x-=MOVEX;
MapArray.MoveLeft(MOVEX);			
}
// Mirror test on the gap to the right of the player: screenwidth 176, screenx 100 and WIDTH 16
// leave 60, so with State 16 or more the view scrolls right.
value=ChangeX>screenwidth-Player.screenx-Player.WIDTH&&x+width<MapWidth;
if(value&&Player.State>=16||value&&Player.OnHorizontalMovePlatform!=null){
screenx+=MOVEX;
x+=MOVEX;
MapArray.MoveRight(MOVEX);
}
if(30>Player.screeny&&screeny>0){
screeny-=MOVEY;
y-=MOVEY;
MapArray.MoveUp(MOVEY);
}
if(30>screenheight-Player.screeny-Player.HEIGHT&&y+height<MapHeight){
screeny+=MOVEY;
y+=MOVEY;
MapArray.MoveDown(MOVEY);
}
}
for(int i=0;i<DeadVector.size();i++){
if(((StandartEnemy)DeadVector.elementAt(i)).State==0){
((StandartEnemy)DeadVector.elementAt(i)).Process();
}
if(((StandartEnemy)DeadVector.elementAt(i)).State==255){
// Stepping i back stops the next element, which shifts into slot i, from being skipped.
DeadVector.removeElementAt(i--);
}
}
if(Bullet.Process()==false)Bullet.Visible=false;
BigFire.Process();
for(int i=0;i<MapArray.EnemyLng;i++){
MapArray.ResultEnemy[i].Process();
}
for(int i=0;i<MapArray.BackLng;i++){
MapArray.Background[i].Process();
}
for(int i=0;i<MapArray.ElementLng;i++){
MapArray.ResultElements[i].Process();
}
}
//==========================================================================
public static void Draw(){
// The solid fill clears the frame, and each later loop draws over the earlier ones.
PlatformGame.Gfx.setColor(0x1192ae);
PlatformGame.Gfx.fillRect(0, 0, screenwidth, screenheight);
for(int i=0;i<MapArray.BackLng;i++){
MapArray.Background[i].Draw();
}
for(int i=0;i<MapArray.ElementLng;i++){
MapArray.ResultElements[i].Draw();
}
for(int i=0;i<MapArray.BonusLng;i++){
MapArray.ResultBonus[i].Draw();
}
for(int i=0;i<MapArray.EnemyLng;i++){
MapArray.ResultEnemy[i].Draw();
}
for(int i=0;i<DeadVector.size();i++){
if(((StandartEnemy)DeadVector.elementAt(i)).State==0){
((StandartEnemy)DeadVector.elementAt(i)).Draw();
}
}
Bullet.Draw();
BigFire.Draw();
}
//==========================================================================
public static void SetScreenPositionByPlayer(){
screenx=Player.x-3;
// Puts the screen's bottom edge at the player's vertical middle: y 400, HEIGHT 32 and screenheight
// 208 give 208.
screeny=Player.y+(Player.HEIGHT>>1)-screenheight;
x=screenx;
// The area reaches half its extra height above the screen: 200, 300 and 200 give 150.
y=screeny-((height-screenheight)>>1);

if(y<0){
y=0;
// Subtraction binds before >>, so this is (height-screenheight)/2.
screeny=height-screenheight>>1;
}
}
//==========================================================================
}
