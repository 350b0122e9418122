/**
 * Holds one playing card as indexes into the colors and values name tables, compares cards by
 * value alone, and prints them as value_color, e.g. color 3, value 12 gives "as_pik".
 */
public class Card
{
	public static final String[] colors = { "trefl", "karo", "kier", "pik" };
	public static final String[] values = { "2", "3", "4", "5", "6", "7", "8", "9", "10", "walet", "dama", "krol", "as" };

	private int color;
	private int value;

	public Card(int color, int value)
	{
		this.color = color;
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public boolean equalsByValue(Card card)
	{
		return value == card.value;
	}

	public String toString()
	{
		return values[value] + "_" + colors[color];
	}
}
