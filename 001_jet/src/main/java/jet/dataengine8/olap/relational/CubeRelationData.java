/*
 * Turns a grouped cube layer into a read-only relation with one row per leaf node. The constructor
 * obtains the leaf layer from a CubeInstance, then builds two parallel lists of metadata
 * attributes and ColumnValue evaluators: two columns per dimension, a count plus type-dependent
 * aggregate columns per measure, and a final array column of the node's row ids. Leaf node keys
 * are sorted so that a row index maps to a fixed node through getNode, which CubeNodeTuple calls
 * from init. Each tuple gets duplicated evaluators because every evaluator writes into its own
 * mutable DataValue. The constructor adds a reference to the cube instance, and onClose releases
 * it through destroy.
 */
package jet.dataengine8.olap.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.datatypes.MirevoArrayBaseObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.query.SpecialFunctionKey;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine.api.schema.olap.CubeImpl;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.metadata.DimensionImpl;
import jet.dataengine.api.schema.olap.metadata.JMeasure;
import jet.dataengine.api.schema.olap.metadata.MeasureImpl;
import jet.dataengine8.olap.core.ColumnNameBuilder;
import jet.dataengine8.olap.core.CoordinateCalculator;
import jet.dataengine8.olap.core.CubeInstance;
import jet.dataengine8.olap.core.DimensionInstance;
import jet.dataengine8.olap.core.DimensionMember;
import jet.dataengine8.olap.core.GroupInfo;
import jet.dataengine8.olap.core.LeafLayer;
import jet.dataengine8.olap.core.RangeValue;
import jet.dataengine8.olap.core.node.ACalculator;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.core.node.NodeHashMap;
import jet.dataengine8.olap.util.DataValue;
import jet.formula.Functions;

public class CubeRelationData extends ARelationData {
    private final LeafLayer layer;
    private final CubeInstance cubeInstance;
    private final int dimensionCount;
    private final int measureCount;
    private final NodeHashMap nodes;
    /**
     * Copy of the layer's radix array, used by DimensionColumnValue to split a node key into one
     * coordinate per dimension.
     */
    private final long[] radix;
    private final ColumnValue[] columns;
    private final JRelationMetaData metaData;
    /**
     * Keys of all leaf nodes in ascending order; a row index is a position in this array.
     */
    private final long[] nodeKeys;

