/*
 * Extends Dest with an ordered list of sub-objects: props whose name matches subObjName go into
 * subObjs, getSubProp and size read them by index, and toRTF writes them in order inside the
 * group.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;
import jet.util.ObjBuf;

public class DestVect extends Dest implements Vect
{
	String subObjName;
	ObjBuf subObjs; 

	DestVect()
	{
		subObjs = new ObjBuf();
	}

	@Override
	public ObjBuf getSubObjs()
	{
		return subObjs;
	}
	
	@Override
	public String getSubObjName()
	{
		return subObjName;
	}

	@Override
	public void setSubObjName (String s)
	{
		subObjName = s;
	}

	@Override
	public void addProp (Obj b)									
	{ 		
		// A matching prop is owned by this vector and marks it modified; any other prop goes to
		// the inherited handling.
		if (b.isObj (subObjName)) 
		{
			subObjs.add(b); 
			b.setOwner(this);
			setModified();
		}
		else super.addProp(b); 
	}

	
	@Override
	public final Obj getSubProp (int n) { return (Obj) subObjs.objAt(n); }


	@Override
	public final int size () { return subObjs.size(); }

	
	@Override
	public Obj deepClone(DLLBufable b, boolean omitKWs)
	{
		DestVect v = (DestVect) super.deepClone(b, omitKWs);
		// Each sub-object is cloned and re-added through addProp, which files it by the copy's
		// subObjName.
		for (int k=0; k<size(); k++)
			v.addProp(getSubProp(k).deepClone());
		return v;
	}

	@Override
	public void toRTF (DataOutputStream out) throws IOException
	{ 
		out.write((int)'{');
		if (modified) out.writeBytes("\\*");  
		out.write((int)'\\');
		out.writeBytes(getName());
		
		// Unlike Dest, no space or writeProps follows the name; only sub-objects are written.
		int k;
		for (k=0; k<size(); k++)
			getSubProp(k).toRTF(out);
		out.write((int)'}');
	}

	@Override
	public void dump(int level, boolean ownDetails)
	{
		JRLogger logger = DestVect.logger;
	}
	
	private static JRLogger logger = JRLogger.getLogger(DestVect.class.getName());

}
