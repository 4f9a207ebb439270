/*
 * Lays out one report page as Excel rows. makeTemplate walks the page's exported objects and
 * nested containers, giving each printable object a row key and a column key that
 * ExcelToolkit.createKey builds from a start position and a length. calculate then hands the
 * collected keys to ExcelLayoutManager to get the row template, the image template and the row
 * heights. makeTemplate must run before calculate and before any add method, because its clear()
 * call creates the Spliter that the row-registering methods use. During the walk, offsetStack
 * holds the offset of the container being visited, while the shift field and the shift parameter
 * push down content that follows a split container.
 */
package jet.export.excel.type1;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelToolkit;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeLocater;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

public class ExcelRowTemplateMaker {

    /**
     * Holds Offset values with Offset(0, 0) at the bottom; searchContainer pushes one per visited
     * container and pops it on each return path, so peek() gives the position base for the objects
     * being added.
     */
    private Stack offsetStack;

    /**
     * Created anew only by clear(); it receives the row key of each object that marks row edges
     * through registerRows.
     */
    private Spliter spliter;

    /**
     * Set by calculate() from the layout manager; it is null after clear() until calculate() finds
     * printable objects.
     */
    private LongKeyHashtable rowTemplate;

    private LongKeyHashtable rowImageTemplate;

    /**
     * Row keys of objects that are not counted as row edges (charts, maps, pictures, field
     * renders, shapes); duplicates are skipped with contains().
     */
    private ArrayList pairKeys;

    /**
     * Its length is the row count returned by calculate().
     */
    private int[] rowHeights = new int[0];

    /**
     * Distinct y positions of registered row edges, tops and bottoms alike.
     */
    private IntArrayList usedKeys;

    /**
     * Smallest height passed to registerRows; scaleWidth scales it by columnRatio.
     */
    private int minHeight = Integer.MAX_VALUE;

    /**
     * Number of times each position in usedKeys was registered; maxCount is the largest of these
     * counts.
     */
    private IntHashtable keyCounts;

    private int maxCount;

    private float columnRatio;

    /**
     * Each entry is an Object[] of the source object and a long[] holding its row key and then its
     * column key.
     */
    private ArrayList printableObjects;

    /**
     * Keys here pair two y positions (top, bottom) rather than a start and a length; splitDSShapes
     * collapses each such range for shapes.
     */
    private ArrayList splitKeys;

    /**
     * Maps each exported DSShape to its bound; nested shapes are already moved by their
     * container's offset.
     */
    private Hashtable shapeBounds;

    /**
     * Page-wide vertical correction: searchContainer lowers it after a container with split
     * children, and it is added to the y of fields, charts, results and split containers.
     */
    private int shift;

    private ImageEngine imageEngine = new ImageEngine();

    private ExcelCache cache;

    /**
     * spliter stays null here; it is created by clear().
     */
    public ExcelRowTemplateMaker(float columnRatio, ExcelCache cache) {
        this.cache = cache;
        offsetStack = new Stack();
        offsetStack.push(new Offset(0, 0));
        usedKeys = new IntArrayList();
        keyCounts = new IntHashtable();
        printableObjects = new ArrayList();
        splitKeys = new ArrayList();
        shapeBounds = new Hashtable();
        pairKeys = new ArrayList();
        shift = 0;
        this.columnRatio = columnRatio;
    }

    public LongKeyHashtable getRowTemplate() {
        return rowTemplate;
    }

    public int[] getRowHeights() {
        return rowHeights;
    }

    public ArrayList getPrintableObjects() {
        return printableObjects;
    }

    public LongKeyHashtable getRowImageTemplate() {
        return rowImageTemplate;
    }