    public CubeRelationData(CubeInstance instance, GroupInfo groupInfo, String alias) throws DSException {
        super(alias);
        // buildCube describes the grouping as a cube over the source relation's columns, and the
        // leaf layer for that cube is requested from the instance.
        this.layer = instance.getLayer(CubeRelationData.buildCube(instance.getRelation().getMetaData(), groupInfo), true);
        this.cubeInstance = instance;
        // Paired with destroy in onClose, so the cube instance stays referenced for as long as
        // this relation is open.
        this.cubeInstance.addReference();
        DimensionInstance[] instances = this.layer.getDimensionInstances();
        this.dimensionCount = instances.length;
        this.radix = this.layer.getRadixCopy();
        // These two lists grow in step: the attribute at position k describes the evaluator at
        // position k, and k + 1 is that column's index in a tuple.
        List columnValueList = new ArrayList();
        List attributeList = new ArrayList();

        int i;
        DimensionInstance dimensionInstance;
        JAttribute attribute;
        for(i = 0; i < this.dimensionCount; ++i) {
            dimensionInstance = instances[i];
            attribute = dimensionInstance.getDimension().getDefaultAttribute();
            Attribute c = null;
            ADimensionKeyDescription dimensionKey = ((DimensionImpl)dimensionInstance.getDimension()).getDimensionKeyDescription();
            ColumnValue e;
            // Every dimension yields exactly two columns, _VALUE then _KEY. For key types 0 and 2
            // the _VALUE column keeps the attribute's own type, and _KEY is a string constant
            // equal in every row: the attribute alias for type 0, the special function name for
            // type 2.
            if(dimensionKey.getType() == 0) {
                c = new Attribute(ColumnNameBuilder.buildColumnName(attribute.getAliasName(), "_VALUE"), attribute.getDataType(), attribute.getPrecision(), attribute.getScale(), attribute.getLength(), attribute.isNullable(), attribute.isCurrency());
                e = new DimensionColumnValue(dimensionInstance.getMemberValueReference(), attribute.getDataType(), i, 0, false, false);
                attributeList.add(c);
                columnValueList.add(e);
                c = new Attribute(ColumnNameBuilder.buildColumnName(attribute.getAliasName(), "_KEY"), 12, 0, 0, attribute.getLength(), 0, false);
                e = new DimensionColumnConstant(12, attribute.getAliasName());
                attributeList.add(c);
                columnValueList.add(e);
            } else if(dimensionKey.getType() == 2) {
                c = new Attribute(ColumnNameBuilder.buildColumnName(attribute.getAliasName(), "_VALUE"), attribute.getDataType(), attribute.getPrecision(), attribute.getScale(), attribute.getLength(), attribute.isNullable(), attribute.isCurrency());
                e = new DimensionColumnValue(dimensionInstance.getMemberValueReference(), attribute.getDataType(), i, 0, false, false);
                attributeList.add(c);
                columnValueList.add(e);
                c = new Attribute(ColumnNameBuilder.buildColumnName(attribute.getAliasName(), "_KEY"), 12, 0, 0, attribute.getLength(), 0, false);
                e = new DimensionColumnConstant(12, Functions.getSpecFuncName(((SpecialFunctionKey)dimensionKey).getSpecialFunctionType()));
                attributeList.add(c);
                columnValueList.add(e);
            } else {
                // For any other key type the members hold RangeValue objects: _VALUE reports the
                // range's value with type 12, and _KEY reports the range's key with type 4, chosen
                // by the last constructor flag.
                c = new Attribute(ColumnNameBuilder.buildColumnName(attribute.getAliasName(), "_VALUE"), 12, 0, 0, attribute.getLength(), 0, false);
                e = new DimensionColumnValue(dimensionInstance.getMemberValueReference(), 12, i, 0, true, false);
                attributeList.add(c);
                columnValueList.add(e);
                c = new Attribute(ColumnNameBuilder.buildColumnName(attribute.getAliasName(), "_KEY"), 4, 0, 0, attribute.getLength(), 0, false);
                e = new DimensionColumnValue(dimensionInstance.getMemberValueReference(), 4, i, 0, true, true);
                attributeList.add(c);
                columnValueList.add(e);
            }
        }

        JMeasure[] measures = this.layer.getCube().getMeasures();
        this.measureCount = measures.length;

        for(i = 0; i < this.measureCount; ++i) {
            attribute = measures[i].getDefaultAttribute();
            ACalculator calculator = instance.getCalculator(attribute);
            Attribute c = null;
            ColumnValue e = null;
            // The starting value 3 survives only when the switch enters at case 3, so those
            // measures sum in their own type code.
            byte typeCn = 3;
            // Every measure gets this count column first, whatever its data type.
            c = new Attribute(ColumnNameBuilder.buildColumnName(attribute.getAliasName(), 1), -5, 0, 0, attribute.getLength(), 0, false);
            e = new MeasureColumnValue(calculator, AggregationType.COUNT);
            attributeList.add(c);
            columnValueList.add(e);
            // Integer types sum as BIGINT, floating types as DOUBLE, decimals stay DECIMAL
            switch(attribute.getDataType()) {
            // Cases fall through: types -6, -5, 4 and 5 set -5, pass case 6/8 whose check keeps
            // -5, and reach case 3, which adds max, min, sum and square-sum columns. Types 6 and 8
            // enter with 3 and switch to 8. Example: a type 4 measure yields count, max, min, sum
            // and square sum, the last two typed -5.
            case -6:
            case -5:
            case 4:
            case 5:
                typeCn = -5;
            case 6:
            case 8:
                if(typeCn != -5) {
                    typeCn = 8;
                }
            case 3:
                this.addMinMaxColumns(columnValueList, attributeList, attribute, calculator);
                c = new Attribute(ColumnNameBuilder.buildColumnName(attribute.getAliasName(), 2), typeCn, attribute.getPrecision(), attribute.getScale(), attribute.getLength(), 0, attribute.isCurrency());
                e = new MeasureColumnValue(calculator, AggregationType.SUM);
                attributeList.add(c);
                columnValueList.add(e);
                c = new Attribute(ColumnNameBuilder.buildColumnName(attribute.getAliasName(), 7), typeCn, attribute.getPrecision(), attribute.getScale(), attribute.getLength(), 0, attribute.isCurrency());
                e = new MeasureColumnValue(calculator, AggregationType.SQUARESUM);
                attributeList.add(c);
                columnValueList.add(e);
                break;
            // Types 12, 91, 92 and 93 get only max and min after the count; a measure of any other
            // type gets the count column alone.
            case 12:
            case 91:
            case 92:
            case 93:
                this.addMinMaxColumns(columnValueList, attributeList, attribute, calculator);
            }
        }

        // The last column holds, per row, an array of the row ids gathered in the leaf node, with
        // base type 4. Worked count: two dimensions and one type 4 measure give 2 * 2 + 5 + 1 = 10
        // columns.
        attribute = new Attribute(ColumnNameBuilder.buildColumnName(), 2003, 0, 0, 0, 0, false);
        ((Attribute)attribute).setBaseType(4);
        DetailColumn c1 = new DetailColumn();
        attributeList.add(attribute);
        columnValueList.add(c1);
        i = columnValueList.size();
        JAttribute[] attributes = new JAttribute[i];
        attributeList.toArray(attributes);
        this.metaData = new RelationMetaData(attributes);
        this.columns = new ColumnValue[i];
        columnValueList.toArray(this.columns);
        this.nodes = this.layer.getAllLeafNodes();
        this.nodeKeys = this.nodes.keys().toArray();
        // Sorting makes the row order independent of the map's key order, so a given row index
        // always reaches the same node of this relation.
        Arrays.sort(this.nodeKeys);
    }

