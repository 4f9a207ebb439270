/*
 * Reads the top N type, with the count from getN and the percent from getPercent; setN takes
 * either through one double.
 */
package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The top N type and its count or percent.
 */
public interface ITopNInformation extends IOperatorInformation {

	int getTopNType();

	int getN();

	double getPercent();

	void setN(double NOrPercent) throws ConditionException;
}
