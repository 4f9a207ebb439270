/*
 * Builds table-of-contents nodes in two steps. creatorTocNode makes a node from a template whose
 * TOCAnchor property is true. After layout, setTOCNodeProperties ties that node to the result with
 * its page, position and, for a field, the record's text. dealWithFormulaCTOC can then replace the
 * display text when the anchor value is driven by a formula. The last two methods do nothing when
 * the node or the result is null.
 */
package jet.rptengine.creator;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.report.JRObjectTemplate;
import jet.util.Propertiable;

/**
 * Builds the table-of-contents nodes of report objects and ties them to the results laid out.
 */
public class TOCNodeCreator {

    private TOCNodeCreator() {
    }

    /**
     * A new node for an object whose TOC anchor is set in the template, showing its anchor display
     * value (or its name when that is empty); null when the object is no TOC anchor.
     */
    public static TOCNode creatorTocNode(JRObjectTemplate template) {
        Propertiable anchor = template.getPropertyByName("TOCAnchor");
        // Only a JetBoolean set to true makes a node; a missing property, or one of another type,
        // gives null.
        if (!(anchor instanceof JetBoolean) || !((JetBoolean) anchor).get())
            return null;
        TOCNode node = new TOCNode();
        node.setTocAnchor(true);
        node.setObjType(template.getObjectType());
        String name = (String) template.getPropertyByName("Name_").getObject();
        Propertiable disp = template.getPropertyByName("AnchorDispValue");
        String value = disp == null ? null : (String) disp.getObject();
        // An empty or missing AnchorDispValue falls back to the name: value "" with name "Text1"
        // shows "Text1".
        node.setNodeDisplayValue(value != null && value.length() > 0 ? value : name);
        return node;
    }

    /**
     * Ties the node to its laid-out result: the result's place, its field value for a field, and
     * the page (a page of -1 leaves the node's page as it is).
     */
    public static void setTOCNodeProperties(JRObjectResult result, int page, TOCNode node, JRecord record) {
        if (node == null || result == null)
            return;
        // -1 marks an unknown page, so a page set by an earlier call is kept.
        if (page != -1)
            node.setPage(page);
        DSTemplatible t = result.getTemplate();
        // A non-empty name already on the node is kept; only a blank name takes the template's
        // instance name.
        if (t != null && (node.getName() == null || node.getName().length() == 0))
            node.setName(t.getInstName());
        // A field keeps a reference to itself and, when a record is given, its text for that
        // record as the node value. Any other visible result is stored in dsObj instead.
        if (result instanceof DSField) {
            DSField field = (DSField) result;
            node.setField(field);
            if (record != null)
                node.setValue(field.getText(record));
        } else if (result instanceof JRVisiableResult) {
            node.dsObj = (JRVisiableResult) result;
        }
        // This check is separate from the branch above, so the position is copied for fields too.
        if (result instanceof JRVisiableResult) {
            JRVisiableResult vr = (JRVisiableResult) result;
            node.setXY(vr.getX(), vr.getY());
        }
    }

    /**
     * A display value given by a formula is taken from the container's record.
     */
    public static void dealWithFormulaCTOC(TOCNode node, DSContainer result, JRecord record) {
        if (node == null || result == null)
            return;
        DSTemplatible t = result.getTemplate();
        Propertiable disp = t == null ? null : t.getPropertyByName("AnchorDispValue");
        // Only a template property marked isChangeByOther is read again, for this record through
        // the container; otherwise the value creatorTocNode set stays.
        if (disp != null && disp.isChangeByOther()) {
            Propertiable value = result.getPropertyByName("AnchorDispValue", record);
            // A JetString gives its string and any other non-null value its toString(). A null
            // value leaves the display text unchanged.
            if (value instanceof JetString)
                node.setNodeDisplayValue(((JetString) value).get());
            else if (value != null && value.getObject() != null)
                node.setNodeDisplayValue(value.getObject().toString());
        }
    }
}
