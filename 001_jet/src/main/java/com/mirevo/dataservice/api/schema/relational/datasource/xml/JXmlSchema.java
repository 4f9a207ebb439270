/*
 * Extends a data-source schema with name spaces per object type, relationships held as JFieldJoin
 * arrays, metadata import from a raw List, an execute level, a get flag, and objects held per
 * table name.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;

import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import java.util.List;
import jet.dataengine.api.DSException;

/**
 * The schema of an XML data source, with the relationships of its models and the results read for them.
 */
public interface JXmlSchema extends JDataSourceSchema {
	JSchemaObjectTypedNameSpace getTypedNameSpace(DataSchemaObjectType type);

	/**
	 * setRalationShips takes a whole array, while addRalationShip and delRalationShip take a
	 * single join; all four declare DSException.
	 */
	JFieldJoin[] getRelationShips() throws DSException;

	void setRalationShips(JFieldJoin[] joins) throws DSException;

	void addRalationShip(JFieldJoin aJoin) throws DSException;

	void delRalationShip(JFieldJoin aJoin) throws DSException;

	void importMetaData(List tableSchemas) throws DSException;

	void setExecuteLevel(int excuteLevel);

	int getExecuteLevel();

	boolean hasGet();

	void setGetFlag(boolean flag);

	Object getResult(String tableName);

	void holdResult(String tableName, Object object);

	void removeResult(String tableName);

	void clearHashResult();
}
