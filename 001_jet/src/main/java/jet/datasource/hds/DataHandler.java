/*
 * Builds a tree of HDSElementNode objects from SAX events, then on each fetchData call finds the
 * next XML element that matches a dotted table path and turns its leaf elements and attributes
 * into a DataProcessor holding one record. startElement, characters and endElement keep a stack of
 * open elements, and after endDocument both current and anchor point at the root. fetchData moves
 * anchor up and down the tree between calls. findNodesByName marks each node it returns as
 * matched, so repeated calls with the same path return successive elements of that name. Column
 * lists are cached in columnsByTable under table full names, and stop() makes the next
 * startElement abort the parse.
 */
package jet.datasource.hds;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.engine.UFakeHDSColumn;
import jet.universe.engine.UFakeHDSTable;
import jet.xml.model.AttValuesNode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Parser XML Data to a object node tree.
 */
public class DataHandler extends DefaultHandler
{
    /**
     * Registry of one handler per root table, filled lazily by getInstanceByRoot and emptied per
     * table by removeInstanceByroot.
     */
    private static Hashtable instancesByTable = new Hashtable();
    /**
     * Written by stop(), possibly from another thread, and read in startElement; volatile makes
     * the write visible to the parsing thread.
     */
    private volatile boolean stopped = false;
    private Hashtable columnsByTable = new Hashtable();
    /**
     * During parsing current is the most recently opened or closed element; after the last
     * endElement it is the root, and anchor is the node from which fetchData searches.
     */
    HDSElementNode current = null, anchor = null;
    /**
     * Elements opened but not yet closed; the top of the stack becomes the parent of the next
     * element.
     */
    private Stack openElements;
    /**
     * the root table, connect with this source
     */
    private UFakeHDSTable _table = null;

    private boolean strictChecks = true;

    private Vector matches = new Vector();
    Vector pending = null;
    DataProcessor proc = null;
    private static JRLogger logger = JRLogger.getLogger(DataHandler.class.getName());
    /**
     * Counts how often the root itself was returned as the match, so the root-as-record case
     * yields exactly one record.
     */
    int errorCount = 0;
    /**
     * Fixed by the first fetchData call and used to decide when a failed search may retry from a
     * higher anchor.
     */
    String requestedPath = null;
    /**
     * get the instance use whatching table (root)
     * @param table
     * @return DataHandler
     */
    public static DataHandler getInstanceByRoot(UFakeHDSTable table)
    {
        // Lookup and insert are separate calls, so two threads asking for a new table at once
        // could each create a handler.
        DataHandler inst = (DataHandler)instancesByTable.get(table);
        if(inst == null)
        {
            inst = new DataHandler(table);
            instancesByTable.put(table,inst);
        }
        return inst;
    }
    /**
     * remove instance after release
     * @param table
     */
    public static void removeInstanceByroot(UFakeHDSTable table)
    {
        instancesByTable.remove(table);
    }


    public DataHandler(UFakeHDSTable table)
    {
        _table = table;
    }

    public void startDocument() throws SAXException
    {
        // A new stack per document, so a handler reused for a second parse starts with no open
        // elements.
        openElements = new Stack();
    }


    public void startElement(String ns, String localName, String qName, Attributes attributes )
        throws SAXException
    {
        // Throwing here is how a cancel via stop() reaches the parser: the SAX parse ends with
        // this exception on the next element.
        if(stopped)
            throw new SAXException("SAX parser process Canceled by HDSEngine");
        String name = elementName(localName,qName);

        Object o = null;
        HDSElementNode temp = new HDSElementNode(name);

        if(attributes!=null)
        {
            for(int i=0;i<attributes.getLength();i++)
            {
                // some parsers return an empty String instead of null
                String attr = attributes.getLocalName(i);
                // Attribute names are reduced to their local part, e.g. "xsi:type" becomes "type",
                // so column full names never contain prefixes.
                if("".equals(attr))
                    attr = attributes.getQName(i);
                if(attr.lastIndexOf(":")>-1)
                    attr = attr.substring(attr.lastIndexOf(":")+1);
                temp.addAttribute(attr);
                temp.setAttValue(attr,attributes.getValue(i));
            }
        }

        //append to opened parent node as the child
        if(!openElements.empty() && temp!=null )
        {
            ((HDSElementNode)openElements.peek()).appendChild(temp);
        }
        // The new element becomes current before any text arrives, so characters() writes into the
        // innermost open element.
        current = temp;
        openElements.push(current); //set current, then push it as the open element
    }

