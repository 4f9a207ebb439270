package jet.rptservice.engine.infocenter;

import jet.connect.DbValue;

public class GoToInfo {
	
	private boolean needLocate;
	
	/**
	 * The length of this array should be the same as the length of dbValues.
	 */
	private int[] groupIndexs;
	
	/**
	 * The length of this array should be the same as the length of groupIndexs.
	 */
	private DbValue[] locateValues;
	
	/**
	 * Indicate whether a single value would be used for locating. 
	 */
	private boolean singleValue;
	
	/**
	 * No locating; both arrays stay null.
	 */
	public GoToInfo(){
		needLocate = false;
	}
	
	/**
	 * Both arrays must be non-null, non-empty and equal in length, paired by position. They are
	 * kept, not copied.
	 */
	public GoToInfo(int[] groupIndexs, DbValue[] dbValues, boolean singleValue){
		if(groupIndexs == null || dbValues == null)
			throw new AssertionError("groupIndexs or dbValues can not be null");
		if(groupIndexs.length <=0 || dbValues.length <=0)
			throw new AssertionError("the length of these two array must >=1");
		if(groupIndexs.length != dbValues.length)
			throw new AssertionError("groupIndexs.length must equals to dbValues.length");
		
		needLocate = true;
		this.groupIndexs = groupIndexs;
		this.locateValues = dbValues;
		this.singleValue = singleValue;
	}
	
	
	/**
	 * Example: groupIndexs {1,3} renders as "<groupIndexs:[1,3]> , ". The singleValue part appears
	 * only when locateValues is non-null.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("GoToInfo{ <needLocate:"+ needLocate +"> , ");
		
		if(groupIndexs == null){
			sb.append("<groupIndexs:null> , ");
		}else{
			sb.append("<groupIndexs:[");
			int i = 0; 
			int length = groupIndexs.length;
			for(; i < length -1; i++)
				sb.append(groupIndexs[i]+",");
			// The else branch is reached only for an empty array.
			if(i<length)
				sb.append(groupIndexs[i]+"]> , ");
			else
				sb.append("]> , ");
		}
		if(locateValues == null){
			sb.append("<locateValues:null> , ");
		}else{
			sb.append("<locateValues:[");
			int i = 0; 
			int length = locateValues == null ? 0 : locateValues.length;
			for(; i < length - 1; i++)
				sb.append(locateValues[i]+",");
			if(i < length)
				sb.append(locateValues[i]+"]> , ");
			else 
				sb.append("]> , ");
			sb.append("<singleValue:" + singleValue +">");
		}
		 
		return sb.toString();
	}

	/**
	 * 
	 * @return Whether locating is required
	 */
	public boolean isNeedLocate(){
		return needLocate;
	}
	
	/**
	 * 
	 * @return the index of each group, which is used to locate a certain value in a column 
	 */
	public int[] getGroupIndexs(){
		return groupIndexs;
	}
	
	/**
	 * 
	 * @return The value used for row locating
	 */
	public DbValue[] getLocateValues(){
		return locateValues;
	}
	
	public boolean locateSingleValue(){
		return singleValue;
	}
}
