/*
 * Describes one column of a query result as an abstract leaf entity. It stores the column name,
 * SQL type, precision, scale, nullability, currency and array flag as editable properties. Values
 * come either from explicit constructor arguments or from a PsqlSelColumn. In the PsqlSelColumn
 * case the field keeps the column and writes its own resource name into the column as the mapping
 * name, and setResourceName keeps the two in step on rename. getColDesc turns the properties into
 * a DbColDesc, and the query-related getters reach the owning query through the parent link, which
 * is cast to JetUQuery.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

public abstract class JetUQueryField extends JetUResourceEntity implements JetUQueriableField {

    /**
     * Each property is created with this object as owner and a fixed property name, such as
     * "ColumnName".
     */
    public JetString colName = new JetString(this, "ColumnName");
    public JetNumber sqlType = new JetNumber(this, "SQLType");
    public JetNumber precision = new JetNumber(this, "Precision");
    public JetNumber scale = new JetNumber(this, "Scale");
    public JetNumber nullable = new JetNumber(this, "Nullable");
    public JetNumber currency = new JetNumber(this, "Currency");
    public JetBoolean array = new JetBoolean(this, "Array");

    /**
     * Set only by the PsqlSelColumn constructor, so it stays null for fields built from explicit
     * values or by the no-argument constructor.
     */
    PsqlSelColumn psqlSelColumn;

    public JetUQueryField() {
    }

    public JetUQueryField(String aName, String aDesc, String fldName, int fldSqlType, int fldPrecision,
                          int fldScale, int fldNullable) {
        // Delegates to the full constructor with isArray false.
        this(aName, aDesc, fldName, fldSqlType, fldPrecision, fldScale, fldNullable, false);
    }

    public JetUQueryField(String aName, String aDesc, String fldName, int fldSqlType, int fldPrecision,
                          int fldScale, int fldNullable, boolean isArray) {
        super(aName, aDesc);

        colName.set(fldName);
        sqlType.set(fldSqlType);
        // SQL type and nullability get a choice list and a combo editor, so they are edited by
        // picking a listed value.
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);

        precision.set(fldPrecision);
        scale.set(fldScale);

        nullable.set(fldNullable);
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());

        nullable.setEditorType(JetProperty.COMBO_EDITOR);

        // Currency gets an editor and choices, but its value is not set here and keeps its
        // default.
        currency.setEditorType(JetProperty.COMBO_EDITOR);
        currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
        array.set(isArray);
    }

    public JetUQueryField(String aName, String aDesc, PsqlSelColumn psqlSelColumn) {
        super(aName, aDesc);

        this.psqlSelColumn = psqlSelColumn;

        colName.set(psqlSelColumn.getName());

        sqlType.set(psqlSelColumn.getType());
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);

        precision.set(psqlSelColumn.getPrecision());
        scale.set(psqlSelColumn.getScale());

        nullable.set(psqlSelColumn.getNullable());
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());

        nullable.setEditorType(JetProperty.COMBO_EDITOR);

        currency.setEditorType(JetProperty.COMBO_EDITOR);
        currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());

        array.set(psqlSelColumn.getArray());

        // The column's mapping name starts as this field's resource name, aName.
        psqlSelColumn.setMappingName(aName);
    }

    public void setResourceName(String newName) {
        super.setResourceName(newName);
        // Only fields built from a PsqlSelColumn carry one; other fields are just renamed.
        if (psqlSelColumn != null) {
            psqlSelColumn.setMappingName(newName);
        }
    }

    public String getFldName() {
        return colName.get();
    }

    public void setFldName(String fldName) {
        colName.set(fldName);
    }

    public int getSqlType() {
        return sqlType.get();
    }

    public void setSqlType(int dataType) {
        sqlType.set(dataType);
    }

    public int getPrecision() {
        return precision.get();
    }

    public void setPrecision(int newPrecision) {
        precision.set(newPrecision);
    }

    public int getScale() {
        return scale.get();
    }

    public void setScale(int newScale) {
        scale.set(newScale);
    }

    public int getNullable() {
        return nullable.get();
    }

    public void setNullable(int newFieldNullable) {
        nullable.set(newFieldNullable);
    }

    public boolean getArray() {
        return array.get();
    }

    public void setArray(boolean newfieldArray) {
        array.set(newfieldArray);
    }

    public DbColDesc getColDesc() {
        DbColDesc fldDesc = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());

        // Any currency value above zero marks the description as currency; zero or a negative
        // value leaves it unset.
        if (this.currency.get() > 0) {
            fldDesc.setCurrency(true);
        }

        fldDesc.setArray(getArray());

        // Both helpers read the database connection; with no database or no connection, the
        // description is left without that information.
        addCaseSensitiveInfo(fldDesc);
        addEncodingPattern(fldDesc);

        return fldDesc;
    }


    /**
     * Get the JetUQueriable that holds this field.
     */
    public JetUQueriable getQueriable() {
        // The queriable is the parent query, so the name getters below return null when the field
        // has no parent.
        return getQuery();
    }

    /**
     * Get the name of the JetUQueriable.
     */
    public String getQueriableName() {
        JetUQueriable queriable = getQueriable();
        return (queriable != null) ? queriable.getResourceName() : null;
    }

    public JetUQuery getQuery() {
        // A parent that is not a JetUQuery makes this cast throw ClassCastException.
        return (JetUQuery) getParent();
    }

    public String getQueryName() {
        JetUQuery query = getQuery();
        return (query != null) ? query.getResourceName() : null;
    }

    public abstract String getDefaultMapingName();

    public PsqlSelColumn getPsqlSelColumn() {
        return psqlSelColumn;
    }

    public boolean isNotResolved() {
        // Delegates to the stored column, so it applies only to fields built from a PsqlSelColumn.
        return psqlSelColumn.isNotResolved();
    }

    public String getDefinition() {
        // For example, query "Q1" and column "ID" give "real name: Q1.ID".
        return "real name: " + getQueryName() + "." + getFldName();
    }

    public UMapTable getMapTable() {
        JetUQuery query = getQuery();
        return (query != null) ? query.getMapTable() : null;
    }

    public String toString() {
        // Class name and identity hash, then resource name, column, type, precision, scale and
        // array flag, separated by bars.
        return getClass().getName() + "@" + Integer.toHexString(hashCode()) + "[" + getResourceName() + "|" + this.colName.get() + "|" + this.sqlType.get() + "|" + this.precision.get() + "|" + this.scale.get() + "|" + this.array.get() + "| ]";
    }

    public boolean isSimilar(JetUResourceEntity res) {
        // The casts run only after super.isSimilar returns true, which requires res to have the
        // same class as this, so res is then a JetUQueryField.
        boolean isSimilar = super.isSimilar(res) && this.sqlType.equal(((JetUQueryField) res).sqlType)
                && colName.equal(((JetUQueryField) res).colName);
        return isSimilar;
    }
}
