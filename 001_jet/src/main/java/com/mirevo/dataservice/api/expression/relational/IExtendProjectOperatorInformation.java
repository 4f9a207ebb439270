/*
 * Declares the operator information of a combined extend and project. It gives the projected name
 * pairs, the formula functions by name, the metadata name mappings, the extend functions and the
 * result column count.
 */
package com.mirevo.dataservice.api.expression.relational;

import java.util.Map;

import jet.dataengine.api.expression.IExtendFunction;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The information of an extend and project in one step: the projected columns ([i][0] source name, [i][1] result name), the formulas computing columns, and the number of result columns.
 */
public interface IExtendProjectOperatorInformation extends IOperatorInformation {

	/**
	 * Reports whether this step projects at all; the projection getters matter only when it does.
	 */
	boolean isProject();

	String[][] getProjects();

	Map<String, IRptFormulaExtendFunction> getProjectFunctionNameMap();

	Map<String, String> getProjectMetaDataNameMap();

	IExtendFunction[] getExtendFunctions();

	Map<String, IRptFormulaExtendFunction> getExtendNameMap();

	int getColumnCount();
}
