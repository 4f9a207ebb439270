package jet.dataengine8.util;

import java.io.File;
import java.io.PrintStream;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.groupengine.GroupEnd;
import jet.formula.FormulaQueue;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The <code>GroupTreeDisplayer</code> class displays the structure of 
 * the group tree in the query object.
 * 
 * @exclude
 */
public class GroupTreeDisplayer {

/**
 * Generates an XML file describing the structure of the group tree
 * query
 * 
 * @param query JGroupQuery Implemented object running on JGroupQuery
 * @param group group tree Root node
 * @param XMLFileName Output name of XML file
 * @throws DSException
 */
public static void layoutGroupTree(JGroupQuery query,Group group ,String XMLFileName) throws DSException
{
	outPut(query.getFormulaQueue(),group,XMLFileName);
}

/**
 * Generates an XML file describing the structure of the group tree 
 * connected to a query
 * 
 * @param query JHDSQuery Implemented object running on
 * @param group group tree Root node
 * @param XMLFileName for XML files 
 * @throws Exception
 */
public static void layoutGroupTree(JHDSQuery query,Group group ,String XMLFileName) throws Exception
{
    outPut(query.getFormulaQueue(),group,XMLFileName);
}

/**
 * Traverses the group tree node to generate an XML file
 * 
 * @param query formula queue object
 * @param group group tree Root node
 * @param XMLFileName Output name of XML file 
 * @throws DSException
 */
public static void outPut(FormulaQueue query,Group group ,String XMLFileName) throws DSException
{
	// Walks the tree without recursion. fetch() on the innermost open group returns its next
	// child: a record, a nested group, or a GroupEnd.
	try{
	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	DocumentBuilder db = dbf.newDocumentBuilder();
	Document d = db.newDocument();
	Node node = null;
	String GroupElement = "Group";
	String RecordElement = "Record";
	String Value = "Value";
	Stack groups = new Stack();
	Group parentGroup=null;
	Object firstChild = group;
	// The root XML element always exists, so a root that is not a Group yields a file with just an
	// empty Group element.
	node=d.createElement(GroupElement);
	d.appendChild(node);
	if(firstChild instanceof Group)
	{	
		while(true)
		{
			if(firstChild instanceof Record)
			{
				Element record=d.createElement(RecordElement);
				record.setAttribute("position",String.valueOf(((JRecord)firstChild).getPosition()));
				node.appendChild(record);
			}
			else if(firstChild instanceof GroupEnd)
			{
				// A GroupEnd closes the innermost open group and moves the DOM cursor up one
				// level. The loop stops when the root closes, or when an end arrives with no group
				// open.
				if(groups.size()>0)
				{
					groups.pop();
					if(groups.size()>0)
					{
						parentGroup=(Group)groups.peek();
						if(node!=null)
							node=node.getParentNode();
					}
					else
						break;
				}
				else
					break;
			}
			else 
			{
				// Any other child is taken as a group. It is pushed, and its element becomes the
				// parent of the children that follow.
				parentGroup=(Group)firstChild;
				groups.push(parentGroup);
				String group1;
				// A group without a group value is labelled "Report". Each level value is appended
				// as two spaces, then "name = value".
				if(parentGroup.getGroupValue()==null)
					group1="Report";
				else
					group1=parentGroup.getGroupValue().toString();
				Element node1=d.createElement(GroupElement);
				DbValue[] groupLevelValues=parentGroup.getGroupLevelValues();
				for(int index1=0;groupLevelValues!=null&&index1<groupLevelValues.length;index1++)
				{
					DbValue gldsv=groupLevelValues[index1];
					group1=group1+"  "+gldsv.getColDesc().getColName()+" = "+gldsv.toString();
				}
				node1.setAttribute(Value,group1);
				node.appendChild(node1);
				node=node1;
			}
			// After a GroupEnd, parentGroup is the enclosing group again, so fetching continues
			// with its next child.
			firstChild=parentGroup.fetch();
		}
	}		
	TransformerFactory ts = TransformerFactory.newInstance();	
	Transformer trans = ts.newTransformer();
	DOMSource is = new DOMSource(d);
	// The XML is written to the file named by XMLFileName.
	StreamResult result = new StreamResult(new File(XMLFileName));
	trans.transform(is,result);
	
	}catch(ParserConfigurationException dsx){
		// Parser and transformer failures are wrapped in a DSException with code 0.
		throw new DSException(0,dsx);
	}catch(TransformerException tex){
		throw new DSException(0,tex);
	}	
}

/**
 * Generates an HTML file describing the structure of the group tree
 * 
 * @param group Tree root node
 * @param out openstream object
 */
public static void layoutGroupTree(Group group,PrintStream out) {
	out.println("<html>");
	out.println("<body>");
	printTable(group,out);
	out.println("</body>");
	out.println("</html>");
}

/**
 * Traversal group tree node to generate HTML
 * 
 * @param group Traverse the group tree current node
 * @param out  openstream object 
 */
static void printTable(Group group,PrintStream out) {
	// A null root writes nothing, not even the table tags.
	if(group==null) return;
	out.println("<table border='1'>");
	Stack groups=new Stack();
	Object firstChild=group;
	Group parentGroup=null;
	while(true)
	{
		if(firstChild instanceof JRecord)
		{
			out.println("<tr>");
			JRecord jRecord=(JRecord)firstChild;
			// Prints cells 1 through columnCount minus 1 and skips cell 0. For example, 4 columns
			// print cells 1, 2 and 3.
			for (int index = 0;                
					index < jRecord.columnCount() - 1; index++)                
			{                    
				out.println("<td>" + jRecord.getCell(index + 1) + "</td>"); 
			}
			out.println("</tr>");
		}
		else if(firstChild instanceof GroupEnd)
		{
			// Same closing rules as the XML walk. The table is closed and the method returns when
			// the root ends.
			if(groups.size()>0)
			{
				groups.pop();
				if(groups.size()>0)
					parentGroup=(Group)groups.peek();
				else
				{
					out.println("</table>");
					return;
				}
			}
			else
			{
				out.println("</table>");
				return;
			}
		}else
		{
			// Each group prints as a single-cell row in the same flat table, not as a nested
			// table.
			parentGroup=(Group)firstChild;
			groups.push(parentGroup);
			String gropuname;
			if(parentGroup.getGroupValue()==null)
				gropuname="Report";
			else
				gropuname=parentGroup.getGroupValue().toString();
			out.println("<tr>");
			out.print("<td>");
			out.print(gropuname);
			out.print("</td>");
			out.println("</tr>");
		}
		firstChild=parentGroup.fetch();
	}
}

/**
 * function travelGroupTree(Group group)
 * @param group group tree Root node
 */
public void travelGroupTree(Group group)
{
	Group parentGroup;
	Object firstChild = group;
	Stack groups = new Stack();
	parentGroup=group;
	while(true)
	{
		// Group type 0 is pushed and descended into with fetchGroup. Type 1 has its records read
		// until fetchRecord returns null, then moves to the next group under the stack top. Type 2
		// pops one level.
		switch(parentGroup.getGroupType())
		{
		case 0:
			groups.push(parentGroup);
			parentGroup=parentGroup.fetchGroup();
			break;
		case 1:
			while(firstChild!=null)
				firstChild=(parentGroup).fetchRecord();
			if(groups.size()>0)
			{
				parentGroup=((Group)groups.peek()).fetchGroup();
			}
			else
				return;
			break;
		case 2:
			if(groups.size()>0)
			{
				groups.pop();
				if(groups.size()>0)
					parentGroup=((Group)(groups.peek())).fetchGroup();
				else
					return;
		}
		else
			return;
		break;
		}
	}
}
}
