/*
 * Defines the fixed catalogue of schema object types as static constants, each linked to a parent
 * so that AObjectType.isTypeOfMine can tell whether one type is the same as or descends from
 * another. The constants are built in declaration order when the class initializes, and each
 * construction takes the next lower id from the counter shared by all AObjectType instances.
 * Because compareTo subtracts this id from the other's, a type declared earlier sorts first in a
 * sorted set such as a container's content-type set: ids -1 and -2 give -2 - (-1) = -1.
 */
package com.mirevo.dataservice.api.schema;

import com.mirevo.dataservice.api.AObjectType;

public class DataSchemaObjectType extends AObjectType {

    /**
     * Protected constructors limit new types to subclasses and this package; a type built with
     * this form, or with a null parent, has no parent map and so is never a descendant of any type
     * but itself.
     */
    protected DataSchemaObjectType(String aTypeName) {
        super(aTypeName);

    }

    protected DataSchemaObjectType(String aTypeName, DataSchemaObjectType aDataSchemaObjectType) {
        super(aTypeName, aDataSchemaObjectType);

    }

    protected DataSchemaObjectType(String aTypeName, DataSchemaObjectType aDataSchemaObjectType, boolean aAbstract) {
        super(aTypeName, aDataSchemaObjectType, aAbstract);
    }

    /**
     * Narrows the argument to DataSchemaObjectType; the whole check, including the walk through
     * parent maps, is done by the inherited method.
     */
    public boolean isTypeOfMine(DataSchemaObjectType aOO_Type) {
        return super.isTypeOfMine(aOO_Type);
    }

    /**
     * Abstract root of most schema types; the flag is only reported by isAbstract, and the type
     * still takes part in isTypeOfMine like any other.
     */
    public static final DataSchemaObjectType DATASCHEMAOBJECT = new DataSchemaObjectType("DataSchemaObject", null, true);

    public static final DataSchemaObjectType DATASCHEMAOBJECTCONTAINER = new DataSchemaObjectType("DataSchemaObjectContainer", DATASCHEMAOBJECT);

    public static final DataSchemaObjectType SCHEMAOBJECTTYPEDNAMESPACE = new DataSchemaObjectType("SchemaObjectTypedNameSpace", DATASCHEMAOBJECTCONTAINER);

    public static final DataSchemaObjectType DATASCHEMA = new DataSchemaObjectType("DataSchema", DATASCHEMAOBJECT, true);

    public static final DataSchemaObjectType RELATIONALSCHEMA = new DataSchemaObjectType("RelationalSchema", DATASCHEMA);

    public static final DataSchemaObjectType RELATIONMODEL = new DataSchemaObjectType("RelationModel", DATASCHEMAOBJECT);

    public static final DataSchemaObjectType RELATIONSHIP = new DataSchemaObjectType("Relationship", DATASCHEMAOBJECT, true);

    public static final DataSchemaObjectType FIELDJOIN = new DataSchemaObjectType("FieldJoin", RELATIONSHIP);

    public static final DataSchemaObjectType FILTER = new DataSchemaObjectType("Filter", DATASCHEMAOBJECT);

    /**
     * Not abstract and with no parent, so ATTRIBUTE heads a separate tree;
     * DATASCHEMAOBJECT.isTypeOfMine is false for it and for every mapping type below it.
     */
    public static final DataSchemaObjectType ATTRIBUTE = new DataSchemaObjectType("Attribute");

    public static final DataSchemaObjectType FIELDMAPPING = new DataSchemaObjectType("FieldMapping", ATTRIBUTE);

    public static final DataSchemaObjectType DATAFIELD = new DataSchemaObjectType("DataField", FIELDMAPPING);

    /**
     * Four levels deep: FIELDMAPPING.isTypeOfMine(DSFIELD) finds only "DataField" in DSFIELD's
     * parent map, recurses on DATAFIELD, whose map holds "FieldMapping", and returns true.
     */
    public static final DataSchemaObjectType DSFIELD = new DataSchemaObjectType("DSField", DATAFIELD);

    public static final DataSchemaObjectType FUNCTIONMAPPING = new DataSchemaObjectType("FunctionMapping", FIELDMAPPING);

    public static final DataSchemaObjectType FUNCTION = new DataSchemaObjectType("Function", FIELDMAPPING);

    public static final DataSchemaObjectType PARAMETERMAPPING = new DataSchemaObjectType("ParameterMapping", FIELDMAPPING);

    public static final DataSchemaObjectType FORMULAMAPPING = new DataSchemaObjectType("FormulaMapping", FIELDMAPPING);

    public static final DataSchemaObjectType IEXPRESSIONMAPPING = new DataSchemaObjectType("IExpressionMapping", FIELDMAPPING);

