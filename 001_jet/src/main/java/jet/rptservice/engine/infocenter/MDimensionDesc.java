/*
 * Describes a computed dimension by name, source field, aggregation function code and calculation
 * type. Equality is defined so that descriptors differing only in name count as the same.
 * FunTypeMap translates function names such as "Sum" or "StdDev" into the FTYPE codes 0 through 9.
 */
package jet.rptservice.engine.infocenter;

import java.util.HashMap;

/**
 * the base info of a mdimension, if we have two same
 * MDimension, then they will be same each other.
 */
public class MDimensionDesc{

    //in st dim, we support the following functions
    //when we get data, then we will caculate them
    public static final int
        FTYPE_COUNT=0,
        FTYPE_SUMMARY = 1,
        FTYPE_MIN=2,
        FTYPE_MAX=3,
        FTYPE_DCNT=4,
        FTYPE_AVG=5,
        FTYPE_POPSTDDEV=6,
        FTYPE_POPVRNCE=7,
        FTYPE_STDDV=8,
        FTYPE_VRNCE=9;

    //maps function names to function types
    public static HashMap FunTypeMap = new HashMap();
    static{
		// Lookups are case-sensitive, so "sum" finds no entry; the map is static and public, so
		// every caller shares this one instance.
		FunTypeMap.put("Count", new Integer(FTYPE_COUNT));
        FunTypeMap.put("Sum", new Integer(FTYPE_SUMMARY));
        FunTypeMap.put("Minimum", new Integer(FTYPE_MIN));
        FunTypeMap.put("Maximum", new Integer(FTYPE_MAX));
        FunTypeMap.put("DistinctCount", new Integer(FTYPE_DCNT));
        FunTypeMap.put("Average", new Integer(FTYPE_AVG));
        FunTypeMap.put("PopulationStdDev", new Integer(FTYPE_POPSTDDEV));
        FunTypeMap.put("PopulationVariance", new Integer(FTYPE_POPVRNCE));
        FunTypeMap.put("StdDev", new Integer(FTYPE_STDDV));
        FunTypeMap.put("Variance", new Integer(FTYPE_VRNCE));
    }


    private String mdimensionName;
    private String basedFieldName;
    private int functionType;
    private int caculateType;

    public MDimensionDesc(String mdimensionName, String basedFieldName, int functionType, int caculateType) {
        this.mdimensionName = mdimensionName;
        // basedFieldName must be non-null here, since toUpperCase is called on it; storing it
        // upper-cased keeps hashCode consistent with the case-insensitive compare in equals.
        this.basedFieldName = basedFieldName.toUpperCase();
        this.functionType = functionType;
        this.caculateType = caculateType;
    }


    /**
     * Hashes only the field name, so a Sum and a Count on field "AMOUNT" land in the same bucket
     * and equals then tells them apart by function and calculation type.
     */
    public int hashCode() {
        if (basedFieldName != null) {
            return basedFieldName.hashCode();
        }
        return super.hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MDimensionDesc another = (MDimensionDesc) obj;
        // mdimensionName is ignored: two descriptors on field "Qty" with FTYPE_SUMMARY and the
        // same calculation type are equal even if their names differ.
        if (functionType == another.functionType
            && caculateType == another.caculateType
            && basedFieldName.equalsIgnoreCase(another.basedFieldName)) {
            return true;
        }
        return false;

    }

    public String getMdimensionName() {
        return mdimensionName;
    }

    public String getBasedFieldName() {
        return basedFieldName;
    }

    public int getFunctionType() {
        return functionType;
    }

    public int getCaculateType() {
        return caculateType;
    }
}
