package jet.api;

import java.util.Vector;

/** a <code>BLCategoryInfo</code> is taken as the root element to access
  * the dimension info, measure info and detail info, etc.
  */
public class BLCategoryInfo {
	private String displayName;
	private String name;
	private String description;
	
	// holds BLMeasureInfo, BLDimensionInfo, BLDetailInfo and BLCategoryInfo children
	Vector children = new Vector();
	
	/** Creates a <code>BLCategoryInfo</code> with the specified business 
	  * name.
	  * 
	  * @param name the business name of the Category
	  */
	public BLCategoryInfo(String name) {
		this.name = name;
		
	}
	
	/** Sets description of the Category.
	 *  @param description the new description.
	 */
	public void setDescription(String description) {
		// The setters ignore null, so a value once set cannot be cleared.
		if (description != null)
			this.description = description;
	}
	
	/** Gets description of the Category. 
	 *  
	 *  @return the description.
	 */
	public String getDescription() {
		return description;
	}
	
	/** Sets name of the Category.
	 *  @param name the new name.
	 */
	public void setName(String name) {
		if (name != null)
			this.name = name;
	}
	
	/** Gets name of the Category. 
	 *  
	 *  @return the name.
	 */
	public String getName() {
		return name;
	}
	
	/** Sets display name of the Category.
	 *  @param displayName the new displayName.
	 */
	public void setDisplayName(String displayName) {
		if (displayName != null)
			this.displayName = displayName;
	}
	
	/** Gets display name of the Category. 
	 *  
	 *  @return the displayName.
	 */
	public String getDisplayName() {
		return displayName;
	}
	
	/** Appends the specified dimension info to this category's Dimension list.
	  * @param dim new dimension to be appended
	  */
	public void addDimension(BLDimensionInfo dim) {
		children.add(dim);
	}
	
	/** Returns the dimension infomation.
	 *  @return the requested dimension information.
	 */
	public BLDimensionInfo[] getDimensions() {
		// The scratch array is sized to hold every child; only the first count entries are copied
		// out, so the result has no null gaps.
		BLDimensionInfo[] all = new BLDimensionInfo[children.size()];
		int count = 0;
		
		for (int i = 0; i < children.size(); ++i) {
			if (children.get(i) instanceof BLDimensionInfo)
				all[count++] = (BLDimensionInfo)children.get(i);
		}
		
		BLDimensionInfo[] dims = new BLDimensionInfo[count];
		System.arraycopy(all, 0, dims, 0, count);
		
		return dims;
	}
	
	/** Appends the specified Measure info to this category's Measure list.
	  * @param measure new Measure to be appended
	  */
	public void addMeasure(BLMeasureInfo measure) {
		children.add(measure);
	}
	
	/** Returns the measure Info.
	 *  @return the requested measure info.
	 */
	public BLMeasureInfo[] getMeasures() {
		// Filters the shared list the same way, keeping only measures in their order of addition.
		BLMeasureInfo[] all = new BLMeasureInfo[children.size()];
		int count = 0;
		
		for (int i = 0; i < children.size(); ++i) {
			if (children.get(i) instanceof BLMeasureInfo)
				all[count++] = (BLMeasureInfo)children.get(i);
		}
		
		BLMeasureInfo[] measures = new BLMeasureInfo[count];
		System.arraycopy(all, 0, measures, 0, count);
		
		return measures;
	}

	/**
	 * Add Detail element for this Category
	 */
	public void addDetailInformation(BLDetailInfo detail) {
		children.add(detail);
	}

	/**
	 * Get Detail elements for this Category
	 */
	public BLDetailInfo[] getDetailInfos() {
		BLDetailInfo[] all = new BLDetailInfo[children.size()];
		int count = 0;
		
		for (int i = 0; i < children.size(); ++i) {
			if (children.get(i) instanceof BLDetailInfo)
				all[count++] = (BLDetailInfo)children.get(i);
		}
		
		BLDetailInfo[] details = new BLDetailInfo[count];
		System.arraycopy(all, 0, details, 0, count);
		
		return details;
	}

	/**
	 * Adds Category to this list
	 */
	public void addCategory(BLCategoryInfo category) {
		children.add(category);
	}

	/**
	 * Gets Categories for this list
	 */
	public BLCategoryInfo[] getCategories() {
		// Nested categories are picked out by type; their own children are not included.
		BLCategoryInfo[] all = new BLCategoryInfo[children.size()];
		int count = 0;
		
		for (int i = 0; i < children.size(); ++i) {
			if (children.get(i) instanceof BLCategoryInfo)
				all[count++] = (BLCategoryInfo)children.get(i);
		}
		
		BLCategoryInfo[] categories = new BLCategoryInfo[count];
		System.arraycopy(all, 0, categories, 0, count);
		
		return categories;
	}
	
	/**
	 * Returns the live list, so changes made through it change this category.
	 */
	Vector getChildren() {
		return children;
	}
}
