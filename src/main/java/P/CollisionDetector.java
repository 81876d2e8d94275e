/*
 * Axis-aligned rectangle helpers that work on Rect edges.
 */
package P;

public class CollisionDetector {
//==========================================================================
	static boolean Check(Rect a,Rect b){
		// The comparisons are strict, so rectangles that only share an edge do not collide.
		if(a.right>b.left && b.right>a.left && a.top<b.bottom && b.top<a.bottom){
			return true;
		}
		return false;
	}
	//==========================================================================
	
	//==========================================================================
	static Rect GetRect(Rect a,Rect b){
		// Intersection taken as the larger left/top and the smaller right/bottom: a 0..10 and b
		// 5..20 give left 5 and width 5; without overlap the width or height comes out zero or
		// negative.
		int left=a.left;
		int top=a.top;
		int right=a.right;
		int bottom=a.bottom;
		if(b.left>a.left){
			left=b.left;
		}
		if(b.top>a.top){
			top=b.top;
		}
		if(b.right<a.right){
			right=b.right;
		}
		if(b.bottom<a.bottom){
			bottom=b.bottom;
		}
		return new Rect(left,top,right-left,bottom-top);
	}
	//==========================================================================
	
	//==========================================================================
	static int GetCollisionSide(Rect a,Rect r){
		// Sets bit 1 for left, 2 for right, 4 for top and 8 for bottom, one for each edge of r
		// that lies on the same edge of a.
		int Side=0;
		if(r.left==a.left){
			Side|=1;
		}
		if(r.right==a.right){
			Side|=2;
		}
		if(r.top==a.top){
			Side|=4;
		}
		if(r.bottom==a.bottom){
			Side|=8;
		}
		return Side;
	}
	//==========================================================================
}
