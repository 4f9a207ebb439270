/*
 * Keeps a Vector of child JetObjects and maintains each child's parent link. Adding detaches the
 * child from any previous parent and sets this set as its parent, and removing clears that link.
 * broadcast forwards a message to the children that are themselves containers.
 */
package jet.controls;

import java.util.Vector;

/**
 <hr>
Class Summary<br>
It keeps a vector of child objects.<br>
<hr>
 **/
public abstract class JetSet extends JetObject implements JetContainable
{
	Vector children = new Vector();

	public Vector getChildren()
	{	return children;		}

	public JetObject add(JetObject ci)
	{	return add(ci, -1);		}

	public synchronized JetObject add(JetObject ci, int index)
	{
		if (ci == null)
	       return ci;
		JetContainable c = ci.getParent();
		if (c != null) {
	       // A child already in this set is returned unchanged, not moved to the new index.
	       if (c == this)
               return ci;
           c.remove(ci);
        }
        // Index -1 appends; any other index inserts there.
        if (index == -1)
            children.addElement(ci);
        else
            children.insertElementAt(ci, index);
        ci.setParent(this);

        return ci;
	}

	public JetObject remove(JetObject ci)
	{
		children.removeElement(ci);
		ci.setParent(null);
		return ci;
	}

	public synchronized JetObject remove(int index)
	{
		return remove((JetObject)children.elementAt(index));
	}

	public void broadcast(JetObject c, int id)
	{
		int len = children.size();
		int index = 0;
		while (index < len)
		{
			JetObject e = (JetObject)children.elementAt(index++);
			// Skips the originating object itself, compared with equals.
			if (!e.equals(c)
				&& e instanceof JetContainable)
				((JetContainable)e).broadcast(c, id);
		}
	}
}
