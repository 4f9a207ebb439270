/*
 * Holds the editable definition of one report group: the field it groups by, sort settings, header
 * and footer bands, nested child groups or details, group filters, an optional special function
 * and free-form string properties. Add and set methods for children, headers and footers record
 * this group as each element's parent and tag headers and footers with their group type, so each
 * element can reach the group that owns it. The choice between an advanced option and a
 * specified-order option is made once in the constructor from the sort type. isGroupIdentEquals
 * compares two groups by their grouping definition only, ignoring bands, children and layout.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.specialFunc.SpecialFunction;

/**
 * Internal data structure for Group(static, dynamic or mixed). 
 */
@SuppressWarnings("unchecked")
public class GroupInfo {
	// used for indicate different type of group specification
	public static final int NORMAL 					= 0;
	/**
	 * Values for groupType. ADVANCEDSORT is 1 and SPECIFIEDORDER is 2, so the declaration order
	 * here does not match numeric order.
	 */
	public static final int SPECIFIEDORDER 		= 2;
	public static final int ADVANCEDSORT 			= 1;

	private boolean parallel;
	
	/**
	 * Header and footer bands of this group; elements are HeaderInfo and FooterInfo objects whose
	 * parent is this group.
	 */
	private Vector headerInfos;
	private Vector footerInfos;
	/**
	 * Nested GroupInfo or DetailInfo objects, kept in display order.
	 */
	private Vector children;
	
	// group by field
	private DisplayFieldInfo groupFieldInfo;
	
	// normal sort type
	private int sortType;
	// group type(normal, advanced sort, specified order)
	private int groupType;
		 
	// advance sort type
	private Vector sortInfos;
	
	// group by filter
	private Vector groupFilterInfos;
	
	// SpecialFunction
	private SpecialFunction specialFunction;

	// advance sort option
	private AdvanceOption advOption;
		
	// special order option
	private SpecifieldOption specOption;
	
	// properties
	private Hashtable properties; 
	
	private boolean createWithGroupName;

	private boolean indentGroupName;

	private int indentSize;
	
	/**Action status of this report item.*/
	private int actionStatus = ACTION_STATUS_ADD;
	/**
	 * Values for actionStatus; a new group starts as ACTION_STATUS_ADD.
	 */
	public static final int ACTION_STATUS_NO_ACTION = 0;
	public static final int ACTION_STATUS_ADD = 1;
	public static final int ACTION_STATUS_REPLACE = 2;
	
	/**
	 * Owner of this group, typed as Object because it is assigned by whatever container adds the
	 * group, such as another GroupInfo in addChild or setChildren.
	 */
	private Object parent;

	// whether this group is matched with data from dataset.
	private boolean dataMatch = true;

	private String instName;
	
	public GroupInfo(String groupBy, String blName, int sortType) {
		this(groupBy, blName, sortType, null);
	}

	public GroupInfo(String groupBy, String blName, int sortType, SpecialFunction specialFunction) {
		this(groupBy, blName, sortType, specialFunction, true);
	}
    /**
     * The group field is wrapped in a DisplayFieldInfo parented to this group, so
     * getGroupFieldName and getBLName read through it. groupType is not set here and stays at its
     * default of NORMAL until setGroupType is called.
     */
    public GroupInfo(String groupBy,String blName,int sortType,SpecialFunction specialFunction, boolean createWithGroupName){
		groupFieldInfo = new DisplayFieldInfo(groupBy,blName,null, this, 6000, 1037, 0, 0);
		groupFieldInfo.setParent(this);
		// set sort type
        this.sortType = sortType;
		// set specialFunction
		this.specialFunction = specialFunction;
		headerInfos = new Vector();
		footerInfos = new Vector();
		
        children = new Vector();
        // children was just created empty, so this loop body does not run during construction.
        for(int i=0; i<children.size(); i++) {
			Object obj = children.get(i);

			if (obj instanceof GroupInfo) {
				((GroupInfo)obj).setParent(this);
			} else if (obj instanceof DetailInfo) {
				((DetailInfo)obj).setParent(this);
            }
        }
				
        sortInfos = new Vector();
        groupFilterInfos = new Vector();
		// Only one of the two option objects is created: a sort type of NORMAL, ADVANCEDSORT or 3
		// gets an AdvanceOption, any other value gets a SpecifieldOption labelled "Others". For
		// example, sortType 2 leaves advOption null and creates specOption.
		if (sortType == GroupInfo.NORMAL || sortType == GroupInfo.ADVANCEDSORT  || sortType == 3) {
			advOption = new AdvanceOption();
		} else {
			specOption = new SpecifieldOption("Others");
		}
		this.createWithGroupName = createWithGroupName;
		
		properties = new Hashtable();

    }

