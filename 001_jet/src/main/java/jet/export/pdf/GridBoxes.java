/*
 * Indexes grid boxes twice: byTop maps a top edge to its row sorted by left edge, and byLeft maps
 * a left edge to its column sorted by top edge. add must run for every box so both indexes stay in
 * step.
 */
package jet.export.pdf;

import java.util.Hashtable;
import java.util.Vector;

class GridBoxes
{

	GridBoxes()
	{
		byTop = new Hashtable();
		byLeft = new Hashtable();
	}

	/**
	 * Float keys use Float.equals, so 0.0 and -0.0 fall into different rows.
	 */
	void add(GridBox gridbox)
	{
		Float float1 = new Float(gridbox.top);
		Vector vector = (Vector)byTop.get(float1);
		if(vector == null)
		{
			vector = new Vector();
			byTop.put(float1, vector);
		}
		// binary search for the insert position, sorted by left edge
		int i = 0;
		int j = 0;
		int size = vector.size();
		GridBox gridbox1;
		while(j < size)
		{
			i = (j + size) / 2;
			gridbox1 = (GridBox)vector.elementAt(i);
			if(gridbox.left < gridbox1.left)
			{
				size = i;
				continue;
			}
			if(!(gridbox.left > gridbox1.left))
				break;
			i++;
			j = i;
		}

		vector.insertElementAt(gridbox, i);
		float1 = new Float(gridbox.left);
		vector = (Vector)byLeft.get(float1);
		if(vector == null)
		{
			vector = new Vector();
			byLeft.put(float1, vector);
		}
		// binary search for the insert position, sorted by top edge
		i = 0;
		int k = 0;
		size = vector.size();
		while(k < size)
		{
			i = (k + size) / 2;
			gridbox1 = (GridBox)vector.elementAt(i);
			if(gridbox.top < gridbox1.top)
			{
				size = i;
				continue;
			}
			if(!(gridbox.top > gridbox1.top))
				break;
			i++;
			k = i;
		}

		vector.insertElementAt(gridbox, i);
	}

	Hashtable byTop;
	Hashtable byLeft;
}
