/*
 * Builds and edits the object tree of a report section: a section object that owns one page panel,
 * plus section headers and footers, page headers and footers, nested group panels, detail panels,
 * group filters and display fields. createSectionObject and createGroupPanel turn a
 * SectionObjectInfo descriptor into that tree, and getSectionObjectInfo with getGroupInfo reads a
 * tree back into the same descriptor types, so both directions must agree on property names,
 * vector layouts and child order. Structural edits (adding, wrapping, dissolving, pivoting and
 * removing group and detail panels, and drilling a group to another column) go through the
 * inherited basicComponentLogic and getDataContainer helpers. count lays out the fields inside a
 * descriptor before it is built: it places titles, scales sizes to their containers and grows
 * heights. Every property write goes through private setters that skip properties without a
 * parent.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.PageInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;

/**
 * Declares no fields of its own. The helpers basicComponentLogic and simpleComponentLogic, and
 * container lookups such as getDataContainer, getUsedDataSet, addHeader, addFooter and
 * getHeaderFooterPostion, come from DataContainerLogicImpl, so every tree change here is routed
 * through them.
 */
class SectionObjectLogicImpl extends DataContainerLogicImpl implements
        SectionObjectLogic {

    /* (non-Javadoc)
     * @see jet.reportLogic.objectLogic.SectionObjectLogic#createSectionObject()
     */
    @Override
    public JetRptSectionObject createSectionObject() {
        // The page panel is attached before anything else, because the builders below and the add
        // methods later find it through getPage and place groups, details, page headers and page
        // footers inside it rather than in the section itself.
        JetRptSectionObject section = new JetRptSectionObject();
        section.setEditable();
        JetRptSectionPagePanel page = new JetRptSectionPagePanel();
        page.setEditable();
        basicComponentLogic.add(section, page);
        return section;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.objectLogic.SectionObjectLogic#createSectionObject(jet.reportLogic.objectInfo.SectionObjectInfo)
     */
    @Override
    public JetRptSectionObject createSectionObject(SectionObjectInfo info) {
        // Starts from the bare section and its page panel, then fills it in a fixed order:
        // orientation, sort keys, selection options, data set and filter, section headers, page
        // settings, page headers, groups and details, page footers, section footers, and finally
        // the style file.
        JetRptSectionObject section = this.createSectionObject();
        // The edit flags of width and height are swapped by orientation. A horizontal section gets
        // flag 0 on width and 2 on height, and a vertical one the reverse, so each flag is always
        // on exactly one dimension.
        if (info.isHorizontal()) {
            section.width.setEditFlag(0);
            section.height.setEditFlag(2);
        } else {
            section.width.setEditFlag(2);
            section.height.setEditFlag(0);
        }
        // The boolean is passed as the text true or false, because every property write here goes
        // through setProperty, which takes text and parses it according to the property type.
        this.setProperty(section.horizontal, "" + info.isHorizontal());
        AdvanceOption advOption = info.getAdvOption();
        
        Vector sortInfos = info.getSortInfos();
        // Each SortInfo appends one entry to sortBy, sortOrder and branch, which keeps the three
        // vectors index-aligned. createSortInfos reads them back by that shared index, so a sort
        // key, its order and its branch must always be appended together. A null or empty list
        // leaves all three vectors untouched.
        int sortSize = sortInfos == null ? 0 : sortInfos.size();
        if (sortSize > 0) {
            for (int i = 0; i < sortSize; i++) {
                SortInfo sortInfo = (SortInfo) sortInfos.get(i);
                this.addToVector(section.sortBy, sortInfo.getFieldName());
                // The numeric sort type is stored as its string name from GroupConstant.
                // getOrderForString turns it back into the number when the section is read.
                String order = GroupConstant.getStringForOrder(sortInfo
                        .getSortType());
                this.addToVector(section.sortOrder, order);
                String branchName = sortInfo.getBranch();
                this.addToVector(section.branch, branchName);
            }
        }
        // apply advance option
        this.setFlowPosition(section, advOption);
        
        // The data set object is stored on the section directly. dataInherit records whether the
        // section takes its data from its container instead.
        JetRptDataSet dataSet = info.getDataSet();
        section.dataSet.setObject(dataSet);
        section.dataInherit.set(info.isInheritDataSet());
        // A null filter leaves the section without a new filter expression rather than clearing
        // one. getSectionObjectInfo reads the filter back through getIExpression.
        IExpression filter = info.getFilter();
        if (filter != null) {
            this.setIExpression(section, filter);
        }
        //header
        Vector headerInfos = info.getHeaderInfos();
        // Section headers are added to the section itself, at position -1 each. A null header list
        // is allowed and adds none.
        if (headerInfos != null) {
            int headerSize = headerInfos.size();
            for (int i = 0; i < headerSize; i++) {
                HeaderInfo headerInfo = (HeaderInfo) headerInfos.get(i);
                JetRptSectionHeader header = this.createSectionHeader(headerInfo);
                this.addSectionHeader(section, header, -1);
            }
        }
        PageInfo pageInfo = info.getPageInfo();
        JetRptSectionPagePanel page = section.getPage();
        // Page size, orientation and margins are copied only when both the info and the page panel
        // exist. Each numeric value is written in report units through setUnitNumberValue.
        if (pageInfo != null && page != null) {
            this.setEnumerationText(page.pageType, pageInfo.getPageType());
            this.setEnumerationText(page.pageOrient, pageInfo.getOrientation());

            this.setUnitNumberValue(page.height, pageInfo.getHeight());
            this.setUnitNumberValue(page.width, pageInfo.getWidth());
            this.setUnitNumberValue(page.leftmargin, pageInfo.getLeftMargin());
            this.setUnitNumberValue(page.rightmargin, pageInfo.getRightMargin());
            this.setUnitNumberValue(page.topmargin, pageInfo.getTopMargin());
            this.setUnitNumberValue(page.bottommargin, pageInfo.getBottomMargin());
        }
        //pageHeader
        Vector pageHeaderInfos = info.getPageHeaderInfos();
        int pageHeaderSize = pageHeaderInfos.size();
        // Page headers are attached to the page panel, not to the section, by a plain add in list
        // order. For that reason getSectionObjectInfo looks for them among the page panel's
        // children.
        for (int i = 0; i < pageHeaderSize; i++) {
            HeaderInfo headerInfo = (HeaderInfo) pageHeaderInfos.get(i);
            JetRptSectionPageHeader header = this.createPageHeader(headerInfo);
            this.basicComponentLogic.add(section.getPage(), header);
        }
        //children
        Vector children = info.getChildren();
        // Body children keep the order of the info list. A GroupInfo is built recursively with its
        // own headers, nested groups, details and footers, a DetailInfo becomes a detail panel,
        // and any other element is ignored.
        for (int i = 0; children != null && i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof GroupInfo) {
                GroupInfo groupInfo = (GroupInfo) child;
                JetRptGroupPanel group = this.createGroupPanel(groupInfo,
                        dataSet);
                this.addGroupPanel(section, group, -1);
                // The group name field is styled after the group is in the section, using the
                // section's data set, so its format can be looked up from the grouped column.
                this.setSystemFieldStyle(group, info.getDataSet());
            } else if (child instanceof DetailInfo) {
                DetailInfo detailInfo = (DetailInfo) child;
                JetRptDetailPanel detail = this.createDetailPanel(detailInfo);
                this.addDetailPanel(section, detail, -1);
            }
        }
        //pageFooter
        Vector pageFooterInfos = info.getPageFooterInfos();
        int pageFooterSize = pageFooterInfos.size();
        // Page footers are added to the page panel after the body children, so they follow the
        // groups and details in its child list.
        for (int i = 0; i < pageFooterSize; i++) {
            FooterInfo footerInfo = (FooterInfo) pageFooterInfos.get(i);
            JetRptSectionPageFooter footer = this.createPageFooter(footerInfo);
            this.basicComponentLogic.add(section.getPage(), footer);
        }

        //Footer
        Vector footerInfos = info.getFooterInfos();
        if (footerInfos != null) {
            // Section footers are appended last among the section's own children. As with the
            // headers, a null list is allowed.
            int footerSize = footerInfos.size();
            for (int i = 0; i < footerSize; i++) {
                FooterInfo footerInfo = (FooterInfo) footerInfos.get(i);
                JetRptSectionFooter footer = this.createSectionFooter(footerInfo);
                this.addSectionFooter(section, footer, -1);
            }
        }
        section.styleInherit.set(info.isStyleInherit());
        String styleFile = info.getStyle();
        // The style file is set only for a non-blank name that does not contain the None*.css
        // marker. A null name, or one that contains the marker, stores None*.css, and a blank
        // non-null name leaves the default. For example, a.css is kept, null becomes None*.css,
        // and a string of spaces changes nothing.
        if (styleFile != null && styleFile.trim().length() > 0 && styleFile.indexOf("None*.css") < 0) {
            section.styleFile.set(styleFile);
        } else if (styleFile == null || styleFile.trim().length() != 0) {
            section.styleFile.set("None*.css");
        }
        return section;
    }

    private void setFlowPosition(JetRptSectionObject section,
                                 AdvanceOption advOption) {
        // A null option leaves the section's selection properties at their defaults.
        if (advOption == null) {
            return;
        }
        
        this.setProperty(section.selectType, advOption.getSelectType());
        // The start position is written only when the select type, once parsed, has the integer
        // value 3. For any other type the property keeps its previous value.
        if (section.selectType.intValue() == 3) {
            this.setProperty(section.selectStartPosition, ""
                    + advOption.getSelectStartPosition());
        }
        // selectN is either bound to the named parameter through setChangeByObject or given the
        // fixed count. createSectionAdvOption reads it back the same way, through isChangeByOther.
        String byObject = advOption.getParameterNameForSelectN();
        if (byObject != null) {
            section.selectN.setChangeByObject(byObject);
        } else {
            int selectCount = advOption.getSelectN();
            this.setProperty(section.selectN, "" + selectCount);
        }
    }

    private JetRptSectionPageFooter createPageFooter(FooterInfo footerInfo) {
        // Properties are applied before width and height, so the sizes given in the info win over
        // any width or height carried in the property map.
        JetRptSectionPageFooter footer = new JetRptSectionPageFooter();
        footer.setEditable();
        Map properties = footerInfo.getProperties();
        this.setPropertiesFromMap(footer, properties, null);
        int height = footerInfo.getHeight();
        this.setUnitNumberValue(footer.height, height);
        int width = footerInfo.getWidth();
        this.setUnitNumberValue(footer.width, width);
        Vector displays = footerInfo.getDisplayInfos();
        if (displays == null || displays.size() == 0) {
            return footer;
        }
        int displayCount = displays.size();
        for (int i = 0; i < displayCount; i++) {
            DisplayFieldInfo displayInfo = (DisplayFieldInfo) displays.get(i);
            // These caps are only the fallback size: createDisplayField uses them when the display
            // info gives a width or height of exactly 0. The fallback is the smaller of the cap
            // and the footer's own size, so a footer 4000 wide and 2000 high gives such fields
            // 4000 by 1037.
            int contentMaxWidth = 6000;
            int contentMaxHeight = 1037;
            JetRptField field = this.createDisplayField(displayInfo, contentMaxWidth < footer.width.getUnit() ? contentMaxWidth : footer.width.getUnit(), contentMaxHeight < footer.height.getUnit() ? contentMaxHeight : footer.height.getUnit());
            this.basicComponentLogic.add(footer, field);
        }
        return footer;
    }

    private JetRptSectionPageHeader createPageHeader(HeaderInfo headerInfo) {
        // Built exactly like a page footer: the property map first, then the explicit size, then
        // one display field per info, each added in list order. A null or empty display list
        // returns the header with no fields.
        JetRptSectionPageHeader header = new JetRptSectionPageHeader();
        header.setEditable();
        Map properties = headerInfo.getProperties();
        this.setPropertiesFromMap(header, properties, null);
        int height = headerInfo.getHeight();
        this.setUnitNumberValue(header.height, height);
        int width = headerInfo.getWidth();
        this.setUnitNumberValue(header.width, width);
        Vector displays = headerInfo.getDisplayInfos();
        if (displays == null || displays.size() == 0) {
            return header;
        }
        int displayCount = displays.size();
        for (int i = 0; i < displayCount; i++) {
            DisplayFieldInfo displayInfo = (DisplayFieldInfo) displays.get(i);
            int contentMaxWidth = 6000;
            // The same 6000 by 1037 caps apply here. For example, a header only 500 high gives a
            // field with no height of its own a height of 500.
            int contentMaxHeight = 1037;
            JetRptField field = this.createDisplayField(displayInfo, contentMaxWidth < header.width.getUnit() ? contentMaxWidth : header.width.getUnit(), contentMaxHeight < header.height.getUnit() ? contentMaxHeight : header.height.getUnit());
            this.basicComponentLogic.add(header, field);
        }
        return header;
    }

    @Override
    public JetRptDetailPanel createDetailPanel(DetailInfo detailInfo) {
        // createDetailPanel(boolean) picks the plain or parallel class and sets a default height
        // of 1037. The info's own height and width then overwrite it, after the property map, so
        // the explicit sizes win.
        boolean isParallel = detailInfo.isParallel();
        JetRptDetailPanel detail = this.createDetailPanel(isParallel);
        Map properties = detailInfo.getProperties();
        this.setPropertiesFromMap(detail, properties, null);
        int width = detailInfo.getWidth();
        int height = detailInfo.getHeight();
        this.setUnitNumberValue(detail.height, height);
        this.setUnitNumberValue(detail.width, width);
        // The two tile flags are stored from the booleans as text. createDetailInfo reads them
        // back unchanged.
        this.setProperty(detail.tileHorizontal, "" + detailInfo.isTileHorizontal());
        this.setProperty(detail.tileDetail, "" + detailInfo.isTileDetail());
        Vector displays = detailInfo.getDisplayInfos();
        int displayCount = displays.size();
        for (int i = 0; i < displayCount; i++) {
            DisplayFieldInfo displayInfo = (DisplayFieldInfo) displays.get(i);
            int contentMaxWidth = 6000;
            int contentMaxHeight = 1037;
            // Fields without their own size get at most 6000 wide and 1037 high, or the detail's
            // size if that is smaller. For example, a detail 800 high gives such fields a height
            // of 800.
            JetRptField field = this.createDisplayField(displayInfo, contentMaxWidth < detail.width.getUnit() ? contentMaxWidth : detail.width.getUnit(), contentMaxHeight < detail.height.getUnit() ? contentMaxHeight : detail.height.getUnit());
            this.basicComponentLogic.add(detail, field);
        }
        return detail;
    }

    @Override
    public JetRptField createField(DisplayFieldInfo displayInfo) {
        // A width or height of 0 or less is replaced by 6000 or 1037 before the call, so an info
        // of 0 by 0 becomes a 6000 by 1037 field. createDisplayField only uses these values when
        // the info's own size is exactly 0.
        int width = displayInfo.getWidth();
        width = width > 0 ? width : 6000;
        int height = displayInfo.getHeight();
        height = height > 0 ? height : 1037;
        return this.createDisplayField(displayInfo, width, height);
    }

    private JetRptField createDisplayField(DisplayFieldInfo displayInfo,
                                           int contentWidth, int contentHeight) {
        // Creates the field through simpleComponentLogic, then sets placement, size and the
        // property map in that order, so entries in the map can override the position and size
        // just set.
        JetRptField field = null;
        String dbName = displayInfo.getFieldName();
        String bLName = displayInfo.getBLName();
        int fieldType = displayInfo.getFieldType();
        int renderType = displayInfo.getRenderType();
        String title = displayInfo.getDisplayName();
        // For field type 9, the display name is passed as the field's name. Every other type is
        // created from the database field name and gets the display name set separately
        // afterwards.
        field = this.simpleComponentLogic
                .createSimpleField(fieldType == 9 ? title : dbName, bLName, fieldType,renderType);
        
        if(fieldType != 9){
            field.setDisplayName(title);
        }
        int x = displayInfo.getX();
        int y = displayInfo.getY();
        int width = displayInfo.getWidth();
        int height = displayInfo.getHeight();
        
        // fall back to the content size when no size is given
        width = width == 0 ? contentWidth : width;
        
        // Only an exact 0 triggers the fallback; a negative size from the info is kept as given.
        height = height == 0 ? contentHeight : height;
        // Every field created here gets position enumeration value 2 and horizontal alignment 0,
        // before the property map has a chance to change them.
        this.setEnumerationValue(field.position, 2);
        this.setEnumerationValue(field.HAlignment, 0);
        this.setUnitNumberValue(field.x, x);
        this.setUnitNumberValue(field.y, y);
        this.setUnitNumberValue(field.width, width);
        this.setUnitNumberValue(field.height, height);

        Map properties = displayInfo.getProperties();
        Map marks = displayInfo.getMarks();
        // The marks decide, per property name, whether a value is bound to another object by name
        // instead of being set as text; see setPropertiesFromMap.
        this.setPropertiesFromMap(field, properties, marks);

        // A summary field gets gotoDetail only when it names a non-blank break field. Fields in
        // group headers and footers get it set by createGroupPanel without this test.
        if (displayInfo.isSummary()) {
            if (displayInfo.getBreakFieldName() != null
                    && displayInfo.getBreakFieldName().trim().length() != 0) {
                field.gotoDetail.set(true);
            }
        }

        return field;
    }

    private Hashtable toPropertyTable(JetRptObject object) {
        // Reads every JetProperty of the object as unit text into a new table keyed by property
        // name. Values that are not JetProperty are skipped, and null texts are left out because a
        // Hashtable rejects null values. An object with no property map gives an empty table.
        Hashtable table = new Hashtable();
        Map properties = object.getProperties();
        if (properties == null) {
            return table;
        }
        Iterator it = properties.entrySet().iterator();
        while (it.hasNext()) {
            Entry entry = (Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value instanceof JetProperty) {
                JetProperty property = (JetProperty) value;
                String propertyValue = property.toUnitString();
                if (propertyValue != null) {
                    table.put(key, propertyValue);
                }
            }
        }
        return table;
    }

    @Override
    public void setPropertiesFromMap(JetRptObject object, Map properties,
                                     Map marks) {
        // Writes a name-to-value map onto the object's properties. A value may be a JetProperty,
        // whose unit text is used, or a plain String; anything else is skipped. Names the object
        // does not know, column-name and reference properties, and refMode are never written. A
        // null map does nothing.
        if (properties == null) {
            return;
        }
        Iterator iter = properties.entrySet().iterator();
        while (iter.hasNext()) {
            Entry entry = (Entry) iter.next();
            String name = (String) entry.getKey();
            String propertyValue = null;
            Object obj = entry.getValue();
            if (obj instanceof JetProperty) {
                JetProperty property = (JetProperty) obj;
                propertyValue = property.toUnitString();
            } else if (obj instanceof String) {
                propertyValue = (String) obj;
            } else {
                continue;
            }
            // nameToProperty resolves the key on the target object. A key that belongs to another
            // object type, with no matching property here, is silently dropped.
            JetProperty jetProperty = object.nameToProperty(name);
            if (jetProperty == null) {
                continue;
            }
            if (jetProperty instanceof JetColumnable
                    || jetProperty instanceof JetReference) {
                continue;
            }
            if (name.equals("refMode")) {
                continue;
            }
            // When a name is marked true, its value is taken as the name of the object the
            // property is bound to. An unmarked, false or absent mark writes the value as plain
            // text through setProperty.
            if (marks != null) {
                Boolean isMarked = (Boolean) marks.get(name);
                if (isMarked != null && isMarked.booleanValue()) {
                    jetProperty.setChangeByObject(propertyValue);
                } else {
                    setProperty(jetProperty, propertyValue);
                }
            } else {
                setProperty(jetProperty, propertyValue);
            }
        }
    }

    @Override
    public JetRptGroupPanel createGroupPanel(GroupInfo groupInfo, DataSet dataSet) {
        // Builds one group panel from its info and recurses into nested groups, so a whole group
        // tree is created in one call. The steps run in order: instance, property map, grouping
        // kind and options, headers, body children, footers, labels, optional group name field,
        // group filters, and finally the group type from the info.
        JetRptGroupPanel groupPanel = null;
        String fieldName = groupInfo.getGroupFieldName();
        boolean isParallel = groupInfo.isParallel();
        groupPanel = this.createGroupPanelInstance(isParallel);
        Map properties = groupInfo.getProperties();
        this.setPropertiesFromMap(groupPanel, properties, null);

        groupPanel.setSpecialFunction(groupInfo.getSpecialFunction());
        int groupType = groupInfo.getGroupType();
        // The grouping kind selects which options apply. Advanced sort copies the sort keys into
        // the index-aligned sortBy, sortOrder and branch vectors and then applies the selection
        // options. Specified order fills the spec vectors. Any other kind stores a single group
        // order with type 0 and then the selection options.
        if (groupType == GroupInfo.ADVANCEDSORT) {
            Vector sortInfos = groupInfo.getSortInfos();
            int sortSize = sortInfos == null ? 0 : sortInfos.size();
            if (sortSize > 0) {
                for (int i = 0; i < sortInfos.size(); i++) {
                    SortInfo sortInfo = (SortInfo) sortInfos.get(i);
                    this.addToVector(groupPanel.sortBy, sortInfo.getFieldName());
                    String order = GroupConstant.getStringForOrder(sortInfo
                            .getSortType());
                    this.addToVector(groupPanel.sortOrder, order);
                    String branchName = sortInfo.getBranch();
                    this.addToVector(groupPanel.branch, branchName);
                }
            }
            AdvanceOption advOption = groupInfo.getAdvOption();
            // applyAdvanceOption accepts a null option and then leaves the selection properties
            // untouched.
            this.applyAdvanceOption(groupPanel, advOption);
        } else if (groupType == GroupInfo.SPECIFIEDORDER) {
            // applySpecifieldOption writes group type 2 when it stores at least one valid
            // description. That value is replaced by the group type written at the end of this
            // method.
            this.applySpecifieldOption(groupPanel, groupInfo.getSpecOption());
        } else {
            String orderStr = GroupConstant.getStringForOrder(groupInfo
                    .getSortType());
            this.setProperty(groupPanel.groupOrder, orderStr);
            this.setProperty(groupPanel.groupType, "0");
            AdvanceOption advOption = groupInfo.getAdvOption();
            this.applyAdvanceOption(groupPanel, advOption);
        }

        Vector headerInfos = groupInfo.getHeaderInfos();
        int headerSize = headerInfos.size();
        for (int i = 0; i < headerSize; i++) {
            HeaderInfo headerInfo = (HeaderInfo) headerInfos.get(i);
            // Each header panel is created fresh, given its property map and then its explicit
            // size, and added through addGroupHeader at position -1.
            JetRptGroupHeaderPanel header = new JetRptGroupHeaderPanel();
            header.setEditable();
            properties = headerInfo.getProperties();
            this.setPropertiesFromMap(header, properties, null);
            this.setUnitNumberValue(header.width, headerInfo.getWidth());
            this.setUnitNumberValue(header.height, headerInfo.getHeight());

            Vector displays = headerInfo.getDisplayInfos();
            if (headerInfos != null && headerInfos.size() != 0) {
                this.computeMaxRight(header.getChildren());
                for (int j = 0; j < displays.size(); j++) {
                    DisplayFieldInfo displayInfo = (DisplayFieldInfo) displays
                            .get(j);
                    int contentMaxWidth = 6000;
                    int contentMaxHeight = 1037;
                    // Fields without their own size fall back to the header's size, capped at 6000
                    // by 1037. Summary fields here always get gotoDetail, without the break field
                    // test that createDisplayField applies.
                    JetRptField field = this.createDisplayField(displayInfo, contentMaxWidth < header.width.getUnit() ? contentMaxWidth : header.width.getUnit(), contentMaxHeight < header.height.getUnit() ? contentMaxHeight : header.height.getUnit());
                    if (displayInfo.isSummary()) {
                        field.gotoDetail.set(true);
                    }
                    this.basicComponentLogic.add(header, field);
                }
            }
            this.addGroupHeader(groupPanel, header, -1);
        }
        // Nested GroupInfo children recurse with the same data set, details are added into this
        // group, and other elements are skipped. The children list is read without a null check,
        // so every GroupInfo must supply one.
        Vector children = groupInfo.getChildren();
        int childSize = children.size();
        for (int i = 0; i < childSize; i++) {
            Object child = children.get(i);
            if (child instanceof GroupInfo) {
                GroupInfo group = (GroupInfo) child;
                JetRptGroupPanel childGroup = this.createGroupPanel(group,
                        dataSet);
                this.addGroupPanel(groupPanel, childGroup, -1);
            } else if (child instanceof DetailInfo) {
                DetailInfo detailInfo = (DetailInfo) child;
                JetRptDetailPanel detail = this.createDetailPanel(detailInfo);
                this.addDetailPanel(groupPanel, detail, -1);
            }
        }

        // footer
        Vector footerInfos = groupInfo.getFooterInfos();
        int footerSize = footerInfos.size();
        // Footers follow the same pattern as the headers: properties, explicit size, one field per
        // display info with summaries linked to detail, then addGroupFooter at position -1.
        for (int i = 0; i < footerSize; i++) {
            FooterInfo footerInfo = (FooterInfo) footerInfos.get(i);
            JetRptGroupFooterPanel footer = new JetRptGroupFooterPanel();
            footer.setEditable();
            properties = footerInfo.getProperties();
            this.setPropertiesFromMap(footer, properties, null);
            this.setUnitNumberValue(footer.height, footerInfo.getHeight());
            this.setUnitNumberValue(footer.width, footerInfo.getWidth());

            Vector displays = footerInfo.getDisplayInfos();
            if (footerInfos == null || footerInfos.size() == 0) {
                this.addGroupFooter(groupPanel, footer, -1);
                continue;
            }
            for (int j = 0; j < displays.size(); j++) {
                DisplayFieldInfo displayInfo = (DisplayFieldInfo) displays
                        .get(j);
                int contentMaxWidth = 6000;
                int contentMaxHeight = 1037;
                JetRptField field = this.createDisplayField(displayInfo,contentMaxWidth < footer.width.getUnit() ? contentMaxWidth : footer.width.getUnit(), contentMaxHeight < footer.height.getUnit() ? contentMaxHeight : footer.height.getUnit());
                if (displayInfo.isSummary()) {
                    field.gotoDetail.set(true);
                }
                this.basicComponentLogic.add(footer, field);
            }
            this.addGroupFooter(groupPanel, footer, -1);
        }

        // Labels are set after the headers and footers exist, because setGroupLabels rewrites the
        // label of each header and footer panel it finds among the group's children.
        setGroupLabels(groupPanel, fieldName, groupInfo.getBLName());
        
        boolean doseCreateWithGroupName = groupInfo.doseCreateWithGroupName();
        // When requested, a group name system field is created from the info's group field
        // geometry, property map and marks, and put into the group's header. If the group has no
        // header, one is first created at child index 0.
        if (doseCreateWithGroupName) {
            // Create group name field.
            JetRptSystemField total = null;
            String fieldCaption = "";
            // If the presentation name cannot be resolved, the exception is only traced and the
            // field is created with an empty caption.
            try {
                fieldCaption = JetRptSystemField
                        .getPresentationName(9);
            } catch (JRUnSupportedSpecialTypeException e1) {
                JRLog.trace(2, e1);
            }
            total = (JetRptSystemField) this.simpleComponentLogic
                    .createSimpleField(fieldCaption, 37);
            total.position.set(EnumerationConstant.FLOW_POSITION[2]);
            total.x.setUnitValue(groupInfo.getGroupFieldInfo().getX());
            total.y.setUnitValue(groupInfo.getGroupFieldInfo().getY());
            total.width.setUnitValue(groupInfo.getGroupFieldInfo().getWidth());
            total.height.setUnitValue(groupInfo.getGroupFieldInfo().getHeight());
            // Properties and marks are applied after the geometry, so map entries for position or
            // size override the values taken from the group field info.
            this.setPropertiesFromMap(total, groupInfo.getGroupFieldInfo().getProperties(), groupInfo.getGroupFieldInfo().getMarks());
            JetRptGroupHeaderPanel header = groupPanel.getHeader();
            if (header == null) {
                header = new JetRptGroupHeaderPanel();
                header.setEditable();
                this.basicComponentLogic.add(groupPanel, header, 0);
            }
            this.basicComponentLogic.add(header, total);
            // Styling runs once the field sits in the header, because setSystemFieldStyle finds it
            // by searching the group's header and footer panels.
            this.setSystemFieldStyle(groupPanel, dataSet);
           
        }
        //Filter
        Vector levelFilterInfos = groupInfo.getGroupFilterInfos();
        // Each FilterInfo becomes a group filter child, appended after the header, body and footer
        // children.
        int filterSize = levelFilterInfos.size();
        for (int i = 0; i < filterSize; i++) {
            FilterInfo filterInfo = (FilterInfo) levelFilterInfos.get(i);
            JetRptGroupFilter levelFilter = this.createGroupFilter(filterInfo);
            this.basicComponentLogic.add(groupPanel, levelFilter);
        }

        // Written last, so the group type from the info replaces the 0 or 2 that the branches
        // above may have stored.
        this.setProperty(groupPanel.groupType, "" + groupInfo.getGroupType());
        return groupPanel;
    }

    @Override
    public void setSystemFieldStyle(JetRptGroupPanel group, DataSet dataSet) {
        // Passes no property table, so applyFieldFormat takes its style and default format from
        // the data set.
        this.applySystemFieldStyle(group, dataSet, null);
    }

    private void applySystemFieldStyle(JetRptGroupPanel group, DataSet dataSet, Hashtable properties) {
        // Finds the group name field among the group's header and footer panels. Without a data
        // set the field is only bolded and left aligned; with one, its format is derived from the
        // grouped column.
        JetRptField groupNameField = this.findGroupSystemField(group);
       
        if (dataSet == null) {
            this.styleSystemField((JetRptSystemField) groupNameField);
            return;
        }
        
        if (groupNameField != null) {
            String bLName = group.blColumnName.get();
            String groupBy = group.groupBy.get();
            String aggFunc = null;
            // When the group is bound to a business logic column, that column is resolved in the
            // data set. If it is not a data element, the method returns without formatting.
            // Otherwise its mapping name replaces groupBy, and a measure also supplies its
            // aggregate function for the default format.
            if (bLName != null && bLName.trim().length() != 0) {
                BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, bLName);
                if (!(node instanceof DataElementInfo)) {
                    return;
                }
                groupBy = ((DataElementInfo) node).getRefMappingName();
                if (node instanceof MeasureInfo) {
                    aggFunc = ((MeasureInfo) node).getAggFunction();
                }
            }
            this.applyFieldFormat(groupNameField, dataSet, groupBy, aggFunc, properties);
        }
    }
    
    private void applyFieldFormat(JetRptField field, DataSet dataSet, String fieldName, String aggFunc, Hashtable properties) {
        // With a property table, the table is applied and the data set's default format is used
        // only when the table has no non-blank format entry. Without a table but with a data set,
        // the data set style is applied and its default format always replaces the field's. In
        // both cases system fields are then bolded and left aligned.
        if (field == null) {
            return;
        }
        if (properties != null) {
            this.setPropertiesFromMap(field, properties, null);
            String formatInProperties = (String) properties.get(field.format.getName());
            if (formatInProperties == null || formatInProperties.trim().length() == 0) {
                String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, fieldName, aggFunc);
                field.format.set(format);
            }
        } else if (dataSet != null) {
            ObjectLogicFactory.getDataSetLogic().setFieldStyle(dataSet, fieldName, field);
            String defaultFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, fieldName, aggFunc);
            field.format.set(defaultFormat);
        }
        if (field instanceof JetRptSystemField) {
            this.styleSystemField((JetRptSystemField) field);
        }
    }
    
    private void styleSystemField(JetRptSystemField field) {
        // Null is accepted, so callers can pass the result of findGroupSystemField directly.
        if (field != null) {
            field.bold.set(true);
            field.HAlignment.set(new Integer(0));
        }
    }

    private JetRptField findGroupSystemField(JetRptGroupPanel group) {
        // Looks only at the group's direct header and footer panels, in child order, and returns
        // the first system field of type 9. Nested groups are not searched, and null comes back
        // when no such field exists.
        Vector children = group.getChildren();
        JetRptSystemField groupNameSystemField = null;
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (!(child instanceof JetRptGroupHeaderPanel)
                    && !(child instanceof JetRptGroupFooterPanel)) {
                continue;
            }
            Vector childFields = ((JetContainable) child).getChildren();
            for (int j = 0; j < childFields.size(); j++) {
                Object possibleTarget = childFields.get(j);
                if (possibleTarget instanceof JetRptSystemField
                        && ((Integer) ((JetRptSystemField) possibleTarget).fieldType
                                .get()).intValue() == 9) {
                    groupNameSystemField = (JetRptSystemField) possibleTarget;
                    break;
                }
            }
            if (groupNameSystemField != null) {
                break;
            }
        }
        return groupNameSystemField;
    }

    private int computeMaxRight(Vector objects) {
        // Returns the rightmost edge, x plus width in units, over the children that are
        // JRObjectTemplate; other children are ignored and an empty list gives 0. For example,
        // fields at x 500 with width 2000 and at x 3000 with width 1000 give 4000.
        int maxRight = 0;
        for (int i = 0; i < objects.size(); i++) {
            Object object = objects.elementAt(i);
            if (object instanceof JRObjectTemplate) {
                JRObjectTemplate field = (JRObjectTemplate) object;
                int r = field.x.getUnit() + field.width.getUnit();
                if (r > maxRight) {
                    maxRight = r;
                }
            }
        }
        return maxRight;
    }

    private void setGroupLabels(JetRptGroupPanel group, String groupBy,  String bLName) {
        // Stores the grouped column and the business logic column, then appends the shown name in
        // parentheses to the label of every header and footer panel of the group. The shown name
        // is the business logic name when it is non-empty, otherwise the groupBy name.
        this.setProperty(group.groupBy, groupBy);
        this.setProperty(group.blColumnName, bLName);
        String fieldName = groupBy;
        if (bLName != null && !bLName.equals("")) {
            fieldName = bLName;
        }
        Vector children = group.getChildren();
        for (int i = children.size(); i-- > 0;) {
            Object child = children.get(i);
            if (child instanceof JetRptHeaderPanel) {
                JetRptHeaderPanel header = (JetRptHeaderPanel) child;
                this.setProperty(header.label, header.label + "(" + fieldName + ")");
            } else if (child instanceof JetRptFooterPanel) {
                JetRptFooterPanel footer = (JetRptFooterPanel) child;
                this.setProperty(footer.label, footer.label + "(" + fieldName + ")");
            }
        }
    }

    private JetRptGroupFilter createGroupFilter(FilterInfo filterInfo) {
        // Copies the filter fields one to one: the first field name goes to dbField, the second to
        // exp1, and the value to exp2. createFilterInfo reads the same properties back with the
        // same mapping.
        boolean not = filterInfo.isNot();
        String field1 = filterInfo.getFieldName1();
        String field2 = filterInfo.getFieldName2();
        String func = filterInfo.getFunction();
        String more = filterInfo.getMore();
        String oper = filterInfo.getOperator();
        String value = filterInfo.getValue();
        JetRptGroupFilter filter = new JetRptGroupFilter();
        filter.setEditable();
        this.setProperty(filter.not, "" + not);
        this.setProperty(filter.dbField, field1);
        this.setProperty(filter.exp1, field2);
        this.setProperty(filter.oper, oper);
        this.setProperty(filter.exp2, value);
        this.setProperty(filter.func, func);
        this.setProperty(filter.more, more);
        return filter;
    }

    private void applyAdvanceOption(JetRptGroupPanel groupPanel,
                                    AdvanceOption advOption) {
        // Works like setFlowPosition for groups and also stores the others name and the
        // keep-others flag. A null option changes nothing.
        if (advOption == null) {
            return;
        }
        String otherName = advOption.getOtherName();
        this.setProperty(groupPanel.othersName, otherName);
        this.setProperty(groupPanel.keepOthers, "" + advOption.isKeepOthers());
        this.setProperty(groupPanel.selectType, advOption.getSelectType());
        // As for sections, the start position is written only when the parsed select type equals
        // 3.
        if (groupPanel.selectType.intValue() == 3) {
            this.setProperty(groupPanel.selectStartPosition, ""
                    + advOption.getSelectStartPosition());
        }
        String byObject = advOption.getParameterNameForSelectN();
        if (byObject != null) {
            groupPanel.selectN.setChangeByObject(byObject);
        } else {
            int selectCount = advOption.getSelectN();
            this.setProperty(groupPanel.selectN, "" + selectCount);
        }
    }

    private void applySpecifieldOption(JetRptGroupPanel groupPanel,
                                       SpecifieldOption specOpt) {
        // Stores specified-order groups in four parallel vectors: a name, an operator name and an
        // operand count per description, plus all operands flattened into specOprands.
        // Descriptions whose operator has no presentation name, or that have no operands, are
        // dropped first. For descriptions A with operands 1 and 5 and B with operand 9, the result
        // is names A,B, counts 2,1 and operands 1,5,9.
        if (specOpt == null) {
            return;
        }
        String othersName = specOpt.getOtherName();
        // A null others name leaves the existing name in place, while keep-others is always
        // written.
        if (othersName != null) {
            this.setProperty(groupPanel.othersName, othersName);
        }
        this.setProperty(groupPanel.keepOthers, "" + specOpt.isKeepOthers());
        List specifieldDescs = specOpt.getSpecifieldDescs();
        List validDescs = new Vector();
        int size = specifieldDescs == null ? 0 : specifieldDescs.size();
        for (int i = 0; i < size; i++) {
            SpecifieldDesc desc = (SpecifieldDesc) specifieldDescs.get(i);
            int operator = desc.getOperator();
            String opName = RangGroupBreaker.getPresentationName(operator);
            int opNum = desc.getOperands().size();
            if (opName == null || opNum <= 0) {
                continue;
            }
            validDescs.add(desc);
        }
        // The four vectors are cleared and rewritten only when at least one description is valid.
        // Otherwise the group keeps its existing specified-order data and its group type.
        if (validDescs.size() > 0) { // has valid SpecifieldDesc
            groupPanel.specNames.clear();
            groupPanel.specOperators.clear();
            groupPanel.specOpNum.clear();
            groupPanel.specOprands.clear();

            int valiSize = validDescs.size();
            for (int i = 0; i < valiSize; i++) {
                SpecifieldDesc desc = (SpecifieldDesc) validDescs.get(i);
                int operator = desc.getOperator();
                String opName = RangGroupBreaker.getPresentationName(operator);
                List operands = desc.getOperands();
                int opNum = operands.size();
                this.addToVector(groupPanel.specNames, desc.getGroupName());
                this.addToVector(groupPanel.specOperators, opName);
                this.addToVector(groupPanel.specOpNum, "" + opNum);
                for (int j = 0; j < opNum; j++) {
                    this.addToVector(groupPanel.specOprands, operands.get(j)
                            .toString());
                }
            }
            // Group type 2 is the value that createSpecifieldOption's callers and
            // addGroupFilterExpression test for specified-order groups.
            this.setProperty(groupPanel.groupType, "2");
        }
    }

    private JetRptSectionFooter createSectionFooter(FooterInfo footerInfo) {
        // Built the same way as the page footers. The caller adds the result to the section itself
        // rather than to the page panel.
        JetRptSectionFooter footer = new JetRptSectionFooter();
        footer.setEditable();
        Map properties = footerInfo.getProperties();
        this.setPropertiesFromMap(footer, properties, null);
        this.setUnitNumberValue(footer.width, footerInfo.getWidth());
        this.setUnitNumberValue(footer.height, footerInfo.getHeight());
        Vector displays = footerInfo.getDisplayInfos();
        if (displays == null || displays.size() == 0) {
            return footer;
        }
        for (int i = 0; i < displays.size(); i++) {
            DisplayFieldInfo displayInfo = (DisplayFieldInfo) displays.get(i);
            int contentMaxWidth = 6000;
            int contentMaxHeight = 1037;
            JetRptField field = this.createDisplayField(displayInfo, contentMaxWidth < footer.width.getUnit() ? contentMaxWidth : footer.width.getUnit(), contentMaxHeight < footer.height.getUnit() ? contentMaxHeight : footer.height.getUnit());
            this.basicComponentLogic.add(footer, field);
        }
        return footer;
    }

    private JetRptSectionHeader createSectionHeader(HeaderInfo headerInfo) {
        // Built like the other header kinds: property map, then explicit size, then fields that
        // fall back to at most 6000 by 1037 or the header's size.
        JetRptSectionHeader header = new JetRptSectionHeader();
        header.setEditable();
        Map properties = headerInfo.getProperties();
        this.setPropertiesFromMap(header, properties, null);
        this.setUnitNumberValue(header.width, headerInfo.getWidth());
        this.setUnitNumberValue(header.height, headerInfo.getHeight());
        Vector displays = headerInfo.getDisplayInfos();
        if (displays == null || displays.size() == 0) {
            return header;
        }
        for (int i = 0; i < displays.size(); i++) {
            DisplayFieldInfo displayInfo = (DisplayFieldInfo) displays.get(i);
            int contentMaxWidth = 6000;
            int contentMaxHeight = 1037;
            JetRptField field = this.createDisplayField(displayInfo,
                    contentMaxWidth < header.width.getUnit() ? contentMaxWidth : header.width.getUnit(),
                    contentMaxHeight < header.height.getUnit() ? contentMaxHeight : header.height.getUnit());
            this.basicComponentLogic.add(header, field);
        }
        return header;
    }

    @Override
    public JetRptSectionObject removeSectionObject(JetRptObject objectInSection) {
        // Removes the whole section object that encloses the given object. Returns null and
        // changes nothing when the object is not inside one.
        JetRptSectionObject section = this.getSectionObject(objectInSection);
        if (section != null) {
            return (JetRptSectionObject) this.basicComponentLogic.remove(section);
        }
        return null;
    }

    @Override
    public JetRptSectionObject addGroupPanel(JetRptSectionObject sectionObject,
                                             JetRptGroupPanel group, int pos) {
        // Delegates with fromBottom true, the same default the other three-argument add methods
        // use.
        return this.addGroupPanel(sectionObject, group, pos, true);
    }

    @Override
    public JetRptSectionObject addGroupPanel(JetRptSectionObject sectionObject, JetRptGroupPanel group, int pos, boolean fromBottom) {
        // Groups placed at section level go into the page panel. The requested position is first
        // adjusted by getAvailabelBodyPos from the values getHeaderFooterPostion reports for that
        // panel, so callers can pass -1 or a raw index.
        JetRptSectionPagePanel pagePanel = sectionObject.getPage();
        int[] layoutParams = getHeaderFooterPostion(pagePanel);
        pos = getAvailabelBodyPos(layoutParams, pos);
        this.basicComponentLogic.add(pagePanel, group, pos, fromBottom);
        return sectionObject;
    }

    @Override
    public JetRptSectionObject insertGroupPanel(JetRptGroupPanel container,
                                                JetRptGroupPanel group, int pos) {
        // Positions 99 and 97 wrap: the new group takes the container's index in the parent, and
        // the container is then moved inside it. Any other position nests: the new group is added
        // inside the container and takes over all of the container's body children.
        if (pos == 99 || pos == 97) {
            JetContainable parent = container.getParent();
            int containerPos = parent.getChildren().indexOf(container);
            this.basicComponentLogic.add(parent, group, containerPos);
            // The container is removed before being added to the new group, with fromBottom false,
            // so it is detached from its old parent first.
            this.addGroupPanel(group, (JetRptGroupPanel) this.basicComponentLogic.remove(container), -1, false);
        } else {
            this.addGroupPanel(container, group, -1);
            Vector children = container.getChildren();
            // Walking backwards keeps the indices valid while children are removed. Inserting each
            // moved group or detail at position 0 of the new group puts them back in their
            // original order. Headers, footers and the new group itself stay with the container.
            for (int i = children.size(); i-- > 0;) {
                JetRptObject child = (JetRptObject) children.get(i);
                if (child == group || child instanceof JetRptGroupFooterPanel
                        || child instanceof JetRptGroupHeaderPanel) {
                    continue;
                } else if (child instanceof JetRptGroupPanel) {
                    JetRptGroupPanel innerGroup = (JetRptGroupPanel) this.basicComponentLogic.remove(child);
                    this.addGroupPanel(group, innerGroup, 0, false);
                } else if (child instanceof JetRptDetailPanel) {
                    JetRptDetailPanel detail = (JetRptDetailPanel) this.basicComponentLogic.remove(child);
                    this.addDetailPanel(group, detail, 0, false);
                }
            }
        }
        // Returns the section of the original container, which still encloses both panels after
        // either kind of insert.
        return this.getSectionObject((JetRptObject) container);
    }

    @Override
    public JetRptSectionObject removeGroupPanel(JetRptGroupPanel group,
                                                boolean withChildren) {
        // Returns null without changes when the group is not inside a section. Without children,
        // dissolveGroupPanel first moves the group's body panels up to its parent.
        JetRptSectionObject sectionObject = this.getSectionObject((JetRptObject) group);
        if (sectionObject == null) {
            return null;
        }
        if (!withChildren) {
            this.dissolveGroupPanel(group);
        } else {
            this.basicComponentLogic.remove(group);
        }
        this.basicComponentLogic.remove(group);
        return sectionObject;
    }

    private JetRptGroupPanel dissolveGroupPanel(JetRptGroupPanel group) {
        // Moves every nested group and detail panel into the group's parent at the group's own
        // index, then removes the group together with its remaining headers, footers and filters.
        // Walking backwards and inserting each panel at that same index keeps their order:
        // children G1 then D end up as G1, D, group before the group is removed.
        JetContainable parent = group.getParent();
        int pos = parent.getChildren().indexOf(group);
        Vector children = group.getChildren();
        for (int i = children.size(); i-- > 0;) {
            JetRptObject child = (JetRptObject) children.get(i);
            if (child instanceof JetRptGroupPanel
                    || child instanceof JetRptDetailPanel) {
                JetObject panel = this.basicComponentLogic.remove((JetObject) child);
                this.basicComponentLogic.add(parent, panel, pos, false);
            }
        }
        return (JetRptGroupPanel) this.basicComponentLogic.remove(group);
    }

    @Override
    public JetRptSectionObject addDetailPanel(JetRptGroupPanel container,
                                              JetRptDetailPanel detail, int pos) {
        // Delegates with fromBottom true.
        return this.addDetailPanel(container, detail, pos, true);
    }

    @Override
    public JetRptSectionObject addDetailPanel(JetRptGroupPanel container, JetRptDetailPanel detail, int pos, boolean fromBottom) {
        // The position is normalized against the group's own header and footer positions, so the
        // detail lands among the body children.
        int[] layoutParams = getHeaderFooterPostion(container);
        pos = getAvailabelBodyPos(layoutParams, pos);
        this.basicComponentLogic.add(container, detail, pos, fromBottom);
        return this.getSectionObject(container);
    }

    @Override
    public JetRptSectionObject removeDetailPanel(JetRptDetailPanel detail) {
        JetRptSectionObject sectionObject = null;
        // Works out what to remove before removing it, and looks up the section first, because
        // after removal the panel is no longer linked to its section.
        JetRptObject needRemoved = this.findRemovableObject(detail);
        if (needRemoved != null) {
            sectionObject = this.getSectionObject(needRemoved);
            this.basicComponentLogic.remove(needRemoved);
        }
        return sectionObject;
    }

    private JetRptObject findRemovableObject(JetRptDetailPanel detail) {
        // Climbs from the detail through its parent groups for as long as each group holds only
        // the chain being removed, so a group left with nothing else is removed with it. Returns
        // null when the chain reaches a page panel with no other child, or any other parent kind.
        // For example, page [G1, X] with G1 holding only D removes G1, while page [G1] alone
        // removes nothing.
        JetRptObject parent = (JetRptObject) detail.getParent();
        JetRptObject needRemoved = detail;

        while (parent instanceof JetRptGroupPanel) {
            if (parent.getChildren().size() > 1) { // can not remove
                return needRemoved;
            }
            needRemoved = parent;
            parent = (JetRptObject) parent.getParent();
        }
        if (parent instanceof JetRptSectionPagePanel
                && parent.getChildren().size() > 1) {
            return needRemoved;
        }
        return null;
    }

    @Override
    public JetRptGroupPanel getGroupPanel(JetRptObject objectInside) {
        // Returns the object itself when it is a group panel, otherwise the nearest group panel
        // among its ancestors, or null when there is none.
        JetRptObject temp = objectInside;
        while (temp != null && !(temp instanceof JetRptGroupPanel)) {
            temp = (JetRptObject) temp.getParent();
        }

        return temp == null ? null : (JetRptGroupPanel) temp;
    }

    @Override
    public JetRptDetailPanel getDetailPanel(JetRptObject objectInside) {
        // Uses the inherited container lookup with type code 519 and casts the result to a detail
        // panel.
        return (JetRptDetailPanel) this.getDataContainer(objectInside, 519);
    }

    @Override
    public JetRptSectionObject addDetailPanel(JetRptSectionObject sectionObj,
                                              JetRptDetailPanel detail, int pos) {
        // Delegates with fromBottom true.
        return this.addDetailPanel(sectionObj, detail, pos, true);
    }

    @Override
    public JetRptSectionObject addDetailPanel(JetRptSectionObject sectionObj, JetRptDetailPanel detail, int pos, boolean fromBottom) {
        // Detail panels at section level go into the page panel, at a position adjusted by
        // getAvailabelBodyPos, just as groups do.
        JetRptSectionPagePanel pagePanel = sectionObj.getPage();
        int[] layoutParams = getHeaderFooterPostion(pagePanel);
        pos = getAvailabelBodyPos(layoutParams, pos);
        this.basicComponentLogic.add(pagePanel, detail, pos, fromBottom);
        return null;
    }

    @Override
    public JetRptSectionObject addGroupPanel(JetRptGroupPanel container,
                                             JetRptGroupPanel group, int pos) {
        return this.addGroupPanel(container, group, pos, true);
    }

    @Override
    public JetRptSectionObject addGroupPanel(JetRptGroupPanel container, JetRptGroupPanel group, int pos, boolean fromBottom) {
        int[] layoutParams = getHeaderFooterPostion(container);
        pos = getAvailabelBodyPos(layoutParams, pos);
        this.basicComponentLogic.add(container, group, pos, fromBottom);
        return this.getSectionObject(container);
    }

    @Override
    public JetRptGroupPanel createGroupPanel() {
        // Creates a non-parallel group with a default header and footer, each 1037 high.
        return this.createGroupPanel(false);
    }

    @Override
    public JetRptDetailPanel createDetailPanel() {
        // Creates a non-parallel detail panel 1037 high, with no fields.
        return this.createDetailPanel(false);
    }

    @Override
    public JetRptSectionObject drillTo(JetRptSystemField originalGroupName,
                                       String deductionName, String blColumnName) {
        // Drills the group that contains the given group name field. Returns null when the field
        // is not inside a group.
        JetRptGroupPanel groupPanel = this.getGroupPanel(originalGroupName);
        if (groupPanel == null) {
            return null;
        }
        return this.drillTo(groupPanel, deductionName, blColumnName);
    }

    @Override
    public JetRptSectionObject drillToByValue(JetRptSystemField originalGroupName, String deductionName, String blColumnName, String filterValue) {
        // Uses the same lookup as drillTo, then delegates to the group-panel variant, which also
        // adds a filter for the chosen value.
        JetRptGroupPanel groupPanel = this.getGroupPanel(originalGroupName);
        if (groupPanel == null) {
            return null;
        }
        return this.drillToByValue(groupPanel, deductionName, blColumnName, filterValue);
    }

    @Override
    public JetRptSectionObject getSectionObject(JetRptObject objectInside) {
        // The section object is found as the enclosing container of type 45, through the inherited
        // getDataContainer lookup.
        return (JetRptSectionObject) this.getDataContainer(objectInside, 45);
    }

    @Override
    public JetRptGroupPanel createGroupPanel(String fieldName,String mappingName, boolean fromPaste) {
        // The arguments are passed to setGroupLabels swapped: mappingName becomes groupBy, and
        // fieldName becomes the business logic column name.
        JetRptGroupPanel newGroup = this.createGroupPanel();
        this.setGroupLabels(newGroup, mappingName, fieldName);
        // Pasted groups get a group name system field in their header, with flow position and the
        // bold, left-aligned style but no size, unlike the field built from a GroupInfo.
        // createGroupPanel() already adds a header, so the branch that creates one runs only if
        // getHeader finds none.
        if (fromPaste) {
            JetRptSystemField total = null;
            String fieldCaption = "";
            try {
                fieldCaption = JetRptSystemField
                        .getPresentationName(9);
            } catch (JRUnSupportedSpecialTypeException e1) {
                JRLog.trace(2, e1);
            }
            total = (JetRptSystemField) this.simpleComponentLogic
                    .createSimpleField(fieldCaption, 37);

            total.position.set(EnumerationConstant.FLOW_POSITION[2]);
            this.styleSystemField(total);
            JetRptGroupHeaderPanel header = newGroup.getHeader();
            if (header == null) {
                header = new JetRptGroupHeaderPanel();
                header.setEditable();
                this.basicComponentLogic.add(newGroup, header, 0);
            }
            this.basicComponentLogic.add(header, total);
        }
        return newGroup;
    }

    @Override
    public JetRptSectionObject pivotGroupPanel(JetRptGroupPanel container,
                                               JetRptGroupPanel dragComp, int pos) {
        // Swaps the nesting of two groups in the same section. Returns null when both arguments
        // are the same group, when either is outside a section, or when they are in different
        // sections.
        if (container == dragComp) {
            return null;
        }
        JetRptSectionObject targetSetion = this.getSectionObject((JetRptObject) container);
        if (targetSetion == null) {
            return null;
        }
        JetRptSectionObject sourceSection = this.getSectionObject((JetRptObject) dragComp);
        if (sourceSection == null) {
            return null;
        }
        if(sourceSection != targetSetion){
            return null;
        }

        // The container is dissolved first, so its body panels move up to its parent, including
        // dragComp if it was nested there. The emptied container is then inserted relative to
        // dragComp: it wraps dragComp for positions 99 and 97, and nests inside it otherwise.
        this.insertGroupPanel(dragComp, this.dissolveGroupPanel(container), pos);
        
        return sourceSection;
    }

    @Override
    public JetRptSectionObject pivotRptSection(JetRptSection pivotComp,
                                               JetRptSection dropComp, int astPos) {
        // both sections must be siblings
        if(!this.basicComponentLogic.isSibling(pivotComp, dropComp)){
            return null;
        }

        // The target section is looked up before pivotComp is removed. oldPos is read after the
        // removal, so it indexes the shortened list. With children A, B, C, moving A onto C gives
        // B, C, A; positions 99 and 97 insert before the drop target instead, giving B, A, C.
        JetRptSectionObject targetObject = this.getSectionObject(dropComp);
        JetObject removedComp = this.basicComponentLogic.remove(pivotComp);
        JetContainable parent = dropComp.getParent();
        int oldPos = parent.getChildren().indexOf(dropComp);
        this.basicComponentLogic.add(parent, removedComp, astPos == 99 || astPos == 97 ? oldPos : oldPos + 1);
        return targetObject;

    }

    @Override
    public JetRptSectionObject insertGroupPanel(JetRptDetailPanel container,JetRptGroupPanel group) {
        // Wraps a detail in a new group. The group takes the detail's index in the parent, then
        // the detail is removed and added inside the group at an adjusted -1 position, with
        // fromBottom false.
        JetContainable parent = container.getParent();
        int containerPos = parent.getChildren().indexOf(container);
        this.basicComponentLogic.add(parent, group, containerPos);
        container = (JetRptDetailPanel) this.basicComponentLogic.remove(container);
        this.addDetailPanel(group, container, -1, false);
        return this.getSectionObject((JetRptObject) group);
    }

    @Override
    public JetRptSectionObject drillTo(JetRptGroupPanel groupPanel, String deductionName, String blColumnName) {
        ((JetProperty) groupPanel.getPropertyByName("GroupBy")).set(deductionName);
        // GroupBy has already been replaced by the new column. The business logic column changes
        // only when a non-empty name is given; otherwise the old one stays.
        if (blColumnName != null && !blColumnName.equals("")) {
            groupPanel.blColumnName.set(blColumnName);
        }
        // After the change, the group name field's format is reset to the data set's default for
        // the new column. When a business logic column is given, its name is first mapped to a
        // field name through the used data set of the group's container.
        JetRptField groupNameField = this.findGroupSystemField(groupPanel);
        DataSet dataSet = this.getUsedDataSet(this.getDataContainer(groupPanel, true));
        String fieldName = deductionName;
        if(blColumnName != null && !blColumnName.equals("")){
            fieldName = dataSet.getRefMappingName(blColumnName);
        }
        String defaultFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, fieldName , null);
        if(groupNameField != null){
            groupNameField.format.set(defaultFormat);
        }
        
        return this.getSectionObject((JetRptObject) groupPanel);
    }

    @Override
    public JetRptSectionObject addSectionHeader(JetRptSectionObject sectionObjecect, JetRptSectionHeader header, int pos) {
        // Delegates to the inherited addHeader and returns the section, so calls can be chained.
        this.addHeader(sectionObjecect, header, pos);
        return sectionObjecect;
    }

    @Override
    public JetRptSectionObject addSectionFooter(JetRptSectionObject sectionObjecect, JetRptSectionFooter footer, int pos) {
        this.addFooter(sectionObjecect, footer, pos);
        return sectionObjecect;
    }

    @Override
    public JetRptSectionObject addSectionPageHeader(JetRptSectionObject sectionObjecect, JetRptSectionPageHeader header, int pos) {
        // Page headers belong to the page panel. A section without one returns null and nothing is
        // added.
        JetRptSectionPagePanel pagePanel = sectionObjecect.getPage();
        if(pagePanel == null){
            return null;
        }
        // add to the page panel
        this.addHeader(pagePanel, header, pos);
        return sectionObjecect;
    }

    @Override
    public JetRptSectionObject addSectionPageFooter(JetRptSectionObject sectionObjecect, JetRptSectionPageFooter footer, int pos) {
        // Page footers also go into the page panel; without one the method returns null and adds
        // nothing.
        JetRptSectionPagePanel pagePanel = sectionObjecect.getPage();
        if(pagePanel == null){
            return null;
        }
        // add to the page panel
        this.addFooter(pagePanel, footer, pos);
        return sectionObjecect;
    }

    @Override
    public JetRptSectionObject addGroupHeader(JetRptGroupPanel groupPanel,
                                              JetRptGroupHeaderPanel groupHeader, int pos) {
        // add to the group panel
        this.addHeader(groupPanel, groupHeader, pos);
        // Returns the section that encloses the group, or null when getSectionObject finds none.
        return this.getSectionObject((JetRptObject) groupPanel);
    }

    @Override
    public JetRptSectionObject addGroupFooter(JetRptGroupPanel groupPanel,
                                              JetRptGroupFooterPanel groupFooter, int pos) {
        // add to the group panel
        this.addFooter(groupPanel, groupFooter, pos);
        return this.getSectionObject((JetRptObject) groupPanel);
    }

    @Override
    public JetRptSectionObject drillToByValue(JetRptGroupPanel groupPanel,
                                              String deductionName, String blColumnName,
                                              String filterValue) {
        // Returns null when the group is outside a section. The filter is added before drillTo
        // runs, because addGroupFilterExpression reads the group's current groupBy and group type.
        // The filter therefore restricts the old grouping to the chosen value, and only then is
        // the group moved to the new column.
        JetRptSectionObject sectionObj = this.getSectionObject(groupPanel);
        if (sectionObj == null) {
            return null;
        }
        this.addGroupFilterExpression(sectionObj, groupPanel, filterValue);
        return this.drillTo(groupPanel, deductionName, blColumnName);
    }

    private void addGroupFilterExpression(JetRptSectionObject sectionObj,
                                          JetRptGroupPanel groupPanel, String filterValue) {
        // Builds a condition that keeps only the rows of the chosen group value and stores it as
        // the section filter. Any existing section filter is combined with it through
        // createBinaryLogicExpression.
        JetFilterExpression filterExp = null;
        JetFilterExpression secopt = this.getJetFilterExpression(sectionObj);
        String groupBy = groupPanel.groupBy.get();
        // For specified-order groups (type 2) the value is a group name. The matching
        // description's operator and operands become a condition on the groupBy column, and only
        // the first description with that name is used.
        if (groupPanel.groupType.get() == 2) {
            SpecifieldOption specOpt = this.createSpecifieldOption(groupPanel);
            List descs = specOpt.getSpecifieldDescs();
            for (int i = 0, size = descs.size(); i < size; i++) {
                SpecifieldDesc desc = (SpecifieldDesc) descs.get(i);
                String groupName = desc.getGroupName();
                if (!filterValue.equals(groupName)) {
                    continue;
                }
                int opNum = desc.getOperator();
                List operands = desc.getOperands();
                String firstOperand = (String) operands.get(0);
                // Surrounding double quotes are stripped from operands, so a stored operand "10"
                // is compared as 10.
                firstOperand = firstOperand.startsWith("\"")
                        && firstOperand.endsWith("\"") ? firstOperand.substring(1,
                        firstOperand.length() - 1) : firstOperand;
                JetReferenceExpression refVar = JetFilterExpressionFactory
                        .createReferenceExpression(groupBy, groupBy);
                JetConstantExpression constVar = JetFilterExpressionFactory
                        .createConstantExpression(firstOperand, firstOperand);
                // Each operator code selects one condition code for
                // createBinaryConditionExpression. Codes 0 and -2147483648 take two operands and
                // build a triple condition with the second operand, stripped the same way. An
                // operator not listed leaves filterExp null, and then no filter is added.
                switch (opNum) {
                    case 4:
                        filterExp = JetFilterExpressionFactory
                                .createBinaryConditionExpression(556793872,
                                        refVar, constVar);
                        break;
                    case -2147483644:
                        filterExp = JetFilterExpressionFactory
                                .createBinaryConditionExpression(556793888,
                                        refVar, constVar);
                        break;
                    case 2:
                        filterExp = JetFilterExpressionFactory
                                .createBinaryConditionExpression(556793920,
                                        refVar, constVar);
                        break;
                    case -2147483645:
                        filterExp = JetFilterExpressionFactory
                                .createBinaryConditionExpression(556793984,
                                        refVar, constVar);
                        break;
                    case 3:
                        filterExp = JetFilterExpressionFactory
                                .createBinaryConditionExpression(556794112,
                                        refVar, constVar);
                        break;
                    case -2147483646:
                        filterExp = JetFilterExpressionFactory
                                .createBinaryConditionExpression(556794368,
                                        refVar, constVar);
                        break;
                    case 0:
                        String secondOperand = (String) operands.get(1);
                        secondOperand = secondOperand.startsWith("\"") && secondOperand.endsWith("\"") ? secondOperand.substring(1,secondOperand.length() - 1) : secondOperand;
                        JetConstantExpression secondVar = JetFilterExpressionFactory
                                .createConstantExpression(secondOperand, secondOperand);
                        filterExp = JetFilterExpressionFactory
                                .createTripleConditionExpression(1093664769,
                                        refVar, constVar, secondVar);
                        break;
                    case -2147483648:
                        String secondOperandOut = (String) operands.get(1);
                        secondOperandOut = secondOperandOut.startsWith("\"") && secondOperandOut.endsWith("\"") ? secondOperandOut.substring(1,secondOperandOut.length() - 1) : secondOperandOut;
                        JetConstantExpression secondVarA = JetFilterExpressionFactory.createConstantExpression(secondOperandOut, secondOperandOut);
                        filterExp = JetFilterExpressionFactory
                                .createTripleConditionExpression(1093664770,refVar, constVar,secondVarA);
                        break;
                }
                break;
            }
            // Once the value is filtered, the specified-order data is cleared and the group falls
            // back to type 0.
            if(filterExp != null){
                this.clearSpecifieldOption(groupPanel);
            }
        } else {
            // For every other group type, the value is compared with the groupBy column using the
            // same condition code that operator 4 uses above.
            filterExp = this.createEqualsExpression(groupBy, filterValue);
        }
        if(filterExp != null){
            // An existing section filter is kept and joined with the new condition. Without one,
            // the new condition becomes the filter on its own.
            if (secopt != null) {
                filterExp = JetFilterExpressionFactory.createBinaryLogicExpression(-2125463550, secopt, filterExp);
            }
            this.setJetFilterExpresstion(sectionObj, filterExp);
        }
    }

    private void clearSpecifieldOption(JetRptGroupPanel groupPanel) {
        // Only specified-order groups are reset: the name, operator and operand vectors are set
        // from empty text, the count vector from 0, and the group type to 0.
        if (groupPanel.groupType.get() == 2) {
            this.setProperty(groupPanel.specNames, "");
            this.setProperty(groupPanel.specOperators, "");
            this.setProperty(groupPanel.specOprands, "");
            this.setProperty(groupPanel.specOpNum, "0");
            this.setProperty(groupPanel.groupType,"0");
        }

    }

    private JetFilterExpression createEqualsExpression(String field, String value) {
        // Both sides use the same text as name and value, for the field reference and for the
        // constant.
        JetFilterExpression filterExp = null;
        JetReferenceExpression refVar = JetFilterExpressionFactory.createReferenceExpression(field, field);
        JetConstantExpression constVar = JetFilterExpressionFactory.createConstantExpression(value, value);
        filterExp = JetFilterExpressionFactory.createBinaryConditionExpression(556793872,refVar, constVar);
        return filterExp;
    }

    @Override
    public JetRptParallelGroupPanel createParallelGroupPanel() {
        // createGroupPanel(true) instantiates JetRptParallelGroupPanel, which this cast relies on.
        return (JetRptParallelGroupPanel) this.createGroupPanel(true);
    }

    @Override
    public JetRptParallelDetailPanel createParallelDetailPanel() {
        // createDetailPanel(true) instantiates JetRptParallelDetailPanel, which this cast relies
        // on.
        return (JetRptParallelDetailPanel) this.createDetailPanel(true);
    }

    @Override
    public JetRptGroupPanel createGroupPanel(boolean isParallel) {
        // Each new group gets a header and a footer, both 1037 high, added through addGroupHeader
        // and addGroupFooter at position -1. setGroupLabels and getGroupInfo later find these
        // panels among the group's children.
        JetRptGroupPanel group = this.createGroupPanelInstance(isParallel);
        JetRptGroupHeaderPanel header = new JetRptGroupHeaderPanel();
        header.setEditable();
        header.height.setUnitValue(1037);
        JetRptGroupFooterPanel footer = new JetRptGroupFooterPanel();
        footer.setEditable();
        footer.height.setUnitValue(1037);
        this.addGroupHeader(group, header, -1);
        this.addGroupFooter(group, footer, -1);
        return group;
    }

    private JetRptGroupPanel createGroupPanelInstance(boolean isParallel) {
        JetRptGroupPanel groupInstance = null;
        // The parallel flag only chooses the class; both kinds are marked editable.
        if (isParallel) {
            groupInstance = new JetRptParallelGroupPanel();
        } else {
            groupInstance = new JetRptGroupPanel();
        }
        groupInstance.setEditable();
        return groupInstance;
    }

    @Override
    public JetRptDetailPanel createDetailPanel(boolean isParallel) {
        JetRptDetailPanel detail = null;
        // Every new detail starts 1037 high. createDetailPanel(DetailInfo) overwrites this with
        // the info's height.
        if (isParallel) {
            detail = new JetRptParallelDetailPanel();
        } else {
            detail = new JetRptDetailPanel();
        }
        detail.setEditable();
        detail.height.setUnitValue(1037);
        return detail;
    }

    @Override
    public Vector getBranchNamesInFirstLevelParallelNode(JetRptSectionObject sectionObj ) {
        // Looks only at the page panel's direct children. Parallel details count only when they
        // have section fields, while parallel groups always count. Each branch name is listed
        // once, in first-seen order.
        Vector branchNames = new Vector();
        Vector sectionObjs = sectionObj.getPage().getChildren();
        int size = sectionObjs.size();
        for (int i = 0; i < size; i++) {
            Object object = sectionObjs.elementAt(i);
            if (object instanceof JetRptParallelDetailPanel) {
                if (((JetRptParallelDetailPanel)object).getSectionFields().size() > 0) {
                    String branchName = ((JetRptParallelDetailPanel) object).branchName
                    .get();
                    if (!branchNames.contains(branchName)) {
                        branchNames.add(branchName);
                    }   
                }
            } else if (object instanceof JetRptParallelGroupPanel) {
                String branchName = ((JetRptParallelGroupPanel) object).branchName
                        .get();
                if (!branchNames.contains(branchName)) {
                    branchNames.add(branchName);
                }
            }
        }
        return branchNames;
    }

    @Override
    public Vector getFirstLevelParallelNode(JetRptSectionObject sectionObj , Object object) {
        // Returns the first parallel node for each branch name among the page panel's direct
        // children. When object is given, the scan starts just after it. If object is not found,
        // indexOf gives -1, so the scan starts at 0 as it does for null. Later nodes of an already
        // seen branch are skipped.
        Vector parallelNodes = new Vector();
        Vector branchNames = new Vector();
        
        Vector sectionObjs = sectionObj.getPage().getChildren();
        int size = 0;
        if(object != null){
        	size = sectionObjs.indexOf(object);
        	size +=1;
        }

        for (int i = size; i < sectionObjs.size(); i++) {
            Object obj = sectionObjs.elementAt(i);
            if (obj instanceof JetRptParallelDetailPanel
                    || obj instanceof JetRptParallelGroupPanel) {
                String branchName = null;
                if (obj instanceof JetRptParallelDetailPanel) {
                    branchName = ((JetRptParallelDetailPanel) obj).branchName
                            .get();
                } else if (obj instanceof JetRptParallelGroupPanel) {
                    branchName = ((JetRptParallelGroupPanel) obj).branchName
                            .get();
                }
                if (!branchNames.contains(branchName)) {
                    branchNames.addElement(branchName);
                    parallelNodes.addElement(obj);
                }
            }
        }
        return parallelNodes;
    }

    @Override
    public boolean hasFirstLevelParallelNode(JetRptSectionObject sectionObj ) {
        // Returns true once two top-level parallel nodes carry different branch names. A null
        // reference name is simply replaced by the next one, so names null, A, B give true at B,
        // while A, A gives false.
        boolean hasParallelNode = false;
        String result = null;
        Vector sectionObjs = sectionObj.getPage().getChildren();
        int size = sectionObjs.size();
        search: for (int i = 0; i < size; i++) {
            Object obj = sectionObjs.elementAt(i);
            if (obj instanceof JetRptParallelDetailPanel) {
                String branchName = ((JetRptParallelDetailPanel) obj).branchName
                        .get();
                if (result == null) {
                    result = branchName;
                } else {
                    if (!result.equals(branchName)) {
                        hasParallelNode = true;
                        break search;
                    }
                }
            } else if (obj instanceof JetRptParallelGroupPanel) {
                String branchName = ((JetRptParallelGroupPanel) obj).branchName
                        .get();
                if (result == null) {
                    result = branchName;
                } else {
                    if (!result.equals(branchName)) {
                        hasParallelNode = true;
                        break search;
                    }
                }
            }
        }
        return hasParallelNode;
    }

    private void setProperty(JetProperty property, String unitString) {
        // Routes a text value by property type. Unit numbers and enumerations parse it through
        // their own setters, and every other kind takes it through set. Each route skips
        // properties whose parent is null, so writes to a property not attached to an object are
        // dropped.
        if (property instanceof JetUnitNumber) {
            this.setUnitNumberText((JetUnitNumber) property, unitString);
        } else if (property instanceof JetEnumeration) {
            this.setEnumerationText((JetEnumeration) property, unitString);
        } else { //String / boolean
            if(property.getParent() == null){
                return;
            }
            property.set(unitString);
        }
    }

    private void setUnitNumberText(JetUnitNumber unitNumber,
            String unitString) {
        // Parses unit text into the unit number. Skipped when the property has no parent.
        if(unitNumber.getParent() == null){
            return;
        }
        unitNumber.setUnitValue(unitString);
    }

    private void setUnitNumberValue(JetUnitNumber unitNumber, int value) {
        // Sets a numeric size that is already in units. Like the other setters, it does nothing
        // for a property without a parent.
        if(unitNumber.getParent() == null){
            return;
        }
        unitNumber.setUnitValue(value);
    }

    private void setEnumerationValue(JetEnumeration enumeration, int value) {
        // Sets the enumeration by its integer value rather than by text.
        if(enumeration.getParent() == null){
            return;
        }
        enumeration.set(new Integer(value));
    }

    private void setEnumerationText(JetEnumeration enumeration, String unitString) {
        // Sets the enumeration from its text form through setUnitValue.
        if(enumeration.getParent() == null){
            return;
        }
        enumeration.setUnitValue(unitString);
    }

    private void addToVector(JetVector vector, String object) {
        // Appends one string to a vector property. Callers keep related vectors index-aligned by
        // calling this once per vector for each entry.
        vector.add(object);
    }

    @Override
    public SectionObjectInfo getSectionObjectInfo(JetRptSectionObject section) {
        // Reads a section back into a SectionObjectInfo, the reverse of createSectionObject. It
        // collects the data set, filter, size, orientation, selection options and sort keys, then
        // the section headers and footers from the section's own children, and finally the page
        // settings, page headers and footers, groups and details from the page panel's children,
        // each in child order.
        SectionObjectInfo sectionObjectInfo = new SectionObjectInfo();
        JetRptDataSet dataSet = (JetRptDataSet) this.getUsedDataSet(section);
        sectionObjectInfo.setDataSet(dataSet);
        boolean inheritDataSet = section.dataInherit.get();
        sectionObjectInfo.setInheritDataSet(inheritDataSet);

        // A filter that cannot be turned into an expression is logged and stored as null, so
        // reading the rest of the section still succeeds.
        try {
            sectionObjectInfo.setFilter(this.getIExpression(section));
        } catch (ConditionException e) {
            JRLog.error(3, e);
            sectionObjectInfo.setFilter(null);
        }
        sectionObjectInfo.setHeight(section.height.get());
        sectionObjectInfo.setWidth(section.width.get());
        boolean horizontal = section.horizontal.get();
        sectionObjectInfo.setHorizontal(horizontal);
        AdvanceOption advanceOption = this.createSectionAdvOption(section);
        sectionObjectInfo.setAdvOption(advanceOption);
        Vector sortInfos = this.createSortInfos(section);
        sectionObjectInfo.setSortInfos(sortInfos);
        Vector headerInfos = new Vector();
        Vector footerInfos = new Vector();
        Vector bodyObjects = section.getChildren();
        int bodySize = bodyObjects.size();
        Object bodyObject;
        // Only headers and footers are taken from the section's direct children. Groups and
        // details live under the page panel and are read below.
        for (int i = 0; i < bodySize; i++) {
            bodyObject = bodyObjects.get(i);
            if (bodyObject instanceof JetRptSectionHeader) {
                JetRptSectionHeader header = (JetRptSectionHeader) bodyObject;
                HeaderInfo headerInfo = createHeaderInfo(header, dataSet);
                headerInfos.add(headerInfo);
            } else if (bodyObject instanceof JetRptSectionFooter) {
                JetRptSectionFooter footer = (JetRptSectionFooter) bodyObject;
                FooterInfo footerInfo = createFooterInfo(footer, dataSet);
                footerInfos.add(footerInfo);
            }
        }
        sectionObjectInfo.setHeaderInfos(headerInfos);
        sectionObjectInfo.setFooterInfos(footerInfos);

        JetRptSectionPagePanel pagePanel = section.getPage();
        PageInfo pageInfo = new PageInfo();
        pageInfo.set(pagePanel);
        sectionObjectInfo.setPageInfo(pageInfo);

        Vector pageHeaders = new Vector();
        Vector pageFooters = new Vector();
        Vector groupAndDetails = new Vector();
        Vector heirachyChildren = pagePanel.getChildren();
        int heirarchySize = heirachyChildren.size();
        for (int i = 0; i < heirarchySize; i++) {
            // Groups are read recursively through getGroupInfo, so the children list holds the
            // whole group tree, with details at their own depth.
            Object child = heirachyChildren.get(i);
            if (child instanceof JetRptSectionPageHeader) {
                JetRptSectionPageHeader pageHeader = (JetRptSectionPageHeader) child;
                HeaderInfo pageHeaderInfo = createHeaderInfo(pageHeader, dataSet);
                pageHeaders.add(pageHeaderInfo);
            } else if (child instanceof JetRptSectionPageFooter) {
                JetRptSectionPageFooter pageFooter = (JetRptSectionPageFooter) child;
                FooterInfo pageFooterInfo = this.createFooterInfo(pageFooter, dataSet);
                pageFooters.add(pageFooterInfo);
            } else if (child instanceof JetRptGroupPanel) {
                JetRptGroupPanel group = (JetRptGroupPanel) child;
                GroupInfo groupInfo = getGroupInfo(group, dataSet);
                groupAndDetails.add(groupInfo);
            } else if (child instanceof JetRptDetailPanel) {
                JetRptDetailPanel detail = (JetRptDetailPanel) child;
                DetailInfo detailInfo = createDetailInfo(detail, dataSet);
                groupAndDetails.add(detailInfo);
            }
        }
        sectionObjectInfo.setPageFooterInfos(pageFooters);
        sectionObjectInfo.setPageHeaderInfos(pageHeaders);
        sectionObjectInfo.setChildren(groupAndDetails);
        sectionObjectInfo.setStyle(section.styleFile.get());
        sectionObjectInfo.setStyleInherit(section.styleInherit.get());
       
        return sectionObjectInfo;
    }

    private DetailInfo createDetailInfo(JetRptDetailPanel detail, DataSet dataSet) {
        // Copies the parallel and tile flags, the fields, the property table and the size in
        // units. The instance name lets the info be matched back to this panel.
        boolean isParallel = detail instanceof JetRptParallelDetailPanel;
        boolean isTileDetail = detail.tileDetail.get();
        boolean isTileHorizontal = detail.tileHorizontal.get();
        Vector displayFieldInfos = this.createDisplayFieldInfos(detail
                .getChildren(), dataSet);
        DetailInfo detailInfo = new DetailInfo(displayFieldInfos, isParallel,
                isTileDetail, isTileHorizontal);
        Hashtable properties = this.toPropertyTable(detail);
        detailInfo.setProperties(properties);
        detailInfo.setHeight(detail.height.getUnit());
        detailInfo.setWidth(detail.width.getUnit());
        detailInfo.setObjectInstName(detail.getInstName());
        return detailInfo;
    }

    private Vector createDisplayFieldInfos(Vector displays, DataSet dataSet) {
        // Keeps only JetRptField children and leaves out fields whose object type is 4096. Other
        // children, such as nested panels, are ignored.
        int displaySize = displays.size();
        Vector displayInfos = new Vector();
        for (int i = 0; i < displaySize; i++) {
            Object displayObj = displays.get(i);
            if (displayObj instanceof JetRptField) {
                JetRptField field = (JetRptField) displayObj;
                if(field.getObjectType() == 4096){
                    continue;
                }
                DisplayFieldInfo displayInfo = getDisplayFieldInfo(field, dataSet);
                displayInfos.add(displayInfo);
            }
        }

        return displayInfos;
    }

    @Override
    public DisplayFieldInfo getDisplayFieldInfo(JetRptField displayObject, DataSet dataSet) {
        // Collects what is needed to rebuild the field. A system field records its class name, a
        // text field its text as the display name, a database field its column name, business
        // logic name and display name, and a parameter field its parameter name and display name.
        String bLName = null;
        String fieldName = null;
        String displayName = null;
        String fieldClass = null;

        int x = displayObject.x.getUnit();
        int y = displayObject.y.getUnit();
        int width = displayObject.width.getUnit();
        int height = displayObject.height.getUnit();
        if (displayObject instanceof JetRptSystemField) {
            fieldClass = displayObject.getClass().getName();
        } else if (displayObject instanceof JetRptTextField) {
            displayName = ((JetRptTextField) displayObject).text.get();
        } else if (displayObject instanceof JetRptDBField) {
            fieldName = ((JetRptDBField) displayObject).columnName.getDispName();
            bLName = ((JetRptDBField) displayObject).blColumnName.get();
            displayName = ((JetRptDBField) displayObject).getDisplayName();
        } else if (displayObject instanceof JetRptParameterField) {
            fieldName = ((JetRptParameterField) displayObject).param
                    .getDispName();
            displayName = ((JetRptParameterField) displayObject).getDisplayName();
        }

        DisplayFieldInfo displayFieldInfo = new DisplayFieldInfo(bLName, fieldName, displayName, fieldClass, width,
                height, x, y);
        // if SystemField, set SystemFieldType.
        if (displayObject instanceof JetRptSystemField) {
            // System fields also record their system type, which getGroupInfo uses to pick out the
            // group name field.
            int systemType = ((JetRptSystemField) displayObject).getFieldType();
            displayFieldInfo.setSystemFieldType(systemType);
        }
        
        int sqlType = getFieldSqlType(dataSet, displayObject);
        displayFieldInfo.setSqlType(sqlType);
        // set summary info and formula info.
        if (displayObject instanceof JetRptDBField) {
            // For database fields, the data set resource decides whether the info is marked as a
            // summary (with its function and group-by field) or as a formula.
            this.applySummaryInfo(displayFieldInfo, (JetRptDBField) displayObject, dataSet);
        }
        // The element type and the current render type are stored so createDisplayField can
        // rebuild the same kind of field. The render type stays 0 when the field has no renderer.
        int eleType = this.simpleComponentLogic.getSimpleComponentType(displayObject);
        displayFieldInfo.setFieldType(eleType);
        int renderType = 0;
        RptRenderer renderer = ObjectLogicFactory.getModeRendererLogic()
                .getComponentCurrentRenderer(displayObject);
        if (renderer != null) {
            renderType = renderer.getRenderType();
        }
        
        displayFieldInfo.setRenderType(renderType);
        Hashtable properties = displayObject.getProperties();
        if (properties != null) {
            // Every property is copied as unit text. A property bound to another object is marked
            // and stores the bound object's name instead, which setPropertiesFromMap turns back
            // into a binding. Entries with a null key or value are skipped.
            Iterator iter = properties.entrySet().iterator();
            while (iter.hasNext()) {
                Entry entry = (Entry) iter.next();
                String key = (String) entry.getKey();
                JetProperty property = (JetProperty) entry.getValue();
                String value = property.toUnitString();
                if(property.isChangeByOther()){
                    displayFieldInfo.setMark(key, true);
                    value = property.getChangeByObjectName();
                }
                if (key == null || value == null) {
                    continue;
                }
                displayFieldInfo.setProperty(key, value);
            }
        }
        String instName = displayObject.getInstName();
        displayFieldInfo.setInstName(instName);

      	// New infos start with action status 0. layoutFieldsHeight and collectSpecialFields give
      	// fields with status 1 their own treatment.
      	displayFieldInfo.setActionStatus(0);
 
        return displayFieldInfo;
    }
    
    @Override
    public int getFieldSqlType(DataSet dataSet, JetRptField displayObject) {
        // Starts from the default -26803, which is returned when there is no data set or the field
        // is neither a database field nor a parameter field.
        int sqlType = -26803;
        if (dataSet == null) {
            return sqlType;
        }
        Object resource = null;
        if (displayObject instanceof JetRptDBField) {
            sqlType = ObjectLogicFactory.getDataSetLogic()
                    .getDataSqlType(dataSet.getCurrentUniverse(),
                                       dataSet.getDataSourceName(),
                                       dataSet.getQueryName(), false,
                                       ((JetRptDBField) displayObject).columnName
                                               .get());
            resource = dataSet.getResourceByName(((JetRptDBField) displayObject).columnName.get());
        } else if (displayObject instanceof JetRptParameterField) {
            sqlType = ObjectLogicFactory.getDataSetLogic()
                    .getDataSqlType(dataSet.getCurrentUniverse(),
                                       dataSet.getDataSourceName(),
                                       dataSet.getQueryName(), false,
                                       ((JetRptParameterField) displayObject).param
                                               .get());
            resource = dataSet.getResourceByName(((JetRptParameterField) displayObject).param.get());
        }
        // When the resource is a summary, its function may change the type through getFuncSqlType,
        // starting from the type looked up for the field.
        if (resource instanceof JetUSummary) {
            JetUSummary summary = (JetUSummary) resource;
            sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(summary.getFunction(), sqlType);
        }
        return sqlType;
    }

    private void applySummaryInfo(DisplayFieldInfo displayFieldInfo,
            JetRptDBField jetRptDBField, DataSet dataSet) {
        // Nothing is recorded without a data set. A summary resource marks the info as a summary
        // with its function, group-by field and summarized field. A formula resource marks it as a
        // formula.
        if(dataSet == null){
            return;
        }
        Object entity = dataSet.getResourceByName(jetRptDBField.columnName.get());
        if (entity instanceof JetUSummary) {
            JetUSummary summary = (JetUSummary) entity;
            displayFieldInfo.setSummaryInfo(true, summary.getFunction(), summary.getGroupByFld());
            displayFieldInfo.setSumOnFieldName(summary.getFieldName());
        }
        if (entity instanceof JetUFormula) {
            boolean isFormular = true;
            displayFieldInfo.setFormula(isFormular);
        }
    }

    @Override
    public GroupInfo getGroupInfo(JetRptGroupPanel group, DataSet dataSet) {
        // Reads a group panel back into a GroupInfo, recursing into nested groups. It also
        // separates the group name field from the header and footer fields so that field can be
        // rebuilt on its own.
        GroupInfo groupInfo = null;
        JetString groupByOrBLColumnName = group.groupBy;
        // When groupBy is bound to another object, the bound name is kept; otherwise the column's
        // display name is used. In both cases the property is treated as a JetColumnName.
        String groupBy = groupByOrBLColumnName.getChangeBy() != null ? ((JetColumnName)groupByOrBLColumnName).getChangeByObjectName() : ((JetColumnName)groupByOrBLColumnName).getDispName();
        String bLColumnName = group.blColumnName.get();
        int groupType = group.groupType.get();
        String order = group.groupOrder.get();
        // Specified-order groups get sort type -1, which selects the specified-order option below
        // instead of the advanced option.
        int sortType = groupType == GroupInfo.SPECIFIEDORDER ? -1 : GroupConstant.getOrderForString(order);
        groupInfo = new GroupInfo(bLColumnName, groupBy, sortType);
        groupInfo.setGroupType(groupType);
        Hashtable properties = this.toPropertyTable(group);
        groupInfo.setProperties(properties);
        boolean isParallel = group instanceof JetRptParallelGroupPanel;
        groupInfo.setParallel(isParallel);

        groupInfo.setSpecialFunction(group.getSpecialFunction());
        if (sortType != -1) {
            AdvanceOption advanceOption = this.createAdvanceOption(group);
            groupInfo.setAdvOption(advanceOption);
        } else {
            SpecifieldOption specOption = this.createSpecifieldOption(group);
            groupInfo.setSpecOption(specOption);
        }
        Vector sortInfos = this.createGroupSortInfos(group);
        groupInfo.setSortInfos(sortInfos);
        Vector headerInfos = new Vector();
        Vector footerInfos = new Vector();
        Vector bodyObjs = new Vector();
        Vector levelFilterInfos = new Vector();
        Vector children = group.getChildren();
        int groupSize = children.size();
        Object child;
        // Children are sorted into headers, footers, body objects (nested groups and details, in
        // order) and level filters. Other child kinds are ignored.
        for (int i = 0; i < groupSize; i++) {
            child = children.get(i);
            if (child instanceof JetRptGroupHeaderPanel) {
                JetRptGroupHeaderPanel header = (JetRptGroupHeaderPanel) child;
                HeaderInfo headerInfo = createHeaderInfo(header, dataSet);
                headerInfos.add(headerInfo);
            } else if (child instanceof JetRptGroupFooterPanel) {
                JetRptGroupFooterPanel footer = (JetRptGroupFooterPanel) child;
                FooterInfo footerInfo = createFooterInfo(footer, dataSet);
                footerInfos.add(footerInfo);
            } else if (child instanceof JetRptGroupPanel) {
                JetRptGroupPanel childGroup = (JetRptGroupPanel) child;
                GroupInfo childInfo = getGroupInfo(childGroup, dataSet);
                bodyObjs.add(childInfo);
            } else if (child instanceof JetRptDetailPanel) {
                JetRptDetailPanel detail = (JetRptDetailPanel) child;
                DetailInfo detailInfo = createDetailInfo(detail, dataSet);
                bodyObjs.add(detailInfo);
            } else if (child instanceof JetRptGroupFilter) {
                JetRptGroupFilter filter = (JetRptGroupFilter) child;
                FilterInfo filterInfo = this.createFilterInfo(filter);
                levelFilterInfos.add(filterInfo);
            }
        }

        // take the group name field out of the headers or footers
        DisplayFieldInfo groupFieldInfo = null;
        // The group name field is the display of field type 37 with system type 9. In each header
        // only the first such display is taken out, but the search goes on through later headers,
        // so a later header's match replaces an earlier one. Footers are searched only when no
        // header held one.
        if (headerInfos.size() > 0) {
            for (int i = 0; i < headerInfos.size(); i++) {
                HeaderInfo headerInfo = (HeaderInfo) headerInfos.get(i);
                Vector headerDisplays = headerInfo.getDisplayInfos();
                for (int j = 0; headerDisplays != null && j < headerDisplays.size(); j++) {
                    DisplayFieldInfo displayInfo = (DisplayFieldInfo) headerDisplays
                            .get(j);
                    if (displayInfo.getFieldType() == 37
                            && displayInfo.getSystemFieldType() == 9) {
                        groupFieldInfo = displayInfo;
                        headerInfo.removeDisplayInfo(displayInfo);
                        break;
                    }
                }
            }
        }
        if (groupFieldInfo == null && footerInfos.size() > 0) {
            for (int i = 0; i < footerInfos.size(); i++) {
                FooterInfo footerInfo = (FooterInfo) footerInfos.get(i);
                Vector footerDisplays = footerInfo.getDisplayInfos();
                for (int j = 0; footerDisplays != null && j < footerDisplays.size(); j++) {
                    DisplayFieldInfo displayInfo = (DisplayFieldInfo) footerDisplays
                            .get(j);
                    if (displayInfo.getFieldType() == 37
                            && displayInfo.getSystemFieldType() == 9) {
                        groupFieldInfo = displayInfo;
                        footerInfo.removeDisplayInfo(displayInfo);
                        break;
                    }
                }
            }
        }
        if (groupFieldInfo != null) {
            groupInfo.getGroupFieldInfo(); 
            // The group field name read before setGroupFieldInfo is written back afterwards, so
            // installing the display info leaves the name reported by the GroupInfo unchanged.
            String oldGroupFieldName = groupInfo.getGroupFieldName(); 
            groupInfo.setGroupFieldInfo(groupFieldInfo);
            groupInfo.setGroupFieldName(oldGroupFieldName);
        }
        groupInfo.setFooterInfos(footerInfos);
        groupInfo.setHeaderInfos(headerInfos);
        groupInfo.setChildren(bodyObjs);
        groupInfo.setGroupFilterInfos(levelFilterInfos);
        // Action status 0 and the instance name let later edits match this info to its panel.
        groupInfo.setActionStatus(0);
        
        String instName = group.getInstName();
        groupInfo.setInstName(instName);
        return groupInfo;
    }

    private FilterInfo createFilterInfo(JetRptGroupFilter filter) {
        
        // Reads the filter's properties back with the same mapping createGroupFilter uses to write
        // them.
        boolean not = filter.not.get();
        String field1 = filter.dbField.get();
        String field2 = filter.exp1.get();
        String operator = filter.oper.get();
        String value = filter.exp2.get();
        String function = filter.func.get();
        String more = filter.more.get();
        FilterInfo filterInfo = new FilterInfo(not, function, field1, field2, operator, value, more);
        return filterInfo;
    }

    private HeaderInfo createHeaderInfo(JetRptHeaderPanel header, DataSet dataSet) {
        // Shared by all header kinds: section, page and group headers all produce the same
        // HeaderInfo shape, with fields, property table and size in units.
        Vector displayInfos = this.createDisplayFieldInfos(header.getChildren(), dataSet);
        HeaderInfo headerInfo = new HeaderInfo(displayInfos);
        Hashtable properties = this.toPropertyTable(header);
        headerInfo.setProperties(properties);
        headerInfo.setHeight(header.height.getUnit());
        headerInfo.setWidth(header.width.getUnit());
        return headerInfo;
    }

    private SpecifieldOption createSpecifieldOption(JetRptGroupPanel group) {
        // Rebuilds the descriptions from the four parallel vectors written by
        // applySpecifieldOption; the others name is kept only when keep-others is on. A running
        // operand index walks the flattened operands, so counts 2 and 1 over operands 1, 5, 9 give
        // 1,5 for the first name and 9 for the second. A count that is not a number throws
        // NumberFormatException.
        String keepOthersName = null;

        if (group.keepOthers.get()) {
            keepOthersName = group.othersName.get();
        }
        SpecifieldOption specOpt = new SpecifieldOption(keepOthersName);
        specOpt.setKeepOthers(group.keepOthers.get());
        Vector specNames = group.specNames.get();
        Vector specOperators = group.specOperators.get();
        Vector specOpNum = group.specOpNum.get();
        Vector specOperands = group.specOprands.get();

        Vector specifieldDescs = new Vector();
        int operandIndex = 0;
        int size = specNames.size();
        for (int i = 0; i < size; i++) {
            String groupName = (String) specNames.get(i);
            String operatorName = (String) specOperators.get(i);
            int operator = RangGroupBreaker.getOperatorByName(operatorName);
            int opCount = Integer.parseInt((String) specOpNum.get(i));
            Vector ops = new Vector();
            for (int j = 0; j < opCount; j++) {
                ops.add(specOperands.get(operandIndex + j));
            }
            operandIndex += opCount;
            SpecifieldDesc desc = new SpecifieldDesc(groupName, operator, ops);
            specifieldDescs.add(desc);
        }
        specOpt.setSpecifieldDescs(specifieldDescs);
        return specOpt;
    }

    private Vector createGroupSortInfos(JetRptGroupPanel group) {
        // Rebuilds sort infos from the index-aligned sortBy and sortOrder vectors. The branch
        // vector may be null or shorter, in which case the later infos get no branch.
        Vector sortInfos = new Vector();
        Vector sortBys = group.sortBy.get();
        Vector orders = group.sortOrder.get();
        Vector brances = group.branch.get();
        int size = sortBys.size();
        for (int i = 0; i < size; i++) {
            String fieldName = (String) sortBys.get(i);
            String orderStr = (String) orders.get(i);
            int order = GroupConstant.getOrderForString(orderStr);
            SortInfo sortInfo = new SortInfo(fieldName, order);
            if (brances != null && i < brances.size()) {
                String branchName = (String) brances.get(i);
                sortInfo.setBranch(branchName);
            }
            sortInfos.add(sortInfo);
        }
        return sortInfos;
    }

    private Vector createSortInfos(JetRptSectionObject section) {
        // Reads the section's own sort vectors the same way createGroupSortInfos reads a group's.
        Vector sortInfos = new Vector();
        Vector sortBy = section.sortBy.get();
        Vector sortOrder = section.sortOrder.get();
        Vector brances = section.branch.get();
        int sortSize = sortBy.size();
        for (int i = 0; i < sortSize; i++) {
            String fieldName = (String) sortBy.get(i);
            String orderStr = (String) sortOrder.get(i);
            int order = GroupConstant.getOrderForString(orderStr);
            SortInfo sortInfo = new SortInfo(fieldName, order);
            if (brances != null && i < brances.size()) {
                String branchName = (String) brances.get(i);
                sortInfo.setBranch(branchName);
            }
            sortInfos.add(sortInfo);
        }
        return sortInfos;
    }

    private AdvanceOption createAdvanceOption(JetRptGroupPanel group) {
        // Builds the group's selection options. The others name is kept only when keep-others is
        // on, and selectN becomes a parameter name when it is bound, otherwise the fixed count.
        AdvanceOption advanceOption = new AdvanceOption();
        String otherName = group.othersName.get();
        boolean isKeepOthers = group.keepOthers.get();
        advanceOption.setKeepOthers(isKeepOthers);
        if (advanceOption.isKeepOthers()) {
            advanceOption.setOtherName(otherName);
        }
        advanceOption.setSelectType(group.selectType.getCurKey());
        advanceOption.setSelectStartPosition(group.selectStartPosition.get());
        JetNumber selectCount = group.selectN;
        if (selectCount.isChangeByOther()) {
            advanceOption.setParameterNameForSelectN(selectCount.getChangeByObjectName());
        } else {
            advanceOption.setSelectN(selectCount.get());
        }
        return advanceOption;
    }

    private AdvanceOption createSectionAdvOption(JetRptSectionObject section) {
        // Works like createAdvanceOption, but without the others name and keep-others, which
        // sections do not carry.
        AdvanceOption advanceOption = new AdvanceOption();
        advanceOption.setSelectType(section.selectType.getCurKey());
        advanceOption.setSelectStartPosition(section.selectStartPosition.get());
        JetNumber selectCount = section.selectN;
        if (selectCount.isChangeByOther()) {
            advanceOption.setParameterNameForSelectN(selectCount.getChangeByObjectName());
        } else {
            advanceOption.setSelectN(selectCount.get());
        }
        
        return advanceOption;
    }

    private FooterInfo createFooterInfo(JetRptFooterPanel footer, DataSet dataSet) {
        // Shared by section, page and group footers, mirroring createHeaderInfo.
        Vector displayInfos = this.createDisplayFieldInfos(footer.getChildren(), dataSet);
        FooterInfo footerInfo = new FooterInfo(displayInfos);
        Hashtable properties = this.toPropertyTable(footer);
        footerInfo.setProperties(properties);
        footerInfo.setHeight(footer.height.getUnit());
        footerInfo.setWidth(footer.width.getUnit());
        return footerInfo;
    }

    @Override
    public Vector getGroupPanelInstNames(JetRptSectionObject groupRoot) {
        // Lists the instance names of the section's group panels in the order getGroupPanels
        // returns them.
        Vector groups = groupRoot.getGroupPanels();
        Vector instNames = new Vector();
        for (int i = 0; i < groups.size(); i++) {
            instNames.add(((JetRptGroupPanel) groups.elementAt(i)).getInstName());
        }
        return instNames;
    }

    @Override
    public String getGroupByName(JetRptSectionObject sectionObject, String instName) {
        // Returns null after tracing when the name does not resolve to a group panel, or resolves
        // to a report panel.
        JetObject obj = sectionObject.nameToObject(instName);
        if (!(obj instanceof JetRptGroupPanel) || (obj instanceof JetRptReportPanel)) {
            JRLog.trace(6,
                    "get groupBy's value.");
            JRLog.trace(6,
                    3215010);
            return null;
        }
        int showType = 0;
        // When the section's data container type is 2, the business logic column name is returned;
        // otherwise the plain groupBy value is.
        int showTypeTemp = ObjectLogicFactory.getDataContainerLogic()
                .getDataContainerType(sectionObject);
        if (showTypeTemp == 2) {
            showType = 1;
        }
        String groupByValue = null;
        JetRptGroupPanel group = (JetRptGroupPanel) obj;
        if (showType != 0) {
            groupByValue = group.blColumnName.get();
        } else {
            groupByValue = group.groupBy.get();
        }
        return groupByValue;
    }

    @Override
    public int[] getSectionObjectWidthHeight(JetRptSectionObject section) {
        // Sums the child section sizes along the flow direction and takes the section's own size
        // across it. Invisible sections add 0 unless countInvisibleSection is set, so widths 2000,
        // 3000 (invisible) and 1500 in a horizontal section give a width of 3500.
        Vector sections = section.getSections();
        int width = 0, height = 0;
        boolean horizontal = section.horizontal.booleanValue();
        int size;
        if (horizontal) { // sum of width
            size = sections.size();
            for (int i = 0; i < size; i++) {
                JetRptSection subSection = (JetRptSection) sections.get(i);
                width += (subSection.invisible.booleanValue() && !SectionObjectInfo.countInvisibleSection ? 0
                        : subSection.width.getUnit());
            }
            height = section.height.getUnit();
        } else { // sum of height
            size = sections.size();
            for (int i = 0; i < size; i++) {
                JetRptSection subSection = (JetRptSection) sections.get(i);
                height += (subSection.invisible.booleanValue() && !SectionObjectInfo.countInvisibleSection ? 0
                        : subSection.height.getUnit());
            }
            width = section.width.getUnit();
        }
        return new int[] {width, height};
    }

    @Override
    public void count(SectionObjectInfo info, boolean countSummary, boolean isLimited) {
        // Lays out the fields of a whole SectionObjectInfo before it is built. The section's
        // headers, footers, page headers and page footers are gathered first, then
        // collectDetailInfos adds every detail and every group header and footer in the group
        // tree.
        Vector parents = new Vector();
        addAllNonNull(parents, info.getHeaderInfos());
        addAllNonNull(parents, info.getFooterInfos());
        addAllNonNull(parents, info.getPageHeaderInfos());
        addAllNonNull(parents, info.getPageFooterInfos());
        collectDetailInfos(parents, info.getChildren());
        Hashtable parent2FieldsHashtable = new Hashtable();
        Vector sumTitles = new Vector();
        Vector specialFields = new Vector(0);
        int parentsSize = parents.size();
        // Details are laid out first, because their results feed the header and footer passes.
        // Parallel details are laid out only when isLimited, and their results are dropped. For
        // non-parallel details, the special fields and the copied display list come from the last
        // such detail in the list.
        for (int i = 0; i < parentsSize; i++) {
            Object child = parents.get(i);
            if (child instanceof DetailInfo) {
                if (((DetailInfo) child).isParallel()) {
                    if (isLimited)
                        layoutDetailFields(info, (DetailInfo) child,
                                           parent2FieldsHashtable, true);
                } else {
                    specialFields = layoutDetailFields(info,
                                                       (DetailInfo) child,
                                                       parent2FieldsHashtable,
                                                       isLimited);
                    sumTitles = copyDisplayInfos((DetailInfo) child);
                }
            }
        }
        // With countSummary, headers and footers are laid out around their summary fields, and
        // footers of type 0 are skipped. Vertically aligned summaries use layoutSummaryFields;
        // otherwise layoutHeaderFields and layoutFooterFields run, and these do nothing unless
        // isLimited is true.
        if (countSummary) {
            parentsSize = parents.size();
            for (int i = 0; countSummary && i < parentsSize; i++) {
                Object child = parents.get(i);
                if (child instanceof DetailInfo) {
                } else if (child instanceof HeaderInfo) {
                    if (info.isAlignSummaryVertically()) {
                        this.applyHeaderLayout(info, (HeaderInfo) child,
                                               parent2FieldsHashtable,
                                               specialFields);
                    } else {
                        this.layoutHeaderFields(info, (HeaderInfo) child,
                                                parent2FieldsHashtable, sumTitles,
                                                isLimited, specialFields);
                    }

                } else if (child instanceof FooterInfo) {
                    if(((FooterInfo) child).getFooterType() == 0){
                        continue;
                    }
                    if (info.isAlignSummaryVertically()) {
                        this.applyFooterLayout(info, (FooterInfo) child,
                                               parent2FieldsHashtable,
                                               specialFields);
                    } else {
                        this.layoutFooterFields(info, (FooterInfo) child,
                                                parent2FieldsHashtable,
                                                sumTitles, isLimited,
                                                specialFields);
                    }
                }
            }
            // Group labels are placed only after all headers and footers are laid out, and the
            // summary links use the field-name map that all the passes above filled.
            if(countSummary){
                // Now process group names.
                this.layoutGroupLabels(info, info.getChildren(),
                                       parent2FieldsHashtable, 0);
                // Link summaries to summarizedOn fields.
                this.linkSumOnFields(info, parent2FieldsHashtable);
            }
        } else {
            // Without summaries only heights are checked. In a vertical section each header and
            // footer grows to its lowest field bottom and never shrinks; a group header also
            // counts its group name field's height.
            parentsSize = parents.size();
            for (int i = 0; i < parentsSize; i++) {
                Object child = parents.get(i);
                if (child instanceof DetailInfo) {
                } else if (child instanceof HeaderInfo) {
                    int requiredHeight;
                    DisplayFieldInfo groupNameField = null;
                    GroupInfo groupInfo;
                    if (((HeaderInfo) child).getParent() instanceof GroupInfo) {
                        groupInfo = (GroupInfo) ((HeaderInfo) child).getParent();
                        groupNameField = groupInfo.getGroupFieldInfo();
                    }

                    requiredHeight = this.layoutFieldsHeight(info, ((HeaderInfo) child)
                            .getDisplayInfos(), groupNameField);
                    if (!info.isHorizontal() && requiredHeight > 0
                            && requiredHeight > ((HeaderInfo) child).getHeight()) {
                        ((HeaderInfo) child).setHeight(requiredHeight);
                    }
                } else if (child instanceof FooterInfo) {
                    int requiredHeight;
                    requiredHeight = this.layoutFieldsHeight(info, ((FooterInfo) child)
                            .getDisplayInfos(), null);
                    // Resize
                    if (!info.isHorizontal() && requiredHeight > 0
                            && requiredHeight > ((FooterInfo) child).getHeight()) {
                        ((FooterInfo) child).setHeight(requiredHeight);
                    }
                }
            }
        }
    }

    private int layoutFieldsHeight(SectionObjectInfo info, Vector displays, DisplayFieldInfo groupNameField) {
        // Returns the lowest bottom, y plus height, over the fields, starting from the group name
        // field's height when one is given. Fields of type 10 or 45 with action status 1 are set
        // aside and stacked below everything else. With a bottom of 800 and two such fields 300
        // high, they go to y 800 and 1100, and the result is 1400.
        int maxBBottom = 0;
        if(groupNameField != null){
            maxBBottom = groupNameField.getHeight();
        }
        Vector truncableFields = new Vector(0);
        int size = displays.size();
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) displays.get(i);
            if((field.getFieldType() == 10 || field.getFieldType() == 45) && field.getActionStatus() == 1){
                truncableFields.add(field);
                continue;
            }
            int requiredHeight = field.getY() + field.getHeight();
            if (requiredHeight > maxBBottom) {
                maxBBottom = requiredHeight;
            }
        }
        // stack the newly created fields below the others
        for (int i = 0; i < truncableFields.size(); i++) {
            DisplayFieldInfo dbField = (DisplayFieldInfo) truncableFields.get(i);
            dbField.setY(maxBBottom);
            maxBBottom = maxBBottom + dbField.getHeight();
        }
        return maxBBottom;
    }

    private void applyHeaderLayout(SectionObjectInfo info, HeaderInfo header, Hashtable parent2FieldsHashtable, Vector specialFields) {
        // Header and footer layouts share layoutSummaryFields, which tells the two apart by the
        // parent's type.
        this.layoutSummaryFields(info, header, parent2FieldsHashtable, specialFields);
    }

    private void applyFooterLayout(SectionObjectInfo info, FooterInfo footer, Hashtable parent2FieldsHashtable, Vector specialFields) {
        this.layoutSummaryFields(info, footer, parent2FieldsHashtable, specialFields);
    }

    private void layoutSummaryFields(SectionObjectInfo info, Object parent, Hashtable parent2FieldsHashtable, Vector specialFields) {
        // Lays out summary fields vertically. Each summary field, or field whose title attaches to
        // this parent, gets a fresh title at x 0 on its own row, with the field to its right;
        // other fields are stacked in rows below. A field 2000 wide and 400 high at row 0 gives a
        // title at 0,0 and the field at 2000,0, and the next row starts at 400.
        HeaderInfo header = null;
        FooterInfo footer = null;
        int x = 0;
        int y = 0;
        Vector displays = new Vector(0);
        boolean applyingHeaderLayout = true;//o.w, footer
        Vector summaryFields;
        if (parent instanceof HeaderInfo) {
            header = (HeaderInfo) parent;
            displays = header.getDisplayInfos();
        } else if (parent instanceof FooterInfo) {
            footer = (FooterInfo) parent;
            displays = footer.getDisplayInfos();
            applyingHeaderLayout = false;
        } else { // must be header or footer for this method to execute.
            return;
        }
        // Collect the summary fields, to be laid out along with
        // their titles.
        summaryFields = collectSummaryFields(displays);
        int maxColumn = 0;
        int maxRow = 0;
        Vector displayInfos;
        if(applyingHeaderLayout){
            displayInfos = header.getDisplayInfos();
        }
        else{
            displayInfos = footer.getDisplayInfos();
        }
        // Titles created here are added to the same parent. When addDisplayInfo appends to the
        // list being walked, the loop reaches them later, and this set keeps them from being
        // stacked again.
        Vector specialLayoutVFieldTitles = new Vector();
        for(int i=0;i<displayInfos.size();i++){
            DisplayFieldInfo temp = (DisplayFieldInfo)displayInfos.get(i);
            // Special fields from the detail pass keep their position.
            if(specialFields.contains(temp)){
                continue;
            }
            if(summaryFields.contains(temp) || temp.getTitleAttachingPlace() != null && temp.getTitleAttachingPlace() == parent){
                x = 0;
                y = maxRow;
                int w = temp.getWidth();
                int h = temp.getHeight();
                DisplayFieldInfo displayTitle = new DisplayFieldInfo(null, null, temp.getDisplayName(),
                        null, w, h, x, y);
                specialLayoutVFieldTitles.add(displayTitle);
                displayTitle.setFieldType(9);
                Hashtable titleProperties = this.copyTextProperties(temp);
                displayTitle.setProperties(titleProperties);
                if (applyingHeaderLayout) {
                    header.addDisplayInfo(displayTitle);
                } else {
                    footer.addDisplayInfo(displayTitle);
                }
                
                temp.setTitle(displayTitle);
                x = x + w;
                temp.setX(x);
                temp.setY(maxRow);
                maxRow = maxRow + h;
                maxColumn = x + w;
            }
            else{
                if(!specialLayoutVFieldTitles.contains(temp)){
                    temp.setY(maxRow);
                    maxRow = maxRow+temp.getHeight();  
                }
            }
        }
        
        // Resize.
        if (info.isHorizontal()) {
            // Horizontal sections take the widest row end, maxColumn, as the new height, and
            // vertical ones take the total row height. A value of 0 leaves the height as it was.
            if(maxColumn != 0){
                if (applyingHeaderLayout) {
                    header.setHeight(maxColumn);
                } else {
                    footer.setHeight(maxColumn);
                }
            }
        } else {
            if(maxRow != 0){
                if (applyingHeaderLayout) {
                    header.setHeight(maxRow);                        
                } else {
                    footer.setHeight(maxRow);                        
                }                
            }
        }
        // Move titles in front of their fields.
        if (applyingHeaderLayout) {
            // At the end, titles are moved directly in front of their fields in the list, so later
            // passes see each title before its field.
            this.moveTitlesBeforeFields(header.getDisplayInfos());
        } else {
            this.moveTitlesBeforeFields(footer.getDisplayInfos());
        }
    }

    private Vector collectSummaryFields(Vector displays) {
        // Returns the summary fields in list order. Each one's existing title is removed from its
        // parent first, so layoutSummaryFields can create a fresh title without duplicates.
        Vector summaryFields = new Vector(0);
        for (int i = 0; i < displays.size(); i++) {
            DisplayFieldInfo display = (DisplayFieldInfo) displays.get(i);
            if (display.isSummary()) {
                if(display.getTitle() != null){
                    Object parent = display.getParent();
                    if(parent instanceof HeaderInfo){
                        ((HeaderInfo)parent).removeDisplayInfo(display.getTitle());
                    }
                    else if(parent instanceof FooterInfo){
                        ((FooterInfo)parent).removeDisplayInfo(display.getTitle());
                    }
                    else if(parent instanceof DetailInfo){
                        ((DetailInfo)parent).removeDisplayInfo(display.getTitle());
                    }
                }
                summaryFields.add(display);
            }
        }
        return summaryFields;
    }

    private Vector copyDisplayInfos(DetailInfo detailInfo) {
        // Copies the detail's display list into a new vector, so later inserts and removals on the
        // list do not change the copy. A null detail gives an empty vector.
        Vector sumTitles = new Vector(0);
        if(detailInfo != null){
            Vector displayInfos = detailInfo.getDisplayInfos();
            for (int i = 0; i < displayInfos.size(); i++) {
                sumTitles.add((DisplayFieldInfo) displayInfos.get(i));
            }
        }
        return  sumTitles;
    }

    private int indexOfMatchingField(Vector targets, DisplayFieldInfo source) {
        // Finds the summary in targets that matches a detail field of type 10; other types never
        // match. A detail field with a name matches the summary that summarizes that name, and one
        // without a name matches by business logic name. Returns -1 when nothing matches.
        if (source.getFieldType() != 10) {
            return -1;
        }
        String sourceName = source.getFieldName();
        if (sourceName != null && sourceName.trim().length() != 0) {
            for (int i = 0; i < targets.size(); i++) {
                DisplayFieldInfo target = (DisplayFieldInfo) targets.get(i);
                String sumonFldName = target.getSumOnFieldName();
                if (sumonFldName.equals(sourceName)) {
                    return targets.indexOf(target);
                }
            }
        } else {
            for (int i = 0; i < targets.size(); i++) {
                DisplayFieldInfo target = (DisplayFieldInfo) targets.get(i);
                if (target.getBLName().equals(source.getBLName())) {
                    return targets.indexOf(target);
                }
            }
        }
        return -1;
    }

    private void layoutFooterFields(SectionObjectInfo info, FooterInfo footer, Hashtable parent2FieldsHashtable, Vector sumTitles, boolean addTitles, Vector specialFields) {
        // Does nothing unless titles are requested. Titles are first moved before their fields,
        // then the row or column layout runs, and each field is registered by name for
        // linkSumOnFields and layoutGroupLabels.
        if(!addTitles){
            return;
        }
        Vector displays = footer.getDisplayInfos();
        if (displays == null || displays.size() == 0) {
            return;
        }
        this.moveTitlesBeforeFields(displays);
        // size is read before the layout call, which can insert new titles into displays, so the
        // loop below walks only that many entries.
        int size = displays.size();
        if (info.isHorizontal()) {
            layoutHorizontalRow(info, footer, displays, specialFields);
        } else {
            layoutVerticalColumn(info, footer, displays, sumTitles);
        }

        for (int i = 0; i < size; i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) displays.get(i);
            int width = field.getWidth();
            int height = field.getHeight();
            DisplayFieldInfo title = null;
            Object titleAttachingPlace = null;
            // A field whose title belongs in another container gets one created there when it has
            // none, at the field's position and size and with its text properties. Field type 9 is
            // then set on existing and new titles alike.
            if ((titleAttachingPlace = field.getTitleAttachingPlace()) != footer) {
                title = field.getTitle();
                if (title == null && field.getTitleAttachingPlace() != null) {
                    title = new DisplayFieldInfo(null, null, field.getDisplayName(),null, width, height, field.getX(), field.getY());
                    Hashtable titleProperties = copyTextProperties(field);
                    title.setProperties(titleProperties);
                    this.addDisplayToOwner(info, titleAttachingPlace, title);
                }
            }
            if (title != null) {
                title.setFieldType(9); // title
            }
            if (field.getFieldName() != null) {
                parent2FieldsHashtable.put(field.getFieldName(), field);
            }
        }
    }

    private void layoutHorizontalRow(SectionObjectInfo info, Object parent, Vector displays, Vector specialFields) {
        // Lays out a header or footer of a horizontal section as rows. Non-summary fields come
        // first, one per row, and each field of type 10 gets a new title before it. Then each
        // aggregate function forms one row of its title and summaries, in the Hashtable's key
        // order, which is unspecified.
        HeaderInfo header = null;
        FooterInfo footer = null;
        DisplayFieldInfo displayTitle = null;
        DisplayFieldInfo displaySumField = null;
        int containerHeight = -1;
        int containerWidth = -1;
        int x = 0;
        int maxRowHeight = 0;
        if(parent instanceof HeaderInfo){
            header = (HeaderInfo) parent;
            containerWidth = header.getWidth();
            containerHeight = header.getHeight();
        } else if(parent instanceof FooterInfo){
            footer = (FooterInfo) parent;
            containerWidth = footer.getWidth();
            containerHeight = footer.getHeight();
        } else{
            return;
        }
        
        Object[] groups = groupSummaryFields(info, displays);
        Hashtable summaryGroups = (Hashtable) groups[0];
        Hashtable summaryTitles = (Hashtable) groups[1];
        Vector others = (Vector) groups[2];
        Vector arder =new Vector(0);
        Enumeration keys = summaryGroups.keys();
        int rowHeight = 0;
        // Fields in the special list from the detail pass are dropped from the rows without being
        // moved.
        while (others.size() > 0 || keys.hasMoreElements()) {
            arder.clear();
            if(others.size() > 0){
                displaySumField = (DisplayFieldInfo) others.get(0);
                if(specialFields.contains(displaySumField)){
                    others.remove(0);
                    continue;
                }
                if(displaySumField.getFieldType() == 10){
                    displayTitle = new DisplayFieldInfo(null, null, displaySumField.getDisplayName(),
                                                        null, displaySumField.getWidth(), displaySumField.getHeight(),
                                                        displaySumField.getX(), displaySumField.getY());
                    displayTitle.setFieldType(9);
                    Hashtable titleProperties = copyTextProperties(displaySumField);
                    displayTitle.setProperties(titleProperties);
                    arder.add(displayTitle);//first field is title
                    displays.add(displays.indexOf(displaySumField), displayTitle);
                }
                arder.add(displaySumField);//second field is displaySumField
                others.remove(0);
            }
            else{
                String aggFunc = (String) keys.nextElement();
                displayTitle = (DisplayFieldInfo) summaryTitles.get(aggFunc);
                if(displayTitle != null){
                    arder.add(displayTitle);
                }
                arder.addAll((Vector) summaryGroups.get(aggFunc));
            }
            for (int j = 0; j < arder.size(); j++) {
                DisplayFieldInfo summaryField = (DisplayFieldInfo) arder.get(j);
                // Rows stack downward: each field is shifted by the height of all earlier rows.
                summaryField.setY(summaryField.getY() + rowHeight);
            }
            int[] widthAndHeight = measureFields(parent,arder, false);
            // Heights are scaled so the row fits the container height, and are never enlarged. A
            // container 800 high with a row 1000 high scales every height by 0.8. Fields are then
            // placed left to right using their unscaled widths.
            double ratio = this.getScaleRatio(containerHeight, widthAndHeight[1]);
            // maxRowHeight keeps the widest row width seen so far, which is used to widen the
            // container below.
            if (maxRowHeight < widthAndHeight[0]) { // get the max RowWidth
                maxRowHeight = widthAndHeight[0];
            }
            x = 0;
            for (int j = 0; j < arder.size(); j++) {
                DisplayFieldInfo summaryField = (DisplayFieldInfo) arder.get(j);
                int oldWidth = summaryField.getWidth();
                int newHeight = (int) (summaryField.getHeight() * ratio);
                summaryField.setHeight(newHeight);
                summaryField.setX(x);
                x = x + oldWidth;
            }
            rowHeight += widthAndHeight[1];
        }
        // The container only grows: it is widened to the widest row when that row is wider than
        // it.
        if(containerWidth < maxRowHeight){
            //expand the maxRowWidth
            if(footer != null){
                footer.setWidth(maxRowHeight);
            }
            else if(header != null){
                header.setWidth(maxRowHeight);
            }
        }
    }

    private void layoutVerticalColumn(SectionObjectInfo info, Object parent, Vector displays, Vector sumTitles) {
        // Lays out a header or footer of a vertical section as rows whose widths are scaled to the
        // container width. Headers and footers of type 0 put all non-summary fields into one row.
        // Otherwise those fields come one per row, then the special layout fields as one row, then
        // one row per aggregate function.
        HeaderInfo header = null;
        FooterInfo footer = null;
        DisplayFieldInfo displayTitle = null;
        DisplayFieldInfo displaySumField = null;
        int containerHeight = -1;
        int containerWidth = -1;
        int x = 0;
        boolean isTileHorizontal = false;
        if(parent instanceof HeaderInfo){
            header = (HeaderInfo) parent ;
            if(header.getHeaderType() == 0){
                isTileHorizontal = true;
            }
            containerHeight = header.getHeight();
            containerWidth = header.getWidth();
            if (header.getParent() instanceof GroupInfo) {
                ((GroupInfo) header.getParent()).getGroupFieldInfo();
            }
        } else if(parent instanceof FooterInfo){
            footer = (FooterInfo) parent;
            if(footer.getFooterType() == 0){
                isTileHorizontal = true;
            }
            containerHeight = footer.getHeight();
            containerWidth = footer.getWidth();
            if (footer.getParent() instanceof GroupInfo) {
                ((GroupInfo) footer.getParent()).getGroupFieldInfo();
            }
        } else{
            return;
        }
        Object[] groups = groupSummaryFields(info, displays);
        Hashtable summaryGroups = (Hashtable) groups[0];
        Hashtable summaryTitles = (Hashtable) groups[1];
        Vector others = (Vector) groups[2];
        // mapSummaryFields reorders the summary fields in displays to follow the detail columns,
        // so the groups are rebuilt from the reordered list. titleField maps each matched summary
        // to its detail field.
        Hashtable titleField = mapSummaryFields(displays, summaryGroups, sumTitles);
        // group the reordered fields again
        summaryGroups = (Hashtable) groupSummaryFields(info, displays)[0];
        int colHeight = 0;
        Vector arder = new Vector(0);
        Enumeration keys = summaryGroups.keys();
        x = 0; 

        // move the special layout fields out of the other fields
        Vector normalFields = new Vector(0);
        // Walks backwards so removals do not skip entries; inserting at 0 keeps the special layout
        // fields in their original order.
        for(int i=others.size()-1;i>=0;i--){
            DisplayFieldInfo temp = (DisplayFieldInfo)others.get(i);
            if(temp.isSpecialLayout()){
                normalFields.add(0,temp);
                others.remove(temp);
            }
        }
        
        while (normalFields.size() > 0 || others.size() > 0 || keys.hasMoreElements()) {
            arder.clear();
            DisplayFieldInfo previousField = null;
            if(isTileHorizontal && others.size() > 0){
                arder.addAll(others);
                others.clear();
            }
            else{
                if(others.size() > 0){
                    displaySumField = (DisplayFieldInfo) others.get(0);
                    // A fresh title is created only for type 10 fields whose title attaches to
                    // this parent, and it is inserted into displays just before the field.
                    if(displaySumField.getFieldType() == 10 && displaySumField.getTitleAttachingPlace() == parent){
                        displayTitle = new DisplayFieldInfo(null, null, displaySumField.getDisplayName(),
                                                            null, displaySumField.getWidth(), displaySumField.getHeight(),
                                                            displaySumField.getX(), displaySumField.getY());
                        displayTitle.setFieldType(9);
                        Hashtable titleProperties = copyTextProperties(displaySumField);
                        displayTitle.setProperties(titleProperties);
                        arder.add(displayTitle);//first field is title
                        displays.add(displays.indexOf(displaySumField), displayTitle);
                    }
                    arder.add(displaySumField);//second field is displaySumField
                    others.remove(0);
                }
                else if(normalFields.size() > 0){
                    arder.addAll(normalFields);
                    normalFields.clear();
                }
                else{
                    String aggFunc = (String) keys.nextElement();
                    displayTitle = (DisplayFieldInfo) summaryTitles.get(aggFunc);
                    if(displayTitle != null){
                        arder.add(displayTitle);
                    }
                    arder.addAll((Vector) summaryGroups.get(aggFunc));
                }
            }

            for (int j = 0; j < arder.size(); j++) {
                DisplayFieldInfo summaryField = (DisplayFieldInfo) arder.get(j);
                summaryField.setY(summaryField.getY() + colHeight);
            }
            int[] widthAndHeight = this.measureFields(parent, arder, false);
            // Widths are scaled to fit the container width and are never enlarged. A container
            // 6000 wide and a row 8000 wide give a ratio of 0.75, so two fields 4000 wide become
            // 3000 each, at x 0 and x 3000.
            double ratio = this.getScaleRatio(containerWidth, widthAndHeight[0]);
            colHeight += widthAndHeight[1];
            x = 0;
            if (previousField != null) {
                x = previousField.getX() + previousField.getWidth();
            }
            for (int j = 0; j < arder.size(); j++) {
                DisplayFieldInfo summaryField = (DisplayFieldInfo) arder.get(j);
                // A summary matched to a detail column starts no further left than its current x,
                // which mapSummaryFields may have set to that column's x.
                if(titleField.containsKey(summaryField)){
                    if(x < summaryField.getX()){
                        x = summaryField.getX();
                    }
                }
                int newWidth = (int) (summaryField.getWidth() * ratio);
                summaryField.setWidth(newWidth);
                summaryField.setX(x);
                x = x + newWidth;
            }
        }
        // The container only grows, to the total height of all rows.
        if(containerHeight < colHeight){
            // expand the container height
            if(footer != null){
                footer.setHeight(colHeight);
            }
            else if(header != null){
                header.setHeight(colHeight);
            }
        }


    }

    private Hashtable mapSummaryFields(Vector objects,Hashtable summaryGroups, Vector specialFields) {
        // For each aggregate group, walks the detail entries from the second one on, finds the
        // matching summary and records it against that entry. When the group has fewer summaries
        // than there are detail entries, the summary also takes the entry's x. The summary is
        // moved within objects so the group follows the detail order, and count advances for every
        // entry, matched or not.
        Hashtable titleMap = new Hashtable();
        Enumeration keys = summaryGroups.keys();
        while(keys.hasMoreElements()){
            String aggFunc = (String) keys.nextElement();
            Vector sumFields = (Vector) summaryGroups.get(aggFunc);
            if(sumFields.size()<=0){
                continue;
            }
            int startIndex = objects.indexOf(sumFields.get(0));
            int count = 0;
            for(int i=1;i<specialFields.size();i++){
                DisplayFieldInfo temp = (DisplayFieldInfo)specialFields.get(i);
                int index = this.indexOfMatchingField(sumFields, temp);
                if(index >= 0){
                    DisplayFieldInfo summaryField = (DisplayFieldInfo)sumFields.get(index);
                    if(sumFields.size() <= specialFields.size() -1){
                        // only adjust the horizontal position of the matching summary field
                        this.setPosition(summaryField, temp.getX(), summaryField.getY());
                    }
                    // Moves are done as add then remove. When the new index lies after the old
                    // one, the old index is still valid after the insert. When it lies before, the
                    // insert shifts the old entry by one, hence summaryFieldIndex + 1.
                    int originalIndex = startIndex + count;
                    int summaryFieldIndex = objects.indexOf(summaryField);
                    if(count > sumFields.size()-1){
                        objects.add(startIndex + sumFields.size(),summaryField);
                        objects.remove(summaryFieldIndex);
                    }
                    else if(count > sumFields.indexOf(summaryField)){
                        objects.add(startIndex + count + 1, summaryField);
                        objects.remove(summaryFieldIndex);
                    }
                    else if(count < sumFields.indexOf(summaryField)){
                        objects.add(originalIndex , summaryField);
                        objects.remove(summaryFieldIndex+1);
                    }
                    titleMap.put(summaryField, temp);
                }
                count++;
            }
        }
        return titleMap;
    }

    private void layoutHeaderFields(SectionObjectInfo info, HeaderInfo header, Hashtable parent2FieldsHashtable, Vector sumTitles, boolean addTitles, Vector specialFields) {
        // Mirrors layoutFooterFields for headers: nothing happens without titles; otherwise titles
        // go before fields, the row or column layout runs, missing titles are created in their
        // attaching place, and each field is registered by name.
        if(!addTitles){
            return;
        }
        Vector displays = header.getDisplayInfos();
        if (displays == null || displays.size() == 0) {
            return;
        }
        this.moveTitlesBeforeFields(displays);
        int size = displays.size();
        if (info.isHorizontal()) {
            layoutHorizontalRow(info, header, displays, specialFields);
        } else {
            layoutVerticalColumn(info, header, displays, sumTitles);
        }
        
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) displays.get(i);
            int width = field.getWidth();
            int height = field.getHeight();
            DisplayFieldInfo title = null;
            Object titleAttachingPlace = null;
            if ((titleAttachingPlace = field.getTitleAttachingPlace()) != header) {
                title = field.getTitle();
                if (title == null && field.getTitleAttachingPlace() != null) {
                    title = new DisplayFieldInfo(null, null, field.getDisplayName(),null, width, height, field.getX(), field.getY());
                    Hashtable titleProperties = copyTextProperties(field);
                    title.setProperties(titleProperties);
                    this.addDisplayToOwner(info, titleAttachingPlace, title);
                }
            }
            if (title != null) {
                title.setFieldType(9); // title
            }
            if (field.getFieldName() != null) {
                parent2FieldsHashtable.put(field.getFieldName(), field);
            }
        }
    }

    private Vector layoutDetailFields(SectionObjectInfo info, DetailInfo detail, Hashtable detail2Fields, boolean addTitles) {
        // Lays out one detail and returns the titles it creates or finds. Titles are moved before
        // their fields and special fields collected first. A tile detail is sized to fit its
        // fields, a horizontal section scales heights and a vertical one widths, and then fields
        // are positioned and titles attached.
        Vector titles = new Vector(0);
        Vector displays = detail.getDisplayInfos();
        this.moveTitlesBeforeFields(displays);
        Vector specialFields = this.collectSpecialFields(displays);
        if (displays == null || displays.size() == 0) {
            return titles;
        }
        int size = displays.size();
        if (detail.isTileDetail()) {
            // Tile detail size: the width is the average width of the special fields, but at least
            // the extent of the other fields. The height is the number of special fields times
            // their largest height, plus the others' extent. Special widths 2000 and 4000 with
            // heights 500 and 700, and others reaching 5000 by 1200, give 5000 wide and 2600 high
            // before the gaps.
            Vector copy = new Vector();
            for(int i=0;i<displays.size();i++){
                if(specialFields.contains(displays.elementAt(i))){
                    continue;
                }
                copy.add(displays.elementAt(i));
            }
            int[] extent = this.measureExtent(detail, copy);
            int[] widthAndHeight = this.measureFields(detail, specialFields, false);
            if(specialFields.size() != 0){
                widthAndHeight[0] = widthAndHeight[0] / specialFields.size();
            }
            if (widthAndHeight[0] < extent[0]) {
                widthAndHeight[0] = extent[0];
            }
            widthAndHeight[1] = specialFields.size() * widthAndHeight[1] + extent[1];
            // The height gets the vertical gap added whenever it is non-zero. The width is
            // replaced only when the detail already has one.
            if (widthAndHeight[1] != 0) {
                detail.setHeight(widthAndHeight[1] + detail.getVerticalGap());
            }
            if(detail.getWidth() != 0){
                detail.setWidth(widthAndHeight[0] + detail.getHorizontalGap());
            }
        } else if (info.isHorizontal()) {
            // In horizontal sections fields are stacked, so heights are scaled to fit the detail
            // height and widths are cut to the detail width. Properties marked as bound are left
            // alone.
            int[] widthAndHeight = this.measureFields(detail, displays, true);
            double ratio = this.getScaleRatio(detail.getHeight(), widthAndHeight[1]);
            for (int i = 0; i < size; i++) {
                DisplayFieldInfo field = (DisplayFieldInfo) displays.get(i);
                if (field.getWidth() > detail.getWidth()) {
                    if(!this.isMarked(field, "Width")){
                        field.setWidth(detail.getWidth());
                    }
                }
                int height = (int) (field.getHeight() * ratio);
                if(!this.isMarked(field, "Height")){
                    field.setHeight(height);
                }
            }
        } else {
            // In vertical sections fields sit side by side. The detail grows to the tallest field,
            // and widths are scaled to fit the detail width unless the width is marked as bound.
            int[] widthAndHeight = this.measureFields(detail, displays, false);
            double ratio = this.getScaleRatio(detail.getWidth(), widthAndHeight[0]);
            if(detail.getHeight() < widthAndHeight[1]){
                detail.setHeight(widthAndHeight[1]);
            }
            for (int i = 0; i < size; i++) {
                DisplayFieldInfo field = (DisplayFieldInfo) displays.get(i);
                int width = (int) (field.getWidth() * ratio);
                if(!this.isMarked(field, "Width")){
                    field.setWidth(width);
                }
            }
        }
        int x = 0;
        int y = 0;
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) displays.get(i);
            // Titles are skipped here; they are positioned together with their fields below.
            if(field.getFieldType() == 9){
                continue;
            }
            int width = field.getWidth();
            int height = field.getHeight();
            // Tile details accumulate y over every field, placing special ones at x 0, and grow to
            // the total. Otherwise special fields are stacked at x 0 in horizontal sections or
            // lined up at y 0 in vertical ones, while other fields only move the running edge to
            // their own bottom or right.
            if (detail.isTileDetail()) {
                if(specialFields.contains(field)){
                    this.setPosition(field, 0, y);
                    y = y + height;
                }
                else{
                    y = y + height;
                }
                if (detail.getHeight() < y) {
                    detail.setHeight(y);
                }
            } else {
                if (info.isHorizontal()) {
                    if(specialFields.contains(field)){
                        this.setPosition(field, 0, y);
                        y = y + height;
                    }
                    else{
                        y = field.getY() + field.getHeight();
                    }
                } else {
                    if(specialFields.contains(field)){
                        this.setPosition(field, x, 0);
                        x = x + width;
                    }
                    else{
                        x = field.getX() + field.getWidth();
                    }
                }
            }
            if (addTitles) {
                DisplayFieldInfo title = null;
                // A title attached to the detail itself takes part of the field's room. Without
                // tiling, the field's width is halved, with the title on the left and the field on
                // the right: a field 3000 wide at x 1000 gives a title 1500 wide at x 1000 and
                // moves the field to x 2500.
                if (field.getTitleAttachingPlace() == detail) {
                    if (detail.isTileDetail()) {
                        // In tile details, special fields are capped at half the detail width and
                        // placed right of their title. Other tiled fields get a title just left of
                        // them, clamped at x 0.
                        if(specialFields.contains(field)){
                            // special fields are placed in the right part
                            if (width * 2 > detail.getWidth()) {
                                // exceed the total width
                                width = detail.getWidth() / 2;
                            }
                            field.setWidth(width);
                            title = new DisplayFieldInfo(null, null, field.getDisplayName(), null, width, height, field.getX(), field.getY());
                            Hashtable titleProperties = copyTextProperties(field);
                            title.setProperties(titleProperties);
                            field.setX(field.getX() + width);
                        }
                        else{
                            title = new DisplayFieldInfo(null, null, field.getDisplayName(), null, width, height, field.getX() - width > 0 ? field.getX() - width : 0, field.getY());
                            Hashtable titleProperties = copyTextProperties(field);
                            title.setProperties(titleProperties);
                        }
                    } else {
                        width = width / 2;
                        field.setWidth(width);
                        title = new DisplayFieldInfo(null, null, field.getDisplayName(), null, width, height, field.getX(), field.getY());
                        Hashtable titleProperties = copyTextProperties(field);
                        title.setProperties(titleProperties);
                        field.setX(field.getX() + width);
                    }
                    if(title != null){
                        title.setActionStatus(field.getActionStatus());
                        detail.addDisplayInfo(title);
                    }
                } else {
                    // A title attached elsewhere is created once, added to that owner, and the
                    // owner is grown to fit it.
                    title = field.getTitle();
                    if (title == null && field.getTitleAttachingPlace() != null) {
                        title = new DisplayFieldInfo(null, null, field.getDisplayName(), null, width, height, field.getX(), field.getY());
                        Hashtable titleProperties = copyTextProperties(field);
                        title.setProperties(titleProperties);
                        title.setActionStatus(field.getActionStatus());
                        Object titleAttachingPlace = field.getTitleAttachingPlace();
                        this.addDisplayToOwner(info, titleAttachingPlace, title);
                        this.ensureHeight(titleAttachingPlace, title.getY() + title.getHeight());
                    }
                }
                if (title != null) {
                    title.setFieldType(9); // title
                    titles.add(title);
                }
            }
            // Each named field is registered in the shared map, where later passes find summarized
            // fields by name. A later field with the same name replaces an earlier one.
            if (field.getFieldName() != null) {
                detail2Fields.put(field.getFieldName(), field);
            }
        }
        return titles;
    }

    private boolean isMarked(DisplayFieldInfo field, String propName) {
        // True only when the marks hold Boolean true for the name; missing marks or missing
        // entries count as false.
        Hashtable marks = field.getMarks();
        if (marks != null) {
            Boolean isMarked = (Boolean) marks.get(propName);
            return isMarked == null ? false : isMarked.booleanValue();
        }
        return false;
    }

    private void ensureHeight(Object ownerObject, int requiredHeight) {
        // Grows the height of a header, footer or detail info to requiredHeight. It never shrinks
        // a height, and other owners are ignored.
        if (ownerObject instanceof HeaderInfo) {
            if (((HeaderInfo) ownerObject).getHeight() < requiredHeight) {
                ((HeaderInfo) ownerObject).setHeight(requiredHeight);
            }
        } else if (ownerObject instanceof FooterInfo) {
            if (((FooterInfo) ownerObject).getHeight() < requiredHeight) {
                ((FooterInfo) ownerObject).setHeight(requiredHeight);
            }
        } else if (ownerObject instanceof DetailInfo) {
            if (((DetailInfo) ownerObject).getHeight() < requiredHeight) {
                ((DetailInfo) ownerObject).setHeight(requiredHeight);
            }
        }
    }

    private Vector collectSpecialFields(Vector displays) {
        // From the first non-title field with action status 1 onward, every non-title field is
        // special, whatever its status. For A (status 0), a title, B (status 1) and C (status 0),
        // the result is B and C.
        Vector specialFields = new Vector(0);
        boolean firstSpecialFieldFlag = false;
        for (int i = 0; i < displays.size(); i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) displays.get(i);
            if (firstSpecialFieldFlag && field.getFieldType() != 9) {
                // every non-title field after the first special field
                specialFields.add(field);
            } 
            else if(field.getActionStatus() == 1 && (field.getFieldType() != 9)){
                firstSpecialFieldFlag = true;
                specialFields.add(field);
            }
        }
        return specialFields;
    }

    private Object[] groupSummaryFields(SectionObjectInfo info, Vector displays) {
        // Splits the displays into three parts: summary groups keyed by aggregate function, one
        // title per group, and all other displays. Returns null for a null list.
        DisplayFieldInfo display;
        if (displays == null) {
            return null;
        }
        Object[] result = new Object[3];
        Hashtable sumGroups = new Hashtable(0);
        Hashtable titleGroups = new Hashtable(0);
        Vector others = new Vector(0);
        DataSet dataSet = info.getDataSet();

        for (int i = 0; i < displays.size(); i++) {
            display = (DisplayFieldInfo) displays.get(i);
            if (!(display.getFieldType() != 9 && display.isSummary())) {
                continue;
            }
            // Only summaries without a business logic name are grouped, with their function
            // resolved from the data set. Summaries that have one are flagged for special layout,
            // along with their titles, and end up among the others.
            if(display.getBLName() == null || display.getBLName().trim().length() == 0){
                // set the summary info and aggregate function of the display.
                this.resolveSummaryInfo(dataSet, display);
                String key = display.getAggFunc();
                List list = (List) sumGroups.get(key);
                if (list == null) {
                    list = new Vector(0);
                    sumGroups.put(key, list);
                }
                list.add(display);
                // A group's title is recorded only when it is in the same list. A later summary
                // with a title replaces the earlier one for that function.
                if (display.getTitle() != null && displays.contains(display.getTitle())) {
                    titleGroups.put(key, display.getTitle());
                }
            }
            else{
                display.setSpecialLayout(true);
                if(display.getTitle() != null){
                    display.getTitle().setSpecialLayout(true);
                }
            }
        }

        // The others are everything that is neither a recorded group title nor a grouped summary,
        // kept in list order.
        for (int i = 0; i < displays.size(); i++) {
            display = (DisplayFieldInfo) displays.get(i);
            if(titleGroups.containsValue(display)){
                continue;
            }
            if(containsInGroups(sumGroups, display)){
                continue;
            }
            others.add(display);
        }
        result[0] = sumGroups;
        result[1] = titleGroups;
        result[2] = others;
        return result;
    }

    private void moveTitlesBeforeFields(Vector displays) {
        // Puts each field's title directly before it. The titles list stops a title from being
        // moved again when the loop meets its field a second time, after an insert has shifted it.
        Vector titles = new Vector(0);
        for (int j = 0; j < displays.size(); j++) {
            DisplayFieldInfo field = (DisplayFieldInfo) displays.get(j);
            DisplayFieldInfo title = field.getTitle();
            if (title != null && !titles.contains(title)) {
                displays.remove(title);
                displays.add(displays.indexOf(field), title);
                titles.add(title);
            }
        }

        
    }

    private boolean containsInGroups(Hashtable sumGroups, Object testobj) {
        // True when the object is in any of the aggregate lists.
        Enumeration keys = sumGroups.keys();
        while(keys.hasMoreElements()){
            String aggFunc = (String) keys.nextElement();
            List sumList = (List) sumGroups.get(aggFunc);
            if(sumList.contains(testobj)){
                return true;
            }
        }
        return false;
    }

    private void addAllNonNull(Vector to, Vector from) {
        // Skips a null or empty source list. The elements themselves are copied as they are, nulls
        // included.
        if(from == null || from.size() == 0){
            return;
        }
        for (int i = 0; i < from.size(); i++) {
            to.add(from.get(i));
        }
    }

    private int[] measureFields(Object ownerObject, Vector displays, boolean horizontal) {
        // Measures fields as a stack (horizontal true: widest width, summed heights) or as a row
        // (false: summed widths, tallest height). A field whose title attaches to the owner counts
        // twice along the summed axis, once for its title, so a row of widths 2000 and 1000 where
        // the first has its own title gives a width of 5000.
        int width = 0;
        int height = 0;
        int size = displays.size();
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) displays.get(i);
            if (horizontal) {
                width = field.getWidth() > width ? field.getWidth() : width;
                height = height + field.getHeight();
                if (field.getTitleAttachingPlace() == ownerObject) {
                    height = height + field.getHeight();
                }
            } else {
                width = width + field.getWidth();
                height = field.getHeight() > height ? field.getHeight() : height;
                if (field.getTitleAttachingPlace() == ownerObject) {
                    width = width + field.getWidth();
                }
            }
        }
        return new int[] {width, height};
    }

    private int[] measureExtent(Object ownerObject, Vector displays) {
        // Returns the bounding box from the origin: the largest x plus width and the largest y
        // plus height. An empty list gives 0 by 0.
        int width = 0;
        int height = 0;
        int size = displays.size();
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) displays.get(i);
            if(field.getX() + field.getWidth() > width){
                width = field.getX() + field.getWidth();
            }
            if(field.getY() + field.getHeight() > height){
                height = field.getY() + field.getHeight();
            }
        }
        return new int[] {width, height};
    }

    private double getScaleRatio(double baseValue, double newValue) {
        // Returns base over new, capped at 1, so results only shrink: 6000 over 8000 gives 0.75,
        // and 6000 over 4000 gives 1. A new value of 0 with a positive base gives infinity, which
        // the cap turns into 1.
        double ratio = baseValue / newValue;
        if (ratio > 1.0)
            ratio = 1;
        return ratio;
    }

    private void setPosition(DisplayFieldInfo field, int x, int y) {
        field.setX(x);
        field.setY(y);
    }

    private void addDisplayToOwner(SectionObjectInfo info, Object ownerObject, DisplayFieldInfo title) {
        // Adds the title to a header, footer or detail info; in vertical sections the owner also
        // grows to the title's height. Other owners are ignored.
        if (ownerObject instanceof HeaderInfo) {
            HeaderInfo header = (HeaderInfo) ownerObject;
            header.addDisplayInfo(title);
            if (!info.isHorizontal() && header.getHeight() < title.getHeight()) {
                header.setHeight(title.getHeight());
            }
        } else if (ownerObject instanceof FooterInfo) {
            FooterInfo footer = (FooterInfo) ownerObject;
            footer.addDisplayInfo(title);
            if (!info.isHorizontal() && footer.getHeight() < title.getHeight()) {
                footer.setHeight(title.getHeight());
            }
        } else if (ownerObject instanceof DetailInfo) {
            DetailInfo detail = (DetailInfo) ownerObject;
            detail.addDisplayInfo(title);
            if (!info.isHorizontal() && detail.getHeight() < title.getHeight()) {
                detail.setHeight(title.getHeight());
            }
        }
    }

    private void layoutGroupLabels(SectionObjectInfo info, Vector topLevelGroups,
                                   Hashtable detail2Fields, int indentInterval) {
        // Places the group name field of each group in the tree, indenting nested levels, and
        // moves the header fields to make room. indentInterval is updated in place, so later
        // groups at the same level start from the value earlier ones left, and each child level
        // starts from the current value.
        JetRptDataSet dataSet = info.getDataSet();
        for (int i = 0; i < topLevelGroups.size(); i++) {
            Object child = topLevelGroups.get(i);
            if (child instanceof DetailInfo) {
                continue;
            }
            // Only groups with at least one header are placed, and only the first header is used.
            if(((GroupInfo)child).getHeaderInfos().size() > 0){
                // copy the properties of the corresponding resource entity to the group field
                HeaderInfo header = (HeaderInfo) ((GroupInfo) child).getHeaderInfos().get(0);
                DisplayFieldInfo field = ((GroupInfo) child).getGroupFieldInfo();
                // The field takes every property of its resource in the universe. The resource is
                // looked up by the field name, or by the mapping of the business logic name when
                // there is no field name.
                if (dataSet != null) {
                    String resourceName = field.getFieldName() == null ? dataSet.getRefMappingName(field
                            .getBLName()) : field.getFieldName();
                    JetUResourceEntity entity = dataSet.getCurrentUniverse().getResourceByName(resourceName);
                    if (entity instanceof JetUResourceEntity) {
                        Enumeration keys = entity.getProperties().keys();
                        while (keys.hasMoreElements()) {
                            String name = (String) keys.nextElement();
                            JetProperty property = entity.nameToProperty(name);
                            field.setProperty(name, property.toUnitString());
                        }
                    }
                }

                int headerWidth = header.getWidth();
                int headerHeight = header.getHeight();
                // Horizontal sections stack labels downward. The field is cut to the header width
                // and goes to y indentInterval, which then advances, unless that would overflow
                // the header height; in that case the label is bottom-aligned and the interval
                // stays the same.
                if (info.isHorizontal()) {
                    if (headerWidth > 0 && headerWidth < field.getWidth()) {
                        field.setWidth(headerWidth);
                    }
                    if (headerHeight > 0 && headerHeight < indentInterval + field.getHeight()) {
                        field.setY(headerHeight - field.getHeight());
                    } else {
                        field.setY(indentInterval);
                        indentInterval += field.getHeight();
                    }
                } else {
                    // Vertical sections indent labels rightward in the same way, and the header
                    // grows to the label height. With an interval of 0 and a label 2000 wide in a
                    // header 10000 wide, the label goes to x 0 and the interval becomes 2000.
                    if (headerWidth > 0 && headerWidth < indentInterval + field.getWidth()) {
                        field.setX(headerWidth - field.getWidth());
                    } else {
                        field.setX(indentInterval);
                        indentInterval += field.getWidth();
                    }
                    if (headerHeight > 0 && headerHeight < field.getHeight()) {
                        header.setHeight(field.getHeight());
                    }
                }
                String fieldName = field.getFieldName();
                if (fieldName == null) {
                    fieldName = field.getBLName();
                }
                // The label is registered under its field name, or its business logic name, only
                // when no detail field already holds that name.
                if (!detail2Fields.containsKey(fieldName)) {
                    detail2Fields.put(fieldName, field);
                }
                int indentSize = field.getWidth();
                if (info.isHorizontal()) {
                    // In horizontal sections layoutGroupHeaders gets the interval as the downward
                    // shift for the header fields. In vertical ones it gets the interval plus the
                    // label width, and the fields are shifted down by the label height.
                    this.layoutGroupHeaders(info, (GroupInfo) topLevelGroups.get(i), 0, indentInterval);
                } else {
                    this.layoutGroupHeaders(info, (GroupInfo) topLevelGroups.get(i), indentInterval + indentSize, 0);
                }

            }
            // With indenting on, the interval grows by the group's indent size minus the label's
            // height in horizontal sections, or minus its width in vertical ones.
            if(((GroupInfo)child).isIndentGroupName()){
                Object groupFieldInfo = ((GroupInfo) topLevelGroups.get(i)).getGroupFieldInfo();
                if(info.isHorizontal()){
                    indentInterval = indentInterval + ((GroupInfo)child).getIndentSize() - ((DisplayFieldInfo)groupFieldInfo).getHeight();
                }else{
                    indentInterval = indentInterval + ((GroupInfo)child).getIndentSize() - ((DisplayFieldInfo)groupFieldInfo).getWidth();
                }
            }
            // Recurses into the group's children with the current interval, so nested groups
            // indent further.
            this.layoutGroupLabels(info, ((GroupInfo) child).getChildren(),
                                   detail2Fields, indentInterval);
        }
    }

    private void layoutGroupHeaders(SectionObjectInfo info, GroupInfo group, int indentIntervalVertical, int indentInterval) {
        // Only headers of groups that create a group name field are adjusted; footers are left as
        // they are.
        Vector headers = new Vector();
        addAllNonNull(headers, group.getHeaderInfos());
        addAllNonNull(headers, group.getFooterInfos());
        Object child;
        for (int i = 0; i < headers.size(); i++) {
            child = headers.get(i);
            if (child instanceof HeaderInfo) {
                if (!group.doseCreateWithGroupName()) {
                    continue;
                }
                if (info.isHorizontal()) {
                    this.scaleFieldsToFit(info,
                                          group,
                                          indentIntervalVertical,
                                          indentInterval,
                                          ((HeaderInfo) child).getDisplayInfos());

                } else {
                    // increase the header height by the group label height
                    Vector fields = ((HeaderInfo) child).getDisplayInfos();
                    this.scaleFieldsToFit(info,
                                          group,
                                          indentIntervalVertical,
                                          indentInterval,
                                          fields);
                    // In vertical sections a header with fields grows by the label height,
                    // matching the downward shift that scaleFieldsToFit gave its fields.
                    if (fields.size() > 0) {
                        ((HeaderInfo) child).setHeight(((HeaderInfo) child).getHeight() + group.getGroupFieldInfo().getHeight());
                    }
                }
            } else if (child instanceof FooterInfo) {
            }
        }

    }

    private void scaleFieldsToFit(SectionObjectInfo info, GroupInfo group, int indentIntervalVertical, int indentInterval, Vector fields) {
        // In horizontal sections every field moves down by indentInterval, and heights shrink when
        // the fields, label excluded, would run past the section height. With a section 5000 high,
        // an interval of 1000 and fields totalling 6000, the ratio is 4000 over 6000, so a field
        // 1200 high becomes 800. Vertical sections only move fields down by the label height.
        float fieldScaleRatio = 1;
        if (fields == null || fields.size() == 0) {
            return;
        }
        int sumTotal;
        DisplayFieldInfo labelField = group.getGroupFieldInfo();
        if (info.isHorizontal()) {
            // recompute scaleRatio
            sumTotal = this.sumHeights(fields, labelField);
            float overlap;
            if (info.getHeight() > 0 && indentInterval + sumTotal > info.getHeight()) {
                overlap = info.getHeight() - indentInterval;
                fieldScaleRatio = overlap / sumTotal;
            }
        } else {
            sumTotal = this.sumWidths(fields, labelField);
            float overlap;
            if (info.getWidth() > 0 && indentIntervalVertical + sumTotal > info.getWidth()) {
                overlap = (float) info.getWidth() - indentIntervalVertical;
                fieldScaleRatio = overlap / sumTotal;
            }
        }
        DisplayFieldInfo field;
        int height;
        int x;
        int y;
        if (info.isHorizontal()) {
            for (int i = 0; i < fields.size(); i++) {
                field = (DisplayFieldInfo) fields.get(i);
                field.getWidth();
                height = field.getHeight();
                x = field.getX();
                y = field.getY() + indentInterval;

                if(fieldScaleRatio != 1){
                    height = (int) ( field.getHeight() * fieldScaleRatio);
                }
                this.setPosition(field, x, y);
                field.setHeight(height);
            }
        } else {
            for (int i = 0; i < fields.size(); i++) {
                // only Y moved down
                field = (DisplayFieldInfo) fields.get(i);
                y = field.getY();
                field.setY(y + group.getGroupFieldInfo().getHeight());
            }
        }
    }

    private int sumWidths(Vector fields, DisplayFieldInfo notThis) {
        // Sums the widths of fields other than notThis, counting 6000 for a non-positive width.
        // With a null notThis nothing is counted and the sum is 0.
        int sum = 0;
        for (int i = 0; i < fields.size(); i++) {
            DisplayFieldInfo eachField = (DisplayFieldInfo) fields.get(i);
            if (notThis != null && eachField != notThis) {
                sum = sum + (eachField.getWidth() > 0 ? eachField.getWidth() : 6000);
            }
        }
        return sum;
    }

    private int sumHeights(Vector fields, DisplayFieldInfo notThis) {
        // Sums the heights of fields other than notThis, counting 1037 for a non-positive height.
        // With a null notThis the sum is 0.
        int sum = 0;
        for (int i = 0; i < fields.size(); i++) {
            DisplayFieldInfo eachField = (DisplayFieldInfo) fields.get(i);
            if (notThis != null && eachField != notThis) {
                sum = sum + (eachField.getHeight() > 0 ? eachField.getHeight() : 1037);
            }
        }
        return sum;
    }

    private void linkSumOnFields(SectionObjectInfo info, Hashtable fields) {
        // For each registered name that is a summary, follows summaries of summaries down to the
        // base field. It records that base name as the summarized-on field, but only when the base
        // field is itself registered. Nothing happens without a data set.
        JetRptDataSet dataSet = info.getDataSet();
        if(dataSet == null){
            return;
        }
        Enumeration keys = fields.keys();
        while (keys.hasMoreElements()) {
            String resourceName = (String) keys.nextElement();
            DisplayFieldInfo field = (DisplayFieldInfo) fields.get(resourceName);
            JetUResourceEntity entity = dataSet.getCurrentUniverse().getResourceByName(resourceName);

            if (entity instanceof JetUSummary) {
                String summarizedOnName = ((JetUSummary) entity)
                        .getFieldName();
                Object lower = dataSet.getResourceByName(summarizedOnName);
                while (lower instanceof JetUSummary) {
                    summarizedOnName = ((JetUSummary) lower)
                            .getFieldName();
                    lower = dataSet.getResourceByName(summarizedOnName);
                }
                DisplayFieldInfo sumonField = ((DisplayFieldInfo) fields.get(summarizedOnName));
                if(sumonField != null){
                    field.setSumOnFieldName(summarizedOnName);
                }
            }
        }
    }

    private void resolveSummaryInfo(DataSet dataSet, DisplayFieldInfo display) {
        // Marks a display as a summary from the data set. By field name, a summary resource sets
        // its function with an empty group-by, plus the base field found by following summaries of
        // summaries. By business logic name, a node of element type 5 is read as a MeasureInfo for
        // its aggregate function.
        String fieldName = display.getFieldName();
        if(fieldName != null){
            JetUResourceEntity entity = dataSet.getCurrentUniverse().getResourceByName(fieldName);
            if (entity instanceof JetUSummary) {
                boolean isSummary = true;
                String summarizedOnName = ((JetUSummary) entity).getFieldName();
                String function = ((JetUSummary) entity).getFunction();
                String  defaultGroupBy = "";
                display.setSummaryInfo(isSummary, function, defaultGroupBy);

                Object lower = dataSet
                        .getResourceByName(summarizedOnName);
                while (lower instanceof JetUSummary) {
                    summarizedOnName = ((JetUSummary) lower).getFieldName();
                    lower = dataSet
                            .getResourceByName(summarizedOnName);
                }

                display.setSumOnFieldName(summarizedOnName);
            }
        }// normal field with BLName
        else{
            String bLName = display.getBLName();
            if(bLName == null){
                return;
            }
            BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet,bLName);
            if(node.getElementType() == 5){
                display.setSummaryInfo(true, ((MeasureInfo)node).getAggFunction() , null);
            }
        }
        
    }

    private Hashtable copyTextProperties(DisplayFieldInfo summary) {
        // Copies font face, font size and both alignments to a new title, so it matches the text
        // style of the field it labels. Missing properties are left out.
        Hashtable properties = new Hashtable();
        if (summary.getProperty("FontFace") != null) {
            properties.put("FontFace", summary.getProperty("FontFace"));
        }
        if (summary.getProperty("FontSize") != null) {
            properties.put("FontSize", summary.getProperty("FontSize"));
        }
        if (summary.getProperty("HorizontalAlignment") != null) {
            properties.put("HorizontalAlignment", summary.getProperty("HorizontalAlignment"));
        }
        if (summary.getProperty("VerticalAlignment") != null) {
            properties.put("VerticalAlignment", summary.getProperty("VerticalAlignment"));
        }
        return properties;
    }

    private void collectDetailInfos(Vector detailFieldsVector, Vector children) {
        // Depth first: details are added as they are met, and each group contributes its headers,
        // then its footers, then the entries of its children.
        Object displayInfo;
        for (int i = 0; i < children.size(); i++) {
            displayInfo = children.get(i);
            if (displayInfo instanceof DetailInfo) {
                detailFieldsVector.add(displayInfo);
            } else {
                addAllNonNull(detailFieldsVector,
                              ((GroupInfo) displayInfo).getHeaderInfos());
                addAllNonNull(detailFieldsVector,
                              ((GroupInfo) displayInfo).getFooterInfos());
                collectDetailInfos(detailFieldsVector,
                                   ((GroupInfo) displayInfo).getChildren());
            }
        }
    }
    
    @Override
    public List getAvailableRscListForConditionFM(JetRptField field, boolean isGroup) {
        // Lists the resource names that a condition on this field may use. Returns null unless the
        // field's bound container is a section object. Without isGroup, every available resource
        // of the data set's query that passes isEntityAvailable is listed in upper case.
        JetRptDataContainer bodyPanel = this.getBindDataContainer(field);
        if(!(bodyPanel instanceof JetRptSectionObject)){
            return null;
        }
        List list = new Vector();
        DataSet dataSet = this.getUsedDataSet((JetRptSectionObject) bodyPanel);
        Vector vector = dataSet.getCurrentUniverse().getAvailableResourceEntitys(dataSet.
            getDataSourceName(), dataSet.getQueryName());
        if(!isGroup){
            for (int i = 0; i < vector.size(); i++) {
                JetUResourceEntity entity = (JetUResourceEntity) vector.get(i);
                if (this.isEntityAvailable(dataSet, entity, (JetRptSection)field.getParent())) {
                    list.add(entity.getResourceNameInUpperCase());
                }
            }
        }else{
            // For groups, business logic nodes of element type 4 or 7 are listed by qualified name
            // when their mapped resource is among the available ones and passes isEntityAvailable.
            JBusinessLogic activeBL = ObjectLogicFactory.getDataSetLogic().
                getBusinessLogic(dataSet);
            TreeIterater iter = new TreeIterater(activeBL, false);
            Object obj = null;
            while ((obj = iter.next()) != null) {
                if (!(obj instanceof BLNode)) {
                    continue;
                }
                BLNode node = (BLNode) obj;
                if ((node.getElementType() == 4)
                        || (node.getElementType() == 7)
                       ) {
                    DataElementInfo info = (DataElementInfo) node;
                    String fieldName = info.getRefMappingName();
                    String entityName = info.getBLQualifyName();
                    JetUResourceEntity entity = (JetUResourceEntity)dataSet.getResourceByName(fieldName);
                    if(!vector.contains(entity)){
                        continue;
                    }
                    if (this.isEntityAvailable(dataSet, entity, (JetRptSection)field.getParent())) {
                        list.add(entityName);
                    }
                }
            }
        }
        return list;
    }

	private boolean isEntityAvailable(DataSet dataSet, JetUResourceEntity entity, JetRptSection section) {
		// Database fields and parameters are always usable, and formulas are usable when isValid
		// accepts them. Summaries are refused when dynamic and in detail panels. In a group header
		// or footer they are usable when their group-by field matches the group's groupBy ignoring
		// case, or when the groupBy is null and theirs is null or blank. Anything else is refused.
		if(entity instanceof JetUDBField){
            return true;
        }
        else if(entity instanceof JetUParameter){
            return true;
        }
        else if(entity instanceof JetUSummary){
        	
        	if(ReportTools.isUseDynamicSummary((JetUSummary) entity)){
        		return false;
        	}
        	
            if(section instanceof JetRptDetailPanel){
                return false;
            }
            
            if(section instanceof JetRptGroupFooterPanel || section instanceof JetRptGroupHeaderPanel){
                String groupBy = ((JetRptGroupPanel)section.getParent()).groupBy.get();
                String sumByGroupBy = ((JetUSummary)entity).getGroupByFld();
                if (groupBy != null
                        && sumByGroupBy != null
                        && sumByGroupBy
                                .equalsIgnoreCase(groupBy)) {
                    return true;
                } else if (groupBy == null
                        && (sumByGroupBy == null || sumByGroupBy
                                .trim().length() == 0)) {
                    return true;
                }
            }
            
        }else if(entity instanceof JetUFormula){
            if(this.isValid(dataSet, (JetUFormula)entity)){
                return true;
            }
        }
		return false;
	}
}
