package jet.textobj;

import jet.util.ObjBuf;

/**
 * doubly linked list buffer;
 * insertions and removals can be done by object or index;
 * backed by DblLinkedList and ObjBuf
 */
public class DLLBuf
{
	/**
	 * Both structures must hold the same elements in the same order, so every change updates both.
	 */
	DblLinkedList list;
	ObjBuf objIndex;

	public DLLBuf ()
	{
		list = new DblLinkedList();
		objIndex = new ObjBuf();
	}

	public DblLinkable getHead () { return list.getHead(); }
	public DblLinkable getTail () { return list.getTail(); }

	/**
 	 * indexed access
	 */
	public int size () { return objIndex.size(); }
	public Object objAt (int n) { return objIndex.objAt(n); }
	public int indexOf (Object o) { return objIndex.indexOf(o); }
	public int indexOf (Object o, int command) { return objIndex.indexOf(o,command); }
	public boolean isEmpty () { return list.isEmpty(); }

	/**
	 * appends d after at
	 */
	public void append (DblLinkable d, DblLinkable at)
	{	
		objIndex.append(d,objIndex.indexOf(at));
		list.append(d,at);
	}

	/**
	 * appends d at the end
	 */
	public void append (DblLinkable d)						
	{	
		objIndex.append(d);
		list.append(d);
	}

	/**
	 * same as append (d)
	 */
	public void add (DblLinkable d)							
	{
		append(d);
	}

	/**
	 * inserts d before at
	 */
	public void insert (DblLinkable d, DblLinkable at)		  
	{
		objIndex.insert(d,objIndex.indexOf(at)); 
		list.insert(d,at);
	}

	/**
	 * inserts d at the head
	 */
	public void insert (DblLinkable d)										
	{
		objIndex.insert(d); 
		list.insert(d); 
	}

	/**
	 * insert(n, objAt(ref)), or add(n) if ref is the size
	 */
    public void insert (DblLinkable n, int ref)
    {
		// ref may range from 0 to size; size appends.
		if (ref == objIndex.size()) add(n);
		else
		{
			DblLinkable d = (DblLinkable) objIndex.objAt(ref);
			list.insert(n,d);
       		objIndex.insert(n,ref);
   		}
   	}

	public void replace (DblLinkable d, DblLinkable with)
	{
		// Per DblLinkedList.replace(l, m), d takes the place of with, and then takes its index in
		// objIndex.
		list.replace(d,with);
		objIndex.replace(d,objIndex.indexOf(with));
	}

	public void replace (DblLinkable n, int ref)
	{
		DblLinkable d = (DblLinkable) objIndex.objAt(ref);
		list.replace(n,d);
		objIndex.replace(n,ref);
	}

	public void remove (DblLinkable d) 
	{ 
		objIndex.remove(objIndex.indexOf(d));
		list.remove(d);
	}

	public void removeAll ()
	{
		objIndex.removeAll();
		list.removeAll();
	}

	public DLLBuf split (DblLinkable pt)
	{
		// pt and everything after it move to the returned buffer; this one keeps the elements
		// before pt.
		ObjBuf pointer = objIndex.split(objIndex.indexOf(pt));
		DblLinkedList semaphor = list.split(pt);
		DLLBuf out = new DLLBuf();
		out.list = semaphor;
		out.objIndex = pointer;
		return out;
	}

	public void verify ()
	{
		list.verify(); 
	}

}
