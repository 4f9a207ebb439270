/*
 * Only getters are declared. The group indexes and values come as raw Lists, so their element
 * types are left to the implementer.
 */
package jet.rptservice.api.design;

import java.util.List;

/**
 * The values that a go-to-detail action was started from: the object's name, its group tree and
 * group node indexes, and the group indexes and values that select the detail.
 */
public interface LinkToDetailValueInfo {
    String getObjectName();

    int getGroupTreeIndex();

    int[][] getGroupNodeIndex();

    List getGroupIndexes();

    List getValues();
}
