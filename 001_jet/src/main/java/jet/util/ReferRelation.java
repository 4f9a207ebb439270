/*
 * Records one directed link from a named, typed source through a named relation to a named, typed
 * target. toString renders it as one tab-separated text line, turning both type codes into labels
 * through the inherited refTypeDesc.
 */
package jet.util;

public class ReferRelation extends ReferRelationConstants {
	String sourceName=null;
	String relationName=null;
	String targetName=null;
	int sourceType=-1;
	int targetType=-1;
	public ReferRelation(String sourceName, String relationName, int sourceType, String targetName, int targetType){
		this.sourceName=sourceName;
		this.relationName=relationName;
		this.sourceType=sourceType;
		this.targetName=targetName;
		this.targetType=targetType;
	}
	/**
	 * A type code with no label prints as "null" inside the brackets, because refTypeDesc returns
	 * null for it and StringBuffer appends null that way.
	 */
	public String toString(){
		StringBuffer str=new StringBuffer();
		str.append(sourceName);
		str.append(" \t ");
		str.append(relationName);
		str.append("[");
		str.append(refTypeDesc(sourceType));
		str.append("]");
		str.append(" \t\t");
		str.append("=>");
		str.append("\t\t");
		str.append(targetName);
		str.append("[");
		str.append(refTypeDesc(targetType));
		str.append("]");
		str.append(" ");
		str.append("\n");
		return str.toString();
	}
}