    /**
     * Appends max and then min, both in the measure's own data type, and keeps the two lists in
     * step.
     */
    private void addMinMaxColumns(List columnValues, List attributes, JAttribute attribute, ACalculator calculator) {
        Attribute c = new Attribute(ColumnNameBuilder.buildColumnName(attribute.getAliasName(), 4), attribute.getDataType(), attribute.getPrecision(), attribute.getScale(), attribute.getLength(), 0, attribute.isCurrency());
        MeasureColumnValue e = new MeasureColumnValue(calculator, AggregationType.MAX);
        attributes.add(c);
        columnValues.add(e);
        c = new Attribute(ColumnNameBuilder.buildColumnName(attribute.getAliasName(), 3), attribute.getDataType(), attribute.getPrecision(), attribute.getScale(), attribute.getLength(), 0, attribute.isCurrency());
        e = new MeasureColumnValue(calculator, AggregationType.MIN);
        attributes.add(c);
        columnValues.add(e);
    }

    /**
     * Maps a 0-based row index to a leaf node through the sorted keys; CubeNodeTuple.init calls it
     * for each row.
     */
    ANode getNode(int nodeIndex) throws DSException {
        if(nodeIndex >= 0 && nodeIndex < this.nodeKeys.length) {
            return this.nodes.get(this.nodeKeys[nodeIndex]);
        } else {
            throw new IndexOutOfBoundsException("Relation row id: " + nodeIndex);
        }
    }

    /**
     * Each evaluator is duplicated because evaluate writes into the evaluator's own DataValue, and
     * DimensionColumnValue also reuses a coordinates array; shared evaluators would let one
     * tuple's read overwrite the value another tuple still holds.
     */
    protected ITuple createTupleReal() throws DSException {
        ColumnValue[] newColumns = new ColumnValue[this.columns.length];
        int i = 0;

        for(int n = this.columns.length; i < n; ++i) {
            newColumns[i] = this.columns[i].duplicate();
        }

        return new CubeNodeTuple(this, newColumns);
    }

    protected void onClose() throws DSException {
        this.cubeInstance.destroy();
    }

    public JRelationMetaData getMetaData() throws DSException {
        return this.metaData;
    }

    /**
     * The row id range is sized by the leaf node count, which is also the range of indexes getNode
     * accepts.
     */
    public IRowID createRowID() throws DSException {
        return BaseRowID.createRowID(-1, this.nodeKeys.length);
    }

    public int getType() throws DSException {
        return 33554436;
    }

    /**
     * Each grouping dimension becomes a dimension whose default attribute is the source column
     * found by its mapping name, and each measure base name becomes a measure on the source column
     * of that name, both in GroupInfo order.
     */
    static JCube buildCube(JRelationMetaData metaData, GroupInfo groupInfo) throws DSException {
        CubeImpl cube = new CubeImpl("");
        GroupInfo.DimInfo[] dimInfoArray = groupInfo.getDimensionInfos();
        int i = 0;

        for(int len = dimInfoArray.length; i < len; ++i) {
            JAttribute attribute = metaData.getAttribute(metaData.findColumn(dimInfoArray[i].getMapingName()));
            DimensionImpl dimension = new DimensionImpl(dimInfoArray[i].getDimensionName());
            dimension.setDefaultAttribute(attribute);
            cube.addCubeMetaData(dimension);
        }

        String[] measureNames = groupInfo.getMeasureBaseName();
        i = 0;

        for(int len = measureNames.length; i < len; ++i) {
            JAttribute measureAttribute = metaData.getAttribute(metaData.findColumn(measureNames[i]));
            MeasureImpl measure = new MeasureImpl(measureNames[i]);
            measure.setDefaultAttribute(measureAttribute);
            cube.addCubeMetaData(measure);
        }

        return cube;
    }