    public void characters(char [] ch, int start, int length) throws SAXException
    {
        //add data to current
        if( !current.isEnd() )
        {
            String data= new String(ch,start,length);
            // Whitespace-only text is still stored but does not set haveData, so getValue() of
            // such a node returns an empty Vector and the column later reads as null.
            if(data.trim().length()>0)
                current.setHaveData();
            current.setData(data);
        }
    }

    public void endElement( String ns, String localName, String qName )
        throws SAXException
    {
        //remove last from stack, set current node to stack last.
        String name = elementName(localName,qName);
        try {

            // The name check only runs when debug logging is on, and the assert only fires when
            // assertions are enabled.
            if(logger.isDebugEnabled() && !((HDSElementNode)openElements.peek()).getName().equals(name))
                assert(false):"Stack "+openElements.peek()+" not equal to end Element "+name+" !!";
            // After the pop, current is the element just closed; its ended flag stops characters()
            // from adding text that follows its end tag, such as indentation before the parent's
            // next child.
            current = (HDSElementNode)openElements.pop();
            current.setEnded(true);
        } catch(Exception e) {
            if(logger.isErrorEnabled())
                logger.error("",e);
        }
    }

    public void endDocument() throws SAXException {
        // The last element closed is the root, so the first search starts from the top of the
        // tree.
        anchor = current;
    }

    private static String elementName(String localName,String qName)
    {
        // Example: localName "" and qName "tns:Order" give "Order"; a non-empty localName is
        // returned unchanged.
        String name = localName;
        if("".equals(name))
        {
        // some parsers return "" instead of null
            name = qName;
            // some roots are prefixed like 'tns:XXX', others are plain 'XXX'
            if(name.lastIndexOf(":")>-1)
                name = name.substring(name.lastIndexOf(":")+1);
        }
        return name;
    }

    public HDSElementNode getRootNode()
    {
        return current;
    }

    /**
     * Counts the '.' characters, e.g. "a.b.c" gives 2, which is the depth of a dotted path below
     * its first segment.
     */
    private int countDots(String str)
    {
        String dot = ".";
        int dots = 0;

        String temp = str;

        int index = temp.indexOf(dot);
        while( index > -1 )
        {
            dots++;
            temp = temp.substring( index + 1 );
            index = temp.indexOf( dot );
        }

        return dots;
    }

    // Notes: must match "...abcde.fgh..." otherwise, empty

