/*
 * Holds a catalog summary: five strings fixed by the constructor, plus one special-function detail
 * that can be set later.
 */
package jet.api;

/**
 * A catalog summary as CatalogAPI reads and sets it: name, description, function, the field it
 * sums on, the group-by field and, for a special function, its SpecFuncInfo.
 */
public class SummaryInfo {
	private String name;
	private String description;
	private String function;
	private String field;
	private String groupBy;
	/**
	 * Null until setSpecFuncInfo is called; the class does not tie it to the function name.
	 */
	private SpecFuncInfo specFuncInfo;

	public SummaryInfo(String name, String description, String function, String field, String groupBy) {
		this.name = name;
		this.description = description;
		this.function = function;
		this.field = field;
		this.groupBy = groupBy;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getFunction() {
		return function;
	}

	public String getField() {
		return field;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public SpecFuncInfo getSpecFuncInfo() {
		return specFuncInfo;
	}

	/**
	 * The only mutator: a later call replaces the earlier object, and null clears it.
	 */
	public void setSpecFuncInfo(SpecFuncInfo specFuncInfo) {
		this.specFuncInfo = specFuncInfo;
	}
}
