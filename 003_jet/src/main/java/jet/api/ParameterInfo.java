/*
 * Holds one catalog parameter: descriptive fields fixed by the constructor, plus a growable array
 * of possible values and a two-slot limits array filled in afterwards. Both arrays and the count
 * are package-private, so any class in jet.api can read them directly.
 */
package jet.api;

/**
 * A catalog parameter as CatalogAPI reads and sets it: name, description, type, prompt, format,
 * operator (1: the value must lie between limits[0] and limits[1]) and default index,
 * with the valueCount possible values in possibleValues.
 */
public class ParameterInfo {
	private String name;
	private String description;
	private String type;
	private String prompt;
	private String format;
	private int operator;
	private int index;

	/** The possible values; the first valueCount are set. */
	String[] possibleValues = new String[0];
	/** How many possible values are set. */
	int valueCount;
	/** The lower and upper limit. */
	String[] limits = new String[2];

	public ParameterInfo(String name, String description, String type, String prompt, String format,
			int operator, int index) {
		this.name = name;
		this.description = description;
		this.type = type;
		this.prompt = prompt;
		this.format = format;
		this.operator = operator;
		this.index = index;
	}

	/** Appends a possible value. */
	public void setDefaultValue(String value) {
		// Grows by eight slots when full. The first call grows the array from 0 to 8, and the
		// ninth value grows it from 8 to 16 and keeps the first eight.
		if (valueCount == possibleValues.length) {
			String[] values = new String[valueCount + 8];
			System.arraycopy(possibleValues, 0, values, 0, valueCount);
			possibleValues = values;
		}
		possibleValues[valueCount++] = value;
	}

	/** Sets the lower (0) or upper (1) limit. */
	public void setLimit(String limit, int i) {
		// i must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException. Limits that are
		// never set stay null.
		limits[i] = limit;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getPrompt() {
		return prompt;
	}

	public String getFormat() {
		return format;
	}

	public int getOperator() {
		return operator;
	}

	public int getIndex() {
		return index;
	}
}