	/**
     * addChild
     * @param index int
     * @param o Object
     */
    public void addChild(int index, Object o) {
		// The parent is set before insertion, so a child is already linked to this group when it
		// enters the list; objects of other types are stored without a parent link.
		if (o instanceof DetailInfo) {
			((DetailInfo) o).setParent(this);
		} else if (o instanceof GroupInfo) {
			((GroupInfo) o).setParent(this);
		}
		
		// Vector.add(int, Object) throws ArrayIndexOutOfBoundsException when index is negative or
		// greater than the current size.
		children.add(index,o);
    }
 
    /**
     * addChild
     * @param o Object
     * @return boolean
     */
    public boolean addChild(Object o) {
		if (o instanceof DetailInfo) {
			((DetailInfo) o).setParent(this);
		} else if (o instanceof GroupInfo) {
			((GroupInfo) o).setParent(this);
		}

        return children.add(o);
    }
    
    /**
     * addFooterInfo
     * @param index int
     * @param footerInfo FooterInfo
     */
    public void addFooterInfo(int index,FooterInfo footerInfo) {
		// The footer is re-parented and re-typed even if it came from another group, so adding it
		// here moves its parent link to this group.
		footerInfo.setParent(this);
		// group footer
		footerInfo.setFooterType(1);	
        footerInfos.add(index,footerInfo);
    }
 
    /**
     * addFooterInfo
     * @param footerInfo FooterInfo
     * @return boolean
     */
    public boolean addFooterInfo(FooterInfo footerInfo) {
		footerInfo.setParent(this);
		// group footer
		footerInfo.setFooterType(1);
        return footerInfos.add(footerInfo);
    }
 
    /**
     * addGroupFilterInfo
     * @param index int
     * @param o FilterInfo
     */
    public void addGroupFilterInfo(int index,FilterInfo o) {
        groupFilterInfos.add(index,o);
    }
 
    /**
     * addGroupFilterInfo
     * @param o FilterInfo
     * @return boolean
     */
    public boolean addGroupFilterInfo(FilterInfo o) {
        return groupFilterInfos.add(o);
    }
     
    /**
     * addHeaderInfo
     * @param index int
     * @param headerInfo HeaderInfo
     */
    public void addHeaderInfo(int index,HeaderInfo headerInfo) {
		// Same rule as for footers: any header added here becomes a group header owned by this
		// group, whatever type it had before.
		headerInfo.setParent(this);
		headerInfo.setHeaderType(HeaderInfo.GROUP_HEADER_INFO);
        headerInfos.add(index,headerInfo);
    }
 
    /**
     * addHeaderInfo
     * @param headerInfo HeaderInfo
     * @return boolean
     */
    public boolean addHeaderInfo(HeaderInfo headerInfo) {
		headerInfo.setParent(this);
		headerInfo.setHeaderType(HeaderInfo.GROUP_HEADER_INFO);
        return headerInfos.add(headerInfo);
    }
     
    /**
     * addSortInfo
     * @param index int
     * @param sortInfo SortInfo
     */
    public void addSortInfo(int index,SortInfo sortInfo) {
        sortInfos.add(index,sortInfo);
    }
 
    /**
     * addSortInfo
     * @param sortInfo SortInfo
     * @return boolean
     */
    public boolean addSortInfo(SortInfo sortInfo) {
        return sortInfos.add(sortInfo);
    }
     
    /**
     * clearChildren
     */
    public void clearChildren() {
        children.clear();
    }
 
