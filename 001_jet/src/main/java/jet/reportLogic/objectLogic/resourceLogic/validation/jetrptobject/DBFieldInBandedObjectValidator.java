/*
 * Validates where summaries may be placed, for a plain DB field only. Crosstab cell, media and CT
 * DB fields are let through. Each mapping name is resolved in the data set, and only names that
 * resolve to a JetUSummary are checked, against the panel that directly holds the field. In a
 * group header or footer, a static summary must agree with the enclosing group's group-by field
 * and special function key. A dynamic summary there has a numeric level that must lie between zero
 * and minus the group nesting depth. The first failure is returned, and handleValidationError maps
 * each error type to its own exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.ListIterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCrosstabCellField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.specialFunc.SpecialFunction;
import jet.rptengine.JGroupInitializer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * Checks the summaries mapped by a DB field placed in a group header/footer,
 * section header/footer, page header/footer or detail panel.
 */
public class DBFieldInBandedObjectValidator extends Validator {

    protected ValidationError check(ValidationContext context) {

        JetRptObjectDataMatchValidationContext ctx = (JetRptObjectDataMatchValidationContext) context;

        // Only plain DB fields are checked

        if (!(ctx.getJetRptObject() instanceof JetRptDBField)) {
            return NoError.getInstance();
        }
        JetRptDBField dbField = (JetRptDBField) ctx.getJetRptObject();
        // These JetRptDBField subtypes are exempt from the placement rules.
        if (dbField instanceof JetRptCrosstabCellField) {
            return NoError.getInstance();
        }
        if (dbField instanceof JetRptMediaField) {
            return NoError.getInstance();
        }
        if (dbField instanceof JetRptCTDBField) {
            return NoError.getInstance();
        }

        Vector mappingNameList = ctx.getMappingNameList();

        JetContainable parent = dbField.getParent();
        for (ListIterator it = mappingNameList.listIterator(); it.hasNext();) {
            String s = (String) it.next();

            // Names that resolve to non-summary resources are skipped, and so are names that
            // resolve to null, since null fails instanceof.
            JetUResourceEntity dim = (JetUResourceEntity) ctx.getJetRptDataSet()
                    .getResourceByName(s);
            if (dim instanceof JetUSummary) {

                JetUSummary sumry = (JetUSummary) dim;
                String groupByFld = sumry.getGroupByFld();
                // For a dynamic summary the group-by field is later parsed as an integer level,
                // not read as a field name.
                boolean isDynamic = sumry.getFormulaInfo().aggdesc.isDynamicSummary();

                if ((parent instanceof JetRptGroupHeaderPanel)
                        || (parent instanceof JetRptGroupFooterPanel)) {
                    // The header or footer's parent is cast straight to the group panel; any other
                    // parent type would throw ClassCastException.
                    JetRptGroupPanel grp = (JetRptGroupPanel) ((JetRptSection) parent).getParent();
                    String groupBy = grp.groupBy.get();
                    if (!isDynamic) {
                        // With a null or blank group-by field, a static summary is not tied to a
                        // field, so only the special function check applies. The comparison
                        // ignores case and surrounding spaces, so " cust " matches "CUST".
                        if (groupByFld != null && !(groupByFld.trim().equals(""))) {
                            // static summary and groupby field not null,
                            // must equals group by fld
                            if (!groupBy.trim().toUpperCase().equals(groupByFld.trim().toUpperCase())) {
                                return new StaticSummaryNotMatchInGroupPanelError(s, groupBy, groupByFld);
                            }
                        }
                        // static summary must match the special function keys of the group
                        SpecialFunction sf = grp.getSpecialFunction();
                        if (sf != null) {
                            String specKey = SumrySpecKeyTool
                                    .getSpecKey(JGroupInitializer
                                            .buildSpecFormulaInfo(sf));
                            String specFuncKey = sumry.getSpecFuncKey();

                            // An empty key on the summary skips the comparison, while a null key
                            // fails equals and is reported. The same error type is reused,
                            // carrying the keys in place of field names.
                            if (!"".equals(specFuncKey) && !specKey.equals(specFuncKey)) {
                                return new StaticSummaryNotMatchInGroupPanelError(s, specKey,
                                        specFuncKey);
                            }

                        }
                    } else { // is dynamic summary
                        // level must not be positive and not below the depth
                        // of the enclosing groups
                        int lvl = Integer.parseInt(groupByFld);
                        // Positive levels are rejected and 0 is accepted. Negative levels are
                        // bounded by the depth: a group nested inside one other group has depth 2,
                        // so -1 and -2 pass and -3 fails. parseInt throws NumberFormatException on
                        // a null or non-numeric value.
                        if (lvl > 0) {
                            return new DynamicSummaryInSectionObjectMustLessThanZeroError(s);
                        } else if (lvl < 0) {
                            // find parent group
                            int pGrpLevel = this.countGroupLevel(grp);
                            if (lvl < 0 - pGrpLevel) {
                                return new DynamicSummaryNotMatchInGroupPanelError(s, lvl, 0 - pGrpLevel);
                            }
                        }
                    }

                } else if ((parent instanceof JetRptSectionHeader)
                        || (parent instanceof JetRptSectionFooter)
                        || (parent instanceof JetRptPageHeaderPanel)
                        || (parent instanceof JetRptPageFooterPanel)
                        || (parent instanceof JetRptDetailPanel)) {
                    // A level-0 dynamic summary returns NoError for the whole check, so any later
                    // mapping names are not examined.
                    if (isDynamic) {
                        if (Integer.parseInt(groupByFld) == 0)
                            return NoError.getInstance();
                    }

                    // Any other summary with a group-by value is rejected here. A summary without
                    // one is still rejected in page header and footer panels, but allowed in
                    // section headers, footers and detail panels.
                    if (groupByFld != null && !(groupByFld.trim().equals(""))) {
                        return new CanNotContainSummaryError(s);
                    } else if ((parent instanceof JetRptPageHeaderPanel)
                            || (parent instanceof JetRptPageFooterPanel)) {
                        return new CanNotContainSummaryError(s);
                    }
                }

            }

        }

        return NoError.getInstance();
    }

