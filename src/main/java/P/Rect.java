package P;

public class Rect
{
	public int top;		// Y1 координата верхней стороны прямоугольника
	public int left;	// X1 координаты левой части прямоугольника
	public int right;	// X2 координаты правой части прямоугольника
	public int bottom;	// Y2 координата нижней стороны прямоугольника
	
	public Rect() {}
	
	public Rect(int l, int t, int w, int h)
	{
		Init(l, t, w, h);
	}
	
	/**
	 * Stores far edges rather than size. For example, Init(10,20,19,22) gives right 29 and bottom
	 * 42.
	 */
	public final void Init(int l, int t, int w, int h)
	{
		top = t;
		bottom = t + h;
		left = l;
		right = l + w;
	}
}
