/*
 * Turns a replace request on flowing report content into one compound, undoable action. The range
 * is measured in linear positions across the children of a data container, or across the children
 * between a page start or page breaker and the next breaker or page end. build() gathers those
 * children. computeFlowPosition maps the range onto the objects it touches, with character offsets
 * into the first and last paragraph, the object before the range and the object after it.
 * applyAtomicActions then queues removals, deletions, splits and merges. insertTarget queues the
 * insertion of the target and its style edits, and adjustParents enlarges the container for
 * floating objects. These steps share their state through the builder's fields, so they run in
 * this order.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.ole.JetRptOLEObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.ParagraphInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportset.JetRptReport;
import jet.util.JStringToolKit;

public class ReplaceFlowingSelectionsBuilder extends InsertingActionBuilder
{
    private JetRptReport report;

    /**
     * Objects the selected range covers, in child order; filled by computeFlowPosition and
     * consumed by applyAtomicActions and insertTarget.
     */
    private Vector flowPosition;
    private JetContainable container;
    /**
     * Last visible child lying wholly before the range; insertTarget places the target right after
     * it when no later object decides the index.
     */
    private JetRptObject insertAfter;
    /**
     * First child lying wholly after the range, or null when the range runs to the end of the
     * scanned children or ends inside an object.
     */
    private JetRptObject nextObject;
    /**
     * Paragraph that receives inline content such as text, fields or paragraph copies, at
     * character position offset.
     */
    private JetRptParagraph currentParagraph;
    private AtomicAction currentAction;

    /**
     * Child index in container where block-level content is inserted; several steps overwrite it
     * as removals and splits are planned.
     */
    private int insertIndex;
    /**
     * Character offset of the range start inside the first touched paragraph.
     */
    private int offset;
    /**
     * Character offset of the range end inside the last touched paragraph; reset to offset once a
     * deletion has been queued, so the range collapses to one point.
     */
    private int endOffset;

    /**
     * True when the target is content that flows inside a paragraph, or is null so that the range
     * is only deleted; block objects leave it false.
     */
    private boolean replacing;

    private ParagraphLogic paragraphLogic;

    /**
     * Property name to value pairs applied to inserted objects and text; styleFlags holds, per
     * name, the flag passed as isCut to the property edit.
     */
    private Hashtable styles;
    private Hashtable styleFlags;

    private Object target;
    private Object source;
    private int startPosition;
    private int length;
    private boolean keepCurrentView = false;

    /**
     * Delegates with keepCurrentView false.
     */
    public ReplaceFlowingSelectionsBuilder(Object report, Object source, int startPosition,
                                           int length, Object target, Hashtable styles, Hashtable styleFlags)
    {
        this(report, source, startPosition, length, target, styles, styleFlags, false);
    }

    public ReplaceFlowingSelectionsBuilder(Object report, Object source, int startPosition,
                                           int length, Object target, Hashtable styles, Hashtable styleFlags, boolean keepCurrentView)
    {
        this.report = (JetRptReport) report;
        this.source = source;
        this.startPosition = startPosition;
        this.length = length;
        // A one-element Vector is unwrapped, so a single object is handled like a bare target, and
        // an empty string target means delete only; for example, a target of a Vector holding one
        // DB field becomes that field.
        if (target instanceof Vector && ((Vector) target).size() == 1)
        {
            this.target = ((Vector) target).get(0);
        }
        else if (target.equals(""))
        {
            this.target = null;
        }
        else
        {
            this.target = target;
        }

        // Missing style tables become empty, so later loops over styles and lookups in styleFlags
        // need no null checks.
        this.styles = styles == null ? new Hashtable() : styles;
        this.styleFlags = styleFlags == null ? new Hashtable() : styleFlags;

        paragraphLogic = ObjectLogicFactory.getParagraphLogic();

        this.keepCurrentView = keepCurrentView;
    }

    /**
     * Decides whether the target goes inside a paragraph: null, strings, the field kinds,
     * pictures, OLE objects, vectors starting with a field or picture, and paragraph copies count;
     * any other object is inserted as a separate child.
     */
    private boolean isFlowingObject(Object object)
    {
        if (object == null || object instanceof String ||
            object instanceof JetRptTextField ||
            object instanceof JetRptDBField ||
            object instanceof JetRptSystemField ||
            object instanceof JetRptParameterField ||
            object instanceof JetRptPicture ||
            object instanceof JetRptOLEObject ||
            object instanceof Vector && ((Vector) object).size() > 0 && ((Vector) object).get(0) instanceof JetRptField ||
            object instanceof Vector && ((Vector) object).size() > 0 && ((Vector) object).get(0) instanceof JetRptPicture ||
            object instanceof ParagraphInfo)
        {
            return true;
        }
        return false;
    }

    /**
     * Walks the children with a cursor last that counts linear positions. A movable object takes
     * two positions, before and after it. A paragraph of size ps takes ps + 1, its characters plus
     * the break after it. Example: paragraphs A (size 5) and B (size 3), range 3..8. A spans 0..5,
     * so it is added with offset 3 and last becomes 6. B spans 6..9, and the end 8 falls inside
     * it, so B is added with endOffset 2 and the loop stops.
     */
    private void computeFlowPosition(int startPosition, int endPosition, Vector vector)
    {
        flowPosition = new Vector();

        // A reversed range leaves flowPosition empty, so nothing is removed.
        if (startPosition > endPosition)
        {
            return;
        }
        offset = 0;
        endOffset = 0;
        int last = 0;
        for (int i = 0; i < vector.size(); i++)
        {
            JetRptObject object = (JetRptObject) vector.get(i);
            // Template objects whose display property reads "false" take no positions and can
            // never be selected.
            if (object instanceof JRObjectTemplate && ((JRObjectTemplate) object).nameToProperty(((JRObjectTemplate) object).display.getName()).getInspValue().equalsIgnoreCase(Boolean.FALSE.toString()))
            {
                continue;
            }
            if (isMovableObject(object))
            {
                // The range starts after this object, so it becomes the anchor before the range
                // and the cursor moves past its two positions.
                if (startPosition > last + 1)
                {
                    insertAfter = object;
                    last = last + 2;
                    continue;
                }
                else if (startPosition == last + 1)
                {
                    insertAfter = object;
                    last = last + 2;
                    if (endPosition == startPosition)
                    {
                        nextObject = null;
                        break;
                    }
                    else
                    {
                        continue;
                    }
                }
                else if (endPosition > last + 1)
                {
                    flowPosition.add(object);
                    last = last + 2;
                    continue;
                }
                else if (endPosition == last + 1)
                {
                    flowPosition.add(object);
                    nextObject = null;
                    break;
                }
                else
                {
                    // The range ended at or before this object, so it is the object after the
                    // range.
                    nextObject = object;
                    break;
                }
            }
            else if (object instanceof JetRptParagraph)
            {
                int ps = paragraphLogic.getParagraphSize((JetRptParagraph) object);
                // The range starts beyond this paragraph and its break.
                if (startPosition > last + ps)
                {
                    insertAfter = object;
                    last = last + ps + 1;
                    continue;
                }
                else if (startPosition >= last)
                {
                    insertAfter = null;
                    flowPosition.add(object);
                    offset = startPosition - last;
                    if (endPosition <= last + ps)
                    {
                        endOffset = endPosition - last;
                        nextObject = null;
                        break;
                    }
                    else
                    {
                        // When the range ends on this paragraph's break, endOffset becomes the
                        // paragraph size, for example 5 for a paragraph of size 5.
                        if (endPosition == last + ps + 1)
                        {
                            endOffset = endPosition - last - 1;
                        }
                        last = last + ps + 1;
                        continue;
                    }
                }
                else if (endPosition >= last + ps + 1)
                {
                    flowPosition.add(object);
                    if (endPosition == last + ps + 1)
                    {
                        endOffset = endPosition - last - 1;
                    }
                    last = last + ps + 1;
                    continue;
                }
                else if (endPosition > last)
                {
                    nextObject = null;
                    flowPosition.add(object);
                    endOffset = endPosition - last;
                    break;
                }
                else if (endPosition == last)
                {
                    nextObject = object;
                    break;
                }
            }
        }

    }

    /**
     * Movable means a template object that is not a paragraph and whose position key differs from
     * the FLOW_POSITION[2] constant; these take two positions in the flow.
     */
    private boolean isMovableObject(JetRptObject object)
    {
        if (!(object instanceof JRObjectTemplate) ||
            object instanceof JetRptParagraph ||
            ((JRObjectTemplate) object).position.getCurKey().equalsIgnoreCase(EnumerationConstant.FLOW_POSITION[2]))
        {
            return false;
        }
        return true;
    }

    /**
     * Maps an object to the type code given to OtherObjectAction, with negative codes as local
     * markers: -1 text, -2 page panel/start/end triple, -3 vector of fields or pictures, -4
     * paragraph copies, -5 anything else, null included. The specific classes are tested before
     * the JRObjectTemplate fallback, so the order of the branches matters.
     */
    @Override
    protected int checkType(Object object)
    {
        if (object instanceof String)
        {
            return -1;
        }
        else if (object instanceof JetRptTextField)
        {
            return 37;
        }
        else if (object instanceof JetRptDBField)
        {
            return 26;
        }
        else if (object instanceof JetRptSystemField)
        {
            return 30;
        }
        else if (object instanceof JetRptParameterField)
        {
            return 31;
        }
        else if (object instanceof JetRptNewTable)
        {
            return 23;
        }
        else if (object instanceof JetRptCTCrossTab)
        {
            return 22;
        }
        else if (object instanceof JetRptChartPlatform)
        {
            return 24;
        }
        else if (object instanceof JetRptTabular)
        {
            return 25;
        }
        else if (object instanceof JetRptParagraph)
        {
            return 35;
        }
        else if (object instanceof JetRptSectionObject)
        {
            return 19;
        }
        else if (object instanceof JetRptPageBreaker)
        {
            return 18;
        }
        else if (object instanceof JetRptPicture)
        {
            return 45;
        }
        else if (object instanceof JetRptMap)
        {
            return 46;
        }
        else if (object instanceof JetRptTextBox)
        {
            return 50;
        }
        else if (object instanceof JetRptForm)
        {
            return 51;
        }
        else if (object instanceof JetRptMultiValueContainer)
        {
            return 52;
        }
        else if (object instanceof JetRptOLEObject)
        {
            return 68;
        }
        else if (object instanceof JRObjectTemplate)
        {
            return 67;
        }

        else if (object instanceof Vector && ((Vector) object).size() == 3
                 && ((Vector) object).get(0) instanceof JetRptPagePanel
                 && ((Vector) object).get(1) instanceof JetRptPageStart
                 && ((Vector) object).get(2) instanceof JetRptPageEnd)
        {
            return -2;
        }
        else if ((object instanceof Vector && ((Vector) object).size() > 0 && ((Vector) object).get(0) instanceof JetRptField) ||
                 (object instanceof Vector && ((Vector) object).size() > 0 && ((Vector) object).get(0) instanceof JetRptPicture))
        {
            return -3;
        }
        else if (object instanceof ParagraphInfo)
        {
            return -4;
        }
        return -5;

    }

    @Override
    public Action build()
    {
        // Decided first because the range-removal planning branches on whether the target flows
        // inside a paragraph.
        replacing = isFlowingObject(target);

        Vector vector = null;
        if (source instanceof JetRptDataContainer)
        {
            // For a data container the whole child list is scanned, and without an anchor the
            // target is appended at the end.
            container = (JetContainable) source;
            vector = container.getChildren();
            insertIndex = vector.size();
        }
        else if (source instanceof JetRptPageStart || source instanceof JetRptPageBreaker)
        {
            // For a page start or breaker only the siblings up to the next breaker or page end are
            // scanned. That boundary becomes nextObject, so content inserted with no other anchor
            // lands just before it.
            container = ((JetRptObject) source).getParent();
            vector = new Vector();

            Vector objects = container.getChildren();
            int i = ((JetRptObject) source).getIndexInChildren() + 1;
            // The scan relies on a breaker or page end following the source among the siblings;
            // otherwise get runs past the list.
            while (!(objects.get(i) instanceof JetRptPageBreaker) && !(objects.get(i) instanceof JetRptPageEnd))
            {
                vector.add(objects.get(i));
                i++;
            }
            insertAfter = (JetRptObject) source;
            nextObject = (JetRptObject) objects.get(i);
            insertIndex = nextObject.getIndexInChildren();
        }

        // The range end is exclusive of nothing extra: positions startPosition through
        // startPosition + length are mapped.
        computeFlowPosition(startPosition, startPosition + length, vector);
        applyChanges();
        return getAction();
    }

    /**
     * Removal actions must be queued before insertion, because insertTarget relies on the
     * paragraph, offset and index that the removal planning leaves behind.
     */
    private Action applyChanges()
    {
        applyAtomicActions();
        insertTarget();
        return getAction();
    }

    /**
     * Plans the removal of the mapped range, using the paragraph type code 35 for paragraphs. When
     * the range stays inside one paragraph, only its characters are deleted. When it spans several
     * objects, the first paragraph loses its tail, the last loses its head and the middle ones are
     * removed. currentParagraph, offset and insertIndex end up pointing where the target must go.
     */
    private void applyAtomicActions()
    {
        currentParagraph = null;
        boolean nextParagraphJoined = false;

        for (int i = 0; i < flowPosition.size(); i++)
        {
            JetRptObject object = (JetRptObject) flowPosition.get(i);
            if (object instanceof JetRptParagraph)
            {
                // The range lies inside a single paragraph, or covers it with something after it.
                if (flowPosition.size() == 1)
                {
                    // The paragraph is covered from its start with an object after it, so it is
                    // removed whole and the target takes its index.
                    if (nextObject != null && offset == 0)
                    {
                        currentAction = new OtherObjectAction();
                        ((OtherObjectAction) currentAction).prepareToRemove(35,
                                report, container, object);
                        getAction().addAtomicAction(currentAction);
                        insertIndex = ((JetRptParagraph) object).getIndexInChildren();
                    }
                    else
                    {
                        currentParagraph = (JetRptParagraph) object;

                        // Deletes the characters in [offset, endOffset) and then collapses the
                        // range to offset.
                        if (offset < endOffset)
                        {
                            currentAction = new ParagraphAction();
                            ((ParagraphAction) currentAction).prepareToDeleteParagraphElements(currentParagraph, offset, endOffset);
                            getAction().addAtomicAction(currentAction);
                            endOffset = offset;
                        }
                        // replace at startPosition
                        if (target != null && offset != 0 && !replacing && nextObject == null)
                        {
                            if (offset < paragraphLogic.getParagraphSize(currentParagraph))
                            {
                                currentAction = new ParagraphAction();
                                ((ParagraphAction) currentAction).prepareToSplite(currentParagraph, offset);
                                getAction().addAtomicAction(currentAction);
                            }
                            insertIndex = currentParagraph.getIndexInChildren() + 1;
                        }
                        else if (target == null && replacing)
                        {
                            if (nextObject instanceof JetRptParagraph)
                            {
                                currentAction = new ParagraphAction();
                                ((ParagraphAction) currentAction).prepareToMerge(currentParagraph, ((JetRptParagraph) nextObject));
                                getAction().addAtomicAction(currentAction);
                            }
                        }
                        else if (nextObject == null)
                        {
                            insertIndex = currentParagraph.getIndexInChildren();
                        }
                        else
                        {
                            insertIndex = currentParagraph.getIndexInChildren() + 1;
                        }
                    }
                }
                else
                // flowPosition.size()>1
                {
                    // First of several touched objects: removed whole when covered from its start
                    // with an object after the range; otherwise its tail from offset is deleted
                    // and it stays as currentParagraph.
                    if (i == 0)
                    {
                        if (nextObject != null && offset == 0)
                        {
                            currentAction = new OtherObjectAction();
                            ((OtherObjectAction) currentAction).prepareToRemove(35,
                                    report, container, object);
                            getAction().addAtomicAction(currentAction);
                            insertIndex = ((JetRptParagraph) object).getIndexInChildren();
                        }
                        else
                        {
                            currentParagraph = (JetRptParagraph) object;
                            currentAction = new ParagraphAction();
                            ((ParagraphAction) currentAction).prepareToDeleteParagraphElements(currentParagraph,
                                    offset, paragraphLogic.getParagraphSize(currentParagraph));
                            getAction().addAtomicAction(currentAction);

                            // With offset 0 the emptied paragraph's own index is used; otherwise
                            // the target goes after the kept head.
                            if (offset == 0)
                            {
                                insertIndex = ((JetRptParagraph) object).getIndexInChildren();
                            }
                            else
                            {
                                insertIndex = ((JetRptParagraph) object).getIndexInChildren() + 1;
                            }
                        }

                    }
                    else if (i == flowPosition.size() - 1)
                    {
                        // Last touched paragraph: covered whole when an object follows the range,
                        // so it is removed.
                        if (nextObject != null)
                        {
                            currentAction = new OtherObjectAction();
                            ((OtherObjectAction) currentAction).prepareToRemove(35,
                                    report, container, object);
                            getAction().addAtomicAction(currentAction);
                        }
                        else
                        {
                            currentAction = new ParagraphAction();
                            ((ParagraphAction) currentAction).prepareToDeleteParagraphElements((JetRptParagraph) object, 0, endOffset);
                            getAction().addAtomicAction(currentAction);

                            // When replacing, the remaining tail is merged into the first
                            // paragraph so inline content lands at the join; otherwise inline
                            // content goes at this paragraph's start.
                            if (currentParagraph != null && replacing)
                            {
                                currentAction = new ParagraphAction();
                                ((ParagraphAction) currentAction).prepareToMerge(currentParagraph, (JetRptParagraph) object);
                                getAction().addAtomicAction(currentAction);
                                endOffset = offset;
                            }
                            else
                            {
                                currentParagraph = (JetRptParagraph) object;
                                offset = 0;
                            }
                        }
                    }
                    else
                    // i between (0,flowPosition.size()-1)
                    {
                        // Paragraphs strictly between the first and last touched ones are removed
                        // whole.
                        currentAction = new OtherObjectAction();
                        ((OtherObjectAction) currentAction).prepareToRemove(35,
                                report, container, object);
                        getAction().addAtomicAction(currentAction);
                    }

                }
            }
            // Not paragraph
            else
            {
                // The first removed non-paragraph object gives up its index to the target.
                if (i == 0)
                {
                    insertIndex = object.getIndexInChildren();
                }

                removeObject(object);

                // The paragraph after the range is handled once: it is merged into
                // currentParagraph when replacing, or else it becomes the paragraph receiving
                // inline content at offset 0.
                if (nextObject instanceof JetRptParagraph && !nextParagraphJoined)
                {
                    nextParagraphJoined = true;
                    if (currentParagraph != null && replacing)
                    {
                        currentAction = new ParagraphAction();
                        ((ParagraphAction) currentAction).prepareToMerge(currentParagraph, (JetRptParagraph) nextObject);
                        getAction().addAtomicAction(currentAction);
                        endOffset = offset;
                    }
                    else
                    {
                        currentParagraph = (JetRptParagraph) nextObject;
                        offset = 0;
                    }
                }
            }
        }
    }

    /**
     * Uses the object's own type code and parent, so removed objects need not be direct children
     * of container.
     */
    private void removeObject(JetRptObject object)
    {
        currentAction = new OtherObjectAction();

        ((OtherObjectAction) currentAction).prepareToRemove(checkType(object), report, object.getParent(),
                object);
        getAction().addAtomicAction(currentAction);
    }

    /**
     * Fixes the final insertion index, then queues the insertion of the target according to its
     * type code, followed by the parent resize.
     */
    private void insertTarget()
    {
        // Removed objects are assumed to precede nextObject among the same children, so its index
        // drops by their count; for example, index 7 with 2 removals gives 5.
        if (nextObject != null && currentParagraph == null)
        {
            insertIndex = nextObject.getIndexInChildren() - flowPosition.size();
        }
        else if (insertAfter != null)
        {
            insertIndex = insertAfter.getIndexInChildren() + 1;
        }

        int type = checkType(target);
        switch (type)
        {
            case -5:
                break;

            case -3:
            case 26:
            case 30:
            case 31:
            case 37:
            case 45:
            case 68:
                // wrap a single object in a one element vector
                if (!(target instanceof Vector))
                {
                    Vector newVector = new Vector(1);
                    newVector.add(target);
                    target = newVector;
                }

                // Inline targets need a paragraph; one is created at insertIndex when the range
                // left none.
                if (replacing)
                {
                    if (currentParagraph == null)
                    {
                        currentParagraph = createParagraph(insertIndex);
                    }

                    // Each element is inserted at the same offset in reverse, so the final order
                    // matches the vector; for example, [f1, f2] inserts f2 and then f1 at offset
                    // 4, giving f1 f2. Elements of other types are skipped.
                    for (int i = ((Vector) target).size() - 1; i >= 0; i--)
                    {
                        Object object = ((Vector) target).get(i);
                        int t = checkType(object);
                        if (t == 37
                            || t == 26
                            || t == 30
                            || t == 31
                            || t == 45
                            || t == 68)
                        {
                            ParagraphAction action = new ParagraphAction();
                            action.prepareToInsertReplaceElement(currentParagraph, offset, object);
                            getAction().addAtomicAction(action);
                        }
                    }
                }
                else
                {
                    for (int i = ((Vector) target).size() - 1; i >= 0; i--)
                    {
                        int t = checkType(((Vector) target).get(i));
                        insertWithProperties(container, ((Vector) target).get(i), t);
                    }
                }
                break;

            // Paragraph copies: the first copied paragraph joins the current paragraph and any
            // last copied paragraph joins the text after the range; items between them are
            // inserted as separate children.
            case -4:
                Vector paragraphCopy = ((ParagraphInfo) target).getObjectCopies();
                // first
                if (paragraphCopy.size() > 0 && paragraphCopy.get(0) instanceof JetRptParagraph)
                {
                    if (currentParagraph != null)
                    {
                        // The last copy is inserted first at offset, then the first copy in front
                        // of it. Splitting at offset plus the first copy's size ends the current
                        // paragraph after the first copy and starts a new one with the last copy
                        // and the old remainder.
                        if (paragraphCopy.size() > 1 && paragraphCopy.lastElement() instanceof JetRptParagraph)
                        {
                            int size = ObjectLogicFactory.getParagraphLogic().getParagraphSize(
                                    (JetRptParagraph) paragraphCopy.lastElement());

                            currentAction = new ParagraphAction();
                            ((ParagraphAction) currentAction).prepareToCopySelection((JetRptParagraph) paragraphCopy.lastElement(), 0,
                                    size, currentParagraph, offset);
                            getAction().addAtomicAction(currentAction);
                        }

                        int size = ObjectLogicFactory.getParagraphLogic().getParagraphSize(
                                (JetRptParagraph) paragraphCopy.get(0));
                        currentAction = new ParagraphAction();
                        ((ParagraphAction) currentAction).prepareToCopySelection((JetRptParagraph) paragraphCopy.get(0), 0, size,
                                currentParagraph, offset);
                        getAction().addAtomicAction(currentAction);

                        if (paragraphCopy.size() > 1)
                        {
                            currentAction = new ParagraphAction();
                            ((ParagraphAction) currentAction).prepareToSplite(currentParagraph, offset + size);
                            getAction().addAtomicAction(currentAction);
                        }
                    }
                    else
                    {
                        // Without a current paragraph both copies are inserted as new children at
                        // insertIndex, the first one ahead of the last.
                        if (paragraphCopy.size() > 1 && paragraphCopy.lastElement() instanceof JetRptParagraph)
                        {
                            currentAction = new OtherObjectAction();
                            ((OtherObjectAction) currentAction).prepareToInsert(35,
                                    report, container, (JetRptParagraph) paragraphCopy.lastElement(), insertIndex, keepCurrentView);
                            getAction().addAtomicAction(currentAction);
                        }
                        currentAction = new OtherObjectAction();
                        ((OtherObjectAction) currentAction).prepareToInsert(35,
                                report, container, (JetRptParagraph) paragraphCopy.get(0), insertIndex, keepCurrentView);
                        getAction().addAtomicAction(currentAction);

                    }
                    // Moves past the inserted first part, so the middle items follow it.
                    insertIndex++;
                }
                // others
                for (int i = paragraphCopy.size() - 1; i >= 0; i--)
                {
                    if (paragraphCopy.get(i) instanceof JetRptParagraph)
                    {
                        // A single paragraph copy, the first copy and the already handled last
                        // copy are skipped; the remaining items are inserted in reverse at one
                        // index, so they keep their order.
                        if (paragraphCopy.size() == 1 || i == 0)
                        {
                            continue;
                        }

                        if (i == paragraphCopy.size() - 1)
                        {
                            if (paragraphCopy.get(0) instanceof JetRptParagraph)
                            {
                                continue;
                            }
                        }

                        currentAction = new OtherObjectAction();
                        ((OtherObjectAction) currentAction).prepareToInsert(35,
                                report, container, (JetRptParagraph) paragraphCopy.get(i), insertIndex, keepCurrentView);
                        getAction().addAtomicAction(currentAction);
                    }
                    else if (paragraphCopy.get(i) instanceof JetRptObject)
                    {
                        int t = checkType(paragraphCopy.get(i));
                        insertWithProperties(container, paragraphCopy.get(i), t);
                    }
                }
                // Returns before adjustParents, so paragraph copies never enlarge the container.
                return;

            case -2:
                JetRptPagePanel panel = (JetRptPagePanel) ((Vector) target).get(0);
                JetRptPageStart start = (JetRptPageStart) ((Vector) target).get(1);
                JetRptPageEnd end = (JetRptPageEnd) ((Vector) target).get(2);

                // Finds the first page end at or after insertIndex; the index must not run past
                // the children.
                int index = insertIndex;
                JetRptObject endLast = (JetRptObject) container.getChildren().get(index);
                while (!(endLast instanceof JetRptPageEnd))
                {
                    endLast = (JetRptObject) container.getChildren().get(++index);
                }

                // The new start and then the new end are both inserted at insertIndex, so the new
                // end comes first and closes the current page, and the new start opens the page
                // that follows.
                PageContorllerAction action = new PageContorllerAction();
                action.prepareToInsert(container, start, insertIndex);
                getAction().addAtomicAction(action);

                action = new PageContorllerAction();
                action.prepareToInsert(container, end, insertIndex);
                getAction().addAtomicAction(action);

                // set page reference
                action = new PageContorllerAction();
                action.prepareToSetPageReference(start, panel);
                getAction().addAtomicAction(action);
                action = new PageContorllerAction();
                action.prepareToSetPageReference(end, ((JetRptPageEnd) endLast).getPagePanel());
                getAction().addAtomicAction(action);

                action = new PageContorllerAction();
                action.prepareToSetPageReference(endLast, panel);
                getAction().addAtomicAction(action);

                break;

            // Text is typed into the current paragraph at offset, or into a new paragraph created
            // at insertIndex.
            case -1:
                // paragraph element
                if (currentParagraph != null)
                {
                    insertText(currentParagraph, offset, (String) target);
                }
                // paragraph
                else
                {
                    insertText(createParagraph(insertIndex), 0, (String) target);
                }
                break;

            default:
                insertWithProperties(container, target, type);
                break;

        }

        adjustParents(target);
    }

    /**
     * Inserts into the builder's own container field at insertIndex. Every style entry then
     * becomes a property edit, except for null objects and page breakers.
     */
    private void insertWithProperties(JetContainable container, Object object, int type)
    {
        currentAction = new OtherObjectAction();
        ((OtherObjectAction) currentAction).prepareToInsert(type, report, this.container, object,
                insertIndex, keepCurrentView);
        getAction().addAtomicAction(currentAction);

        if (object != null && !(object instanceof JetRptPageBreaker))
        {
            JetRptView view = report.getCurrentViewObject();
            for (Enumeration enu = styles.keys(); enu.hasMoreElements();)
            {
                String name = (String) enu.nextElement();
                String value = (String) styles.get(name);
                // A flag given in styleFlags wins; otherwise the object's own property decides
                // through isChangeByOther.
                boolean isCut = styleFlags.get(name) == null ? ((JetRptObject) object).nameToProperty(name).isChangeByOther() :
                        ((Boolean) styleFlags.get(name)).booleanValue();

                PropertyAction propertyAction = new PropertyAction();
                propertyAction.prepareToEditProperty(view, object, name, value, isCut);
                getAction().addAtomicAction(propertyAction);
            }
        }
    }

    /**
     * Inserts the lines in reverse at one start, so they join in order without line breaks, and
     * styles the joined span. It then splits from the last line backward to restore the breaks.
     * Example: "ab\ncde" at 2 gives "abcde" over 2..7; the split at 7 - 3 = 4 leaves "ab" in the
     * paragraph and starts a new one with "cde".
     */
    private void insertText(JetRptParagraph paragraph, int start, String text)
    {
        String[] lines = splitLines(text);
        int length = 0;
        for (int i = lines.length - 1; i > -1; i--)
        {
            length += lines[i].length();
            currentAction = new ParagraphAction();
            ((ParagraphAction) currentAction).prepareToInsertText(paragraph, start, lines[i]);
            getAction().addAtomicAction(currentAction);
        }
        int end = start + length;
        for (Enumeration enu = styles.keys(); enu.hasMoreElements();)
        {
            String name = (String) enu.nextElement();
            String value = (String) styles.get(name);
            currentAction = new ParagraphAction();
            ((ParagraphAction) currentAction).prepareToApplyTextStyle(paragraph, start, end, name, value);
            getAction().addAtomicAction(currentAction);
        }

        for (int i = lines.length - 1; i > 0; i--)
        {
            end -= lines[i].length();
            currentAction = new ParagraphAction();
            ((ParagraphAction) currentAction).prepareToSplite(paragraph, end);
            getAction().addAtomicAction(currentAction);

        }
    }

    private String[] splitLines(String string)
    {
        return JStringToolKit.splitString(string, "\n");
    }

    private JetRptParagraph createParagraph(int index)
    {
        // The paragraph is created at once, because the returned object is needed by later
        // actions; only its insertion is queued.
        ParagraphAction paragraphAction = new ParagraphAction();
        paragraphAction.prepareToCreateWithDefStl(styles);
        paragraphAction.create();
        JetRptParagraph newParagraph = (JetRptParagraph) paragraphAction.getCreation();
        OtherObjectAction insertAction = new OtherObjectAction();
        insertAction.prepareToInsert(35, report, container,
                newParagraph, index, keepCurrentView);
        getAction().addAtomicAction(insertAction);
        return newParagraph;
    }

    /**
     * A floating target, or the floating elements of a vector, pass their largest x and y from
     * checkObjectCoordinate to increaseParent. A vector with no floating element passes 0, 0.
     */
    private void adjustParents(Object object)
    {
        if (isFloating(object))
        {
            int[] cor = checkObjectCoordinate((JRObjectTemplate) object, checkType(object), 0, 0);
            increaseParent(report, container, cor[0], cor[1], false);
        }
        else if (object instanceof Vector)
        {
            int x = 0, y = 0;
            for (int index = 0; index < ((Vector) object).size(); index++)
            {
                Object obj = ((Vector) object).elementAt(index);
                if (isFloating(obj))
                {
                    int[] cor = checkObjectCoordinate((JRObjectTemplate) obj, checkType(obj), 0, 0);
                    if (cor[0] > x)
                    {
                        x = cor[0];
                    }
                    if (cor[1] > y)
                    {
                        y = cor[1];
                    }
                }
            }
            increaseParent(report, container, x, y, false);
        }
    }

    /**
     * Floating means the position property's integer value is 2.
     */
    private boolean isFloating(Object object)
    {
        return (object instanceof JRObjectTemplate &&
                ((JRObjectTemplate) object).position.intValue() == 2);
    }

}
