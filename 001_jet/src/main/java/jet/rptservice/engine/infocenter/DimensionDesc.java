/*
 * Describes a dimension by name, base field, sort type and depth. Two descriptions are equal when
 * their base field names match, whatever their dimension names or sort types.
 */
package jet.rptservice.engine.infocenter;

/**
 * Bean of the user schema for the dimension
 */
public class DimensionDesc {
	private String dimensionName;
	private String basedFieldName;
	
	int sortType;
	int depth;
	
	public DimensionDesc(String dimensionName, String basedFieldName, int sortType, int depth) {
		this.dimensionName = dimensionName;
		// Upper-casing here means a null basedFieldName throws NullPointerException, so hashCode
		// always hashes the field name; equals ignores case in any event.
		this.basedFieldName = basedFieldName.toUpperCase();
		this.sortType = sortType;
		this.depth = depth;
	}
	
	public int hashCode(){
		if(basedFieldName != null){
			return basedFieldName.hashCode();
		}else{
			return super.hashCode();
		}
	}
	
	public boolean equals(Object obj){
		if(this == obj){
            return true;
        } else if(obj == null){
            return false;
        } else if(getClass() != obj.getClass()){
            return false;
        }
		DimensionDesc t = (DimensionDesc) obj;
        return basedFieldName.equalsIgnoreCase(t.basedFieldName);
	}

	public String getDimensionName() {
		return dimensionName;
	}

	public String getBasedFieldName() {
		return basedFieldName;
	}
	
	public int getSortType() {
		return sortType;
	}
	
	public int getDepth() {
		return depth;
	}
	
}
