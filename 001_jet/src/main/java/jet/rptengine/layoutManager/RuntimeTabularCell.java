/*
 * Groups a set of RuntimeGridCell objects under one cell index, together with an IntVector of son
 * indexes, and finds or removes grid cells by their x and y.
 */
package jet.rptengine.layoutManager;

import java.util.HashSet;
import java.util.Iterator;

import jet.util.IntVector;

public class RuntimeTabularCell
{
	private int cellIndex = -1;
	private HashSet gridCells = new HashSet();
	private IntVector sons = new IntVector();
	
	public RuntimeTabularCell(int cellIndex)
	{
		this.cellIndex = cellIndex;
	}
	
	public RuntimeTabularCell(int cellIndex,RuntimeGridCell aCell)
	{
		this.cellIndex = cellIndex;
		this.gridCells.add(aCell);
	}
	
	public void setSons(IntVector sons)
	{
		// Stores a clone, so later changes to the caller's vector do not reach this cell; getSons
		// returns the stored vector itself.
		this.sons = (IntVector)sons.clone();
	}
	
	public IntVector getSons()
	{
		return this.sons;
	}
	
	public void setCellIndex(int cellIndex)
	{
		this.cellIndex = cellIndex;
	}
	
	public int getCellIndex()
	{
		return this.cellIndex;
	}
	
	/**
	 * Returns false when the set already holds an equal cell.
	 */
	public boolean addCell(RuntimeGridCell aCell)
	{
		return this.gridCells.add(aCell);
	}
	
	public boolean removeCell(RuntimeGridCell aCell)
	{
		return this.gridCells.remove(aCell);
	}
	
	/**
	 * Linear scan over a fresh array copy, true at the first cell matching both coordinates.
	 */
	public boolean containCell(int x,int y)
	{
		RuntimeGridCell[] rgcArray = this.getGridCellArray();
		
		for(int i=0;i<rgcArray.length;i++)
		{
			if(rgcArray[i].x == x && rgcArray[i].y==y)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public void removeCellX(int x)
	{
		// Iterates over an array copy, so removing cells inside the loop does not disturb
		// iteration of the set; removeCellY works the same way.
		RuntimeGridCell[] rgcArray = this.getGridCellArray();
		
		for(int i=0;i<rgcArray.length;i++)
		{
			if(rgcArray[i].x == x)
			{
				this.removeCell(rgcArray[i]);
			}
		}
	}
	
	public void removeCellY(int y)
	{
		RuntimeGridCell[] rgcArray = this.getGridCellArray();
		
		for(int i=0;i<rgcArray.length;i++)
		{
			if(rgcArray[i].y == y)
			{
				this.removeCell(rgcArray[i]);
			}
		}
	}
	
	public int geGridCellAmount()
	{
		return this.gridCells.size();
	}
	
	/**
	 * Element order follows the HashSet's iteration order, which is not fixed.
	 */
	public RuntimeGridCell[] getGridCellArray()
	{
		RuntimeGridCell[] rgcArray = new RuntimeGridCell[this.gridCells.size()];
		
		Iterator iterator = this.gridCells.iterator();
		int i=0;
		while(iterator.hasNext())
		{
			rgcArray[i++] = (RuntimeGridCell)iterator.next();
		}
		
		return rgcArray;
	}

	public String toString()
	{
		String str = "" + this.cellIndex;
		str += this.gridCells.toString();
		return str;
	}
}
