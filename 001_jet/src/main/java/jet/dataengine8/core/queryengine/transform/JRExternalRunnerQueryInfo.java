/*
 * Carries a JRExternalQueryRunner on top of UDCatQueryInfo so the query is run by that runner.
 * getExternalObj exposes the runner, and queryInfoType reports a fixed code for this kind.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.datasource.JRExternalQueryRunner;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

public class JRExternalRunnerQueryInfo extends UDCatQueryInfo
{
  private final JRExternalQueryRunner queryRunner;
  
  public JRExternalRunnerQueryInfo(int queryId, SpecialFields specialFields, AttributeContainer attributeContainer, SecurityContext securityContext, IExpression localConditionExp, IExpression localSortExp, QueryOption queryOption, DbValue[] constantFormulas, boolean isBatchRun, String[] mappingNames, JavaFormula javaFormula, JRExternalQueryRunner qr, String attributeSql, TimeZone timeZone, FetchMessage fetchMessage)
    throws DSException
  {
    // In the positions where getDatabase passes catalog, data source name, null and SQL, this
    // passes null, null, null and attributeSql. Parameter values are null as well.
    super(queryId, specialFields, attributeContainer, securityContext, localConditionExp, localSortExp, queryOption, constantFormulas, isBatchRun, mappingNames, javaFormula, null, null, null, attributeSql, null, timeZone, fetchMessage);
    // The null check runs only after the superclass constructor has completed, and a null runner
    // throws IllegalArgumentException.
    if (qr == null)
      throw new IllegalArgumentException("JRExternalQueryRunner waw null");
    this.queryRunner = qr;
  }
  
  @Override
  public int queryInfoType()
  {
    // Returns a fixed code that replaces the parent's value for this subclass.
    return 1196032;
  }
  
  public JRExternalQueryRunner getExternalObj()
  {
    return this.queryRunner;
  }
}
