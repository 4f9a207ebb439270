/*
 * Serves as a hash key built from two vectors of mapping names, one for columns and one for rows.
 * Equality compares each side's names regardless of order, and a separate check tests whether
 * another key matches with rows and columns swapped.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class AggFieldKey
{
	public final Vector columnMappingNames;
	public final Vector rowMappingNames;

	public AggFieldKey(Vector columnMappingNames, Vector rowMappingNames)
	{
		this.columnMappingNames = columnMappingNames;
		this.rowMappingNames = rowMappingNames;
	}

	/**
	 * Sum of the two sizes; consistent with equals because equal keys always have equal sizes.
	 * Example: 2 column names and 1 row name give 3.
	 */
	public int hashCode()
	{
		return this.columnMappingNames.size() + this.rowMappingNames.size();
	}

	/**
	 * Each side matches when the sizes agree and every name of this key occurs in the other; order
	 * is ignored, so ["a","b"] equals ["b","a"]. Elements must be Strings or the cast fails.
	 */
	private boolean mappingNamesEqual(AggFieldKey key)
	{
		if(key.columnMappingNames.size() != this.columnMappingNames.size())
			return false;

		if(key.columnMappingNames.size() > 0)
			// 确定每一级也都相等

			for(int i = 0; i < this.columnMappingNames.size(); i++)
			{

				String name = (String) this.columnMappingNames.get(i);
				if(!key.columnMappingNames.contains(name))
					return false;
			}

		if(key.rowMappingNames.size() != this.rowMappingNames.size())
			return false;

		if(key.rowMappingNames.size() > 0)
			// 确定每一级也都相等

			for(int i = 0; i < this.rowMappingNames.size(); i++)
			{

				String name = (String) this.rowMappingNames.get(i);
				if(!key.rowMappingNames.contains(name))
					return false;
			}

		return true;
	}

	public boolean exchangeRowColumnEquals(AggFieldKey key)
	{
		if((key.columnMappingNames.size() != this.rowMappingNames.size()) || (key.rowMappingNames.size() != this.columnMappingNames.size()))
			return false;

		for(int i = 0; i < this.columnMappingNames.size(); i++)
		{

			String name = (String) this.columnMappingNames.get(i);
			if(!key.rowMappingNames.contains(name))
				return false;
		}

		for(int i = 0; i < this.rowMappingNames.size(); i++)
		{

			String name = (String) this.rowMappingNames.get(i);
			if(!key.columnMappingNames.contains(name))
				return false;
		}

		return true;
	}

	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;

		if(!(obj instanceof AggFieldKey))
			return false;

		AggFieldKey key = (AggFieldKey) obj;
		if(this.mappingNamesEqual(key))

			return true;

		return false;
	}
}