    public void makeTemplate(DSPage page) {
        // Resets the collections, the templates and shift, and creates a new Spliter before the
        // walk.
        clear();
        Rectangle pageArea = page.getPageArea();
        for (int i = 0; i < page.size(); i++) {
            JRObjectResult object = page.getObject(i);
            object = ExportUtil.getRealObject(object);
            if (cache.isExport(object)) {
                if (object instanceof DSContainer) {
                    // Top-level containers start with baseY 0 and no local shift; shapes inside
                    // them are also located against pageArea, since searchContainer passes
                    // parentRect down unchanged.
                    searchContainer((DSContainer) object, 0, pageArea, 0);
                } else if (object instanceof DSShape) {
                    // Top-level shapes get no container offset; a null bound leaves the shape out.
                    Rectangle shapeBound = DSShapeLocater.getShapeBound((DSShape) object, pageArea);
                    if (shapeBound != null)
                        shapeBounds.put(object, shapeBound);
                }
            }
        }
        // Runs after the whole walk so that every split range in splitKeys is known when shapes
        // are placed.
        splitDSShapes();
    }

    /**
     * return row count
     */
    public int calculate() {
        // With nothing printable the layout manager is skipped, and rowTemplate and
        // rowImageTemplate stay null after clear(). The row count is then 0, since clear()
        // empties rowHeights.
        if (printableObjects.size() != 0) {
            ExcelLayoutManager manager = ExcelLayoutManager.getInstance(1);
            // The last argument is minHeight scaled by columnRatio, clamped as in scaleWidth.
            manager.setParameter(usedKeys, pairKeys, spliter, keyCounts, maxCount, scaleWidth(columnRatio));
            manager.calculate();
            rowTemplate = manager.getTemplate();
            rowImageTemplate = manager.getImageTemplate();
            rowHeights = manager.getAlternation();
        }
        return rowHeights.length;
    }

