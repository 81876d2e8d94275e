/*
 * One static fire blast: Init places it and rewinds its three animations, which must already be
 * assigned. Process recomputes its screen spot and hits every overlapping enemy with type 2 on
 * each frame. Draw paints the parts and ends the blast once part 0 reaches its last frame.
 */
package P;

public class BigFire {
public static int x, y;
public static boolean Visible;
public static int screenx,screeny;
public static int direction;
public static Rect FireRect = new Rect();
public static Animation[] Picture = new Animation[3];

public static void Init(int NewX,int NewY,int NewDir){
Visible=true;
direction=NewDir;
x=NewX;
y=NewY;

screenx=x-ActiveArea.screenx;
screeny=y-ActiveArea.screeny;

Picture[0].set_CurrentFrame(0);
Picture[1].set_CurrentFrame(0);
Picture[2].set_CurrentFrame(0);
}

public static void Process(){
if(!Visible)return;

screenx=x-ActiveArea.screenx;
screeny=y-ActiveArea.screeny;

if(direction==1){
// The 32x32 hit box starts at x when facing right, and 16 px further left otherwise.
FireRect.Init(x,y-8,32,32);
}
else{
FireRect.Init(x-16,y-8,32,32);
}

for(int i=0;i<MapArray.EnemyLng;i++){
if(CollisionDetector.Check(MapArray.ResultEnemy[i].MapRect,FireRect)){
MapArray.ResultEnemy[i].WasHit(2);
}
}
}
public static void Draw(){
if(!Visible)return;

Picture[0].Draw(screenx,screeny);
if(direction==1){
Picture[1].Draw(screenx+16,screeny-8);
Picture[2].Draw(screenx+16,screeny+8);
}
else{
Picture[1].Draw(screenx-16,screeny-8);
Picture[2].Draw(screenx-16,screeny+8);
}
if(Picture[0].current_frame==Picture[0].count_frame-1){
Visible=false;	
}
}
}
