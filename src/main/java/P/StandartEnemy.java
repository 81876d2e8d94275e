package P;

public abstract class StandartEnemy
{
	public int x, y, width, height;		// Параметры расположения и размера монстра на игровом экране
	public int Type;
	public int Energy = 100;		// Показывает текущее здоровье монстра
	public int Processed;
	public int[] MovingPath;			// Хранит данные о перемещении монстра по экрану
	public Animation[] Picture;	// Массив анимаций, учитываются разные анимации для разного направления движения
	public int State;				// Текущее состояние
	public Rect MapRect = new Rect();
	
	public void Process()
	{
	}

	public void Draw()
	{
	}
	
	/**
	 * Player calls this with 0 when it lands on the enemy. Subclasses decide the effect.
	 */
	public void WasHit(int FireType)
	{
	}
}