    /**
     * Counts the group itself plus each directly enclosing group panel. It climbs parents until it
     * meets null, a section page panel or any non-group parent, so a top-level group returns 1.
     */
    private int countGroupLevel(JetRptGroupPanel grp) {
        int count = 0;
        JetRptGroupPanel g = grp;
        JetContainable parent = g.getParent();
        while (true) {
            if (parent == null) {
                break;
            }
            if (parent instanceof JetRptSectionPagePanel) {
                break;
            }

            boolean isG = (parent instanceof JetRptGroupPanel);
            if (!isG)
                break;
            count += 1;
            g = (JetRptGroupPanel) parent;
            parent = g.getParent();

        }

        return count + 1;

    }

    /**
     * Errors of unrecognized types, including NoError, return without throwing.
     */
    protected void handleValidationError(ValidationError error) throws ValidationException {
        if (error instanceof StaticSummaryNotMatchInGroupPanelError) {
            throw new StaticSummaryNotMatchInGroupPanelException();

        } else if (error instanceof DynamicSummaryNotMatchInGroupPanelError) {
            throw new DynamicSummaryNotMatchInGroupPanelException();
        } else if (error instanceof CanNotContainSummaryError) {
            throw new CanNotContainSummaryException();
        } else if (error instanceof DynamicSummaryInSectionObjectMustLessThanZeroError) {
            throw new DynamicSummaryInSectionObjectMustLessThanZeroException();
        }
    }

    public class StaticSummaryNotMatchInGroupPanelError extends ValidationError {

        private String requiredGroupBy;
        private String currentFieldName;
        private String mappingName;

        /**
         * The message names the summary's current value first and the required value second.
         */
        public StaticSummaryNotMatchInGroupPanelError(String mapName, String requiredGrpFld, String currentGrpFld) {
            this.setRequiredGroupByFieldName(requiredGrpFld);
            this.setCurrentFieldName(currentGrpFld);
            this.setMappingName(mapName);
            this.errorMessage = "The " + mapName + " summary's group by " + currentGrpFld
                    + ",but the required group by is " + requiredGrpFld;
        }

        private void setRequiredGroupByFieldName(String groupBy) {
            this.requiredGroupBy = groupBy;
        }

        public String getRequiredGroupByFieldName() {
            return this.requiredGroupBy;
        }

        private void setCurrentFieldName(String groupBy) {
            this.currentFieldName = groupBy;
        }

        public String getCurrentFieldName() {
            return this.currentFieldName;
        }

        private void setMappingName(String mapName) {
            this.mappingName = mapName;
        }

        public String getMappingName() {
            return this.mappingName;
        }
    }

    public class StaticSummaryNotMatchInGroupPanelException extends ValidationException {
        private static final long serialVersionUID = 6528253715570834425L;

    }

    /**
     * The allowed minimum is passed in by check as minus the group depth.
     */
    public class DynamicSummaryNotMatchInGroupPanelError extends ValidationError {
        private String mappingName;
        private int currentLevel;
        private int allowedMinLevel;

        public DynamicSummaryNotMatchInGroupPanelError(String mapName, int current, int allowedMin) {
            this.setAllowedMinLevel(allowedMin);
            this.setCurrentLevel(current);
            this.setMappingName(mapName);
            this.errorMessage = "The " + mapName + " is dynamic summary and it's level is  " + current
                    + ",but the minimal allowed level is " + allowedMin;
        }

        private void setMappingName(String mapName) {
            this.mappingName = mapName;
        }

        public String getMappingName() {
            return this.mappingName;
        }

        private void setCurrentLevel(int cl) {
            this.currentLevel = cl;
        }

        public int getCurrentLevel() {
            return this.currentLevel;
        }

        private void setAllowedMinLevel(int al) {
            this.allowedMinLevel = al;
        }

        public int getAllowedMinLevel() {
            return this.allowedMinLevel;
        }
    }

    public class DynamicSummaryNotMatchInGroupPanelException extends ValidationException {
        private static final long serialVersionUID = 8082850847366315703L;

    }

    public class CanNotContainSummaryError extends ValidationError {

        private String mappingName;

        public CanNotContainSummaryError(String mapName) {
            this.setMappingName(mapName);
            this.errorMessage = mapName + " is summary and can't be placed here.";
        }

        private void setMappingName(String mapName) {
            this.mappingName = mapName;
        }

        public String getMappingName() {
            return this.mappingName;
        }
    }

    public class CanNotContainSummaryException extends ValidationException {
        private static final long serialVersionUID = 3328040403184233786L;

    }

    public class DynamicSummaryInSectionObjectMustLessThanZeroError extends ValidationError {

        private String mappingName;

        /**
         * The message text is identical to CanNotContainSummaryError's, so only the class tells
         * the two apart, and handleValidationError dispatches on the class.
         */
        public DynamicSummaryInSectionObjectMustLessThanZeroError(String mapName) {
            this.setMappingName(mapName);
            this.errorMessage = mapName + " is summary and can't be placed here.";
        }

        private void setMappingName(String mapName) {
            this.mappingName = mapName;
        }

        public String getMappingName() {
            return this.mappingName;
        }
    }

    public class DynamicSummaryInSectionObjectMustLessThanZeroException extends
            ValidationException {
        private static final long serialVersionUID = -6136489307361566647L;

    }

}
