/*
 * Each constructor sets one field and leaves the rest at their defaults, so the reader must know
 * which kind of value it holds.
 */
package jet.report.xls;

/**
 * The value of a token or rule on the stack of the formula parser (Script): a number, a truth
 * value or a text.
 */
public class Scriptval
{
	public int ival;
	public double dval;
	public boolean bval;
	public String sval;

	public Scriptval(int val)
	{
		ival = val;
	}

	public Scriptval(double val)
	{
		dval = val;
	}

	public Scriptval(boolean val)
	{
		bval = val;
	}

	public Scriptval(String val)
	{
		sval = val;
	}
}
