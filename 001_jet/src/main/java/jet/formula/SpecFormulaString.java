package jet.formula;

public class SpecFormulaString extends SpecFormulaInterval {
	
	public static final int GROUPNAME_DEFAULT = 1;

	public static final int GROUPNAME_TOUPPERCASE = 2;

	public static final int GROUPNAME_TOLOWERCASE = 3;

	/**
	 * FIRST and LAST share values with GROUPNAME_DEFAULT and GROUPNAME_TOUPPERCASE, so the field
	 * being read decides the meaning.
	 */
	public static final int FIRST = 1;

	public static final int LAST = 2;
	
	private int intervalType;

	private int length;
	
	/**
	 * Character used to pad short keys; defaults to a space.
	 */
	private char stuff = SpecFormulaInfo.DEFAULT_STRINGSTUFF;
		
	/**
	 * Defaults to false, so matching ignores case unless set.
	 */
	private boolean caseSensitive;	
	
	private int convertGroupName;

	public SpecFormulaString() {
        
    }

    public int getType() {
        return SpecFormulaInfo.STRING_INTERVALS;
    }
    
	/**
	 * @return Returns the convertGroupName.
	 */
	public int getConvertGroupName() {
		return convertGroupName;
	}

	/**
	 * @param convertGroupName The convertGroupName to set.
	 */
	public void setConvertGroupName(int convertGroupName) {
		this.convertGroupName = convertGroupName;
	}
	
    /**
     * Same field as caseSensitive, inverted; the two setters overwrite each other.
     */
    public boolean isIgnorCase() {
		return !caseSensitive;
	}

	public void setIgnorCase(boolean ignorCase) {
		this.caseSensitive = !ignorCase;
	}	
    
    public boolean getCaseSensitive(){
        return caseSensitive;
    }
    
    public void setCaseSensitive(boolean caseSensitive){
        this.caseSensitive = caseSensitive;
    }    	

	/**
	 * @return Returns the stuff.
	 */
	public char getStuff() {
		return stuff;
	}

	/**
	 * @param stuff The stuff to set.
	 */
	public void setStuff(char stuff) {
		this.stuff = stuff;
	}

	/**
	 * @return Returns the length.
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @param length The length to set.
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @return Returns the intervalType.
	 */
	public int getIntervalType() {
		return intervalType;
	}

	/**
	 * @param intervalType The intervalType to set.
	 */
	public void setIntervalType(int intervalType) {
		this.intervalType = intervalType;
	}
		
}
