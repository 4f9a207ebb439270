/*
 * Row and column pair used as a value key for a template's position in summary lookups; equal
 * pairs hash alike, e.g. (2, 5) hashes to 67.
 */
package jet.export.excel.chart;

class Index
{
	Index(int row, int column)
	{
		this.row = row;
		this.column = column;
	}
	int row;
	int column;
	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof Index))
			return false;
		Index index = (Index)obj;
		return sameIndex(index);
	}
	@Override
	public int hashCode()
	{
		return 31 * row + column;
	}
	private boolean sameIndex(Index index)
	{
		if(row != index.row)
			return false;
		if(column != index.column)
			return false;
		return true;
	}
}
