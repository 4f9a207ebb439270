package jet.dataengine.groupengine.group;

/**
 * A PLS value with its group level.
 */
class PLSValue {
	private String value = null;
	/**
	 * Taken from the cascade flag. When true, descendants prepend this value to their own.
	 */
	private boolean prefixed = false;
	/**
	 * Group model index. The stack walks pop entries whose level is not above the current group.
	 */
	private int level = -1;
	
	/**
	 * Constructor.
	 * @param value the PLS value.
	 * @param prefixed whether the value is prefixed before the values of the sub levels. 
	 * @param level the group level.
	 * */
	PLSValue(String value, boolean prefixed, int level){
		this.value = value;
		this.prefixed = prefixed;
		this.level = level;
	}
	
	/**
	 * Get value.
	 * @return the value.
	 * */
	String getValue(){
		return value;
	}
	
	/**
	 * Check if it is prefixed or not.
	 * @return if it is prefixed or not.
	 * */
	boolean isPrefixed(){
		return prefixed;
	}
	
	/**
	 * Get level.
	 * @return the level.
	 * */
	int getLevel(){
		return level;
	}
}
