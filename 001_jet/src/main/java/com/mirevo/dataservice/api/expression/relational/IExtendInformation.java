/*
 * Declares the operator information of an extend: the names and attributes of its added columns.
 */
package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The information of an extend: the names and attributes of the added columns.
 */
public interface IExtendInformation extends IOperatorInformation {

	String[] getExtendNames();

	JAttribute[] getExtendMetas();
}
