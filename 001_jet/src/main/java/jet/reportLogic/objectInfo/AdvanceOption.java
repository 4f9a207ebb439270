/*
 * Holds selection settings as a mutable bean: a select type, a count with an associated parameter
 * name, a start position, and a keep-others flag with its name. Copies are made with clone and
 * toString gives a one-line summary.
 */
package jet.reportLogic.objectInfo;

public class AdvanceOption implements Cloneable
{
 	public String getOtherName(){
		return otherName;
	}
	
	public void setOtherName(String otherName){
		this.otherName = otherName;
	}
	
	public String getParameterNameForSelectN(){
		return parameterNameForSelectN;
	}
	
	public void setParameterNameForSelectN(String parameterNameForSelectN){
		this.parameterNameForSelectN = parameterNameForSelectN;
	}
	
	
	public int getSelectN(){
		return selectN;
	}
	
	public void setSelectN(int selectN){
		this.selectN = selectN;
	}
	
	public int getSelectStartPosition(){
		return selectStartPosition;
	}
	
	public void setSelectStartPosition(int selectStartPosition){
		this.selectStartPosition = selectStartPosition;
	}
	
	public String getSelectType(){
		return selectType;
	}
	
	public void setSelectType(String selectType){
		this.selectType = selectType;
	}
	
	public boolean isKeepOthers(){
		return keepOthers;
	}
	
	public void setKeepOthers(boolean keepOthers){
		this.keepOthers = keepOthers;
	}
	

	/**
	 * Defaults: type "ALL", count -1, start position 1, empty other name, keep-others off.
	 */
	private String selectType = "ALL";
	private String parameterNameForSelectN;
	private int selectN = -1;
	private int selectStartPosition = 1;
	private String otherName="";
	private boolean keepOthers = false;
	
	public AdvanceOption()
	{
	}


	/**
	 * Shallow copy via Object.clone; because the class implements Cloneable the catch branch is
	 * not reached, so null is not returned in practice.
	 */
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return o;
	}


	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("select Type: ").append(selectType);
		sb.append(" parameterNameForSelectN : ").append(parameterNameForSelectN);
		sb.append(" selectN:").append(selectN);
		sb.append(" selectStartPosition : ").append(selectStartPosition);
		// otherName appears in the text only while keepOthers is true.
		if(this.keepOthers)
			sb.append(" otherName:").append(otherName);
		
		return sb.toString();
	}
}
