/*
 * Its single static method always throws UnsupportedOperationException, so no relation is ever
 * created through this class.
 */
package jet.dataengine8.olap.relational;

import com.mirevo.dataservice.api.expression.relational.op.IGroup;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

public class CubeRelationFactory {
    public CubeRelationFactory() {
    }

    public static IRelationData createRelationDate(IRelationData relation, IGroup group, String alias, boolean isLatestInstance) throws DSException {
        throw new UnsupportedOperationException();
    }
}
