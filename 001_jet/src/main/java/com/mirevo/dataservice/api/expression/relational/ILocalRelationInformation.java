/*
 * Declares the operator information of a local two-relation operator, given as its null-matching
 * strategy code.
 */
package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The information of an operator joining two relations locally (join, union), with how null values match.
 */
public interface ILocalRelationInformation extends IOperatorInformation {

	int getNullStrategy();
}
