package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlSchema;
import com.mirevo.dataservice.schema.relational.datasource.ADataSourceSchema;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.DSException;

/**
 * This class is used to store all the mapping rules between one XML file the
 * relational tables and their relationship with each other
 *
 *
 */

public class XmlSchema extends ADataSourceSchema
    implements com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlSchema{

  /**
   * Starts at 1; setExecuteLevel accepts any value without checking it.
   */
  private int executeLevel = 1;

  private boolean getFlag = false;

  /**
   * Maps table name to a held result; Hashtable rejects null keys and values, so holdResult with
   * either throws.
   */
  private Hashtable results = new Hashtable();//held results, keyed by table name

  public XmlSchema(String schemaName) throws DSException {
    super(schemaName, DataSchemaObjectType.RDBSCHEMA);
    // The field join namespace must be registered here, or getFieldJoinContainer and the
    // relationship methods find no container.
    this.addTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
  }

  /**
   * Get the container which field join added.
   *
   * @return container instance
   */
  protected JSchemaObjectTypedNameSpace getFieldJoinContainer() throws DSException{
    return this.getTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
  }

  /**
   * Get all relationships
   *
   * @return list of relationships
   */
  public JFieldJoin[] getRelationShips() throws DSException {
    // Passing an empty typed array lets the container return a JFieldJoin array rather than a
    // plain Object array.
    return (JFieldJoin[])(this.
        getFieldJoinContainer()).getAllContentElements(new JFieldJoin[0]);
  }

  /**
   * Set relationships
   *
   * @param joins a array of relationships
   */
  public void setRalationShips(JFieldJoin[] joins) throws DSException {
    // An empty array clears all existing relationships.
    if(joins.length == 0){
      this.getTypedNameSpace(DataSchemaObjectType.FIELDJOIN).removeAllContentElements();
      return;
    }
    JXmlSchema schema = (JXmlSchema)this;
    // Clears the namespace of the first join's type only, so all joins are expected to share that
    // type.
    schema.getTypedNameSpace(
        joins[0].getSchemaObjectType()).removeAllContentElements();
    for (int i = 0; i < joins.length; i++) {
      this.addRalationShip(joins[i]);
    }
  }

  /**
   * Add an relationship to Schema
   *
   * @param aJoin is a relationships of relational
   */
  public void addRalationShip(JFieldJoin aJoin) throws DSException {
    JXmlSchema schema = (JXmlSchema)this;
    schema.getTypedNameSpace(aJoin.getSchemaObjectType()).addContentElement(aJoin);
  }

  /**
   * Delete the relationship given
   *
   * @param aJoin a relationship to be deleted
   */
  public void delRalationShip(JFieldJoin aJoin) throws DSException {
    JXmlSchema schema = (JXmlSchema)this;
    schema.getTypedNameSpace(aJoin.getSchemaObjectType()).removeContentElement(aJoin);
  }

  /**
   * Does nothing for XML schemas.
   *
   * @param tableSchemas ignored
   * @throws DSException
   */
  public void importMetaData(List tableSchemas) throws DSException {
  }

  public void setExecuteLevel(int excuteLevel) {
    this.executeLevel = excuteLevel;
  }

  public int getExecuteLevel() {
    return executeLevel;
  }

  public boolean hasGet() {
    return this.getFlag;
  }

  public void setGetFlag(boolean flag) {
    this.getFlag = flag;
  }


  public Object getResult(String tableName) {
    return results.get(tableName);
  }

  public void holdResult(String tableName, Object object) {
    results.put(tableName, object);
  }

  public void removeResult(String tableName) {
    results.remove(tableName);
  }

  /**
   * Drops every held result at once, unlike removeResult which drops one table's entry.
   */
  public void clearHashResult() {
    results.clear();
  }
}
