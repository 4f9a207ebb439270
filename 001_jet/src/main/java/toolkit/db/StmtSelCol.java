/*
 * Describes a selected column that carries its catalog, schema and table names itself rather than
 * a PsqlTable object. Its copy method rebuilds the column through the full constructor, then
 * copies the query-specific state (ordering, grouping, hiding, conditions, mapping) field by
 * field.
 */
package toolkit.db;

import java.util.Vector;

/**
 * A selected column that is not bound to a PsqlTable: it names its catalog (qualifier), schema
 * (owner) and table itself, as the columns a file query or statement reads.
 */
public class StmtSelCol extends PsqlSelColumn {

    public StmtSelCol() {
        super();
    }

    public StmtSelCol(String catalog, String schema, String tableName, String colName, int colType,
            String typeName, int precision, int length, int scale, int radix, int nullable,
            String remarks, boolean array) {
        // Passes a null table to the superclass, then fills in the names that the table object
        // would otherwise supply.
        super(null, colName, colType, typeName, precision, length, scale, radix, nullable, remarks,
                array);
        this.qualifier = catalog;
        this.owner = schema;
        this.sTableName = tableName;
    }

    /**
     * The copy is a StmtSelCol again, with the same catalog, schema and table names; vt is not
     * used, as the column has no table object.
     */
    public PsqlSelColumn getCopy(Vector vt) {
        // Rebuilds the column from its stored names and type data; vt is not used because no table
        // needs resolving.
        StmtSelCol pc = new StmtSelCol(qualifier, owner, sTableName, getName(), type, type_name,
                precision, length, scale, radix, nullable, remarks, array);
        pc.bCompCol = this.bCompCol;
        pc.bAggrCompCol = this.bAggrCompCol;
        pc.sExpression = this.sExpression;
        pc.bSortId = this.bSortId;
        pc.bAscentId = this.bAscentId;
        pc.iOrderIndex = this.iOrderIndex;
        pc.bGrpById = this.bGrpById;
        pc.iGroupbyIndex = this.iGroupbyIndex;
        pc.bHideId = this.bHideId;
        pc.tableIndex = this.tableIndex;
        pc.corr = this.corr;
        // Vector.clone is shallow: the copy gets its own list, so adding or removing conditions
        // does not affect this column, but the condition objects themselves are shared.
        pc.vConditions = (Vector) vConditions.clone();
        pc.mappingName = this.mappingName;
        // Copied through the accessor pair rather than the field directly.
        pc.setSuperMappingName(getSuperMappingName());
        pc.isNotResolved = this.isNotResolved;
        return pc;
    }
}
