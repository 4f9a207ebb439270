/*
 * Validates a report object against its data set in two passes, returning the first failure found
 * or the NoError singleton. First, every name in the context's mapping list must be among the data
 * set's resource names, compared after trimming and upper-casing. Second, every property marked as
 * changed by another object must have that object's SQL type in the property's list of accepted
 * types. handleValidationError then turns each error kind into its matching ValidationException.
 * The error classes are inner, non-static classes, so creating one needs an enclosing validator
 * instance.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CommonDataMatchValidator extends Validator {

    protected ValidationError check(ValidationContext context) {
        JetRptObjectDataMatchValidationContext ctx = (JetRptObjectDataMatchValidationContext) context;
        Vector mappingNameList = ctx.getMappingNameList();

        DataSetLogic dsl = ObjectLogicFactory.getDataSetLogic();
        Vector list = dsl.getResourceNames(ctx.getJetRptDataSet(), 0);

        // Trim and upper case all strings
        for (int i = 0; i < list.size(); i++)
            list.set(i, ((String) list.get(i)).trim().toUpperCase());

        // The loop stops at the first mapping name missing from the normalized list; for example "
        // name " matches a resource "NAME". An empty mapping list passes this step.
        ListIterator it = mappingNameList.listIterator();
        while (it.hasNext()) {
            String s = (String) it.next();
            if (!list.contains(s.trim().toUpperCase())) {
                return new MappingNameNotFoundError(s);
            }
        }

        // Validate the sql type of the changeBy object

        Hashtable prop = ctx.getJetRptObject().getProperties();

        // Hashtable key order is unspecified, so when several properties fail, which one gets
        // reported can vary between runs.
        for (Enumeration tmpEnum = prop.keys(); tmpEnum.hasMoreElements();) {

            JetProperty p = (JetProperty) prop.get(tmpEnum.nextElement());

            if (p.isChangeByOther()) {
                String fieldname = p.getChangeByObjectName();
                // The type of the referenced field is looked up through the data set's current
                // universe, data source and query name.
                int sql = dsl.getDataSqlType(ctx.getJetRptDataSet().getCurrentUniverse(), ctx
                        .getJetRptDataSet().getDataSourceName(), ctx.getJetRptDataSet()
                        .getQueryName(), false, fieldname);
                int[] aSql = p.getMatchingSqlType();
                boolean bMatch = false;
                // This is a linear search. An empty accepted array never matches, so a property
                // with one always fails.
                for (int j = 0; j < aSql.length; j++) {
                    if (sql == aSql[j]) {
                        bMatch = true;
                        break;
                    }
                }
                if (!bMatch)
                    return new PropertyChangeByObjectSqlTypeNotMatchError(p, sql, aSql);
            }

        }

        return NoError.getInstance();
    }

    /**
     * Errors of any other kind, including NoError, return without throwing.
     */
    protected void handleValidationError(ValidationError error) throws ValidationException {
        if (error instanceof MappingNameNotFoundError)
            throw new MappingNameNotFoundException();
        if (error instanceof PropertyChangeByObjectSqlTypeNotMatchError)
            throw new PropertyChangeByObjectSqlTypeNotMatchException();
    }

    public class MappingNameNotFoundError extends ValidationError {
        private String mappingName;

        public MappingNameNotFoundError(String mName) {
            this.errorMessage = mName + " not found.";
            this.mappingName = mName;
        }

        public final String getLostMappingName() {
            return this.mappingName;
        }

    }

    public class MappingNameNotFoundException extends ValidationException {
        private static final long serialVersionUID = 4444829994476404640L;

    }

    public class PropertyChangeByObjectSqlTypeNotMatchError extends ValidationError {
        private JetProperty property;
        private int sqlType;
        private int[] acceptedSqlTypes;

        public PropertyChangeByObjectSqlTypeNotMatchError(JetProperty p, int sql, int[] accepSql) {
            this.setProperty(p);
            this.setSqlType(sql);
            // The array is cloned, so later changes to the caller's array do not alter the stored
            // list.
            this.acceptedSqlTypes = accepSql.clone();
            this.errorMessage = "The sql type of the changebyObject of " + p.getName() + " is "
                    + sql + ", but the accepted  sql types is " + this.formatSqlTypes(accepSql);

        }

        /**
         * Joins the codes with commas inside brackets; for example {4, 12} gives "[4,12]". An
         * empty array gives an empty string, with no brackets.
         */
        private String formatSqlTypes(int[] sql) {
            String s = "";
            for (int i = 0; i < sql.length; i++) {
                if (i < sql.length - 1)
                    s += "" + sql[i] + ",";
                else
                    s += sql[i];
            }

            if (s.length() > 0)
                return "[" + s + "]";
            else
                return "";
        }

        private void setProperty(JetProperty p) {
            this.property = p;
        }

        public JetProperty getProperty() {
            return this.property;
        }

        private void setSqlType(int sql) {
            this.sqlType = sql;
        }

        public int getSqlType() {
            return this.sqlType;
        }

        /**
         * Returns the stored array itself, so callers can modify the error's copy.
         */
        public int[] getMachingSqlType() {
            return this.acceptedSqlTypes;
        }

    }

    public class PropertyChangeByObjectSqlTypeNotMatchException extends ValidationException {
        private static final long serialVersionUID = 1561897312658090783L;

    }

}
