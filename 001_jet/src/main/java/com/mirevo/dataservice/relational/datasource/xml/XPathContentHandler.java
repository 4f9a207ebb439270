/*
 * Turns a SAX event stream into rows for several XML relation models at once. Each element start
 * extends a slash-joined path, which is tested against every model's record xpath. A matching
 * element opens a TempXMLTuple, whose columns are filled from its attributes and from the text of
 * its direct child elements. When an end tag takes the path out of a record, the tuple is copied
 * into the model's reusable Record and appended to that model's RelationPool. Nested records
 * suspend the enclosing tuple on a per-model stack and restore it afterwards. endDocument finishes
 * appending to every pool, and getAllResults or getAllRowDataSet then hand the pools out.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlField;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.PooledRelation;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

import jet.dataengine.api.DSException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XPathContentHandler implements ContentHandler {
	/**
	 * Local names of the open elements, each preceded by "/", for example "/root/item"; empty
	 * between documents.
	 */
	private String currentPath = "";
    /**
     * Every per-model array below is indexed by the model's position in the constructor's Vector.
     */
    private boolean[] inRecord;
    private boolean[] fieldMatched;
    /**
     * Set when a direct child is both a field and the start of a nested record. Its next text
     * chunk then belongs to the tuple on top of finishedTuples, not to tuples[i].
     */
    private boolean[] pendingAppend;
    /**
     * Tuples suspended when a nested record or a deeper descendant begins; one is popped back when
     * an end tag returns the path to a record element.
     */
    private Stack[] finishedTuples;
    /**
     * Column that receives text while fieldMatched is set for the model.
     */
    private int[] fieldIndex;
    private JXmlRelationModel[] models;
    private String[] xpaths;
    /**
     * Each entry is the record xpath split on "//", holding segments that matchesPath finds in
     * order.
     */
    private ArrayList recordPaths;
    private String[] recordNames;
    private String[] recordStartPath;
    private ArrayList endFieldNames;
    /**
     * A single Record per model, refilled by impToRecord before every append.
     */
    private Record[] natureRecords;
    private RelationPool[] pools;
    private int modelCount = 0;
    private boolean useNatureAttributes = true;
    /**
     * True until the first text chunk after an element boundary, so the first chunk replaces the
     * column value and later chunks append to it.
     */
    private boolean firstText = true;

    private TempXMLTuple[] tuples;

    private String[] naturePrimaryPaths;
    private String[] natureForeignPaths;
    private ArrayList natureForeignMatchers;
    /**
     * Record starts seen so far for a nature model; the count is written to column 0 of each new
     * tuple.
     */
    private int[] localNameCounts;
    /**
     * Elements matching the nature foreign-key path seen so far; the count is written to column 1
     * of each new tuple.
     */
    private int[] natureForeignCounts;

    private Locator locator;

    /**
     * Nature handling on, so addRecord skips tuples without content.
     */
    public XPathContentHandler(Vector models) throws DSException {
        this(models, true);
    }

    /**
     * Each model's attribute list defines both the pool's RelationMetaData and the layout of its
     * TempXMLTuples.
     */
    public XPathContentHandler(Vector models, boolean hasNature) throws DSException {
        useNatureAttributes = hasNature;

        modelCount = models.size();
        inRecord = new boolean[modelCount];
        fieldMatched = new boolean[modelCount];
        pendingAppend = new boolean[modelCount];
        fieldIndex = new int[modelCount];
        this.models = new JXmlRelationModel[modelCount];
        xpaths = new String[modelCount];
        recordNames = new String[modelCount];
        recordStartPath = new String[modelCount];

        natureRecords = new Record[modelCount];
        pools = new RelationPool[modelCount];
        recordPaths = new ArrayList(modelCount);
        endFieldNames = new ArrayList(modelCount);

        finishedTuples = new Stack[modelCount];
        naturePrimaryPaths = new String[modelCount];
        natureForeignPaths = new String[modelCount];
        localNameCounts = new int[modelCount];
        natureForeignCounts = new int[modelCount];
        tuples = new TempXMLTuple[modelCount];
        natureForeignMatchers = new ArrayList(modelCount);

        for (int i = 0; i < modelCount; i++) {
            inRecord[i] = false;
            fieldMatched[i] = false;
            pendingAppend[i] = false;
            finishedTuples[i] = new Stack();
            this.models[i] = ((JXmlRelationModel) models.get(i));
            RelationMetaData mtd = new RelationMetaData(this.models[i].getAttributes());
            pools[i] = new RelationPool("", mtd);
            natureRecords[i] = pools[i].createRecord();
            tuples[i] = new TempXMLTuple(this.models[i].getAttributes());
            xpaths[i] = this.models[i].getXPathExp();
            // For example "/root//item" becomes ["/root", "item"].
            recordPaths.add(xpaths[i].split("//"));
            int index = xpaths[i].lastIndexOf("/");
            recordNames[i] = xpaths[i].substring(index + 1, xpaths[i].length());
            int fieldsLength = this.models[i].getDataFields().length;
            String[] endFields = new String[fieldsLength];
            for (int j = 0; j < fieldsLength; j++) {
                endFields[j] = ((JXmlField) this.models[i].getDataFields()[j]).getXPathExp();
                // The field name is the last step of the field xpath, for example "info/@id" gives
                // "@id", which dealWithAttribute compares against "@" plus the attribute's local
                // name.
                int lastIndex = endFields[j].lastIndexOf("/");
                endFields[j] = endFields[j].substring(lastIndex + 1, endFields[j].length());
            }
            endFieldNames.add(endFields);
            if (this.models[i].hasNatureStructure()) {
                naturePrimaryPaths[i] = this.models[i].getNaturePrimaryKey().getXPathExp();
                natureForeignPaths[i] = this.models[i].getNatureForeignKey().getXPathExp();
                natureForeignMatchers.add(natureForeignPaths[i].split("//"));
                localNameCounts[i] = 0;
                natureForeignCounts[i] = 0;
            } else {
                // Placeholder that keeps list positions aligned with the models; startElement only
                // routes nature models to dealHasNature, which is where this list is read.
                natureForeignMatchers.add("");
            }
        }
    }

    public void setDocument(Locator document) {
        locator = document;
    }

    @Override
    public void endDocument() throws SAXException {
        // The field-name lists are dropped here, so an instance handles a single document.
        endFieldNames.clear();
        for (int i = 0; i < modelCount; i++)
            pools[i].appendFinished();
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        currentPath = currentPath + "/" + localName;
        // A new element starts a new text value for any field it matches.
        firstText = true;
        for (int i = 0; i < modelCount; i++) {
            if (models[i].hasNatureStructure())
                dealHasNature(currentPath, localName, i, atts);
            else
                dealHasNoNature(currentPath, localName, i, atts);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one text node into several calls; each trimmed chunk is set or appended
        // according to firstText. Text is ignored for a model whose fieldMatched flag is off.
        String str = new String(ch, start, length).trim();
        for (int i = 0; i < fieldMatched.length; i++) {
            if (fieldMatched[i]) {
                if (pendingAppend[i]) {
                    // Writes into the suspended outer tuple, then puts it back so the stack order
                    // is unchanged.
                    TempXMLTuple temp = (TempXMLTuple) finishedTuples[i].pop();
                    if (firstText)
                        temp.setValue(fieldIndex[i], str);
                    else
                        temp.appendValue(fieldIndex[i], str);
                    finishedTuples[i].push(temp);
                    pendingAppend[i] = false;
                } else {
                    if (firstText)
                        tuples[i].setValue(fieldIndex[i], str);
                    else
                        tuples[i].appendValue(fieldIndex[i], str);
                }
            }
        }
        if (firstText)
            firstText = false;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Drops the last "/name" step, so dealEndElement receives the path of the closed element's
        // parent.
        currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
        firstText = true;
        for (int i = 0; i < inRecord.length; i++) {
            dealEndElement(currentPath, i);
        }
    }

    /**
     * Handles an element start for a nature model. Outside a record it counts foreign-key matches
     * and may open a record. Inside a record, a direct child can set a field or open a nested
     * record, and a deeper descendant suspends the tuple and leaves the record.
     */
    public void dealHasNature(String path, String localName, int index, Attributes atts) {
        if (!inRecord[index]) {
            boolean matched = matchesPath(path, (String[]) natureForeignMatchers.get(index));
            if (matched)
                natureForeignCounts[index]++;
            matched = matchesPath(path, (String[]) recordPaths.get(index));
            if (matched) {
                recordStartPath[index] = path;
                dealWithNatureAttribute(index, atts);
            }
        } else {
            // Depth below the record element. For example, start "/root/item" splits into 3 parts
            // and "/root/item/name" into 4, giving level 1 for a direct child.
            int level = path.split("/").length - recordStartPath[index].split("/").length;
            String[] endFields;
            if (level == 1) {
                endFields = (String[]) endFieldNames.get(index);
                // Columns 0 and 1 hold the generated counts, so field matching starts at column 2.
                for (int i = 2; i < endFields.length; i++) {
                    if (localName.equals(endFields[i])) {
                        fieldMatched[index] = true;
                        fieldIndex[index] = i;
                        break;
                    }
                }

                boolean matched = matchesPath(path, (String[]) natureForeignMatchers.get(index));
                if (matched)
                    natureForeignCounts[index]++;
                matched = matchesPath(path, (String[]) recordPaths.get(index));
                // A direct child that is itself a record suspends the current tuple and starts a
                // fresh one. If the child is also a field, pendingAppend routes its text to the
                // suspended tuple.
                if (matched) {
                    if (fieldMatched[index])
                        pendingAppend[index] = true;
                    TempXMLTuple temp = tuples[index];
                    recordStartPath[index] = path;
                    finishedTuples[index].push(temp);
                    tuples[index] = new TempXMLTuple(models[index].getAttributes());
                    dealWithNatureAttribute(index, atts);
                }
            } else if (level > 1) {
                // A deeper descendant suspends the tuple and leaves the record. The end tag that
                // returns to the record element restores the tuple in dealEndElement.
                TempXMLTuple temp = tuples[index];
                finishedTuples[index].push(temp);
                tuples[index] = new TempXMLTuple(models[index].getAttributes());
                inRecord[index] = false;
                boolean matched = matchesPath(path, (String[]) natureForeignMatchers.get(index));
                if (matched)
                    natureForeignCounts[index]++;
                matched = matchesPath(path, (String[]) recordPaths.get(index));
                if (matched) {
                    recordStartPath[index] = path;
                    dealWithNatureAttribute(index, atts);
                }
            }
        }
    }

    /**
     * Same flow as dealHasNature, without the count columns, so fields and attributes may map to
     * any column from 0.
     */
    public void dealHasNoNature(String path, String localName, int index, Attributes atts) {
        if (!inRecord[index]) {
            boolean matched = matchesPath(path, (String[]) recordPaths.get(index));
            if (matched) {
                inRecord[index] = true;
                recordStartPath[index] = path;
                dealWithAttribute(index, atts);
            }
        } else {
            int level = path.split("/").length - recordStartPath[index].split("/").length;
            String[] endFields;
            if (level == 1) {
                endFields = (String[]) endFieldNames.get(index);
                for (int i = 0; i < endFields.length; i++) {
                    if (localName.equals(endFields[i])) {
                        fieldMatched[index] = true;
                        fieldIndex[index] = i;
                        break;
                    }
                }

                boolean matched = matchesPath(path, (String[]) recordPaths.get(index));
                if (matched) {
                    if (fieldMatched[index])
                        pendingAppend[index] = true;
                    TempXMLTuple temp = tuples[index];
                    recordStartPath[index] = path;
                    finishedTuples[index].push(temp);
                    tuples[index] = new TempXMLTuple(models[index].getAttributes());
                    dealWithAttribute(index, atts);
                }
            } else if (level > 1) {
                TempXMLTuple temp = tuples[index];
                finishedTuples[index].push(temp);
                tuples[index] = new TempXMLTuple(models[index].getAttributes());
                inRecord[index] = false;
                boolean matched = matchesPath(path, (String[]) recordPaths.get(index));
                if (matched) {
                    inRecord[index] = true;
                    recordStartPath[index] = path;
                    dealWithAttribute(index, atts);
                }
            }
        }
    }

    /**
     * The path passed in belongs to the parent of the element that just closed. Example with
     * record "/root/item": closing </name> gives "/root/item", which equals the start path, so
     * only the field flag clears. Closing </item> gives "/root", which does not match, so the
     * record is emitted.
     */
    public void dealEndElement(String path, int index) {
        if (inRecord[index]) {
            if (fieldMatched[index])
                fieldMatched[index] = false;
            boolean matched = matchesPath(path, (String[]) recordPaths.get(index));
            if (!matched) {
                addRecord(index);
                inRecord[index] = false;
            } else if (!path.equals(recordStartPath[index])) {
                addRecord(index);
                if (finishedTuples[index].size() > 0)
                    tuples[index] = ((TempXMLTuple) finishedTuples[index].pop());
            }
        } else {
            // Coming back up from a descendant deeper than one level re-enters the record and
            // restores the tuple that was suspended when it began.
            boolean matched = matchesPath(path, (String[]) recordPaths.get(index));
            if (matched) {
                inRecord[index] = true;
                if (finishedTuples[index].size() > 0)
                    tuples[index] = ((TempXMLTuple) finishedTuples[index].pop());
            }
        }
    }

    /**
     * Copies the current tuple into the model's shared Record and appends it to the pool. With
     * nature handling on, only tuples with content are appended. A DSException is printed and the
     * row is dropped.
     */
    public void addRecord(int index) {
        if (useNatureAttributes) {
            if (tuples[index].hasContent()) {
                try {
                    System.currentTimeMillis();
                    tuples[index].impToRecord(natureRecords[index]);
                    pools[index].appendRecord(natureRecords[index]);
                } catch (DSException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                System.currentTimeMillis();
                tuples[index].impToRecord(natureRecords[index]);
                pools[index].appendRecord(natureRecords[index]);
            } catch (DSException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opening a record in a nature model increments its record count, then stores that count and
     * the current foreign-key count in columns 0 and 1. Matching attributes fill columns from 2
     * on.
     */
    public void dealWithNatureAttribute(int index, Attributes atts) {
        inRecord[index] = true;
        localNameCounts[index]++;
        tuples[index].setValue(0, String.valueOf(localNameCounts[index]));
        tuples[index].setValue(1, String.valueOf(natureForeignCounts[index]));
        String[] IndexArray = (String[]) endFieldNames.get(index);
        int length = atts.getLength();
        for (int i = 0; i < length; i++) {
            String attrName = "@" + atts.getLocalName(i);
            for (int j = 2; j < IndexArray.length; j++) {
                if (attrName.equals(IndexArray[j])) {
                    tuples[index].setValue(j, atts.getValue(i));
                }
            }
        }
    }

    /**
     * Copies each attribute whose "@"-prefixed local name equals a field name into that column;
     * attributes without a matching field are ignored.
     */
    public void dealWithAttribute(int index, Attributes atts) {
        String[] IndexArray = (String[]) endFieldNames.get(index);
        int length = atts.getLength();
        for (int i = 0; i < length; i++) {
            String attrName = "@" + atts.getLocalName(i);
            for (int j = 0; j < IndexArray.length; j++) {
                if (attrName.equals(IndexArray[j]))
                    tuples[index].setValue(j, atts.getValue(i));
            }
        }
    }

    /**
     * Example: record "/root//item" against "/root/list/item". "/root" is found at 0, then "item"
     * at 11, and the tail "item" ends with the last segment, so it matches. Against
     * "/root/list/item/x", the tail is "item/x", which does not end in "item", so it fails.
     */
    private boolean matchesPath(String path, String[] xpathArray) {
        if (xpathArray.length == 0) {
            if (path.equals(xpathArray[0])) {
                return true;
            }
            return false;
        }
        int i = 0;
        String pathTail = path;
        while (i < xpathArray.length) {
            // Each segment is searched for as whole element names, starting at the previous hit;
            // so "/ab" does not contain "b".
            int index = indexOfSegment(pathTail, xpathArray[i]);
            if (index == -1) {
                return false;
            }
            pathTail = pathTail.substring(index, pathTail.length());
            i++;
        }
        // After all segments are found, the path must also end with the last segment at an element
        // boundary.
        String lastElem = xpathArray[(xpathArray.length - 1)];
        int endStart = pathTail.length() - lastElem.length();
        String endElem = pathTail.substring(endStart, pathTail.length());
        if (lastElem.equals(endElem) && (endStart == 0 || lastElem.length() == 0 || lastElem.startsWith("/")
                || pathTail.charAt(endStart - 1) == '/')) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first occurrence of segment that starts and ends on element boundaries, or -1.
     * For example, "item" in "/items/item" skips index 1, where "s" follows, and returns 7. An
     * empty segment matches at 0.
     */
    private static int indexOfSegment(String path, String segment) {
        int index = path.indexOf(segment);
        while (index != -1) {
            int end = index + segment.length();
            boolean startOk = segment.length() == 0 || segment.startsWith("/") || (index > 0 && path.charAt(index - 1) == '/');
            boolean endOk = segment.length() == 0 || segment.endsWith("/") || end == path.length() || path.charAt(end) == '/';
            if (startOk && endOk)
                return index;
            index = path.indexOf(segment, index + 1);
        }
        return -1;
    }

    /**
     * Returns the internal pool array, one pool per model in constructor order.
     */
    public RelationPool[] getAllResults() {
        return pools;
    }

    public PooledRelation[] getAllRowDataSet() {
        int length = pools.length;
        PooledRelation[] results = new PooledRelation[length];
        for (int i = 0; i < length; i++) {
            try {
                // A pool that fails to create its relation leaves null in its slot; the error is
                // only printed.
                results[i] = ((PooledRelation) pools[i].createRelation());
            } catch (DSException e) {
                e.printStackTrace();
            }
        }
        return results;
    }
}