    /**
     * clearFooterInfos
     */
    public void clearFooterInfos() {
        footerInfos.clear();
    }
 
    /**
     * clearGroupFilterInfos
     */
    public void clearGroupFilterInfos() {
        groupFilterInfos.clear();
    }
 
    /**
     * clearHeaderInfos
     */
    public void clearHeaderInfos() {
        headerInfos.clear();
    }
 
    /**
     * clearSortInfos
     */
    public void clearSortInfos() {
        sortInfos.clear();
    }
 
    /**
     * getChild
     * @param index int
     * @return Object
     */
    public Object getChild(int index) {
        return children.get(index);
    }
 
    /**
     * getChildren
     * @return Vector
     */
    public Vector getChildren() {
        // Returns the live vector, so objects added to it directly do not get their parent set as
        // addChild and setChildren would.
        return children;
    }
     
    /**
     * getFooterInfo
     * @param index int
     * @return FooterInfo
     */
    public FooterInfo getFooterInfo(int index) {
        return (FooterInfo)footerInfos.get(index);
    }
 
    /**
     * getFooterInfos
     * @return Vector
     */
    public Vector getFooterInfos() {
        return footerInfos;
    }
 
    /**
     * getGroupFilterInfo
     * @param index int
     * @return FilterInfo
     */
    public FilterInfo getGroupFilterInfo(int index) {
        return (FilterInfo)groupFilterInfos.get(index);
    }
 
    /**
     * getGroupFilterInfos
     * @return Vector
     */
    public Vector getGroupFilterInfos() {
        return groupFilterInfos;
    }
     
    /**
     * getHeaderInfo
     * @param index int
     * @return HeaderInfo
     */
    public HeaderInfo getHeaderInfo(int index) {
        return (HeaderInfo)headerInfos.get(index);
    }
 
    /**
     * getHeaderInfos
     * @return Vector
     */
    public Vector getHeaderInfos() {
        return headerInfos;
    }
     
    /**
     * getSortInfo
     * @param index int
     * @return SortInfo
     */
    public SortInfo getSortInfo(int index) {
        return (SortInfo)sortInfos.get(index);
    }
 
     
    /**
     * getSortInfos
     * @return Vector
     */
    public Vector getSortInfos() {
        return sortInfos;
    }
     
    /**
     * removeChild
     * @param index int
     * @return Object
     */
    public Object removeChild(int index) {
        return children.remove(index);
    }
 
    /**
     * removeChild
     * @param o Object
     * @return boolean
     */
    public boolean removeChild(Object o) {
        // Vector.remove(Object) drops only the first element that is equal to o and leaves the
        // parent link of the removed object as it was.
        if (children.remove(o)) {
            return true;
        }
        return false;
    }
     
    /**
     * removeFooterInfo
     * @param index int
     * @return FooterInfo
     */
    public FooterInfo removeFooterInfo(int index) {
        return (FooterInfo)footerInfos.remove(index);
    }
 
    /**
     * removeFooterInfo
     * @param footerInfo FooterInfo
     * @return boolean
     */
    public boolean removeFooterInfo(FooterInfo footerInfo) {
        if (footerInfos.remove(footerInfo)) {
            return true;
        }
        return false;
    }
     
    /**
     * removeGroupFilterInfo
     * @param index int
     * @return FilterInfo
     */
    public FilterInfo removeGroupFilterInfo(int index) {
        return (FilterInfo)groupFilterInfos.remove(index);
    }
 
    /**
     * removeGroupFilterInfo
     * @param filterInfo FilterInfo
     * @return boolean
     */
    public boolean removeGroupFilterInfo(FilterInfo filterInfo) {
        if (groupFilterInfos.remove(filterInfo)) {
            return true;
        }
        return false;
    }
     
    /**
     * removeHeaderInfo
     * @param index int
     * @return HeaderInfo
     */
    public HeaderInfo removeHeaderInfo(int index) {
        return (HeaderInfo)headerInfos.remove(index);
    }
 
