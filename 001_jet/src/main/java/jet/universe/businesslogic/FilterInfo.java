/*
 * A filter node that holds a condition expression; getting or setting it may throw
 * ConditionException. It lists the resource entities and data elements the condition refers to,
 * and updateReferenceName renames a referred object inside it.
 */
package jet.universe.businesslogic;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * A filter of the business logic (the business view's filter or a prefilter): a condition over
 * the catalog's fields and data elements.
 */
public interface FilterInfo extends BLNode {

    public IExpression getFilter() throws ConditionException;

    public void setFilter(IExpression filter) throws ConditionException;

    public String getTitle();

    public Vector getReferredResourceEntities();

    public Vector getReferredDataElements();

    public void updateReferenceName(String oldObjectName, String newObjectName);
}
