/*
 * Describes a top-N or top-percent restriction as a type code plus one double that serves as
 * either a count or a percentage. Judging by toString, codes 0 and 1 are top and bottom counts and
 * 2 and 3 are top and bottom percentages. getN rounds the value for the count forms while
 * getPercent returns it unchanged, and equals compares whichever reading the type calls for.
 */
package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ITopNInformation;

public final class TopNInformationImpl extends AOperatorInformation implements ITopNInformation {
    private double value;
    private int topNType;

    public TopNInformationImpl(int type, double value) throws ConditionException {
        this.topNType = type;
        this.value = value;
    }

    /**
     * Rejects an unknown type (8237) before a negative value (8238); zero passes.
     */
    public void check() throws ConditionException {
        if (!OperatorInfoToolkit.isTopNType(topNType))
            throw new ConditionException(8237, new Object[]{"top N type error : " + topNType});
        if (value < 0) throw new ConditionException(8238, new Object[]{"top N is negative : " + value});
    }

    public int getTopNType() {
        return topNType;
    }

    public int getN() {
        // Rounds half up, so 2.5 gives 3 and 2.4 gives 2.
        return (int) Math.round(value);
    }

    public double getPercent() {
        return value;
    }

    public void setN(double NOrPercent) throws ConditionException {
        this.value = NOrPercent;
    }

    public int informationType() {
        return 16384;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        String p = null;
        sb.append("<info : ");
        switch (topNType) {
            case 0:
                sb.append("topN ");
                sb.append(Math.round(value));
                break;
            case 1:
                sb.append("bottomN ");
                sb.append(Math.round(value));
                break;
            case 2:
                sb.append("topPercent ");
                p = Double.toString(value);
                // Pads so at least two digits follow the point, then cuts there without rounding:
                // 12.5 becomes "12.500" then "12.50", and 12.3456 becomes "12.34".
                if (p.length() < p.indexOf(".") + 3) p = p + "00";
                sb.append(p.substring(0, p.indexOf(".") + 3));
                break;
            case 3:
                sb.append("bottomPercent ");
                p = Double.toString(value);
                if (p.length() < p.indexOf(".") + 3) p = p + "00";
                sb.append(p.substring(0, p.indexOf(".") + 3));
                break;
            default:
                throw new IllegalArgumentException("unknown top-n type info: " + topNType);
        }
        sb.append(">");
        return sb.toString();
    }

    public boolean equals(Object o) {
        if (o instanceof ITopNInformation) {
            ITopNInformation info = (ITopNInformation) o;
            if (this.topNType == info.getTopNType()) {
                if (this.topNType == 1 ||
                        this.topNType == 0) {
                    // Count forms compare rounded values, so 2.6 and 3.4 are equal because both
                    // round to 3.
                    return this.getN() == info.getN();
                } else if (this.topNType == 3 ||
                        this.topNType == 2) {
                    // Percent forms allow a tiny absolute tolerance instead of exact double
                    // equality.
                    return Math.abs(this.getPercent() - info.getPercent()) < 0.0000000000000004;
                }
            }
        }
        return false;
    }

    public int hashCode() {
        if (this.topNType == 1 || this.topNType == 0) {
            return this.getTopNType() + this.getN();
        } else {
            return this.getTopNType() + (new Double(this.getPercent())).hashCode();
        }
    }
}
