/*
 * Describes one formula symbol: its name, expression text, data type, attribute kind, ghost and
 * host numbers, sum flag, precision and scale, scope and an initiated flag. Both the constructor
 * and setInfo treat a CONST of data type 1 specially: if its name is an integer outside the int
 * range, they append a long suffix "L". clone undoes that suffix before calling the constructor
 * and then restores the exact name, so the copy keeps the same name.
 */
package jet.formula;

public class SymbolInfo {
	/**
	 * Attribute kinds stored in attr.
	 */
	public static final int CONST = 1;
	public static final int DBFLD = 2;
	public static final int LVAR = 3;
	public static final int GVAR = 4;
	public static final int OTHERS = 5;
	public static final int FMLFLD = 6;
	public static final int PARFLD = 7;
	public static final int TEMP = 8;
	public static final int CONSTFML = 9;
	public static final int SYSGVAR = 10;   // system global var
	public static final boolean SUM = true;
	public static final int ASSIGN = -100;
	public static final int RETURN = -101;

	protected int attr;
	public boolean isSum;
	protected String name;
	protected int type;
	/**
	 * ghost and host stay at -1 when they are not supplied, as with the no-argument constructor.
	 */
	protected int ghost = -1;
	protected int host = -1;
	protected String expr;
	/**
	 * precise and scale stay at -1 unless the nine-argument forms set them.
	 */
	protected int precise = -1;
	protected int scale = -1;

	private int scope;

	public SymbolInfo() {
		super();
	}

	public SymbolInfo(String name, String expr, int type, int ghost, int attr, int host, boolean isSum, int precise, int scale) {
		this(name, expr, type, ghost, attr, host, isSum);
		this.precise = precise;
		this.scale = scale;
	}

	public SymbolInfo(String name, String expr, int type, int ghost, int attr, int host, boolean isSum) {
		this.name = name;
		this.expr = expr;
		this.type = type;
		this.ghost = ghost;
		this.attr = attr;
		this.host = host;
		this.isSum = isSum;
		// integer constants outside the int range need a long literal suffix
		if (attr == CONST && type == 1) {
			// The name must be decimal integer text, or NumberFormatException is thrown. For
			// example, 3000000000 becomes 3000000000L, while 42 is unchanged.
			long value = Long.parseLong(name);
			if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
				this.name = name + "L";
		}
	}

	public void setInfo(String name, String expr, int type, int ghost, int attr, int host, boolean isSum, int precise, int scale) {
		this.setInfo(name, expr, type, ghost, attr, host, isSum);
		this.precise = precise;
		this.scale = scale;
	}

	public void setInfo(String name, String expr, int type, int ghost, int attr, int host, boolean isSum) {
		this.name = name;
		this.expr = expr;
		this.type = type;
		this.ghost = ghost;
		this.attr = attr;
		this.host = host;
		this.isSum = isSum;
		// The same rule applies here; for example, -2147483649 gets the suffix. setInfo leaves
		// scope and the initiated flag untouched.
		if (attr == CONST && type == 1) {
			long value = Long.parseLong(name);
			if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
				this.name = name + "L";
		}
	}

	public String getSymName() {
		return name;
	}

	public void setSymName(String name) {
		this.name = name;
	}

	public String getValue() {
		return expr;
	}

	public void setValue(String expr) {
		this.expr = expr;
	}

	public int getDataType() {
		return type;
	}

	public void setDataType(int type) {
		this.type = type;
	}

	public int getGhost() {
		return ghost;
	}

	public void setGhost(int ghost) {
		this.ghost = ghost;
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
		// Setting the kind to OTHERS also resets ghost to -1.
		if (this.attr == OTHERS)
			this.ghost = -1;
	}

	public int getHost() {
		return host;
	}

	public void setHost(int host) {
		this.host = host;
	}

	public boolean IsSum() {
		return isSum;
	}

	public void setSum(boolean isSum) {
		this.isSum = isSum;
	}

	public int getPrecise() {
		return this.precise;
	}

	public void setPrecise(int precise) {
		this.precise = precise;
	}

	public int getScale() {
		return this.scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	@Override
	public Object clone() {
		// The constructor re-checks the long suffix, so it is given the name without a trailing
		// "L" and the original name is copied over afterwards.
		SymbolInfo sym = new SymbolInfo(name != null && name.endsWith("L") ? name.substring(0, name.length() - 1) : name, expr, type, ghost, attr, host, isSum, precise, scale);
		// This restores the exact name, including a trailing "L" on any name, not only on
		// constants.
		sym.setSymName(name);
		// Scope and the initiated flag are not constructor arguments, so they are copied
		// separately.
		sym.setScope(scope);
		sym.setIsInitiated(append);
		return sym;
	}

	@Override
	public String toString() {
		return "name=" + name + "; expr=" + expr + "; type=" + type + "; ghost=" + ghost + "; attr=" + attr + "; host=" + host + "; isSum=" + isSum + "; precise=" + precise + "; scale=" + scale + "; scope=" + scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public int getScope() {
		return scope;
	}

	/**
	 * append backs isInitiated and defaults to true.
	 */
	private boolean append = true;

	public void setIsInitiated(boolean append) {
		this.append = append;
	}

	public boolean isInitiated() {
		return append;
	}
}
