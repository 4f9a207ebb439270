/*
 * The common view of what a report can query: its database, its names, its fields, its SQL text
 * and its run limits. The four isFieldValidToQuery overloads take the field as an entity or by
 * name, with or without a group formula name. Each can throw when an entity or a formula's
 * referenced field cannot be found, or when a formula has a grammar error.
 */
package jet.universe;

import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import java.util.Vector;

/**
 * A catalog object that a report can query: a query, procedure, user data source, file query or
 * hierarchical table.
 */
public interface JetUQueriable {

    JetUDatabase getDatabase();
    String getResourceName();
    String getQualifyName();

    JetUResourceEntity getFieldByResourceName(String resourceName);
    Vector getFields();
    /**
     * The max duration and max rows limits can be read and set; read-only and transaction
     * isolation are read only here, and all are ints.
     */
    int getMaxDuration();
    int getReadOnly();
    int getTransactionIsolation();
    Vector getAutoGroupFields();
    int getMaxRows();
    String getSQLString();
    boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity) throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError;
    boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String groupFormulaName) throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError;
    boolean isFieldValidToQuery(JetUUniverse universe, String fName) throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError;
    boolean isFieldValidToQuery(JetUUniverse universe, String fName, String groupFormulaName) throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError;
    void setMaxDuration(int i);
    void setMaxRows(int i);
}
