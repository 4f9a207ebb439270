/*
 * Builds SQL object names for fields and tables from several kinds of descriptors, quoting each
 * part through the connection's quotedWhenNeed and joining the parts with dots. Every getDSName
 * overload starts from the innermost part, then adds outer parts according to the connection's
 * naming pattern: nothing for one-part names, schema or owner for two-part names, and both that
 * and catalog or qualifier for three-part names. Blank outer parts are skipped, and a connection
 * matching none of the patterns yields an empty string. The class holds no state; all methods are
 * static.
 */
package jet.dataengine8.core.queryengine.querybuilder.info;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import jet.dataengine.util.StringTools;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;

/**
 * Automatic generate data source supported field name function
 * 
 */
public class NamingTools {

	/**
	 * get database supported field name
	 * 
	 * @param connection
	 *            DataSource connection
	 * @param jfield
	 *            Field to NamingTools
	 * @return data source supported field name
	 */
	public static String getDSName(RdbConnection connection, JRdbDataField jfield) {
		// A field without a relation model has nothing to qualify it, so only its quoted name is
		// returned.
		RdbRelationModel rdbRelationModel = (RdbRelationModel) jfield.getRelationModel();
		if (rdbRelationModel == null) {
			return connection.quotedWhenNeed(jfield.getName());
		}

		if (jfield instanceof RdbDataField) {
			RdbDataField rdbDataField = (RdbDataField) jfield;
			// Fields defined by an expression are returned by their quoted name alone, with no
			// table, schema or catalog prefix.
			if (rdbDataField.useExpression()) {
				return connection.quotedWhenNeed(rdbDataField.getName());
			}
		}

		String relationModelName;
		RdbRelationModel rdbModel = (RdbRelationModel) jfield.getRelationModel();
		// An aliased model contributes its alias in place of the table name, but schema and
		// catalog below are still read from the same model.
		if (rdbModel.isAlias()) {
			relationModelName = ((RdbRelationModel) jfield.getRelationModel()).getAliasName();
		} else {
			relationModelName = rdbModel.getName();
		}
		relationModelName = connection.quotedWhenNeed(relationModelName);

		// Example: table ORDERS, field ID, schema SALES, catalog MAIN on a three-part connection
		// gives MAIN.SALES.ORDERS.ID, with each part quoted as the connection requires.
		String name = relationModelName + "." + connection.quotedWhenNeed(jfield.getName());
		if (connection.is1PartName()) {
			return name;
		} else if (connection.is2PartName()) {
			if (!StringTools.isEmptyStringWithTrim(rdbRelationModel.getSchemaName()))
				name = connection.quotedWhenNeed(rdbRelationModel.getSchemaName()) + "." + name;
			return name;
		} else if (connection.is3PartName()) {
			if (!StringTools.isEmptyStringWithTrim(rdbRelationModel.getSchemaName()))
				name = connection.quotedWhenNeed(rdbRelationModel.getSchemaName()) + "." + name;
			if (!StringTools.isEmptyStringWithTrim(rdbRelationModel.getCatalogName()))
				name = connection.quotedWhenNeed(rdbRelationModel.getCatalogName()) + "." + name;
			return name;
		} else {
			assert false : "Unknow name pattern in " + connection.getClass().getName();
			return "";
		}
	}

	/**
	 * get database supported field name
	 * 
	 * @param connection
	 *            database connection
	 * @param catalog
	 *            catalog name
	 * @param schema
	 *            schema name
	 * @param tabName
	 *            table name
	 * @param fldName
	 *            field name
	 * @return data source supported field name
	 */
	public static String getDSName(RdbConnection connection, String catalog, String schema, String tabName, String fldName) {

		// Builds the name from the inside out. A blank field name leaves just the quoted table,
		// and a blank table leaves just the quoted field.
		String name = "";
		if (!StringTools.isEmptyStringWithTrim(fldName))
			name = connection.quotedWhenNeed(fldName);

		if (!StringTools.isEmptyStringWithTrim(tabName)) {
			// The dot is added only when a field part exists, so a table-only name has no trailing
			// separator.
			if (name.length() > 0) {
				name = connection.quotedWhenNeed(tabName) + "." + name;
			} else {
				name = connection.quotedWhenNeed(tabName);
			}
		}

		if (connection.is1PartName()) {
			return name;
		} else if (connection.is2PartName()) {
			if (!StringTools.isEmptyStringWithTrim(schema))
				name = connection.quotedWhenNeed(schema) + "." + name;
			return name;
		} else if (connection.is3PartName()) {
			if (!StringTools.isEmptyStringWithTrim(schema))
				name = connection.quotedWhenNeed(schema) + "." + name;
			if (!StringTools.isEmptyStringWithTrim(catalog))
				name = connection.quotedWhenNeed(catalog) + "." + name;
			return name;
		} else {
			assert false : "Unknow name pattern in " + connection.getClass().getName();
			return "";
		}
	}

	/**
	 * Always uses the model's alias name, whether or not the model is marked as an alias, and
	 * never adds schema or catalog.
	 */
	public static String getDSNameUseRDBRelationModelAliasName(RdbConnection connection, JRdbDataField jfield) {
		RdbRelationModel rdbRelationModel = (RdbRelationModel) jfield.getRelationModel();
		if (rdbRelationModel == null) {
			return connection.quotedWhenNeed(jfield.getName());
		}
		return connection.quotedWhenNeed(rdbRelationModel.getAliasName()) + '.' + connection.quotedWhenNeed(jfield.getName());
	}