    /**
     * The shift parameter is this container's local push-down and is passed on to nested
     * containers unchanged; the shift field carries corrections across the whole page.
     */
    public void searchContainer(DSContainer container, int baseY, Rectangle parentRect, int shift) {
        // Children are measured from this container's position; the matching pop happens on both
        // return paths.
        offsetStack.push(new Offset((Offset) offsetStack.peek(), container.getX(), ExcelToolkit.getY(container, baseY)));
        // A multi-value container is added as one render entry and its children are not visited.
        if (container instanceof DSMultiValueContainer) {
            addRender(((DSMultiValueContainer) container).getRender());
            offsetStack.pop();
            return;
        }
        int yOrigin = container.getStartYPos();
        Vector children = container.getChildren();
        // When a split container is present, children are reordered by Y so that the gap check
        // below sees the sibling that follows the split container in layout order.
        children = sort(children);
        JRObjectResult object = null;
        int maxChildBottom = 0;
        int maxYPos = -1;
        int childBottom = 0;
        int maxSubBottom = 0;
        int yPos = 0;
        int containerBottom = 0;
        boolean subReportFlag2 = false;
        for (int i = 0; i < children.size(); i++) {
            childBottom = 0;
            yPos = 0;
            object = (JRObjectResult) children.elementAt(i);
            object = ExportUtil.getRealObject(object);
            int elementType = object.getObjectType();
            // the object following a split container keeps a gap of 1600 below its top
            if (maxYPos != -1) {
                if (object instanceof JRVisiableResult) {

                    int currentY = ExcelToolkit.getY((JRVisiableResult) object, yOrigin);
                    // Example: a split container at y 2000 and a next child at y 3000 gives 3600 >
                    // 3000, so shift grows by 600; a child at 3600 or lower leaves shift alone.
                    // Only the first child after the split container is checked, since maxYPos is
                    // reset.
                    if ((maxYPos + 1600) > currentY) {
                        shift += maxYPos + 1600 - currentY;
                    }
                }
                maxYPos = -1;
            }
            if (cache.isExport(object)) {
                // Of the types with bit 0x40 set, only type 71 is added, as a chart; any other
                // type with that bit is skipped. The paragraph test comes before the 0x80 test.
                if ((elementType & 0x40) == 64) {
                    if (elementType == 71) searchResult((DSChartPlatform) object, yOrigin, this.shift + shift);
                } else if (object instanceof DSParagraphText) { // text
                    addParagraph((JRVisiableResult) object, yOrigin);
                } else if (((elementType & 0x80) == 128) || (object instanceof DSMap)) {
                    searchResult((JRVisiableResult) object, yOrigin, this.shift);
                } else if ((elementType & 0x100) == 256) { // field
                    DSField field = (DSField) object;
                    // 257 needs both bits 0x100 and 0x001; other fields are added only when
                    // getStartLine() is not -1.
                    if ((elementType & 0x101) == 257) {
                        addField((DSField) object, yOrigin, this.shift + shift);
                    } else {
                        if (field.getStartLine() != -1) {
                            addField((DSField) object, yOrigin, this.shift + shift);
                        }
                    }
                } else if (elementType == 4096) {
                    addResult((JRVisiableResult) object, yOrigin, this.shift);
                } else if (object instanceof DSShape) { // shape
                    addShapeBound((DSShape) object, parentRect);
                } else if (object instanceof DSContainer) {
                    // A container that cache.isSplit accepts is treated as a DSSubReport below.
                    if (cache.isSplit((DSContainer) object)) {
                        childBottom = splitContainer((DSContainer) object, yOrigin, this.shift);
                        Offset offset = (Offset) offsetStack.peek();
                        // maxYPos holds the split container's top without offset, for the gap
                        // check on the next sibling.
                        maxYPos = ExcelToolkit.getY((DSSubReport) object, yOrigin);
                        yPos = maxYPos + offset.dy + ((DSSubReport) object).getHeight(); // bottom of the split container, limited to the parent's bottom
                        // containerBottom is this parent's bottom; it keeps the value from the
                        // last split child for the correction after the loop.
                        containerBottom = ExcelToolkit.getY(container, yOrigin) + container.getHeight();
                        if (yPos > containerBottom) yPos = containerBottom;
                        subReportFlag2 = true;
                    } else
                        searchContainer((DSContainer) object, yOrigin, parentRect, shift);
                }
            }
            // maxChildBottom is the largest bottom returned by splitContainer; maxSubBottom the
            // largest clamped bottom, across all children.
            if (childBottom > maxChildBottom) maxChildBottom = childBottom;
            if (yPos > maxSubBottom) maxSubBottom = yPos;
        }
        // this.shift is lowered by the distance from containerBottom to containerY, taken from the
        // last child. Example: last child a split container at y 1000 with dy and shift 0 gives
        // containerY = 1000 + 1600 = 2600; with containerBottom 8000, this.shift drops by 5400.
        if (subReportFlag2) {
            int containerY = -1;
            if (object != null && object instanceof JRVisiableResult) {
                Offset off = (Offset) offsetStack.peek();
                containerY = ExcelToolkit.getY((JRVisiableResult) object, yOrigin) + ((JRVisiableResult) object).getHeight() + off.dy + shift;
            }
            // A split last child counts only 1600 below its top instead of its full height.
            if (object instanceof DSContainer) {
                if (cache.isSplit((DSContainer) object)) {
                    containerY -= ((JRVisiableResult) object).getHeight();
                    containerY += 1600;
                }
            }
            this.shift -= containerBottom - containerY;
            // Records the range between the two bottoms for splitDSShapes.
            if (maxChildBottom < maxSubBottom) {
                splitKeys.add(new Long(ExcelToolkit.createKey(maxChildBottom, maxSubBottom)));
            }

        }
        offsetStack.pop();
    }

