/*
 * A map pickup drawn relative to the camera, where Type 2 adds a fire overlay. In State 1 it
 * instead floats the score image for its Type up 1 px per Draw for 30 Draws, since Draw itself
 * decrements Path.
 */
package P;

public class Bonus {
public int x;
public int y;
public int Type;
public int Path=30;
public Animation Picture;
public static Animation FirePicture;
public int State;
public int Processed;
public Rect BonusRect=new Rect();
//==========================================================================
public void Draw(){
if(State!=1){
Picture.Draw(x-ActiveArea.screenx,y-ActiveArea.screeny);
if(Type==2)FirePicture.Draw(x-ActiveArea.screenx+5,y-ActiveArea.screeny-5);
}
else{
if(Path>0){
y--;
Path--;
GameCanvas.pImageScores.current_frame=Type;
GameCanvas.pImageScores.Draw(x-ActiveArea.screenx,y-ActiveArea.screeny);
}
}
}

}
