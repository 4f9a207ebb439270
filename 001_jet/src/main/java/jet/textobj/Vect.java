/*
 * Interface for an Obj that keeps typed sub objects in an ObjBuf, read by index and added through
 * addProp.
 */
package jet.textobj;

import jet.util.ObjBuf;

/**
 * An Obj that keeps its sub objects of one type (subObjName) in an indexed list.
 */
public interface Vect
{
	public ObjBuf getSubObjs();

	/**
	 * The number of sub objects.
	 */
	public int size();
	public String getSubObjName();
	public void setSubObjName(String subObjName);
	public void addProp(Obj obj);
	public Obj getSubProp(int index);
}
