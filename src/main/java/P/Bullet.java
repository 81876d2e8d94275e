/*
 * A single static projectile: Init fires it, Process moves it one step per frame and returns false
 * once it hits something or leaves the active area (ActiveArea then hides it), and Draw picks the
 * sprite by the sign of xspeed. Type 2 hurts the player and other types hurt enemies, and only one
 * shot exists at a time.
 */
package P;

public class Bullet {
public static int x,y;//позиция пули
public static int width=8;
public static int height=2;
public static int Type;
public static Animation PictureLeft;
public static Animation PictureRight;
public static Rect FireRect=new Rect();
public static StandartEnemy Parent;
//направление полета
public static int xspeed,yspeed;
public static final int[] SPEEDS={5,6,5};
public static final int MINSPEED=5;
public static boolean Visible=false;
//==========================================================================
public static void Init(int new_Type,int new_x,int new_y,int new_xspeed,int new_yspeed){
Type=new_Type;
x=new_x;
y=new_y;
xspeed=new_xspeed;
yspeed=new_yspeed;
Visible=true;
}
//==========================================================================
public static boolean Process(){
if(!Visible) return false;
boolean WasHit=false;
// dx 2 at Type 2 gives 10 px per frame.
int nextx=x+SPEEDS[Type]*xspeed;
//==========================================================================
if(Type==2){
// The hit strip covers the whole step and is 1 px high, so the shot cannot jump past thin targets.
if(x<nextx){
FireRect.Init(x,y,nextx-x,1);
}
else{
FireRect.Init(nextx,y,x-nextx,1);
}
if(CollisionDetector.Check(Player.PlayerRect,FireRect)){
WasHit=true;
}
// Walls are checked before the player hit is applied, so a wall in the same step absorbs the shot.
for(int i=0;i<MapArray.ElementLng;i++){
if(MapArray.ResultElements[i].Type<=0){
if(CollisionDetector.Check(FireRect,MapArray.ResultElements[i].MapRect)){
return false;
}
}
}
if(WasHit){
Player.WasHit(Parent);
return false;
}
}
else{
// Sub-steps come every MINSPEED px: speed 5 tests only i 0, and speed 6 tests 0 and 5.
for(int i=0;i<SPEEDS[Type];i+=MINSPEED){
int tempx=x+xspeed*i;
int tempy=y+yspeed*i;
FireRect.Init(tempx,tempy,width,height);
for(int j=0;j<MapArray.EnemyLng;j++){
StandartEnemy tempChar=MapArray.ResultEnemy[j];
if(tempChar.Energy>0&&CollisionDetector.Check(tempChar.MapRect,FireRect)){
tempChar.WasHit(1);
return false;
}
}
for(int j=0;j<MapArray.ElementLng;j++){
MapElement AE=MapArray.ResultElements[j];
if(CollisionDetector.Check(AE.MapRect,FireRect)&&AE.Type<=0){
return false;
}
}
}
}
x=nextx;
if(x>ActiveArea.x+ActiveArea.width||x<ActiveArea.x){
return false;
}
return true;
}
//==========================================================================
public static void Draw(){
if(!Visible)return;
if(xspeed>0){
PictureRight.Draw(x-ActiveArea.screenx,y-ActiveArea.screeny);
}
else{
PictureLeft.Draw(x-ActiveArea.screenx,y-ActiveArea.screeny);
}
}
}
