/*
 * Boss enemy driven by State, which also indexes Picture: it patrols between MovingPath[0] and
 * MovingPath[1], fires the shared Bullet at a player in range, teleports or flies off when hit,
 * and hurts the player on contact. Its static fields are shared by every instance. Once dying
 * ends, State 254 makes Draw set GameState 4.
 */
package P;

import java.util.Random;

import javax.microedition.media.control.ToneControl;

public class Dracula extends StandartEnemy {
public int old_x,old_y;
public int new_x,new_y;
boolean fly_to_player = false;
public static int flashing_counter;
public static boolean Teleportation;
public Bullet EnemyBullet;
public static int RoundBeforeFire;
public static int DyingDelay;
Random NewRandom=new Random();
public static final byte[] MelodyTeleportation={ToneControl.VERSION,1,ToneControl.TEMPO,50,72,8,84,8,74,8,86,8,76,8,88,8};
public static int x_ind;
public static int MaxEnergy;
public static int EnergyValue;
public Dracula(){
super();
MaxEnergy=500;
Energy=MaxEnergy;
State=2;
PlatformGame.PlaySound(MelodyTeleportation);
x_ind=GameCanvas.w-11;
EnergyValue=Energy*10/MaxEnergy;
}

public void Draw(){
if(State==254){
PlatformGame.GameState=4;
return;
}
PlatformGame.Gfx.setColor(0xff0000);
// The bar grows up from y 25 inside the 10x10 frame at y 15; Energy 350 of 500 gives EnergyValue
// 7, which fills 18..25.
PlatformGame.Gfx.fillRect(x_ind,25-EnergyValue,10,(EnergyValue));
PlatformGame.Gfx.setColor(0xbfeefc);
PlatformGame.Gfx.drawRect(x_ind,15,10,10);
// While flashing_counter runs, the sprite shows only on every third value, so it blinks.
if(flashing_counter%3!=0)return;
Picture[State].Draw(x-ActiveArea.screenx,y-ActiveArea.screeny);
}

public void WasHit(int FireType){

// Hits are ignored while flashing, when out of energy, or in states 7 and 8.
if(Energy>0&&flashing_counter==0&&State!=7&&State!=8){
if(FireType==0){
Energy-=50;
Player.add_Score(5);
}
else if(FireType==1){
Energy-=50;
Player.add_Score(5);
}
else if(FireType==2){
Energy-=100;
Player.add_Score(10);
}
if(FireType!=1&&State<7){
// A non-bullet hit starts the vanish animation (State 7): above 5 it teleports to the far end of
// the path, otherwise it flies.
if(Math.abs(NewRandom.nextInt()%10+1)>5){
Teleportation=true;
State=7;
Picture[State].set_CurrentFrame(0);
}
else{
old_x=x;
old_y=y;
if(x<(MovingPath[0]+MovingPath[1])/2)new_x=MovingPath[1];else new_x=MovingPath[0];
new_y=y;
State=7;
Picture[State].set_CurrentFrame(0);
fly_to_player=true;
}
}
else{
// Bullet hits, and hits during flight or firing, give 40 frames of blinking immunity.
flashing_counter=40;
}
EnergyValue=Energy*10/MaxEnergy;
}
}

public void Process(){
if(State==254)return;

if(State==0){
// Dying freezes on the last frame, then DyingDelay counts from 100 down to 1 before State 254.
if(Picture[State].current_frame==Picture[State].count_frame-1){
Picture[State].ani=false;
if(DyingDelay==0){
DyingDelay=100;
}
else{
DyingDelay--;
if(DyingDelay==1){
State=254;
}
}
}
return;
}
if(flashing_counter>0)flashing_counter--;

if(Energy<=0){
State=0;
flashing_counter=0;
return;
}

//движение...
int Speed=2;
if(Teleportation){
// It jumps at the second-to-last frame of the vanish animation, then plays the appear animation
// (8), which ends in State 1.
if(Picture[State].current_frame==Picture[State].count_frame-2){
if(State==7){
if(x<(MovingPath[0]+MovingPath[1])/2){
x=MovingPath[1];
}
else x=MovingPath[0];
State=8;
Picture[State].set_CurrentFrame(0);
}
else{
Teleportation=false;
State=1;
}
}
return;
}
//если подготовился к выстрелу
if(RoundBeforeFire!=0){
RoundBeforeFire--;
if(RoundBeforeFire==0){
if(Player.x>x)State=12;else State=11;
Picture[State].set_CurrentFrame(0);
}
else{
return;
}
}
//если стреляет сейчас
if((State==12||State==11)&&Picture[State].current_frame==Picture[State].count_frame-1){
if(Player.x>x)State=4;else State=2;
return;
}
if(State==7){
if(Picture[State].current_frame!=Picture[State].count_frame-1){
return;
}
// When the vanish ends without a teleport, it remembers the start point and flies toward the
// player's current position (10 to the right, 9 to the left).
if(Player.x>x)State=10;else State=9;
old_x=x;
old_y=y;
new_x=Player.x;
new_y=Player.y;
PlatformGame.PlaySound(MelodyTeleportation);
}
else if(State==8){
if(Picture[State].current_frame!=Picture[State].count_frame-1){
return;
}
PlatformGame.PlaySound(MelodyTeleportation);
State=1;

}
//если можем в кого-то выстрелить
if(Player.State!=0&&Player.State!=255&&State<5){
if(Player.x+Player.WIDTH>MovingPath[0]&&Player.x<MovingPath[1]){
if(Player.y<y+height&&Player.y>y-height){
Speed=3;
//если должен выстрелить сейчас выстреливает
if(Math.abs(NewRandom.nextInt()%10+1)==5&&!Bullet.Visible){
int dx=-2;
if(Player.x>x){
dx=2;
State=3;
}
else{
State=1;
}
RoundBeforeFire=5;
Bullet.Init(2,x,y+height/2,dx,0);
Bullet.Parent=this;
PlatformGame.PlaySound(Player.SoundBullet);
return;
}
if(Player.x>x)State=4;else State=2;
}
}
//иначе с некоторой вероятностью переместится к игроку
else{
// With the player outside the path's span, a random 5 starts a flight unless one is already under
// way.
if(Math.abs(NewRandom.nextInt()%10)+1==5&&!fly_to_player){
State=7;
Picture[State].set_CurrentFrame(0);
fly_to_player=true;
return;
}
}
}

if(State==1||State==2){
State=2;
x-=Speed;
if(x<MovingPath[0]){
State=4;
}
}
else if(State==3||State==4){
State=4;
x+=Speed;
if(x>MovingPath[1]){
State=2;
}	
}
else if(State==9){
if(fly_to_player){
// Flight moves x toward the target and steps y by Speed toward it each frame; reaching new_x turns
// the flight back to old_x, where it snaps home and reappears through State 8.
if(new_x<x)x-=Speed;else State=10;
if(new_y<y)y-=Speed;else y+=Speed;
if(x<=new_x&&State==9){
fly_to_player=false;
}
}
else{
if(old_x<x)x-=Speed;else State=10;
if(old_y<y)y-=Speed;else y+=Speed;
if(x<=old_x&&State==9){
PlatformGame.PlaySound(MelodyTeleportation);
x=old_x;
y=old_y;
State=8;
Picture[State].set_CurrentFrame(0);
}
}
}
else if(State==10){
if(fly_to_player){
if(new_x>x)x+=Speed;else State=9;
if(new_y<y)y-=Speed;else y+=Speed;
if(x>=new_x&&State==10){
fly_to_player=false;
}
}
else{
if(old_x>x)x+=Speed;else State=9;
if(old_y<y)y-=Speed;else y+=Speed;
if(x>=old_x&&State==10){
PlatformGame.PlaySound(MelodyTeleportation);
x=old_x;
y=old_y;
State=8;
Picture[State].set_CurrentFrame(0);
}
}
}
//если задели стенку в полете, выравнивает позицию по y по её верху
MapRect.Init(x,y,width,height);
if(State==9||State==10){
MapElement AE;
Rect r;
for(int i=0;i<MapArray.ElementLng;i++){
AE=MapArray.ResultElements[i];
if(AE.Type==2)continue;
// During flight, touching any element that is not type 2 puts it on top of that element.
if(CollisionDetector.Check(MapRect,AE.MapRect)){
r=CollisionDetector.GetRect(MapRect,AE.MapRect);
if(r!=null){
y=r.top-height;
}
}
}
}
//если задели игрока отнимает энергию
if(Player.State!=0&&Player.State!=255&&CollisionDetector.Check(MapRect,Player.PlayerRect)){
if(State<7){
if(Player.x>x)State=6;else State=5;
}
// Player.WasHit is called on every frame the rectangles overlap; after contact, states 5 and 6
// resume the patrol left and right.
Player.WasHit(this);	
}	
else if(State==6||State==5){
if(State==6)State=3;
else State=1;
}
}
public void InitFromEnemy(Enemy pEnemy){
Picture=new Animation[pEnemy.Picture.length];
for(int j=0;j<pEnemy.Picture.length;j++)Picture[j]=pEnemy.Picture[j].Clone();
height=pEnemy.height;
width=pEnemy.width;
}
}