    public static final DataSchemaObjectType SECURITYCONTEXT = new DataSchemaObjectType("SECURITYCONTEXT", DATASCHEMAOBJECT);

    /**
     * Separate abstract root for the connection types below it, which share no ancestor with the
     * schema types, so canContain is false for them in a container whose only content type is
     * DATASCHEMAOBJECT.
     */
    public static final DataSchemaObjectType DSCONNECTION = new DataSchemaObjectType("DSConnection", null, true);

    public static final DataSchemaObjectType DATASOURCESCHEMA = new DataSchemaObjectType("DataSourceSchema", DATASCHEMA, true);

    public static final DataSchemaObjectType TRANSFORMRELATIONALSCHEMA = new DataSchemaObjectType("TransformRelationSchema", DATASOURCESCHEMA);

    public static final DataSchemaObjectType TRANSFORMFIELDJOIN = new DataSchemaObjectType("TransformFieldJoin", RELATIONSHIP);

    public static final DataSchemaObjectType RDBSCHEMA = new DataSchemaObjectType("RdbSchema", DATASOURCESCHEMA);

    public static final DataSchemaObjectType RDBCONNECTION = new DataSchemaObjectType("RdbConnection", DSCONNECTION);

    /**
     * Has its own type name, so matching by name in isTypeOfMine keeps it apart from RDBCONNECTION.
     */
    public static final DataSchemaObjectType FILECONNECTION = new DataSchemaObjectType("FileConnection", DSCONNECTION);

    public static final DataSchemaObjectType RECORDSCHEMA = new DataSchemaObjectType("RecordSchema", DATASOURCESCHEMA);

    public static final DataSchemaObjectType RECORDCONNECTION = new DataSchemaObjectType("RecordConnection", DSCONNECTION);

    public static final DataSchemaObjectType XMLSCHEMA = new DataSchemaObjectType("XmlSchema", DATASOURCESCHEMA);

    public static final DataSchemaObjectType XMLCONNECTION = new DataSchemaObjectType("XmlConnection", DSCONNECTION);

    public static final DataSchemaObjectType XMLNATURALSTRUCTURE = new DataSchemaObjectType("XmlNaturelStructure", FIELDJOIN);

    public static final DataSchemaObjectType OBJECTSCHEMA = new DataSchemaObjectType("ObjectSchema", DATASOURCESCHEMA);

    public static final DataSchemaObjectType OBJECTCONNECTION = new DataSchemaObjectType("ObjectConnection", DSCONNECTION);

    public static final DataSchemaObjectType OBJECTASSOCIATION = new DataSchemaObjectType("ObjectAssociation", RELATIONSHIP);

    public static final DataSchemaObjectType OLAPSCHEMA = new DataSchemaObjectType("OlapSchemaImpl", DATASCHEMA);

    public static final DataSchemaObjectType CUBE = new DataSchemaObjectType("OlapSchemaImpl", DATASCHEMA);

    public static final DataSchemaObjectType CUBEMETADATA = new DataSchemaObjectType("CubeMetaData", null, true);

    public static final DataSchemaObjectType DIMENSION = new DataSchemaObjectType("Dimension", CUBEMETADATA);

    static {
        // Gives DIMENSION a second parent, so DATASCHEMA.isTypeOfMine(DIMENSION) is true as well
        // as CUBEMETADATA's; static parts run in textual order, so this block must stay below both
        // declarations or it throws NullPointerException.
        DIMENSION.addParentType(DATASCHEMA);
    }

    public static final DataSchemaObjectType MEASURE = new DataSchemaObjectType("Measure", CUBEMETADATA);

    public static final DataSchemaObjectType DETAILINFORMATION = new DataSchemaObjectType("DetailInformation", CUBEMETADATA);

    public static final DataSchemaObjectType HIERARCHY = new DataSchemaObjectType("Hierarchy", null, true);

    public static final DataSchemaObjectType DIMENSIONHIERARCHY = new DataSchemaObjectType("DimensionHierarchy", HIERARCHY);

    public static final DataSchemaObjectType LEVELHIERARCHY = new DataSchemaObjectType("LevalHierarchy", HIERARCHY);

    public static final DataSchemaObjectType LEVELBASEHIERARCHY = new DataSchemaObjectType("LevelBaseHierarchy", LEVELHIERARCHY);

    public static final DataSchemaObjectType VALUEBASEHIERARCHY = new DataSchemaObjectType("ValueBasedHierarchy", LEVELHIERARCHY);

    public static final DataSchemaObjectType MEMBERSELECTION = new DataSchemaObjectType("MemeberSelection", null, true);

    public static final DataSchemaObjectType LEVEL = new DataSchemaObjectType("Level", MEMBERSELECTION);

}
