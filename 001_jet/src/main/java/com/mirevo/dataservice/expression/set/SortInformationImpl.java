/*
 * One sort key: a column reference, a sort type code and a case flag. Instances are built either
 * fully through the three-argument constructor or empty and then filled by setters. check must be
 * called to validate, since construction validates nothing.
 */
package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.variable.IReference;

public final class SortInformationImpl extends AOperatorInformation implements ISortInformation {

    private IReference reference;

    private int sortType;

    private boolean ignoreCase;

    /**
     * Stores the arguments as given; a null reference or unknown sort type is caught later by
     * check, not here.
     */
    public SortInformationImpl(IReference ref, int sortType, boolean ignoreCase) throws ConditionException {
        this.reference = ref;
        this.sortType = sortType;
        this.ignoreCase = ignoreCase;
    }

    public SortInformationImpl() throws ConditionException {
        super();
    }

    public void check() throws ConditionException {
        if (this.reference == null) {
            // A missing reference is reported with code 8235 and no message arguments; the sort
            // type is tested only after this.
            throw new ConditionException(8235);
        }
        if (!OperatorInfoToolkit.isSortType(sortType)) {
            throw new ConditionException(8236, new Object[]{String.valueOf(sortType)});
        }
    }

    public IReference getReference() {
        return this.reference;
    }

    public int getSortType() {
        return this.sortType;
    }

    public boolean isIgnoreCase() {
        return this.ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public void setSortType(int type) {
        this.sortType = type;
    }

    public void setReference(IReference ref) {
        this.reference = ref;
    }

    public int informationType() {
        return 4096;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<");
        sb.append(reference.toString() + " | ");
        // Codes 1, 2 and 0 print as ASC, DESC and NORMAL, giving for example "<R | ASC | ignore
        // >"; any other code trips the assertion when assertions are enabled and otherwise adds no
        // label.
        switch (this.sortType) {
            case 1:
                sb.append("ASC");
                break;
            case 2:
                sb.append("DESC");
                break;
            case 0:
                sb.append("NORMAL");
                break;
            default:
                assert (false) : sortType;
        }
        sb.append(" | ");
        if (ignoreCase) {
            sb.append("ignore");
        } else {
            sb.append("unignore");
        }
        sb.append(" >");
        return sb.toString();
    }

    public boolean equals(Object obj) {
        if (obj instanceof ISortInformation) {
            ISortInformation info = (ISortInformation) obj;

            // All three parts must match; the reference is compared with its own equals, so this
            // instance needs a non-null reference.
            if (this.reference.equals(info.getReference()) && this.sortType == info.getSortType()) {
                return this.ignoreCase == info.isIgnoreCase();
            }
        }

        return false;
    }

    public int hashCode() {
        // Sums the reference hash, the sort code and the Boolean hash, the same three fields
        // equals compares.
        return this.reference.hashCode() + this.sortType + (new Boolean(this.ignoreCase)).hashCode();
    }
}