    public boolean isEmpty() throws DSException {
        return this.nodeKeys.length > 0?false:true;
    }

    public long getIOTime() {
        return 0L;
    }

    /**
     * Base evaluator whose evaluate always throws, so only subclass instances serve as columns.
     * Each instance owns value, which subclasses fill and return, so a returned object stays
     * current only until the next evaluate on the same instance.
     */
    class ColumnValue {
        DataValue value = new DataValue(0, (long)0);

        DataValue evaluate(ANode node) throws DSException {
            throw new RuntimeException();
        }

        CubeRelationData.ColumnValue duplicate() {
            return new CubeRelationData.ColumnValue();
        }
    }

    private class DetailColumn extends ColumnValue {
        private DetailColumn() {
            super();
        }

        DataValue evaluate(ANode node) throws DSException {
            // Wraps the node's row ids as an array with element type 4, matching the base type
            // given to the detail attribute.
            this.value.set(2003, new MirevoArrayBaseObject(4, node.getRowID().getIntArray()));
            return this.value;
        }

        CubeRelationData.ColumnValue duplicate() {
            return CubeRelationData.this.new DetailColumn();
        }
    }

    private class MeasureColumnValue extends ColumnValue {
        final ACalculator calculator;
        final AggregationType aggregation;

        public MeasureColumnValue(ACalculator calculator, AggregationType aggregation) {
            super();
            this.calculator = calculator;
            this.aggregation = aggregation;
        }

        DataValue evaluate(ANode node) throws DSException {
            // A null node yields the shared null value without calling the calculator; otherwise
            // the calculator computes this column's aggregation for the node, receiving this
            // column's own value.
            return node == null?DataValue.NullDataValue:this.calculator.calculate(node, this.aggregation, this.value);
        }

        CubeRelationData.ColumnValue duplicate() {
            return CubeRelationData.this.new MeasureColumnValue(this.calculator, this.aggregation);
        }
    }

    private class DimensionColumnValue extends ColumnValue {
        final List members;
        final int dataType;
        final int dimensionIndex;
        final int level;
        final int[] coordinates;
        final boolean wantKey;
        final boolean wantValue;

        /**
         * asString is stored as wantKey and needOriginalValue as wantValue; evaluate reads only
         * the stored names.
         */
        public DimensionColumnValue(List members, int dataType, int dimensionIndex, int level, boolean asString, boolean needOriginalValue) {
            super();
            this.coordinates = new int[CubeRelationData.this.dimensionCount];
            this.members = members;
            this.dataType = dataType;
            this.dimensionIndex = dimensionIndex;
            this.level = level;
            this.wantKey = asString;
            this.wantValue = needOriginalValue;
        }

        DataValue evaluate(ANode node) throws DSException {
            // Splits the node key by the radix into one coordinate per dimension, then reads this
            // dimension's coordinate as 1-based: coordinate 1 selects the first element of
            // members.
            CoordinateCalculator.convertFromDecimal(this.coordinates, CubeRelationData.this.radix, node.getKey());
            DimensionMember member = (DimensionMember)this.members.get(this.coordinates[this.dimensionIndex] - 1);
            // With both flags set, the RangeValue key is returned; with wantKey alone, its value;
            // with wantKey unset, the member's value at this level is returned as is.
            if(this.wantKey && this.level == 0) {
                if(this.wantValue) {
                    this.value.set(this.dataType, ((RangeValue)member.getValue(this.level)).getKey());
                } else {
                    this.value.set(this.dataType, ((RangeValue)member.getValue(this.level)).getValue());
                }
            } else {
                this.value.set(this.dataType, member.getValue(this.level));
            }

            return this.value;
        }

        CubeRelationData.ColumnValue duplicate() {
            return CubeRelationData.this.new DimensionColumnValue(this.members, this.dataType, this.dimensionIndex, this.level, this.wantKey, this.wantValue);
        }
    }

    private class DimensionColumnConstant extends ColumnValue {
        private final int sqlType;
        private final String text;

        public DimensionColumnConstant(int sqlType, String text) {
            super();
            this.sqlType = sqlType;
            this.text = text;
            // Set once at construction and returned unchanged for every node, including a null
            // node.
            this.value.set(sqlType, text);
        }

        DataValue evaluate(ANode node) throws DSException {
            return this.value;
        }

        CubeRelationData.ColumnValue duplicate() {
            return CubeRelationData.this.new DimensionColumnConstant(this.sqlType, this.text);
        }
    }
}
