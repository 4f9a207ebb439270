/*
 * Describes one aggregate: a field, a group, an Aggregation code, a formula flag and an optional
 * special function. A group name that parses as an integer marks the summary as dynamic; this is
 * decided at construction and again after reading from a stream. writeToStream and readFromStream
 * carry the field, the group with specFunc appended after delim, the code and the flag. pass, the
 * index fields and sumSqlType are not written to the stream and survive only through clone.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AggDesc{

    public String fieldname;
    public String groupname;
    public String specFunc;
    public int aggCode;
    public boolean onFml;
    public int pass=-1;
    public int grpidx=-1;
    public int aggidx=-1;
    public int calIndex=-1;
    private int sumSqlType=0;
    /**
     * Four spaces separate the group name from the special function, both in the stream and in
     * getFullGroupName. A group name that itself contains this string would be split wrongly on
     * read.
     */
    public static String delim="    ";
    private boolean dynamicSummary=false;

	public boolean isDynamicSummary(){
		return dynamicSummary;
	}

	public void setDynamicSummary(boolean dynamicSummary){
		this.dynamicSummary=dynamicSummary;
	}

    public AggDesc()
    {
        sumSqlType = 0;
    }

    public AggDesc(String fieldname, String groupname, int aggCode)
    {
        this.fieldname = fieldname;
        this.groupname = groupname;
        this.aggCode = aggCode;
        onFml = false;
        try{
        	// For example, "3" parses and marks the summary dynamic, while "Region" throws
        	// NumberFormatException and leaves it false. A null group also throws, so it is not
        	// dynamic.
        	Integer.parseInt(groupname);
        	dynamicSummary=true;
        }catch(Exception ignore){
        	dynamicSummary=false;
        }
        sumSqlType = 0;
    }

    public AggDesc(String fieldname, String groupname, int aggCode, boolean onFml)
    {
        this(fieldname, groupname, aggCode);
        this.onFml = onFml;
        sumSqlType = 0;
    }

    public AggDesc(String fieldname, String groupname, int aggCode, boolean onFml, String specFunc)
    {
        this(fieldname, groupname, aggCode, onFml);
        this.specFunc = specFunc;
    }

    public AggDesc(String fieldname, String groupname, int aggCode, String specFunc)
    {
        this(fieldname, groupname, aggCode);
        this.specFunc = specFunc;
    }

    public boolean equals(Object obj)
    {
        // The cast assumes an AggDesc: another type throws ClassCastException, and null throws
        // NullPointerException. Only field, group, code and specFunc are compared; onFml, the
        // indexes and the dynamic flag are ignored.
        AggDesc agd = (AggDesc)obj;
        return agd.fieldname.equals(fieldname) && agd.groupname.equals(groupname) && agd.aggCode == aggCode && (specFunc == null ? agd.specFunc == null : specFunc.equals(agd.specFunc));
    }

    public void writeToStream(DataOutputStream output)
        throws IOException
    {
        output.writeUTF(fieldname);
        // The stream has no separate slot for the special function, so it travels inside the group
        // string; readFromStream splits it out again.
        if (specFunc != null)
            output.writeUTF(groupname + delim + specFunc);
        else
            output.writeUTF(groupname);
        output.writeInt(aggCode);
        output.writeBoolean(onFml);
    }

    public void readFromStream(DataInputStream input)
        throws IOException
    {
        fieldname = input.readUTF();
        groupname = input.readUTF();
        aggCode = input.readInt();
        onFml = input.readBoolean();
        // For example, "Grp1" + delim + "avg" splits into group "Grp1" and specFunc "avg". If no
        // delim is found, specFunc keeps whatever value it already held. The dynamic check below
        // sees only the group part.
        int loc = groupname.indexOf(delim);
        if (loc != -1) {
            specFunc = groupname.substring(loc + delim.length());
            groupname = groupname.substring(0, loc);
        }
        try{
        	Integer.parseInt(groupname);
        	dynamicSummary=true;
        }catch(Exception ignore){
        	dynamicSummary=false;
        }
    }

    public static final String mapCodeToString(int code)
    {
        String rtn;
        switch(code)
        {
        // Any code not listed throws Error. This includes RECMIN through RECNOTSATISFY, so
        // toString also throws for descriptors with those codes.
        default: throw new Error("error agg type : " + code);

        case Aggregation.AVG: rtn = "Average";
        break;

        case Aggregation.CNT: rtn = "Count";
        break;

        case Aggregation.DCNT: rtn = "Distinctcount";
        break;

        case Aggregation.MAX: rtn = "Maximum";
        break;

        case Aggregation.MIN: rtn = "Minimum";
        break;

        case Aggregation.POPSTDDEV: rtn = "PopulationStdDev";
        break;

        case Aggregation.POPVRNCE: rtn = "PopulationVariance";
        break;

        case Aggregation.SQRSUM: rtn = "SQRSUM";
        break;

        case Aggregation.STDDV: rtn = "StdDev";
        break;

        case Aggregation.SUM: rtn = "Summary";
        break;

        case Aggregation.VRNCE: rtn = "Variance";
        break;
        }
        return rtn;
    }

    public String toString()
    {
        if (specFunc != null)
            return mapCodeToString(aggCode) + "{" + fieldname + "," + groupname + "," + specFunc + "}";
        else
            return mapCodeToString(aggCode) + "{" + fieldname + "," + groupname + "}";
    }

    public Object clone()
    {
        // Every field is copied, including those the stream format drops; the String fields are
        // shared, not copied.
        AggDesc agd = new AggDesc();
        agd.fieldname = fieldname;
        agd.groupname = groupname;
        agd.aggCode = aggCode;
        agd.onFml = onFml;
        agd.pass = pass;
        agd.grpidx = grpidx;
        agd.aggidx = aggidx;
        agd.calIndex = calIndex;
        agd.sumSqlType = sumSqlType;
        agd.specFunc = specFunc;
        agd.setDynamicSummary(dynamicSummary);
        return agd;
    }

    public void setSumSqlType(int sqlType)
    {
        sumSqlType = sqlType;
    }

    public int getSumSqlType()
    {
        return sumSqlType;
    }

    public String getFullGroupName()
    {
        // A blank specFunc counts as absent here, whereas writeToStream appends any non-null
        // specFunc.
        if(specFunc != null && specFunc.trim().length() != 0)
            return groupname + delim + specFunc;
        else
            return groupname;
    }
}
