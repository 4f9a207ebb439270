/*
 * Models a database table or alias in the schema, keeping its catalog, schema and data-source name
 * alongside the name inherited from RelationModel. Names meant for SQL are quoted through the
 * RdbConnection that belongs to the model's data schema. So the model must be attached to a schema
 * whose connection is an RdbConnection before getNameInDs or getQualifyNameInDs is called, or
 * those calls fail on their casts.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbSchema;
import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.dataengine.api.DSException;

public class RdbRelationModel extends RelationModel implements JDSRelationModel {

	private boolean alias = false;
	private String tableName = "";
	private String nameInDs = "";
	private String catalogName = "";
	private String schemaName = "";
	
	public RdbRelationModel(String name) throws DSException {
		super(name);
	}
    
	public void setAlias(boolean alias) {
		this.alias = alias;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}
	
	public void setNameInDs(String nameInDs) {
		this.nameInDs = nameInDs;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}
	
	public String getNameInDs() throws DSException {
		JRdbSchema schema = (JRdbSchema)getDataSchema();
		RdbConnection relDs = (RdbConnection)schema.getDSConnection();
		return relDs.quotedWhenNeed(this.nameInDs);
	}
	
	public boolean isAlias() {
		return this.alias;
	}

	/**
	 * For an alias, the separately stored table name is returned; otherwise, the model's own name.
	 */
	public String getTableName() {
		return this.alias ? this.tableName : getName();
	}
	
	/**
	 * Catalog and schema are added only when non-empty, each quoted and followed by a dot. With
	 * catalog sales, an empty schema and table orders, the parts are sales and orders joined by
	 * one dot.
	 */
	public String getQualifyNameInDs() throws DSException {        
        RdbConnection connection = (RdbConnection)((JRdbSchema)getDataSchema()).getDSConnection();
    
        StringBuffer nameInDS = new StringBuffer();
     
        if (catalogName != null && catalogName.length() != 0) {
            nameInDS.append(connection.quotedWhenNeed(catalogName)).append('.');
        }
        if (schemaName != null && schemaName.length() != 0) {
            nameInDS.append(connection.quotedWhenNeed(schemaName)).append('.');
        }
        nameInDS.append(connection.quotedWhenNeed(getNameInDs()));

        return nameInDS.toString();
    }
	
	public JDSConnection getDSConnection() throws DSException {
		return ((JDataSourceSchema)super.getDataSchema()).getDSConnection();
	}
	
	public void dump() {
		super.dump();
		log.debug("isAlias: " + isAlias());
		log.debug("tableName: " + getName());
		// A failure to resolve the quoted name is printed, and dump goes on with catalog and
		// schema.
		try{
			log.debug("NameInDs: " + getNameInDs());
		}catch(DSException e){
			e.printStackTrace();
		}

		log.debug("CatalogName: " + getCatalogName());
		log.debug("SchemaName: " + getSchemaName());
	}
    /**
     * Lists each attribute's text followed by a semicolon, so a model with no attributes prints an
     * empty string.
     */
    public String toString() {
    	StringBuffer stringBuilder = new StringBuffer();
    	JAttribute[] attributes = getAttributes();
    	for (JAttribute attribute : attributes) {
			stringBuilder.append(attribute).append(";");
		}
    	return stringBuilder.toString();
    }
}
