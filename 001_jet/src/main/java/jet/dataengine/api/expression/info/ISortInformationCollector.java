/*
 * Takes sort keys one at a time and reads them back by index, with size() giving their count.
 */
package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The sort keys of a sort, in order.
 */
public interface ISortInformationCollector extends IOperatorInformation {

	ISortInformation getSortInformation(int idx);

	void addSortInformation(ISortInformation info);

	int size();
}
