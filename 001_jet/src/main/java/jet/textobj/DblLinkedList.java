package jet.textobj;

import java.util.Enumeration;

import jet.log.JRLogger;

public class DblLinkedList
{
	/**
	 * Both are null when empty. The head's prev and the tail's next are null.
	 */
	DblLinkable head, tail;

	/** create an empty list
	 */
	public DblLinkedList ()
	{
		super();
		head = null;
		tail = null;
	}

	private static JRLogger logger = JRLogger.getLogger(DblLinkedList.class.getName());

	/** return list head 
	 */
	public DblLinkable getHead() { return head; }

	/** return list tail 
	 */
	public DblLinkable getTail() { return tail; }

	/** check if list is empty 
	 */
    public boolean isEmpty()
    {
        return (getHead() == null);
    }

	/** inserts node before head position 
     */
	public void insert (DblLinkable l)
	{
		if (isEmpty())
		{
			l.setPrev(null);
			l.setNext(null);
			tail = l;
			head = l;
		}
		else insert (l,head);
	}

	/** inserts l before r 
	 */
	public void insert (DblLinkable l, DblLinkable r)
	{
		// r must be in this list. l's links are taken from r before r.prev is overwritten, so
		// isHead below sees r's old prev.
		l.setPrev(r.getPrev());
		l.setNext(r);
		r.setPrev(l);
		if (l.isHead()) head = l;
		else l.getPrev().setNext(l);
	}

	/** appends node at end 
	 */
	public void append (DblLinkable l)
	{
		if (isEmpty())
		{
			l.setPrev(null);
			l.setNext(null);
			tail = l;
			head = l;
		}
		else append (l,tail);
	}
	
	/** replaces m with l 
	 */
	public void replace (DblLinkable l, DblLinkable m)
	{
		// m must be in the list. Its links are cleared after l copies them, so m can be reused.
		l.setNext(m.getNext());
		l.setPrev(m.getPrev());
		m.setNext(null);
		m.setPrev(null);
		if (l.getNext() != null)
		{
			l.getNext().setPrev(l);
		}
		else 
		{
			tail = l; 
		}
		if (l.getPrev() != null)
		{
			l.getPrev().setNext(l);
		}
		else 
		{
			head = l; 
		}
	}

	/** appends l after m 
	 */
	public void append (DblLinkable l, DblLinkable m)
	{
		// l takes m's old next before m points to l; a null next makes l the new tail.
		l.setPrev(m);
		l.setNext(m.getNext());
		m.setNext(l);
		if (l.isTail()) tail = l;
		else l.getNext().setPrev(l);
	}

	/** removes l 
	 */
	public void remove (DblLinkable l) 
	{ 
		DblLinkable n = l.getNext();
		DblLinkable p = l.getPrev();
	    if (n != null) n.setPrev(p);
		else tail = p;
	    if (p != null) p.setNext(n);
		else head = n;
		// Cleared so l can be inserted again, into this list or another.
		l.setPrev(null);
		l.setNext(null);
	}
	
	public void removeAll()
	{
		while (!isEmpty()) 
			remove(tail);
	}
	
	/** checks whether l is a member of this list
	 */
	public boolean exists(DblLinkable l)
	{
		Enumeration e = elements();
		while (e.hasMoreElements())
		{
			if (e.nextElement() == l)
				return true;
		}
		return false;
	}
	
	/** returns a list to whom we will transfer ownership of l and subsequent members
	 */
	public DblLinkedList split (DblLinkable l)
	{
		DblLinkable p;
		DblLinkedList list = new DblLinkedList();
		// Splitting at the head moves the whole list and leaves this one empty. Example: A,B,C
		// split at B leaves A here and returns B,C.
		if (l.isHead())
		{
			list.head = head;
			list.tail = tail;
			tail = null;
			head = null;
			return(list);
		}
		p = l.getPrev();
		list.head = l;
		list.tail = tail;
		l.setPrev(null);
		tail = p;
		p.setNext(null);
		return list;
	}

	/** returns enumeration of List 
	 */
	public Enumeration elements()
	{
		DblLinkedListEnumeration djle = new DblLinkedListEnumeration(this);
		return (Enumeration) djle;
	}

	public void verify()
	{
		// left undone
	}
	
	public void dump()
	{
		JRLogger logger = DblLinkedList.logger;
	}

}
