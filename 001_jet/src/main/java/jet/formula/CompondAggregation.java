/*
 * Computes an aggregation once from other aggregations held in usedAggs instead of accumulating
 * row by row: both exec overloads ignore their input, and getValue calls the subclass's calculate
 * on first use. The stream form stores the descriptor and the aggidx of each used aggregation.
 * Reading restores those indices into idxs and creates an empty usedAggs of the same size, to be
 * filled through setUsedAggs.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Компаунд агрегация, вычисляется по используемым агрегациям
 */
public abstract class CompondAggregation extends Aggregation
{

	/**
	 * used aggregation to calculate
	 */
	Aggregation[] usedAggs;
	/**
	 * Indices read from the stream, held until clearIdxs hands them over and clears the field.
	 */
	int[] idxs;

	public CompondAggregation()
	{
	}

	public CompondAggregation(AggDesc desc)
	{
		super(desc);
	}
	
	/**
	 * @return используемые агрегации
	 */
	public Aggregation[] getUsedAggs() {
		return usedAggs;
	}

	/**
	 * задает изспользуемые агрегации
	 */
	public void setUsedAggs(Aggregation[] usedAggs) {
		this.usedAggs=usedAggs;
	}

	/**
	 * Ничего не делает в процессе выполнения формулы
	 * @param rec Record
	 */
	@Override
	public void exec(Record rec)
	{
	}

	@Override
	public void exec(DbValue fld)
	{
	}

	/**
	 * получить результат
	 * @return DbValue
	 */
	@Override
	public DbValue getValue()
	{
		// The result is cached in agg, so calculate runs only while agg is still null.
		if ( agg==null )
			agg=calculate();
		return agg;
	}
	
	public int[] clearIdxs() {
		int[] ints=idxs;
		idxs=null;
		return ints;
	}
	
	@Override
	public void writeDescToStream(DataOutputStream out) throws IOException
	{
		desc.writeToStream(out);
		out.writeInt(usedAggs.length);
		// Writing starts at index 1, as reading does, so slot 0 is counted in the length but its
		// index is not stored and reads back as 0.
		for (int i=1; i<usedAggs.length; i++)
			out.writeInt(usedAggs[i].desc.aggidx);		
	}

	@Override
	public void readDescFromStream(DataInputStream in) throws IOException
	{
		idxs=new int[in.readInt()];
		usedAggs=new Aggregation[idxs.length];
		for (int i=1; i<idxs.length; i++)
			idxs[i]=in.readInt();		
	}
	
	abstract DbValue calculate();
	
	/**
	 * Клонирует
	 * @return Aggregation
	 */
	@Override
	public Aggregation deepClone() {
		CompondAggregation agg=(CompondAggregation)super.deepClone();
		// Only the array is new; its elements are the same aggregation objects, shared by the
		// original and the clone.
		agg.usedAggs=new Aggregation[usedAggs.length];
		System.arraycopy(usedAggs, 0, agg.usedAggs, 0, usedAggs.length);
		return agg;
	}

	/**
	 * Клонирует
	 * @return Object
	 */
	@Override
	public Object clone() {
		CompondAggregation agg=(CompondAggregation)super.clone();
		agg.usedAggs=new Aggregation[usedAggs.length];
		System.arraycopy(usedAggs, 0, agg.usedAggs, 0, usedAggs.length);
		return agg;
	}
}
