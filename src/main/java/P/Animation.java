/*
 * Cycles a sprite sequence: Draw paints the current frame at the given screen point when visible,
 * then advances it through NextFrame while ani is set.
 */
package P;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Animation {
public int delay=1;
public int counter;
public boolean ani=true;
public Image[] Sprites;
public int x,y;
public boolean visible=true;
public int current_frame;
public int count_frame;
public void Draw(int bx, int by){
if(visible){
PlatformGame.Gfx.drawImage(Sprites[current_frame], bx, by, Graphics.TOP | Graphics.LEFT);
}
if(ani){
NextFrame();
}
}

public void set_CurrentFrame(int num_frame){
counter=0;
current_frame=num_frame;
}

public final int get_H(){
return Sprites[current_frame].getHeight();
}

public final int get_W(){
return Sprites[current_frame].getWidth();
}

public Animation Clone(){
// A copy shares the Images and the delay but starts at frame 0 with its own counter.
Animation ReturnObject=new Animation(Sprites);
ReturnObject.delay=delay;
return ReturnObject;
}
public void NextFrame(){
counter++;

// Each frame lasts delay calls (delay 3 advances on every third Draw), wrapping from the last
// frame back to 0.
if(counter==delay){
if(current_frame!=count_frame-1){
current_frame++;
}
else{
current_frame=0;
}
counter=0;
}
}
public Animation(Image[] ColorSprites){
count_frame=ColorSprites.length;
Sprites=ColorSprites;
}
public Animation(int NumberOfSprites){
count_frame=NumberOfSprites;
Sprites=new Image[count_frame];
}
}
