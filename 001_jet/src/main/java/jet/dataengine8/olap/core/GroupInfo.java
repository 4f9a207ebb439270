/*
 * Pairs the dimensions of a cube grouping with the base names of its measures. Both arrays are
 * kept as given and returned without copying, so a change made through a getter is seen by every
 * holder.
 */
package jet.dataengine8.olap.core;

/**
 * The grouping a cube relation is read with: its dimensions (each a dimension name bound to the
 * mapping name of its source column) and the base names of its measures.
 */
public class GroupInfo
{
	private final DimInfo[] dimensionInfos;
	private final String[] measureBaseNames;

	public GroupInfo( DimInfo[] dimensionInfos, String[] measureBaseNames )
	{
		this.dimensionInfos = dimensionInfos;
		this.measureBaseNames = measureBaseNames;
	}

	public DimInfo[] getDimensionInfos( )
	{
		return dimensionInfos;
	}

	public String[] getMeasureBaseName( )
	{
		return measureBaseNames;
	}

	/**
	 * An unchanging pair of names; neither is checked for null.
	 */
	public static class DimInfo
	{
		private final String dimensionName;
		private final String mapingName;

		public DimInfo( String dimensionName, String mapingName )
		{
			this.dimensionName = dimensionName;
			this.mapingName = mapingName;
		}

		public String getDimensionName( )
		{
			return dimensionName;
		}

		public String getMapingName( )
		{
			return mapingName;
		}
	}
}
