/*
 * Declares a list of FieldValue entries gathered for a single FieldName column, which can be set
 * or read.
 */
package jet.webreport;

import jet.webreport.beans.FieldName;
import jet.webreport.beans.FieldValue;

/**
 * Contract of the server's ValuesInfo, as its implementations (ValuesInfoImpl) hold it and its callers use it.
 */
public interface ValuesInfo
{
	public void addValue(FieldValue value);

	public FieldName getFieldName();

	public void setFieldName(FieldName column);
}