	/**
	 * get database supported table name
	 * 
	 * @param connection
	 *            database connection
	 * @param model
	 *            relation model
	 * @return data source supported table name
	 */
	public static String getDSName(RdbConnection connection, RelationModel model) {
		RdbRelationModel rdbModel = null;
		// A null model also fails this instanceof test, so it returns an empty string here as
		// well.
		if (!(model instanceof RdbRelationModel)) {
			return "";
		} else {
			rdbModel = (RdbRelationModel) model;
		}
		if (model == null)
			return null;

		// Uses the model's own name, never an alias, as the innermost part.
		String name = connection.quotedWhenNeed(model.getName());
		if (connection.is1PartName()) {
			return name;
		} else if (connection.is2PartName()) {
			if (!StringTools.isEmptyStringWithTrim(rdbModel.getSchemaName())) {
				name = connection.quotedWhenNeed(rdbModel.getSchemaName()) + "." + name;
			}
			return name;
		} else if (connection.is3PartName()) {
			if (!StringTools.isEmptyStringWithTrim(rdbModel.getSchemaName()))
				name = connection.quotedWhenNeed(rdbModel.getSchemaName()) + "." + name;
			if (!StringTools.isEmptyStringWithTrim(rdbModel.getCatalogName()))
				name = connection.quotedWhenNeed(rdbModel.getCatalogName()) + "." + name;
			return name;
		} else {
			assert false : "Unknow name pattern in " + connection.getClass().getName();
			return "";
		}
	}

	/**
	 * get database supported field name
	 * 
	 * @param connection
	 *            database connection
	 * @param fieldEntity
	 *            field entity
	 * @return data source supported field name
	 */
	public static String getDSName(RdbConnection connection, JetUResourceEntity fieldEntity) {
		// Formulas, parameters, procedure fields and unlisted entity types give an empty string.
		// The other types fill in what they carry: only JetUField and JetUFldQueryField provide
		// owner and qualifier, and the composite-column and HDS fields provide only a field name.
		String fldName = null, tabName = null, owner = null, qualifier = null;
		if (fieldEntity instanceof JetUFormula || fieldEntity instanceof JetUParameter)
			return "";
		if (fieldEntity instanceof JetUField) {
			JetUField field = (JetUField) fieldEntity;
			fldName = field.getFldName();
			tabName = field.getTable().getTableName();
			owner = field.getTable().getOwner();
			qualifier = field.getTable().getQualifier();
		} else if (fieldEntity instanceof JetUFileQueryField) {
			JetUFileQueryField field = (JetUFileQueryField) fieldEntity;
			fldName = field.getFldName();
			tabName = field.getTableName();
		} else if (fieldEntity instanceof JetUProcField) {
			return "";
		} else if (fieldEntity instanceof JetUUDSField) {
			JetUUDSField field = (JetUUDSField) fieldEntity;
			fldName = field.getFldName();
			tabName = field.getTableName();
		} else if (fieldEntity instanceof JetUFldQueryField) {
			JetUFldQueryField field = (JetUFldQueryField) fieldEntity;
			fldName = field.getFldName();
			// The table name comes from the selected column's query table, while owner and
			// qualifier come from the field's table.
			tabName = field.getPsqlSelColumn().getPsqlTable().name;
			owner = field.getTable().getOwner();
			qualifier = field.getTable().getQualifier();
		} else if (fieldEntity instanceof JetUCompColQueryField) {
			JetUCompColQueryField field = (JetUCompColQueryField) fieldEntity;
			fldName = field.getFldName();
		} else if (fieldEntity instanceof JetUHDSField) {
			JetUHDSField field = (JetUHDSField) fieldEntity;
			fldName = field.getFldName();
		} else
			return "";
		assert (!StringTools.isEmptyStringWithTrim(fldName)) : "Field Name is Empty!";
		// Without a table, the owner and qualifier are ignored even when set, and the quoted field
		// name is returned alone.
		if (StringTools.isEmptyStringWithTrim(tabName)) {
			return connection.quotedWhenNeed(fldName);
		}

		// Example: qualifier Q, owner O, table T and field F on a three-part connection give
		// Q.O.T.F, while a two-part connection gives O.T.F.
		String name = connection.quotedWhenNeed(tabName) + "." + connection.quotedWhenNeed(fldName);
		if (connection.is1PartName()) {
			return name;
		} else if (connection.is2PartName()) {
			// Here the owner is placed next to the table and the qualifier goes outermost; for
			// JetUField, owner comes from getOwner() and qualifier from getQualifier().
			if (!StringTools.isEmptyStringWithTrim(owner))
				name = connection.quotedWhenNeed(owner) + "." + name;
			return name;
		} else if (connection.is3PartName()) {
			if (!StringTools.isEmptyStringWithTrim(owner))
				name = connection.quotedWhenNeed(owner) + "." + name;
			if (!StringTools.isEmptyStringWithTrim(qualifier))
				name = connection.quotedWhenNeed(qualifier) + "." + name;
			return name;
		} else {
			assert false : "Unknow name pattern in " + connection.getClass().getName();
			return "";
		}
	}
}
