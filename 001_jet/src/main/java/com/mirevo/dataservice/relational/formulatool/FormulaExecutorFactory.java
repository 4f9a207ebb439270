/*
 * Builds RptFormulaExecutor objects for one AttributeContainer in four variants, which differ in
 * which formulas go into the function map and which formula names are passed on as the set to run.
 * Each variant unwraps FormulaMapping entries to their JetRptFormula and keys each one by its
 * upper-cased name. The general, constant and where variants also map each upper-cased parameter
 * alias to its database value. The general and where variants pass true as the last constructor
 * argument and the constant variant passes false; the record-table variant uses another
 * constructor.
 */
package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.connect.Record;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.util.SFT;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.HashVector;

public class FormulaExecutorFactory {

    /**
     * Builds an executor for one current record in which only non-constant formulas matter: both
     * the function map and the name array skip constants.
     */
    public static IFormulaExecutor getFormulaExecutor(final JavaFormula aJavaFormula
                                                      , final AttributeContainer aAttributeContainer
                                                      , final Record aCurRecord
                                                      , final SpecialFields aFieldHolder
                                                     ) {

        final HashVector functionMap = new HashVector();
        final Hashtable parameterMap = new Hashtable();
        final FormulaMapping[] fms = aAttributeContainer.getAllFunctions();
        final FormulaMapping[] fmsFilter = aAttributeContainer.getAllFunctions();
        List<String> filteredFunctions = new ArrayList();

        // Keeps the names in the container's order. A formula named "total" is stored as "TOTAL",
        // so any lookup against this list must upper-case as well.
        for (int j = 0; j < fmsFilter.length; j++) {
            final JetRptFormula aFormula = fmsFilter[j].getFormula().getFormula();
            if (!aFormula.isConstant()) {
                filteredFunctions.add(aFormula.getName().toUpperCase());
            }
        }

        for (int i = 0; i < fms.length; i++) {
            final JetRptFormula aFormula = fms[i].getFormula().getFormula();
            if (!aFormula.isConstant()) {
                functionMap.put(aFormula.getName().toUpperCase(), aFormula);
            }
        }

        final ParameterMapping[] pms = aAttributeContainer.getAllParameters();
        // Hashtable rejects null values, so a null database value throws NullPointerException
        // here. Aliases that differ only in case, such as "p1" and "P1", end up under one key, and
        // the later value wins.
        for (int i = 0; i < pms.length; i++) {
            parameterMap.put(pms[i].getAliasName().toUpperCase(), pms[i].getDbValue());
        }
        // Passing the zero-length array lets List.toArray allocate a String[] of the list's exact
        // size; three non-constant formulas give a length-3 array.
        return new RptFormulaExecutor(functionMap, aJavaFormula, aCurRecord, parameterMap, filteredFunctions.toArray(SFT.ZERO_STRING_ARRAY), aFieldHolder, true);
    }

    /**
     * Covers only the container's constant formulas. Every entry goes into the function map with
     * no isConstant check, and constantFormulas holds one upper-cased name per mapping, in the
     * same order.
     */
    public static IFormulaExecutor getConstantFormulaExecutor(final JavaFormula aJavaFormula, final AttributeContainer aAttributeContainer,
                                                              final Record aCurRecord, final SpecialFields aFieldHolder) {
        final HashVector functionMap = new HashVector();
        final Hashtable parameterMap = new Hashtable();
        final FormulaMapping[] fms = aAttributeContainer.getConstantFormula();
        final FormulaMapping[] cfs = aAttributeContainer.getConstantFormula();
        String[] constantFormulas = new String[cfs.length];
        for (int i = 0; i < cfs.length; i++) {
            constantFormulas[i] = cfs[i].getFormula().getFormula().getName().toUpperCase();
        }
        for (int i = 0; i < fms.length; i++) {
            final JetRptFormula aFormula = fms[i].getFormula().getFormula();
            functionMap.put(aFormula.getName().toUpperCase(), aFormula);
        }
        final ParameterMapping[] pms = aAttributeContainer.getAllParameters();
        for (int i = 0; i < pms.length; i++) {
            parameterMap.put(pms[i].getAliasName().toUpperCase(), pms[i].getDbValue());
        }
        return new RptFormulaExecutor(functionMap, aJavaFormula, aCurRecord, parameterMap, constantFormulas, aFieldHolder, false);
    }

    /**
     * Keeps every function, constants included. It builds no parameter map and passes the caller's
     * record table instead of a single current record.
     */
    public static IFormulaExecutor getFormulaExecutor(final AttributeContainer aAttributeContainer
                                                      , final JavaFormula aJavaFormula
                                                      , final SpecialFields aFieldHolder
                                                      , final Hashtable aRecordsHashtable
                                                     ) {
        final FormulaMapping[] fms = aAttributeContainer.getAllFunctions();
        final HashVector functionMap = new HashVector();
        for (int i = 0; i < fms.length; i++) {
            final JetRptFormula aFormula = fms[i].getFormula().getFormula();
            functionMap.put(aFormula.getName().toUpperCase(), aFormula);
        }
        return new RptFormulaExecutor(functionMap, aJavaFormula, aFieldHolder, aRecordsHashtable);
    }

    /**
     * The function map holds all functions, constant or not, while the name array holds only the
     * where formula's upper-cased name.
     */
    public static IFormulaExecutor getWhereFormulaExecutor(final JavaFormula aJavaFormula
                                                      , final AttributeContainer aAttributeContainer
                                                      , final Record aCurRecord
                                                      , final SpecialFields aFieldHolder
                                                     ) {

        final HashVector functionMap = new HashVector();
        final Hashtable parameterMap = new Hashtable();
        final FormulaMapping[] fms = aAttributeContainer.getAllFunctions();
        // getWhereFormula must return a non-null mapping, because its name is read in the loop
        // below. The one-element array always yields exactly one name.
        final FormulaMapping[] whereFormula = new FormulaMapping[] { aAttributeContainer.getWhereFormula() };
        List<String> whereFormulaActualNames = new ArrayList();

        for (int j = 0; j < whereFormula.length; j++) {
            whereFormulaActualNames.add(whereFormula[j].getFormula().getFormula().getName().toUpperCase());
        }

        for (int i = 0; i < fms.length; i++) {
            final JetRptFormula aFormula = fms[i].getFormula().getFormula();
            functionMap.put(aFormula.getName().toUpperCase(), aFormula);
        }

        final ParameterMapping[] pms = aAttributeContainer.getAllParameters();
        for (int i = 0; i < pms.length; i++) {
            parameterMap.put(pms[i].getAliasName().toUpperCase(), pms[i].getDbValue());
        }
        return new RptFormulaExecutor(functionMap, aJavaFormula, aCurRecord, parameterMap, whereFormulaActualNames.toArray(SFT.ZERO_STRING_ARRAY), aFieldHolder, true);
    }
}
