/*
 * Collects the named dimensions and measures of a cube for CubeQueryBuilder to turn into a query.
 * Each entry has a mapping name, and each measure also has a function type. Names are unique
 * without regard to case, so an add whose name matches an existing entry is refused and returns
 * false. Both lists are created on the first add, and the getters return null rather than an empty
 * array when nothing has been added.
 */
package jet.rptservice.engine.accessor.cube;

import java.util.Vector;

import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.engine.accessor.cube.subject.RptMeasure;

public class CubeModel
{
	private Vector dimensions;
	private Vector measures;

	public RptDimension[] getDimensions()
	{
		return (dimensions == null || dimensions.isEmpty()) ?  null :
			(RptDimension[])dimensions.toArray(new RptDimension[dimensions.size()]);
	}

	/**
	 * For example, addDimension("Region", ...) after addDimension("REGION", ...) returns false and
	 * keeps the first entry with its mapping name.
	 */
	public boolean addDimension(String name, String mappingName)
	{
		if (containsDimension(name))
		{
			return false;
		}
		if (dimensions == null)
		{
			dimensions = new Vector();
		}
		RptDimension dim = new RptDimension(name, mappingName);
		dimensions.addElement(dim);
		return true;
	}
	
	public RptMeasure[] getMeasures()
	{
		return (measures == null || measures.isEmpty()) ?  null :
			(RptMeasure[])measures.toArray(new RptMeasure[measures.size()]);
	}

	public boolean addMeasure(
			String name,
			String mappingName,
			int functionType)
	{
		if (containsMeasure(name))
		{
			return false;
		}
		if (measures == null)
		{
			measures = new Vector();
		}
		RptMeasure measure = new RptMeasure(
			name, mappingName, functionType);
		measures.addElement(measure);
		return true;
	}
	
	public boolean containsDimension(String name)
	{
		if (dimensions == null || dimensions.isEmpty())
		{
			return false;
		}
		for (int i = 0; i < dimensions.size(); i++)
		{
			RptDimension dim = (RptDimension)dimensions.elementAt(i);
			// A null name passed in never matches, because String.equalsIgnoreCase returns false
			// for null.
			if (dim.getName().equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean containsMeasure(String name)
	{
		if (measures == null || measures.isEmpty())
		{
			return false;
		}
		for (int i = 0; i < measures.size(); i++)
		{
			RptMeasure measure = (RptMeasure)measures.elementAt(i);
			if (measure.getName().equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Each entry prints as (name'mappingName), for example "dimensions:(Region'REGION_COL)
	 * measures: " when there is one dimension and no measures.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("dimensions:");
		for (int i = 0; (dimensions != null && i < dimensions.size()); i++)
		{
			RptDimension dim = (RptDimension)dimensions.elementAt(i);
			sb.append("(" + dim.getName() + "'" + dim.getmappingName() + ")");
		}
		
		sb.append("   measures: ");
		for (int i = 0; (measures != null && i < measures.size()); i++)
		{
			RptMeasure measure = (RptMeasure)measures.elementAt(i);
			sb.append("(" + measure.getName() + "'" + measure.getmappingName() + ")");
		}

		return sb.toString();
	}
}
