/*
 * Represents a data set that takes its data from another data set held by reference. Nearly every
 * query, security, filter and naming getter is forwarded through getBasedDataSet to that base,
 * while the matching setters and adders do nothing and the two security setters return null. The
 * base and the extends type are stored as named properties, ExtendsFrom and ExtendsType, which are
 * the last two keys in the static index map returned by getIndecialMap. setBasedOnDataSet has to
 * be called before any forwarding method, because getBasedDataSet throws when no base is set.
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.acl.JetAcl;
import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.report.JetRptColAttr;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.universe.JetUUniverse;

public class JetRptExtendsDataSet extends JetRptDataSet {
    /**
     * Holds the base data set; its property name ExtendsFrom matches index 4 in propertyIndexes.
     */
    JetQualifyReference basedDataSetRef;
    /**
     * Holds the extends type; the constructor starts it at 2, the same value as BASED_NOINHERIT.
     */
    JetNumber extendsType;

    public static final int BASED_FULLINHERIT = 1;
    public static final int BASED_NOINHERIT = 2;

    public JetRptExtendsDataSet() {
        basedDataSetRef = new JetQualifyReference(this, "ExtendsFrom");
        extendsType = new JetNumber(this, "ExtendsType", 2);
    }

    public boolean isExtends() {
        return true;
    }

    public String toString() {
        // Without a base, toString yields the literal Error rather than throwing as
        // getBasedDataSet would.
        if (basedDataSetRef.getObject() == null)
            return "Error";
        return "Extends From " + basedDataSetRef.getObject();
    }

    public String getDataSourceName() {
        return getBasedDataSet().getDataSourceName();
    }

    public String getQueryName() {
        return getBasedDataSet().getQueryName();
    }

    public Object getResourceByName(String s) {
        return getBasedDataSet().getResourceByName(s);
    }

    /**
     * Casts the stored object to JetRptDataSet and throws IllegalAccessError when none has been
     * set, so every forwarding method below fails the same way on an extends data set with no
     * base.
     */
    public DataSet getBasedDataSet() {
        JetRptDataSet jrptdataset = (JetRptDataSet) basedDataSetRef.getObject();
        if (jrptdataset == null)
            throw new IllegalAccessError();
        else
            return jrptdataset;
    }

    public int getBasedType() {
        return extendsType.intValue();
    }

    /**
     * Links with extends type 2, the value of BASED_NOINHERIT.
     */
    public void setBasedOnDataSet(DataSet dataset) {
        setBasedOnDataSet(dataset, 2);
    }

    /**
     * Replaces both properties; the type is stored as given, with no check that it is one of the
     * BASED_ constants.
     */
    public void setBasedOnDataSet(DataSet dataset, int i) {
        basedDataSetRef.setObject(dataset);
        extendsType.setInt(i);
    }

    public String getInstancePrefix() {
        return "ExtendsDataSet";
    }

    public boolean canBeBrowse() {
        return false;
    }

    /**
     * Identity only: two extends data sets with the same base are still unequal.
     */
    public boolean equals(Object obj) {
        return this == obj;
    }

    public boolean fromBl() {
        return getBasedDataSet().fromBl();
    }

    public JetAcl getAcl() throws JSecurityEntryException {
        return getBasedDataSet().getAcl();
    }

    public Vector getAdditionMappingNames() {
        return getBasedDataSet().getAdditionMappingNames();
    }

    public Vector getAdditionalNames() {
        return getBasedDataSet().getAdditionalNames();
    }

    public String getBlName() {
        return getBasedDataSet().getBlName();
    }

    public String getCatalogName() {
        return getBasedDataSet().getCatalogName();
    }

    public JetUUniverse getCurrentUniverse() {
        return getBasedDataSet().getCurrentUniverse();
    }

    public Vector getDHTMLViews() {
        return getBasedDataSet().getDHTMLViews();
    }

    public JetFilterExpression getFilterExp() {
        return getBasedDataSet().getFilterExp();
    }

    public String getFunc() {
        return getBasedDataSet().getFunc();
    }

    public IExpression getIExpression() throws ConditionException {
        return getBasedDataSet().getIExpression();
    }

    public IExpression getIExpression(boolean flag) throws ConditionException {
        return getBasedDataSet().getIExpression(flag);
    }

    /**
     * Fixed at 1 regardless of the base; setMappingListSrc below does nothing, so this value
     * cannot change.
     */
    public int getMappingListSrc() {
        return 1;
    }

    public int getMappingListType() {
        return getBasedDataSet().getMappingListType();
    }

    public JetFilterExpression getPreFilterExp() {
        return getBasedDataSet().getPreFilterExp();
    }

    public IExpression getPreIExpression(boolean flag)
            throws ConditionException {
        return getBasedDataSet().getPreIExpression(flag);
    }

    public IExpressionInfo getPreIExpressionWithName(boolean flag)
            throws ConditionException {
        return getBasedDataSet().getPreIExpressionWithName(flag);
    }

    public RcdSecuStore getRcdSecuStore() {
        return getBasedDataSet().getRcdSecuStore();
    }

    public JetRecordSecurity getRecordSecurity() {
        return getBasedDataSet().getRecordSecurity();
    }

    public String getRefMappingName(String s) {
        return getBasedDataSet().getRefMappingName(s);
    }

    public Vector getResourceAttrs() {
        return getBasedDataSet().getResourceAttrs();
    }

    public String getSecuName() {
        return getBasedDataSet().getSecuName();
    }

    public String getUniversePath() {
        return getBasedDataSet().getUniversePath();
    }

    public boolean hasDisplayName() {
        return getBasedDataSet().hasDisplayName();
    }

    public boolean hasRecSec() {
        return getBasedDataSet().hasRecSec();
    }

    public boolean isAlphabeticOrder() {
        return getBasedDataSet().isAlphabeticOrder();
    }

    public boolean isHDS() {
        return getBasedDataSet().isHDS();
    }

    /**
     * This and the following setters and adders do nothing, so since the getters read the base, a
     * change has to be made on the base data set to be seen here.
     */
    public void removeResourceAttr(JetRptColAttr jrptcolattr) {
    }

    public void setAlphabeticOrder(boolean flag) {
    }

    public void setBlName(String s) {
    }

    public void setCurrentUniverse(JetUUniverse juuniverse) {
    }

    public void setDataSourceName(String s) {
    }

    public void setIExpression(IExpression iexpression)
            throws ConditionException {
    }

    public void setMappingListSrc(int i) {
    }

    public void setMappingListType(int i) {
    }

    public void setPreIExpression(IExpressionInfo iexpressioninfo)
            throws ConditionException {
    }

    public void setQueryName(String s) {
    }

    /**
     * Ignores the argument and returns null; setRcdSecuStore below behaves the same way.
     */
    public JetRecordSecurity setRcdSecu(JetRecordSecurity jetrecordsecurity) {
        return null;
    }

    public RcdSecuStore setRcdSecuStore(RcdSecuStore rcdsecustore) {
        return null;
    }

    public void addAdditionalMappingName(String s) {
    }

    public void addDHTMLView(JetRptDHTMLView jrptdhtmlview) {
    }

    public void addResourceAttr(JetRptColAttr jrptcolattr) {
    }

    public void deleteAdditionalMappingName(String s) {
    }

    /**
     * Same value as getBasedType.
     */
    public int getExtendsType() {
        return extendsType.intValue();
    }

    private static final HashMap propertyIndexes = new HashMap(20);

    static {
        // Indexes follow insertion order, from 0 for AnchorDispValue to 5 for ExtendsType;
        // reordering these lines renumbers every later key.
        int i = 0;
        propertyIndexes.put("AnchorDispValue", new Integer(i++));
        propertyIndexes.put("StyleName", new Integer(i++));
        propertyIndexes.put("TOCAnchor", new Integer(i++));
        propertyIndexes.put("DisplayName", new Integer(i++));

        propertyIndexes.put("ExtendsFrom", new Integer(i++));
        propertyIndexes.put("ExtendsType", new Integer(i++));
    }

    /**
     * Returns the shared static map, so a change made through the returned reference affects every
     * instance.
     */
    public HashMap getIndecialMap() {
        return propertyIndexes;
    }
}
