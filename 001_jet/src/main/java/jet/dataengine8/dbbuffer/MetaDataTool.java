/*
 * Converts column metadata between relation attributes and DbColDesc descriptors, in both
 * directions. getCols and createrDbColDesc build descriptors from a relation's attributes,
 * carrying type, precision, encoding, array, read-only and constant settings.
 * ColDesc2RelationMetaData builds attributes back from descriptors, and the two
 * convert2RelationMetaData overloads feed it the descriptors of a record model or of its info.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

public class MetaDataTool {

	public static DbColDesc[] getCols(JRelationMetaData relationMetaData)
			throws DSException {
		// Attributes are numbered from 1, so attribute i+1 fills slot i.
		int count = relationMetaData.getColumnCount();
		DbColDesc[] result = new DbColDesc[count];
		for (int i = 0; i < count; i++) {
			result[i] = createrDbColDesc(relationMetaData.getAttribute(i + 1));
		}
		return result;
	}

	public static DbColDesc createrDbColDesc(JAttribute attribute) {
		DbColDesc dbColDesc = new DbColDesc(attribute.getAliasName(), Types
				.typeToSQLType(attribute.getDataType()), attribute
				.getPrecision(), attribute.getScale(), attribute.isNullable(),
				attribute.isCurrency());
		// Example: encoding type 0 leaves auto-encoding on; 1 sets both not-auto-encode and
		// encode; any other non-zero value, such as 2, sets not-auto-encode only.
		int noEncoding = attribute.getUseEncodingType();
		dbColDesc.setNotAutoEncode((noEncoding != 0));
		dbColDesc.setEncode((noEncoding == 1));
		dbColDesc.setConvertEncoding(attribute.getFromEncoding(), attribute
				.getToEncoding());
		// 2003 为数组类型
		if (dbColDesc.getSqlType() == 2003) {
			// For arrays the SQL type is replaced by the attribute's element type, while the array
			// flag records that the column holds an array.
			dbColDesc.setArray(true);
			dbColDesc.setSqlType(attribute.getBaseType());
		}
		dbColDesc.setReadOnly(attribute.isReadOnly());
		dbColDesc.setConstant(attribute.isConstant());
		return dbColDesc;
	}

	public static JRelationMetaData convert2RelationMetaData(RecordModelInfo info) {
		DbColDesc[] colDescs = info.getColDescs();
		return ColDesc2RelationMetaData(colDescs);

	}

	public static JRelationMetaData convert2RelationMetaData(JRecordModel model) {
		DbColDesc[] colDescs = model.getColDescs();
		return ColDesc2RelationMetaData(colDescs);

	}

	public static JRelationMetaData ColDesc2RelationMetaData(DbColDesc[] colDescs) {
		JAttribute[] attributes = new JAttribute[colDescs.length];
		for (int i = 0; i < colDescs.length; i++) {
			String aliasName = colDescs[i].getColName();
			int dataType = Types.sqlTypeToType(colDescs[i].getSqlType());
			// Array columns get the array code as data type, and their stored SQL type, which
			// holds the element type, becomes the attribute's base type.
			if (colDescs[i].isArray())
				dataType = 2003;
			int precision = colDescs[i].getPrecision();
			int scale = colDescs[i].getScale();
			// Scope is always 0 for the built attributes.
			int scope = 0;
			int isNullable = colDescs[i].getNullable();
			boolean isCurrency = colDescs[i].isCurrency();
			boolean isReadOnly = colDescs[i].isReadOnly();
			// groupable, constant and group level columns map to isConstant
			boolean isConstant = colDescs[i].isGroupable()
					|| colDescs[i].isConstant() || colDescs[i].isGroupLevel();
			attributes[i] = new Attribute(aliasName, dataType, precision,
					scale, scope, isNullable, isCurrency, isReadOnly, isConstant);
			if (colDescs[i].isArray())
				attributes[i].setBaseType(Types.sqlTypeToType(colDescs[i]
						.getSqlType()));
		}
		return new RelationMetaData("noName", attributes);
	}

}