    /**
     * removeHeaderInfo
     * @param headerInfo HeaderInfo
     * @return boolean
     */
    public boolean removeHeaderInfo(HeaderInfo headerInfo) {
        if (headerInfos.remove(headerInfo)) {
            return true;
        }
        return false;
    }
     
    /**
     * removeSortInfo
     * @param index int
     * @return SortInfo
     */
    public SortInfo removeSortInfo(int index) {
        return (SortInfo)sortInfos.remove(index);
    }
 
    /**
     * removeSortInfo
     * @param sortInfo SortInfo
     * @return boolean
     */
    public boolean removeSortInfo(SortInfo sortInfo) {
        if (sortInfos.remove(sortInfo)) {
            return true;
        }
        return false;
    }
 
     
    /**
     * setChildren
     * @param children Vector
     */
    public void setChildren(Vector children) {
		// The caller's vector is adopted as is, not copied, so later changes to it change this
		// group's children. It must be non-null because size() is called on it, unlike
		// setHeaderInfos and setFooterInfos, which accept null.
		for(int i=0; i<children.size(); i++) {
			Object obj = children.get(i);

			if (obj instanceof DetailInfo) {
				((DetailInfo)obj).setParent(this);
			} else if (obj instanceof GroupInfo) {
				((GroupInfo)obj).setParent(this);
			}
		}

        this.children = children;
    }
 
    /**
     * setFooterInfos
     * @param footerInfos Vector
     */
    public void setFooterInfos(Vector footerInfos) {
		FooterInfo tmpFooterInfo;
		// The null check inside the loop condition lets a null vector pass through and be stored
		// as null.
		for(int i=0; footerInfos != null && i<footerInfos.size(); i++) {
			tmpFooterInfo = (FooterInfo)footerInfos.get(i);
			tmpFooterInfo.setParent(this);
			// group footer
			tmpFooterInfo.setFooterType(1);
		}
			
        this.footerInfos = footerInfos;
    }
     
    /**
     * setGroupFilterInfos
     * @param groupFilterInfos Vector
     */
    public void setGroupFilterInfos(Vector groupFilterInfos) {
        // Filters and sort infos are stored without any parent or type adjustment, since those
        // objects carry no link back to the group here.
        this.groupFilterInfos = groupFilterInfos;
    }
 
    /**
     * setHeaderInfos
     * @param headerInfos Vector
     */
    public void setHeaderInfos(Vector headerInfos) {
		HeaderInfo tmpHeaderInfo;
		for(int i=0; headerInfos != null && i<headerInfos.size(); i++) {
			tmpHeaderInfo = (HeaderInfo)headerInfos.get(i);
			tmpHeaderInfo.setParent(this);
			tmpHeaderInfo.setHeaderType(HeaderInfo.GROUP_HEADER_INFO);
		}
			
        this.headerInfos = headerInfos;
    }
 
    /**
     * setSortInfos
     * @param sortInfos Vector
     */
    public void setSortInfos(Vector sortInfos) {
        this.sortInfos = sortInfos;
    }
    
	public AdvanceOption getAdvOption() {
		return advOption;
	}
	
	public void setAdvOption(AdvanceOption advOption) {
		this.advOption = advOption;
	}
	
	public SpecifieldOption getSpecOption() {
		return specOption;
	}
	
	public void setSpecOption(SpecifieldOption specOption) {
		this.specOption = specOption;
	}

	/**
	 * @return Returns the groupFieldInfo.
	 */
	public DisplayFieldInfo getGroupFieldInfo() {
		return groupFieldInfo;
	}
	
	/**
	 * @param groupFieldInfo The groupFieldInfo to set.
	 */
	public void setGroupFieldInfo(DisplayFieldInfo groupFieldInfo) {
		this.groupFieldInfo = groupFieldInfo;
	}

	public String getGroupFieldName() {
		// Reads through groupFieldInfo, so it depends on that field never having been set to null
		// through setGroupFieldInfo.
		return this.groupFieldInfo.getFieldName();
	}
	
	public void setGroupFieldName(String groupFieldName) {
		this.groupFieldInfo.setFieldName(groupFieldName);
	}	
	
