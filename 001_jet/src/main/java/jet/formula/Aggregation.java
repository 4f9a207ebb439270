/*
 * Base class for running aggregate calculations over records. A name such as "SUM" or "AVERAGE"
 * maps through codeMap to an array of codes. mapCode builds one Aggregation per code through
 * makeAgg; when there are several, it hands the whole array to the first one, a compound
 * aggregation that derives its result from the helper aggregations. Subclasses accumulate into agg
 * through exec, and reset returns agg to zero or null. clone gives a reset copy that shares the
 * descriptor, while deepClone also copies the descriptor and the column description.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.log.JRLogger;

public abstract class Aggregation
{

    public static final int CNT = 1;
    public static final int SUM = 2;
    public static final int MIN = 3;
    public static final int MAX = 4;
    public static final int DCNT = 5;
    public static final int AVG = 6;
    public static final int SQRSUM = 7;
    public static final int POPSTDDEV = 8;
    public static final int POPVRNCE = 9;
    public static final int STDDV = 10;
    public static final int VRNCE = 11;
    public static final int RECMIN = 12;
    public static final int RECMAX = 13;
    public static final int RECSATISFY = 14;
    public static final int RECNOTSATISFY = 15;
    /**
     * In each array the first code is the result and the rest are helpers it depends on. AVERAGE
     * needs CNT and SUM, so usedAggs[1] is the count and usedAggs[2] the sum, the positions
     * Average.calculate reads. The deviation and variance arrays add SQRSUM at index 3.
     */
    public static final int[] COUNT = {
        1
    };
    public static final int[] SUMMARY = {
        2
    };
    public static final int[] MINIMUM = {
        3
    };
    public static final int[] MAXIMUM = {
        4
    };
    public static final int[] DISTINCTCOUNT = {
        5
    };
    public static final int[] AVERAGE = {
        6, 1, 2
    };
    public static final int[] POPULATIONSTDDEV = {
        8, 1, 2, 7
    };
    public static final int[] POPULATIONVARIANCE = {
        9, 1, 2, 7
    };
    public static final int[] STDDEV = {
        10, 1, 2, 7
    };
    public static final int[] VARIANCE = {
        11, 1, 2, 7
    };
    public static final int[] RECINDMIN={RECMIN};
    public static final int[] RECINDMAX={RECMAX};
    public static final int[] RECSATISFYCON={RECSATISFY};
    public static final int[] RECNOTSATISFYCON={RECNOTSATISFY};
    AggDesc desc;
    protected DbValue agg;
    /**
     * Keys are upper-case aggregate names filled in the static block; mapCode upper-cases its
     * input to match.
     */
    private static Hashtable codeMap = new Hashtable();
    /**
     * Shared zero that reset copies into numeric accumulators; the static block sets it non-null.
     */
    protected static DbBigInt ZERO;
    int baseGroup;
    private static JRLogger log;

    public boolean isCountFunc(){
        return desc.aggCode == CNT || desc.aggCode == DCNT;
    }

    public static final Aggregation[] mapCode(String aggName, String aggField, String groupName, boolean onFml){
        return mapCode(aggName,aggField,groupName,onFml,false);
    }

    public static final Aggregation[] mapCode(String aggName, String aggField, String groupName, boolean onFml,boolean dynamicSummary){
        // An unknown name gives null here, and codes.length then throws NullPointerException.
        int codes[] = (int[])codeMap.get(aggName.toUpperCase());
        Aggregation ags[] = new Aggregation[codes.length];
        for(int i = 0; i < codes.length; i++){
            AggDesc desc = new AggDesc(aggField, groupName, codes[i], onFml);
            ags[i] = makeAgg(desc);
            // The flag is set after makeAgg, but the aggregation holds this same desc object, so
            // it sees the change. The explicit argument overrides the value the constructor
            // derived from groupName; for example, group "2" with dynamicSummary false ends up
            // false.
            desc.setDynamicSummary(dynamicSummary);
        }

        // Every multi-code entry in codeMap starts with a compound code such as AVG, whose class
        // (Average, for one) extends CompondAggregation. The array given to setUsedAggs also
        // contains ags[0] itself.
        if(ags.length > 1)
            ((CompondAggregation)ags[0]).setUsedAggs(ags);
        return ags;
    }

    public static final Aggregation[] mapCode(String aggName, String aggField, String groupName, boolean onFml, String specFunc){
        return mapCode(aggName,aggField,groupName,onFml,specFunc,false);
    }

    public static final Aggregation[] mapCode(String aggName, String aggField, String groupName, boolean onFml, String specFunc,boolean dynamicSummary){
        int codes[] = (int[])codeMap.get(aggName.toUpperCase());
        Aggregation ags[] = new Aggregation[codes.length];
        for(int i = 0; i < codes.length; i++){
        	AggDesc desc;
        	if (specFunc!=null)
        		desc =new AggDesc(aggField, groupName, codes[i], onFml, specFunc);
        	else
        		desc=new AggDesc(aggField, groupName, codes[i], onFml);			
            ags[i] = makeAgg(desc);
            desc.setDynamicSummary(dynamicSummary);
        }

        if(ags.length > 1)
            ((CompondAggregation)ags[0]).setUsedAggs(ags);
        return ags;
    }

    public static final Aggregation makeAgg(AggDesc desc){
        // Every code constant has a case; any other value throws Error rather than returning null.
        switch(desc.aggCode){

            default:
                throw new Error("error agg type : " + desc.aggCode);

            case CNT:
                return new Count(desc);

            case DCNT:
                return new Distinctcount(desc);

            case SUM:
                return new Summary(desc);

            case AVG:
                return new Average(desc);

            case MIN:
                return new Minimum(desc);

            case MAX:
                return new Maximum(desc);

            case POPVRNCE:
                return new PopulationVariance(desc);

            case POPSTDDEV:
                return new PopulationStdDev(desc);

            case STDDV:
                return new StdDev(desc);

            case VRNCE:
                return new Variance(desc);
            case SQRSUM:
                return new SQRSUM(desc);
            case RECMIN:
            	return new RecMin(desc);
            case RECMAX:
            	return new RecMax(desc);
            case RECSATISFY:
            	return new RecSatisfy(desc);
            case RECNOTSATISFY:
            	return new RecNotSatisfy(desc);
        }
    }

    public DbValue getValue()
    {
        return agg;
    }

    public abstract void exec(Record record);

    public abstract void exec(DbValue dbvalue);

    public void reset()
    {
        // The else belongs to the inner if. A numeric accumulator keeps its object and is set to
        // ZERO; any other kind of value is dropped to null. An accumulator that is still null is
        // left alone.
        if(agg != null)
            if(agg instanceof DbNumber)
                ((DbNumber)agg).setValue(ZERO);
            else
                agg = null;
    }

    Aggregation()
    {
        baseGroup = -1;
    }

    Aggregation(AggDesc aggdesc)
    {
        baseGroup = -1;
        desc = aggdesc;
    }

    public Object clone()
    {
        Aggregation rtn;
        try{
            // This needs an accessible no-arg constructor in the subclass. Any failure is logged
            // and null is returned. desc is shared, so later changes to it affect both copies.
            rtn = (Aggregation)getClass().newInstance();
            rtn.desc = desc;
            rtn.baseGroup = baseGroup;
            if(agg != null){
                rtn.agg = (DbValue)agg.clone();
                rtn.reset();
            }
            return rtn;
        }catch(Exception e){
            if(log.isErrorEnabled())
                log.error("", e);
        }
        return null;
    }

    public Aggregation deepClone()
    {
        Aggregation rtn;
        try{
            rtn = (Aggregation)getClass().newInstance();
            rtn.desc = (AggDesc)desc.clone();
            rtn.baseGroup = baseGroup;
            if(agg != null){
                rtn.agg = (DbValue)agg.clone();
                // Unlike clone, the copy gets its own column description, with its column index
                // set to -1 so it is not tied to the original's column position.
                rtn.agg.desc = (DbColDesc)agg.desc.clone();
                rtn.agg.desc.setColIndex(-1);
                rtn.reset();
            }
            return rtn;
        }catch(InstantiationException e){
            if(log.isErrorEnabled())
                log.error("", e);
        }catch(IllegalAccessException e){
            if(log.isErrorEnabled())
                log.error("", e);
        }
        return null;
    }

    public AggDesc getAggDesc()
    {
        return desc;
    }

    public boolean equals(Object obj)
    {
        // Only the descriptors are compared, so aggregations of different classes with equal
        // descriptors count as equal. A non-Aggregation argument throws ClassCastException.
        Aggregation agg = (Aggregation)obj;
        AggDesc ad1 = agg.getAggDesc();
        return desc.equals(ad1);
    }

    public void writeDescToStream(DataOutputStream output)
        throws IOException
    {
        desc.writeToStream(output);
    }

    public void readDescFromStream(DataInputStream input)
        throws IOException
    {
        desc.readFromStream(input);
    }

    public void setBaseGroup(int level)
    {
        baseGroup = level;
    }

    public int getBaseGroup()
    {
        return baseGroup;
    }

    public String getFName()
    {
        return desc.fieldname;
    }

    static 
    {
        codeMap.put("SUM", SUMMARY);
        codeMap.put("COUNT", COUNT);
        codeMap.put("MAXIMUM", MAXIMUM);
        codeMap.put("MINIMUM", MINIMUM);
        codeMap.put("AVERAGE", AVERAGE);
        codeMap.put("DISTINCTCOUNT", DISTINCTCOUNT);
        codeMap.put("POPULATIONSTDDEV", POPULATIONSTDDEV);
        codeMap.put("POPULATIONVARIANCE", POPULATIONVARIANCE);
        codeMap.put("STDDEV", STDDEV);
        codeMap.put("VARIANCE", VARIANCE);
        codeMap.put("RECMIN",RECINDMIN);
        codeMap.put("RECMAX",RECINDMAX);
        codeMap.put("RECSATISFY", RECSATISFYCON);
        codeMap.put("RECNOTSATISFY", RECNOTSATISFYCON);
        ZERO = new DbBigInt(new DbColDesc("", 4, 15, 0, 2));
        // ZERO is explicitly marked non-null, so accumulators reset from it hold a real zero
        // rather than a null value.
        ZERO.bNull = false;
        log = JRLogger.getLogger(jet.formula.Aggregation.class.getName());
    }
}
