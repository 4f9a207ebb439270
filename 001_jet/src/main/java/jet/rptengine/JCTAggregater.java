/*
 * Crosstab aggregater built on one list of distinct Aggregation objects. addAggs registers each
 * column's aggregations, reusing equal ones already listed and storing their list position in
 * calIndex. It then appends the column's first AggDesc, or null for a null array, to
 * aggregaterDesc. aggregate feeds each record once to every distinct aggregation, and getResults
 * reads one value per column through calIndex. clone copies the aggregations but shares
 * aggregaterDesc.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.crosstab.CTAggregater;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.util.DbRecordable;
import jet.util.DbValueable;

public class JCTAggregater implements CTAggregater
{

	Vector aggregations;
	AggregaterDesc aggregaterDesc;

	public JCTAggregater()
	{
		aggregations = new Vector(10);
	}

	public JCTAggregater(int aggCount)
	{
		aggregations = new Vector(aggCount);
	}

	/**
	 * Walks the array from the end, so agg[0] is resolved last and equal list entries replace
	 * array entries. Example: list [a,b], agg {b2,c} with b2 equal to b: c is added with calIndex
	 * 2, agg[0] becomes b, and the column records b's desc with calIndex 1.
	 */
	public void addAggs(Aggregation[] agg)
	{
		if (agg == null)
		{
			try
			{
				// aggregaterDesc starts null, so the first call fails here and the catch creates
				// it.
				aggregaterDesc.aggDescs.addElement(null);
			}
			catch (Exception ex)
			{
				aggregaterDesc = new AggregaterDesc();
				aggregaterDesc.aggDescs = new Vector(10);
				aggregaterDesc.aggDescs.addElement(null);
			}
		}
		else
		{
			int index;
			for (int i = agg.length - 1; i >= 0; i--)
			{
				index = aggregations.indexOf(agg[i]);
				if (index == -1)
				{
					aggregations.addElement(agg[i]);
					agg[i].getAggDesc().calIndex = aggregations.size() - 1;
				}
				else
				{
					agg[i] = (Aggregation)aggregations.elementAt(index);
				}
			}

			try
			{
				aggregaterDesc.aggDescs.addElement(agg[0].getAggDesc());
			}
			catch (Exception ex)
			{
				aggregaterDesc = new AggregaterDesc();
				aggregaterDesc.aggDescs = new Vector(10);
				aggregaterDesc.aggDescs.addElement(agg[0].getAggDesc());
			}
		}
	}

	@Override
	public void reset()
	{
		throw new RuntimeException("Not implemented!");
	}

	@Override
	public void aggregate(DbRecordable rec)
	{
		int rows = aggregations.size();
		for (int i = 0; i < rows; i++)
		{
			((Aggregation)aggregations.elementAt(i)).exec((JRecord)rec);
		}
	}

	@Override
	public void aggregate(DbValueable[] values)
	{
		throw new RuntimeException("Not implemented!");
	}

	@Override
	public DbValueable[] getResults()
	{
		int columns = aggregaterDesc.aggDescs.size();
		DbValue[] result = new DbValue[columns];
		for (int i = 0; i < columns; i++)
		{
			if (aggregaterDesc.aggDescs.elementAt(i) == null)
			{
				// A column registered with a null array yields a null result.
				result[i] = null;
			}
			else
			{
				result[i] =
					((Aggregation)aggregations.elementAt(
						((AggDesc)aggregaterDesc.aggDescs.elementAt(i)).calIndex))
						.getValue();
			}
		}
		return result;
	}

	@Override
	public Object clone()
	{
		int rows = aggregations.size();
		JCTAggregater aggs = new JCTAggregater(rows);
		aggs.aggregaterDesc = aggregaterDesc;
		for (int i = 0; i < rows; i++)
		{
			Aggregation agg = (Aggregation)((Aggregation)aggregations.elementAt(i)).clone();
			aggs.aggregations.addElement(agg);
			if (agg instanceof CompondAggregation)
			{
				Aggregation[] usedAggs = ((CompondAggregation)agg).getUsedAggs();
				//omit add base Aggregation here
				for (int j = 1; j < usedAggs.length; j++)
				{
					AggDesc aggDesc = usedAggs[j].getAggDesc();
					usedAggs[j] = (Aggregation)aggs.aggregations.elementAt(aggDesc.calIndex);
				}
			}
		}

		return aggs;
	}
}
