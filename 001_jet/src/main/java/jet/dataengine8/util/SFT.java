/*
 * Keeps one shared instance of each empty value, so callers need not allocate a fresh empty array
 * or list each time. A zero-length array can hold nothing, and Collections.EMPTY_LIST throws on
 * add. The typed arrays also serve as the argument of Collection.toArray, which then allocates an
 * array of that element type sized to the collection.
 */
package jet.dataengine8.util;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.datasource.relational.RDBJoin;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import jet.connect.DbValue;
import jet.dataengine8.core.queryengine.transform.JoinObject;

/**
 * Shared empty values: the empty arrays and lists handed out where there is nothing, and the
 * typed arguments of toArray. None of them may be changed.
 */
public final class SFT {

    public static final String[] ZERO_STRING_ARRAY = new String[0];
    public static final int[] ZERO_INT_ARRAY = new int[0];
    public static final DbValue[] ZERO_DBVALUE_ARRAY = new DbValue[0];
    /**
     * BigDecimal.equals also compares scale, so a zero such as 0.00 is not equal to this value;
     * use compareTo to test for zero.
     */
    public static final BigDecimal ZERO_BIGDECIMAL = BigDecimal.valueOf(0);
    /**
     * Raw type, so assigning it to a typed List compiles with only an unchecked warning.
     */
    public static final List ZERO_ARRAY_LIST = Collections.EMPTY_LIST;
    public static final OneDimensionIntArrayList ZERO_INT_ARRAY_LIST = new OneDimensionIntArrayList(0);
    public static final LongArrayList ZERO_LONG_ARRAY_LIST = new LongArrayList(0);
    public static final AliasFieldMapping[] ZERO_ALIASFIELDMAPPING_ARRAY = new AliasFieldMapping[0];
    public static final FormulaMapping[] ZERO_FORMULAMAPPING_ARRAY = new FormulaMapping[0];
    public static final ParameterMapping[] ZERO_PARAMETERMAPPING_ARRAY = new ParameterMapping[0];
    public static final JAttribute[] ZERO_JATTRIBUTE_ARRAY = new JAttribute[0];
    public static final JDSDataField[] ZERO_JDSDATAFIELD_ARRAY = new JDSDataField[0];
    public static final JoinObject[] ZERO_JOINOBJECT_ARRAY = new JoinObject[0];
    public static final RDBJoin[] ZERO_RDBJOIN_ARRAY = new RDBJoin[0];
    public static final RelationModel[] ZERO_RELATION_MODEL_ARRAY = new RelationModel[0];
    public static final RdbRelationModel[] ZERO_RDB_RELATION_MODEL_ARRAY = new RdbRelationModel[0];

    private SFT() {
    }
}