    /**
     * Returns children unchanged unless one is a split container; otherwise builds a new Vector
     * with non-visible children first in their original order, then visible ones ordered by Y.
     */
    private Vector sort(Vector children) {
        boolean hasSplittableContainer = false;
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult object = (JRObjectResult) children.elementAt(i);
            hasSplittableContainer = cache.isSplit(object);
            if (hasSplittableContainer) break;
        }
        if (hasSplittableContainer) {
            Vector realChildren = new Vector();
            Vector shapes = new Vector();
            for (int i = 0; i < children.size(); i++) {
                Object o = children.elementAt(i);
                if (o instanceof JRVisiableResult) {
                    JRVisiableResult object = (JRVisiableResult) children.elementAt(i);
                    int k;
                    // The scan stops only at a strictly smaller Y, so an object lands before
                    // earlier ones with equal Y: A then B both at y 5 end up as B, A.
                    for (k = realChildren.size() - 1; k >= 0; k--) {
                        JRVisiableResult p = (JRVisiableResult) realChildren.get(k);
                        if (object.getY() > p.getY()) break;
                    }
                    // When no earlier element has a smaller Y, the object is inserted at index 0.
                    // When it is greater than element k, it goes at k + 1, right after that
                    // element.
                    realChildren.insertElementAt(object, k + 1);
                } else {
                    shapes.add(o);
                }
            }
            shapes.addAll(realChildren);
            return shapes;
        } else
            return children;
    }

    /**
     * Adds a split container as one row-marking entry and returns its bottom, clamped to the
     * parent's height, plus the current offset dy.
     */
    private int splitContainer(DSContainer container, int yOrigin, int shift) {
        Offset offset = (Offset) offsetStack.peek();
        // X is read through CCUtil by property name, and the size comes from
        // ExcelToolkit.getContainerWH rather than getWidth/getHeight.
        int x = CCUtil.getIntPropertyByName(container, "X") + offset.dx;
        int y = ExcelToolkit.getY(container, yOrigin) + offset.dy + shift;
        int[] whs = ExcelToolkit.getContainerWH(container);
        int width = whs[0];
        int height = whs[1];
        long rowKey = ExcelToolkit.createKey(y, height);
        long colKey = ExcelToolkit.createKey(x, width);
        registerRows(y, height);
        spliter.addPair(rowKey);
        printableObjects.add(new Object[]{container, new long[]{rowKey, colKey}});
        // The parent is assumed to be a DSContainer; both sides of the min are in the parent's
        // coordinates before dy is added. Example: y 500, height 3000, parent height 2000 gives
        // 2000 + dy.
        DSContainer pcontainer = (DSContainer) container.getParent();
        int parentBottom = pcontainer.getHeight();
        return Math.min(container.getY() + height, parentBottom) + offset.dy;
    }

    /**
     * The row key goes only to pairKeys, so these objects neither mark row edges nor reach the
     * spliter.
     */
    private void searchResult(JRVisiableResult result, int yOrigin, int shift) {
        Offset offset = (Offset) offsetStack.peek();
        int y = ExcelToolkit.getY(result, yOrigin) + offset.dy + shift;
        int x = result.getX() + offset.dx;
        int height;
        int width;
        // Pictures are sized from the image imageEngine produces; a zero width or height drops the
        // picture.
        if (result instanceof DSPicture) {
            DSPicture picture = (DSPicture) result;
            ImageInfo info = imageEngine.getImage(true, false, picture);
            width = info.getWidth();
            height = info.getHeight();
            if (width == 0 || height == 0) return;
        } else {
            width = result.getWidth();
            height = result.getHeight();
        }
        long rowKey = ExcelToolkit.createKey(y, height);
        long colKey = ExcelToolkit.createKey(x, width);
        if (!pairKeys.contains(new Long(rowKey))) {
            pairKeys.add(new Long(rowKey));
        }
        printableObjects.add(new Object[]{result, new long[]{rowKey, colKey}});
    }

    private void addRender(Render render) {
        Offset offset = (Offset) offsetStack.peek();
        // Uses the render's own position plus the offset, with no yOrigin or shift.
        int y = render.getY() + offset.dy;
        int x = render.getX() + offset.dx;
        int width = render.getWidth();
        int height = render.getHeight();
        long rowKey = ExcelToolkit.createKey(y, height);
        long colKey = ExcelToolkit.createKey(x, width);
        registerRows(y, height);
        spliter.addPair(rowKey);
        printableObjects.add(new Object[]{render, new long[]{rowKey, colKey}});
    }

    private void addShapeBound(DSShape shape, Rectangle parentRect) {
        Offset offset = (Offset) offsetStack.peek();
        // For the calls made in this class parentRect is the page area; the bound is then moved by
        // the current container offset.
        Rectangle bound = DSShapeLocater.getShapeBound(shape, parentRect);
        if (bound != null) {
            int y1 = (int) bound.getY() + offset.dy;
            int y2 = (int) bound.getHeight() + y1;
            int x1 = (int) bound.getX() + offset.dx;
            int x2 = (int) bound.getWidth() + x1;
            Rectangle rect = new Rectangle(x1, y1, x2 - x1, y2 - y1);
            shapeBounds.put(shape, rect);
        }
    }

    private void addParagraph(JRVisiableResult paragraph, int yOrigin) {
        Offset offset = (Offset) offsetStack.peek();
        int x = paragraph.getX() + offset.dx;
        // Paragraphs get no shift, neither local nor page-wide.
        int y = ExcelToolkit.getY(paragraph, yOrigin) + offset.dy;
        int height = paragraph.getHeight();
        int width = paragraph.getWidth();
        long rowKey = 0;
        long colKey = 0;

        rowKey = ExcelToolkit.createKey(y, height);
        colKey = ExcelToolkit.createKey(x, width);
        registerRows(y, height);
        spliter.addPair(rowKey);
        printableObjects.add(new Object[]{paragraph, new long[]{rowKey, colKey}});
    }

    private void addField(DSField field, int yOrigin, int shift) {
        Offset offset = (Offset) offsetStack.peek();
        int x = field.getX() + offset.dx;
        int y = ExcelToolkit.getY(field, yOrigin) + offset.dy + shift;
        int height = field.getHeight();
        int width = field.getWidth();
        long rowKey = ExcelToolkit.createKey(y, height);
        long colKey = ExcelToolkit.createKey(x, width);
        registerRows(y, height);
        spliter.addPair(rowKey);
        printableObjects.add(new Object[]{field, new long[]{rowKey, colKey}});
        // Text fields stop here; other fields also add their render, its pixel bounds converted to
        // report units and placed relative to the field, as a second entry that only reaches
        // pairKeys.
        if (cache.isTextField(field)) return;
        Render render = field.getRender();
        Rectangle bound = render.getBounds();
        if (bound != null) {
            int logicWidth = Unit.convertPixelToUnit(bound.width);
            int logicHeight = Unit.convertPixelToUnit(bound.height);
            int logicX = x + Unit.convertPixelToUnit(bound.x);
            int logicY = y + Unit.convertPixelToUnit(bound.y);
            rowKey = ExcelToolkit.createKey(logicY, logicHeight);
            colKey = ExcelToolkit.createKey(logicX, logicWidth);
            if (!pairKeys.contains(new Long(rowKey))) {
                pairKeys.add(new Long(rowKey));
            }
            printableObjects.add(new Object[]{render, new long[]{rowKey, colKey}});
        }
    }

    private void addResult(JRVisiableResult picture, int yOrigin, int shift) {
        Offset offset = (Offset) offsetStack.peek();
        int x = picture.getX() + offset.dx;
        int y = ExcelToolkit.getY(picture, yOrigin) + offset.dy + shift;
        int height = picture.getHeight();
        int width = picture.getWidth();
        long rowKey = ExcelToolkit.createKey(y, height);
        long colKey = ExcelToolkit.createKey(x, width);
        // Objects of type 4096 get only the page-wide shift, not the local one.
        registerRows(y, height);
        spliter.addPair(rowKey);
        printableObjects.add(new Object[]{picture, new long[]{rowKey, colKey}});
    }

    /*
     * 如果底部存在分页容器，则拆分dsShape
     */
    public void splitDSShapes() {
        Enumeration keys = shapeBounds.keys();
        while (keys.hasMoreElements()) {
            DSShape shape = (DSShape) keys.nextElement();
            Rectangle bound = (Rectangle) shapeBounds.get(shape);
            int startY = (int) bound.getY();
            int endY = (int) bound.getHeight() + startY;
            int startX = (int) bound.getX();
            int endX = (int) bound.getWidth() + startX;
            int y1, y2;
            // Each range (y1, y2) is shrunk to 1600 for the shape: an edge strictly inside moves
            // up to y1, an edge below y2 moves up by y2 - y1 - 1600, and an edge equal to y1 or y2
            // stays. Example: y1 1000, y2 5000 turns startY 6000 into 3600 and endY 3000 into
            // 1000. Ranges apply in list order to already moved values.
            for (int i = 0, l = splitKeys.size(); i < l; i++) {
                long key = (Long) splitKeys.get(i);
                y1 = ExcelToolkit.getFactor1FromKey(key);
                y2 = ExcelToolkit.getFactor2FromKey(key);
                if (startY > y1 && startY < y2)
                    startY = y1;
                else if (startY > y2)
                    startY -= (y2 - y1 - 1600);
                if (endY > y1 && endY < y2)
                    endY = y1;
                else if (endY > y2)
                    endY -= (y2 - y1 - 1600);
            }
            // Keys are rebuilt as start and length; the row key goes only to pairKeys.
            Long rowKey = new Long(ExcelToolkit.createKey(startY, endY - startY));
            Long colKey = new Long(ExcelToolkit.createKey(startX, endX - startX));
            if (!pairKeys.contains(rowKey)) pairKeys.add(rowKey);
            printableObjects.add(new Object[]{shape, new long[]{rowKey.longValue(), colKey.longValue()}});
        }
    }

    /**
     * Counts both edges of a span. Example: (100, 200) then (100, 50) gives counts 100 to 2, 300
     * to 1 and 150 to 1, with maxCount 2 and minHeight 50 unless a smaller height came earlier.
     */
    private void registerRows(int keyY, int keyHeight) {
        if (minHeight > keyHeight) {
            minHeight = keyHeight;
        }
        int key;
        int count;
        key = keyY;
        if (!usedKeys.contains(key)) {
            usedKeys.add(key);
            count = 1;
        } else {
            // keyCounts already holds a count for each key in usedKeys, since both are written
            // together.
            count = keyCounts.get(key) + 1;
        }
        keyCounts.put(key, count);
        if (maxCount < count) maxCount = count;
        key = keyY + keyHeight;
        if (!usedKeys.contains(key)) {
            usedKeys.add(key);
            count = 1;
        } else {
            count = keyCounts.get(key) + 1;
        }
        keyCounts.put(key, count);
        if (maxCount < count) maxCount = count;
    }

    /**
     * take minimum height as 100%
     */
    private int scaleWidth(float ratio) {
        if (ratio > 1) ratio = 1;
        if (ratio < 0) ratio = 0;
        // Example: minHeight 300 with ratio 0.5 gives 150; ratio 2 is clamped to 1 and gives 300.
        return (int) (minHeight * ratio);
    }

    public void clear() {
        splitKeys.clear();
        shapeBounds.clear();
        spliter = new Spliter();
        usedKeys.clear();
        keyCounts.clear();
        pairKeys.clear();
        printableObjects.clear();
        maxCount = 0;
        rowTemplate = null;
        rowImageTemplate = null;
        rowHeights = new int[0];
        offsetStack.clear();
        // The base offset is put back so the next walk starts at (0, 0).
        offsetStack.push(new Offset(0, 0));
        shift = 0;
    }

}
