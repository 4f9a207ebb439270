/*
 * Collects an ordered list of sort entries, keeping at most one entry per attribute name. Entries
 * are added through addSortInformation, read back by position and validated together by check,
 * which also runs each entry's own check. Equality depends on entry order, while the hash is an
 * order-free sum.
 */
package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;

public final class SortInformationCollectorImpl extends AOperatorInformation implements ISortInformationCollector {

    public SortInformationCollectorImpl() throws ConditionException {
        super();
    }

    /**
     * Raw list of ISortInformation in insertion order; indexes passed to getSortInformation must
     * lie in 0..size()-1.
     */
    List informations = new ArrayList();

    public void check() throws ConditionException {
        // An empty collector is invalid (8234); otherwise the first entry whose check fails stops
        // validation with its exception.
        if (this.informations.size() < 1)
            throw new ConditionException(8234, new Object[]{"sort information collector is empty"});
        Iterator iter = informations.iterator();
        while (iter.hasNext()) {
            ((IOperatorInformation) iter.next()).check();
        }
    }

    public ISortInformation getSortInformation(int idx) {
        return (ISortInformation) this.informations.get(idx);
    }

    public void addSortInformation(ISortInformation info) {
        // Linear scan: an entry whose attribute name matches an existing one, ignoring case, is
        // silently dropped, so the first entry for a name wins; adding NAME after name leaves size
        // unchanged. Both references must be non-null here.
        int count = informations.size();
        for (int i = 0; i < count; i++) {
            if (((ISortInformation) informations.get(i)).getReference().getAttributeName().equalsIgnoreCase(info.getReference().getAttributeName())) {
                return;
            }
        }
        this.informations.add(info);
    }

    public int size() {
        return this.informations.size();
    }

    public int informationType() {
        return 8192;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("coll : ");
        Iterator iter = informations.iterator();
        while (iter.hasNext()) {
            ISortInformation o = (ISortInformation) iter.next();
            sb.append(o.toString() + " ");
        }
        return sb.toString().trim();
    }

    public boolean equals(Object o) {
        if (o instanceof ISortInformationCollector) {
            ISortInformationCollector coll = (ISortInformationCollector) o;
            if (this.size() != coll.size()) return false;
            for (int i = 0; i < this.size(); i++) {
                if (!this.getSortInformation(i).equals(coll.getSortInformation(i)))
                    return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Summing ignores order, which stays consistent with equals because equal collectors hold
        // equal entries at equal positions.
        int result = 0;
        for (int i = 0; i < this.size(); i++) {
            result += this.getSortInformation(i).hashCode();
        }
        return result;
    }
}
