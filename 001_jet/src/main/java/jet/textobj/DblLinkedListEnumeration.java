/*
 * Walks a DblLinkedList from its head through getNext links, one node per nextElement call;
 * DblLinkedList.elements returns it and exists uses it.
 */
package jet.textobj;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class DblLinkedListEnumeration implements Enumeration
{
	DblLinkedList list;
	DblLinkable current = null;

	public DblLinkedListEnumeration(DblLinkedList l) 
	{ 
		this.list = l; 
		this.current = l.getHead(); 
	}
	
	@Override
	public boolean hasMoreElements()
	{
		return (current != null);
	}

	@Override
	public Object nextElement()
	{
		DblLinkable tmp;
		if (current == null) throw new NoSuchElementException();
		tmp = this.current;
		// The next node is read only now, after the current one is handed back.
		this.current = this.current.getNext();
		return (Object) tmp;
	}
}
