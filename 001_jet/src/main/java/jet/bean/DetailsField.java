/*
 * Pairs a field name with an integer data type code and renders that code as text through
 * MappingSQLType.
 */
package jet.bean;

import toolkit.db.gui.MappingSQLType;

public class DetailsField {
    String fieldName;
    int dataType;

    public DetailsField(String fieldName, int dataType) {
        this.fieldName = fieldName;
        this.dataType = dataType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * The text depends only on dataType, through the static mapper.
     */
    public String mappingIntToSQLType() {
        new MappingSQLType();
        return MappingSQLType.mapSQLTypeToString(dataType);
    }
}
