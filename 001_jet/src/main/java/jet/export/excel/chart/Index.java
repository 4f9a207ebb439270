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
	/**
	 * Two indexes are equal when both row and column match.
	 */
	@Override
	public boolean equals(Object obj)
	{
		Index index = (Index)obj;
		return sameIndex(index);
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