    public boolean fetchData(String path)
    {
        if(requestedPath==null)
            requestedPath = path;
        // process the 'path'
        String subpath = path;
        int pos = path.indexOf(".");
        Vector leaves = null;
        if(pos>-1)
        {
            // Example for path "Root.Orders.Item" (2 dots): an anchor at "Root.Orders.Item" (2
            // dots) moves up to "Root.Orders" (1 dot), which the path starts with, so subpath
            // becomes "Item".
            int level = countDots(path);
            int pathNodes = countDots(anchor.getFullPath());
            //move up until enough
            while( pathNodes >= level )
            {
                // Climbing until the anchor is shallower than the path makes sure the searched
                // element lies below the anchor, not at or above it.
                anchor = (HDSElementNode)(anchor.getParent());
                pathNodes = countDots( anchor.getFullPath() );
            }
            //move up until match part of it
            while( !path.startsWith( anchor.getFullPath() ) )
            {
                // A second climb handles an anchor on a different branch, whose path is not a
                // prefix of the requested one.
                anchor = (HDSElementNode)(anchor.getParent());
            }
            // At the root the text after the first dot is used instead, since the root's own path
            // is the first segment.
            int len = anchor.getFullPath().length();
            if( anchor != current )
                subpath = path.substring(len+1);
            else
                subpath = path.substring(pos+1);
        }

        boolean matched = false;
        // A path that is just the root's name, when the root has children, makes the root itself
        // the one record.
        if(path.equalsIgnoreCase(current.getName()) && current.getChildren().size()>0)
        {
            //root node is also a 'leaf' case
            if(errorCount!=0)
                return false;
            errorCount++;
            matched = true;
        }
        if( !matched )
        {
            // Returns at most one node: the first not yet matched element of that dotted name
            // under anchor.
            matches = HDSElementNode.findNodesByName(subpath,anchor,new Vector());
        } else {
            matches.add(current);
        }

        //find leaf nodes under the match as the values.
        if(matches.size() > 0)
        {
            // find all columns under this table
            if(matched)
            {
                // For the root case the whole table's columns are cached under its full name.
                columnsByTable.put(_table.getFullName(),_table.getAllCols());
            } else {
                String tmp = null;
                if(path.indexOf(".")>-1)
                    tmp = path.substring(path.indexOf(".")+1);
                else
                    tmp = path; // then do nothing in that method ..., just in case
                 // The path without its first segment is resolved against nested tables of _table,
                 // e.g. "Root.Orders" looks for a sub-table named "Orders".
                 addTableColumns(tmp,_table);
            }
            // The match becomes the new anchor, so the next call searches from here and climbs as
            // needed.
            HDSElementNode match = (HDSElementNode) matches.elementAt(0);
            anchor = match;

            // traverse spec's leaf nodes
            if(!columnsByTable.isEmpty())
            {
                // The key is the whole path, so the names given by getFullName for the table must
                // match the requested path, ignoring letter case. If no entry has that key, there
                // is no record.
                Vector cols = (Vector)columnsByTable.get(path);
                // A case-insensitive scan of the cached keys is the fallback when the exact key is
                // absent.
                if(cols == null)
                    cols = findColumnsIgnoreCase(path);
                if(cols == null)
                    return false;
                // columns not match a xml element, for null value
                  Hashtable index = new Hashtable();
                  // Indexed by column index, so every column index must lie between 0 and
                  // cols.size(); slot i holds the collected values of array column i.
                  Vector[] arrayTemp = new Vector[cols.size()+1];
                Vector names = new Vector();
                UFakeHDSColumn col = null;
                for(int mm=0;mm<cols.size();mm++)
                {
                    names.add(((UFakeHDSColumn)cols.elementAt(mm)).getFullName());
                }
                // search all leave node from 'anchor', and filter 'names' by them
                Vector specLeaves = match.getSpecLeaves(names,new Vector());
                // For each column the leaves are scanned for a node whose full path equals the
                // column's full name, ignoring case.
                for(int ii=0;ii<cols.size();ii++)
                {
                    col = (UFakeHDSColumn)cols.elementAt(ii);
                    String aPath = col.getFullName();
                    boolean exist = false;
                    for(int k=0;k<specLeaves.size();k++)
                    {
                          AttValuesNode ad = null;
                        // Element leaves feed only non-attribute columns; attribute leaves are
                        // handled in the branch further down.
                        if(specLeaves.elementAt(k) instanceof HDSElementNode && !col.getAttribute())
                        {
                            String leafNodePath = HDSElementNode.getFullPath((HDSElementNode)specLeaves.elementAt(k));
                            if(leafNodePath.equalsIgnoreCase(aPath))
                            {
                                  exist = true;
                                // If several leaves share the path, only the first one is kept as
                                // the column's value.
                                if(!index.containsKey(col))
                                    index.put(col,specLeaves.elementAt(k));
                                if(col.isArray())
                                {
                                    // An array column gathers the last text chunk of every leaf
                                    // with the same path, starting at this one, and removes them
                                    // from specLeaves so later iterations skip them.
                                    arrayTemp[col.getColIndex()] = new Vector();
                                    //path is multiple, so traverse all the path
                                    for(int m=k;m<specLeaves.size();m++)
                                    {
                                        if(specLeaves.elementAt(m) instanceof HDSElementNode)
                                        {
                                            HDSElementNode leafNode = (HDSElementNode)specLeaves.elementAt(m);
                                            String temp = leafNode.getValue().size()>0?(String)leafNode.getValue().lastElement():null;
                                            if(HDSElementNode.getFullPath(leafNode).equalsIgnoreCase(leafNodePath))
                                            {
                                                arrayTemp[col.getColIndex()].add(temp);
                                                specLeaves.remove(m);
                                                m--;
                                            }
                                        }
                                    }
                                    // col is not a 'array node', but a series of leafNodes
                                    if(arrayTemp[col.getColIndex()].size()<2 && arrayTemp[col.getColIndex()].size()>=1)
                                    {
                                        String temp = (String)arrayTemp[col.getColIndex()].elementAt(0);
                                        if( temp!=null )
                                        {
                                            StringTokenizer st = new StringTokenizer(temp);
                                            arrayTemp[col.getColIndex()].clear();
                                            while(st.hasMoreTokens())
                                            {
                                                arrayTemp[col.getColIndex()].add(st.nextToken());
                                            }
                                        }
                                    }
                                } else {
                                      // A non-array leaf is detached from the tree after being
                                      // recorded in index.
                                      match.rmvNode(specLeaves.elementAt(k));
                                }
                            }
                        } else if(specLeaves.elementAt(k) instanceof AttValuesNode )
                        {
                            AttValuesNode anode = ((AttValuesNode)specLeaves.elementAt(k));
                            // Attribute leaves carry the full name set by getSpecLeaves, which is
                            // compared with the column's full name.
                            if(anode.getFullName().equalsIgnoreCase(col.getFullName()))
                            {
                                exist = true;
                                if(!index.containsKey(col))
                                    index.put(col,specLeaves.elementAt(k));
                                if(col.isArray())
                                {
                                    arrayTemp[col.getColIndex()] = new Vector();
                                    AttValuesNode leafNode = ((AttValuesNode)specLeaves.elementAt(k));
                                    // For an array column only the first attribute value is taken
                                    // and split into whitespace-separated tokens.
                                    String temp = leafNode.getValues().size()>0?(String)leafNode.getValues().elementAt(0):null;
                                    if( temp!=null )
                                    {
                                        StringTokenizer st = new StringTokenizer(temp);
                                        arrayTemp[col.getColIndex()].clear();
                                        while(st.hasMoreTokens())
                                        {
                                            arrayTemp[col.getColIndex()].add(st.nextToken());
                                        }
                                    }
                                    // The attribute is taken out of specLeaves, and k is stepped
                                    // back so the loop does not skip the next leaf.
                                    specLeaves.remove(k);
                                    k--;
                                      } else {
                                          // Removes the attribute from match's own attributes when
                                          // it has one of that name.
                                          match.removeAtt((AttValuesNode)specLeaves.elementAt(k));
                                  }
                            }
                        }
                    }
                    //remove no match
                    if(exist==false)
                    {
                        // Boolean.TRUE is the marker DataProcessor.populate turns into a null flag
                        // for this column.
                        index.put(col,new Boolean(true));
                    }
                }
                  // Replaces the previous record; the old processor's arrays are not cleared here.
                  proc = new DataProcessor(index,arrayTemp);
                specLeaves.clear();
                return true;
            } else {
                return false;
            }
        } else {
            // Nothing left under the root means the data is exhausted.
            if(anchor==current)
                return false;
            else {
                // Only the first-requested path is retried: the anchor moves one level up, or to
                // the root if it has no parent, and the search repeats recursively from there.
                if(path.equalsIgnoreCase(this.requestedPath))
                {
                    //the xml root may not be the same as the XSD's
                    anchor= (anchor.parent!=null)?(HDSElementNode)anchor.parent:getRootNode();
                    return fetchData(this.requestedPath);
                }
                return false;
            }
        }
    }

