package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The information of a project: [0] the kept column names, [1] their names in the result.
 */
public interface IProjectInformation extends IOperatorInformation {

	/**
	 * Entry [0][i] is a kept column and [1][i] is its result name.
	 */
	String[][] getProjectNameMappings();
}
