/*
 * Models one table column: its name, SQL type, precision, scale, nullability and currency flag,
 * plus an accessing path that yields its value. Both persistence forms store these fields first
 * and the path after them. The binary form uses the path's own write and read, and the XML form
 * stores the path as a nested element.
 */
package com.mirevo.jdbc.model;

import com.mirevo.jdbc.model.wizard.TestTable;
import com.mirevo.jdbc.util.TypeTools;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class Column
  implements ModelObject
{
  protected String colName;
  protected int sqlType;
  protected AbstractAccessingPath valuePath;
  protected int precision;
  protected int scale;
  protected int nullable;
  protected boolean currency;
  protected Table parent;

  /**
   * The value path must be set before writing. Read always builds a new path, so the field order
   * here and in read must match.
   */
  public void write(ObjectOutput out)
    throws IOException
  {
    out.writeUTF(this.colName);
    out.writeInt(this.sqlType);
    out.writeInt(this.precision);
    out.writeInt(this.scale);
    out.writeInt(this.nullable);
    out.writeBoolean(this.currency);

    this.valuePath.write(out);
  }

  public void read(ObjectInput in, int version)
    throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    this.colName = in.readUTF();
    this.sqlType = in.readInt();
    this.precision = in.readInt();
    this.scale = in.readInt();
    this.nullable = in.readInt();
    this.currency = in.readBoolean();

    // The head of the path is always read back as a plain AbstractAccessingPath, while its
    // following steps keep their stored classes.
    this.valuePath = new AbstractAccessingPath();
    this.valuePath.read(in, version);
  }

  public void setParent(Table p)
  {
    this.parent = p;
  }

  public Table getParent() {
    return this.parent;
  }

  public String getColName() {
    return this.colName;
  }

  public void setColName(String colName) {
    this.colName = colName;
  }

  public int getSqlType() {
    return this.sqlType;
  }

  public void setSqlType(int sqlType) {
    this.sqlType = sqlType;
  }

  public int getPrecision() {
    return this.precision;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public int getScale() {
    return this.scale;
  }

  public void setScale(int scale) {
    this.scale = scale;
  }

  public int isNullable() {
    return this.nullable;
  }

  public void setNullable(int nullable) {
    this.nullable = nullable;
  }

  public boolean isCurrency() {
    return this.currency;
  }

  public void setCurrency(boolean currency) {
    this.currency = currency;
  }

  public void setAccessingPath(AbstractAccessingPath valuePath) {
    this.valuePath = valuePath;
  }

  public AbstractAccessingPath getAccessingPath() {
    return this.valuePath;
  }

  public String toString()
  {
    return getColName();
  }

  /**
   * The SQL type is stored as the name from TypeTools.mapTypeToString, and nullability as the
   * TestTable.NULLABLE entry at that index, so nullable must be a valid index. setXMLNode maps
   * both back.
   */
  public Element getXMLNode(Document domObject)
  {
    Element columnNode = domObject.createElement("Column");

    columnNode.setAttribute("ColumnName", this.colName);
    columnNode.setAttribute("SQLType", 
      TypeTools.mapTypeToString(this.sqlType));

    columnNode.setAttribute("Precision", this.precision + "");

    columnNode.setAttribute("Scale", this.scale + "");
    columnNode.setAttribute("Nullable", 
      TestTable.NULLABLE[this.nullable]);

    columnNode.setAttribute("Currency", this.currency + "");

    columnNode.appendChild(this.valuePath.getXMLNode(domObject));

    return columnNode;
  }

  /**
   * Fields are set only when Table.requireElement accepts the node under the Column tag. Precision
   * and scale must be integer text, or parseInt throws.
   */
  public void setXMLNode(Element node)
  {
    if (Table.requireElement(node, "Column") != null)
    {
      NamedNodeMap attrs = node.getAttributes();

      this.colName = Table.requireAttribute(attrs, "ColumnName");
      this.sqlType = TypeTools.mapTypeToInt(Table.requireAttribute(attrs, "SQLType"));

      this.precision = Integer.parseInt(Table.requireAttribute(attrs, "Precision"));
      this.scale = Integer.parseInt(Table.requireAttribute(attrs, "Scale"));

      this.nullable = TestTable.getNullable(Table.requireAttribute(attrs, "Nullable"));

      this.currency = new Boolean(Table.requireAttribute(attrs, "Currency")).booleanValue();

      this.valuePath = Table.getPath(node);
    }
  }

  /**
   * Leaves every field at its default, including a null value path, until read or setXMLNode fills
   * it in.
   */
  public Column()
  {
  }

  /**
   * The accessing path and parent are not set here and must be supplied through their setters.
   */
  public Column(String colName, int sqlType, int precision, int scale, int nullable, boolean currency)
  {
    this.colName = colName;
    this.sqlType = sqlType;
    this.precision = precision;
    this.scale = scale;
    this.nullable = nullable;
    this.currency = currency;
  }
}