    public DataProcessor getProc()
    {
        return proc;
    }

    private Vector findColumnsIgnoreCase(String path)
    {
        // Keys are table full names, compared through toString.
        for(Enumeration e = columnsByTable.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            if(key.toString().equalsIgnoreCase(path))
                return (Vector)columnsByTable.get(key);
        }
        return null;
    }
    public void clear()
    {
        if(proc!=null)
            proc.clear();
    }

    void addTableColumns(String path, UFakeHDSTable table)
    {
        // Walks nested tables one path segment at a time, e.g. "Orders.Item" finds sub-table
        // "Orders", then calls itself with "Item" on it.
        Vector tabs = table.getTabs();
        for(int k=0;k<tabs.size();k++)
        {
            UFakeHDSTable aTab = (UFakeHDSTable)tabs.elementAt(k);
            int index = path.indexOf(".");
            if(index>-1)
            {
                String temp = path.substring(0,index);
                if(aTab.getTableName().equalsIgnoreCase(temp))
                {
                    addTableColumns(path.substring(index+1),aTab);
                }
            } else {
                // Only the table named by the last segment registers its columns, once per full
                // name.
                if(aTab.getTableName().equalsIgnoreCase(path) &&
                    !columnsByTable.containsKey(aTab.getFullName()))
                    columnsByTable.put(aTab.getFullName(),aTab.getAllCols());
            }
        }
    }

    public void stop()
    {
        // Takes effect at the next startElement, not in the middle of one.
        stopped = true;
    }
}