	public boolean isParallel() {
		return parallel;
	}
	
	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}
	
	public int getSortType() {
		return sortType;
	}
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public SpecialFunction getSpecialFunction() {
		return specialFunction;
	}

	public void setSpecialFunction(SpecialFunction specialFunction) {
		this.specialFunction = specialFunction;
	}
	
	/**
	 * @return String
	 */
	public String getBLName() {
		return groupFieldInfo.getBLName();
	}
		


	/**
	 * @return Returns the createWithGroupName.
	 */
	public boolean doseCreateWithGroupName() {
		return createWithGroupName;
	}
	/**
	 * @param createWithGroupName The createWithGroupName to set.
	 */
	public void setCreateWithGroupName(boolean createWithGroupName) {
		this.createWithGroupName = createWithGroupName;
	}
	
	/**
	 * Returns a copy of the properties.
	 */
	public Hashtable getProperties() {
		// Callers get a copy, so editing the returned table does not change this group; use
		// setProperty to write. If properties is null, the new empty table is stored as properties
		// and that same object is returned.
		Hashtable temp = new Hashtable();
		if(this.properties==null){
			this.properties = temp;
		}else{
			temp.putAll(this.properties);
		}
		return temp;
	}
	
	public void setProperties(Hashtable properties) {
		// Copies the entries, so later changes to the caller's table do not reach this group. A
		// null argument throws from putAll.
		this.properties = new Hashtable();
		this.properties.putAll(properties);
	}
	
	/**
	 * Writes straight into the stored table and returns the previous value for the key, or null if
	 * there was none.
	 */
	public Object setProperty(String key,String value){
		return properties.put(key,value);
	}
	
	public Object getProperty(String key){
		return properties.get(key);
	}	

	/**
	 * @return Returns the indentGroupName.
	 */
	public boolean isIndentGroupName() {
		return indentGroupName;
	}
	/**
	 * @param indentGroupName The indentGroupName to set.
	 */
	public void setIndentGroupName(boolean indentGroupName) {
		this.indentGroupName = indentGroupName;
	}
	
	/**
	 * @return Returns the indentSize.
	 */
	public int getIndentSize() {
		return indentSize;
	}
	
	/**
	 * @param indentSize The indentSize to set.
	 */
	public void setIndentSize(int indentSize) {
		this.indentSize = indentSize;
	}
	
	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}
	
	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}
	
	
	/**
	 * This method is used to check whether this group is matched with data from dataset. 
	 * Returns true unless set to false.
	 */
	public boolean isDataMatch() {
		return dataMatch;
	}

	public void setDataMatch(boolean dataMatch) {
		this.dataMatch = dataMatch;
	}
	
	/**
	 * Return the action status of this group.
	 * 
	 * @return the action status, which can be:
	 * 			ACTION_STATUS_NO_ACTION,
	 * 			ACTION_STATUS_ADD,
	 * 			ACTION_STATUS_REPLACE
	 */
	public int getActionStatus() {
		return actionStatus;
	}
	
	/**
	 * Set the action status of this group.
	 * 
	 * @param actionStatus
	 */
	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}	
	
	/**
	 * @return Returns the groupType.
	 */
	public int getGroupType() {
		return groupType;
	}
	
	/**
	 * @param groupType The groupType to set.
	 */
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	
	/**
	 * Compares in stages and stops at the first mismatch: group type, then group field name
	 * ignoring case, then the type-specific settings, then the special function, then the group
	 * filters in order. A groupType other than NORMAL, ADVANCEDSORT or SPECIFIEDORDER leaves
	 * isEqual false, so such groups never match. Headers, footers, children, properties and layout
	 * flags are not compared.
	 */
	public final boolean isGroupIdentEquals(GroupInfo anotherGroup) {
		if (anotherGroup == null || anotherGroup.groupType != this.groupType) {
			return false;
		}

		if (!isStringEqual(this.getGroupFieldName(), anotherGroup.getGroupFieldName(), true)) {
			return false;
		}
		
		boolean isEqual = false;
		// For SPECIFIEDORDER only the specified-order option decides; sortType and advOption are
		// ignored.
		if (this.groupType == GroupInfo.SPECIFIEDORDER) {
			isEqual = isSpecOptionEqual(getSpecOption(), anotherGroup.getSpecOption());
		} else if(this.groupType == GroupInfo.NORMAL) {
			isEqual = this.sortType == anotherGroup.sortType 
						&& isAdvOptionEqual(this.advOption, anotherGroup.getAdvOption());
		} else if(this.groupType == GroupInfo.ADVANCEDSORT) {			
			// equals sort infos
			int size = this.sortInfos.size();
			// For ADVANCEDSORT the sort lists must have the same length and match pair by pair in
			// order. For example, [name ASC, id DESC] against [NAME ASC, id DESC] matches, because
			// field names ignore case, while [id DESC, name ASC] does not.
			isEqual = true;
			if (size == anotherGroup.sortInfos.size()) {
				
				for (int i = 0; isEqual && i < size; i++) {
					isEqual = isSortInfoEqual((SortInfo)sortInfos.get(i), (SortInfo)anotherGroup.sortInfos.get(i));
				}
			} else {
				isEqual = false;
			}
			
			// advance option
			isEqual = isEqual && 
					(isAdvOptionEqual(this.advOption, anotherGroup.getAdvOption()));
		}
		
		// The special function is checked only if the type-specific comparison already passed.
		if (isEqual) {
			isEqual = isFunctionEqual(specialFunction, anotherGroup.specialFunction);
		}

		
		// Filters must match one to one in the same order; the same filters in a different order
		// count as different.
		if (isEqual) {
			// equal filters
			int size = groupFilterInfos.size();
			if (size == anotherGroup.groupFilterInfos.size()) {
				
				for (int i = 0; isEqual && i < size; i++) {
					isEqual = isFilterInfoEqual((FilterInfo)groupFilterInfos.get(i), 
								(FilterInfo)anotherGroup.groupFilterInfos.get(i));
				}
			} else {
				isEqual = false;
			}
		}
				

		return isEqual;
	}
	
	/**
	 * Two null options are equal and one null option is not. Otherwise, select type, keep-others
	 * flag, parameter name, N and start position must all match.
	 */
	private boolean isAdvOptionEqual(AdvanceOption thisOption, AdvanceOption anotherOption) {
		if (thisOption == null) {
			return anotherOption == null;
		} else if(anotherOption == null) {
			return false;
		}
		
		boolean isEqual = (thisOption.getSelectType() == anotherOption.getSelectType());
		isEqual = isEqual && thisOption.isKeepOthers() == anotherOption.isKeepOthers();
		
		// The other-group name matters only when others are kept. Unlike the specified-order
		// variant, it is compared case-sensitively.
		if (isEqual && thisOption.isKeepOthers()) {
			isEqual = isEqual && isStringEqual(thisOption.getOtherName(), anotherOption.getOtherName(), false);
		}
		
		isEqual = isEqual && isStringEqual(thisOption.getParameterNameForSelectN(), 
											anotherOption.getParameterNameForSelectN(), false);
		
		isEqual = isEqual&& thisOption.getSelectN() == anotherOption.getSelectN();
		
		isEqual = isEqual && thisOption.getSelectStartPosition() == anotherOption.getSelectStartPosition();	
		
		return isEqual;
	}
	
	/**
	 * Sort entries match on sort type and field name, with the field name compared ignoring case.
	 */
	private boolean isSortInfoEqual(SortInfo sort1, SortInfo sort2) {
		if (sort1 == null) {
			return sort2 == null;
		} else if(sort2 == null) {
			return false;
		}
		
		boolean isEqual = sort1.getSortType() == sort2.getSortType();
		isEqual = isEqual && isStringEqual(sort1.getFieldName(), sort2.getFieldName(), true);
		return isEqual;
	}
	
	/**
	 * With keep-others on, the other name is compared ignoring case, then the description lists
	 * are compared pairwise in order.
	 */
	private boolean isSpecOptionEqual(SpecifieldOption opt1, SpecifieldOption opt2) {
		if (opt1 == null) {
			return opt2 == null;
		} else if(opt2 == null) {
			return false;
		}
		
		boolean isEqual = opt1.isKeepOthers() == opt2.isKeepOthers();		
		if (isEqual && opt1.isKeepOthers()) {
			isEqual = isEqual && isStringEqual(opt1.getOtherName(), opt2.getOtherName(), true);
		}
		
		if (isEqual) {
			Vector descs1 = opt1.getSpecifieldDescs();
			Vector descs2 = opt2.getSpecifieldDescs();
			
			// A null description vector counts as empty, so null and an empty vector are equal.
			int len1 = descs1 == null ? 0 : descs1.size();
			int len2 = descs2 == null ? 0 : descs2.size();
			
			isEqual = len1 == len2;
			
			for(int i = 0; isEqual && i < len1; i++) {
				isEqual = isSpecifieldDescEqual((SpecifieldDesc)descs1.get(i), (SpecifieldDesc)descs2.get(i));
			}
		}
		return isEqual;
	}
	
	/**
	 * Both descriptions must be non-null here. Group names are case-sensitive, and operands are
	 * compared with List equality, which checks element order and each element's equals.
	 */
	private boolean isSpecifieldDescEqual(SpecifieldDesc desc1, SpecifieldDesc desc2) {
		boolean isEqual = isStringEqual(desc1.getGroupName(), desc2.getGroupName(), false);
		isEqual = isEqual && desc1.getOperator() == desc2.getOperator();
		isEqual = isEqual && desc1.getOperands().size() == desc2.getOperands().size();
		
		isEqual = isEqual && desc1.getOperands().equals(desc2.getOperands());
		return isEqual;
	}
	
	/**
	 * Identical references, including both null, are equal. Otherwise the result depends on
	 * SpecialFunction.equals.
	 */
	private boolean isFunctionEqual(SpecialFunction function1, SpecialFunction function2) {
		if (function1 == function2) {
			return true;
		}
		if (function1 == null || function2 == null) {
			return false;
		} else {
			return function1.equals(function2);
		}
	}
	
	/**
	 * Every string part of a filter is compared case-sensitively, with null equal only to null.
	 */
	private boolean isFilterInfoEqual(FilterInfo info1, FilterInfo info2) {
		if (info1 == null) {
			return info2 == null;
		} else if (info2 == null) {
			return false;
		} 
		
		boolean isEqual = (info1.isNot() == info2.isNot());
		isEqual = isEqual&& isStringEqual(info1.getFieldName1(), info2.getFieldName1(), false);
		isEqual = isEqual&& isStringEqual(info1.getFieldName2(), info2.getFieldName2(), false);
		
		isEqual = isEqual&& isStringEqual(info1.getFunction(), info2.getFunction(), false);
		isEqual = isEqual&& isStringEqual(info1.getMore(), info2.getMore(), false);
		
		isEqual = isEqual&& isStringEqual(info1.getOperator(), info2.getOperator(), false);
		isEqual = isEqual&& isStringEqual(info1.getValue(), info2.getValue(), false);
		return isEqual;
	}
	
	/**
	 * Null equals only null. A non-null str1 against a null str2 gives false through equals or
	 * equalsIgnoreCase.
	 */
	private boolean isStringEqual(String str1, String str2, boolean ignoreCase) {
		if (str1 == null) {
			return str2 == null;
		}
		
		if (ignoreCase) {
			return str1.equalsIgnoreCase(str2);
		} else {
			return str1.equals(str2);
		}
	}

	/**
	 * Produces text such as "[Type=0,groupBy=CITY" followed directly by the advance option's
	 * toString with no separator, then the sort, special function, specified-order option and
	 * filter lists.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		
		buff.append("[").append("Type=").append(this.getGroupType()).append(",")
								.append("groupBy=").append(this.getGroupFieldName())
								.append(this.getAdvOption());
		buff.append(" sort: " + this.getSortInfos());
		buff.append(" secialFunc: " + this.getSpecialFunction());
		buff.append(" specOption: " + this.getSpecOption());
		buff.append(" groupFilters:" + this.getGroupFilterInfos());
		buff.append("]");
		
		return buff.toString();
	}
}
