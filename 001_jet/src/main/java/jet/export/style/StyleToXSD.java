/*
 * Exports a tree of style groups to disk as XML: one file maps the group hierarchy by name, and
 * each group that holds style nodes gets its own XSD schema file. The two-argument constructor
 * does the work in a fixed order: it writes the tree file, deletes the schema files of groups
 * listed as renamed, then walks the tree and saves schema files. Saving a group builds a DOM
 * document through XSSerializer. Each style node becomes a complex type whose attributes come from
 * OutputReport's conversion of the node's properties. The document, serializer and outputReport
 * fields are shared state that is rebuilt for each file written.
 */
package jet.export.style;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.export.xml.OutputControl;
import jet.export.xml.OutputReport;
import jet.export.xml.PropertyValue;
import jet.export.xml.XSSerializer;
import org.apache.xerces.impl.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.log.JRLogger;
import jet.universe.JetUStyle;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;
import jet.util.Propertiable;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StyleToXSD extends OutputControl
{
    /**
     * Created anew in saveStyle and read by addStyleNode, so addStyleNode only works while a save
     * is in progress.
     */
    OutputReport outputReport;
    static String styleGroupNotation = "StyleGroup";
    /**
     * Java charset name passed to every OutputStreamWriter here, so both kinds of output file are
     * UTF-8 encoded.
     */
    static String encoding2 ="UTF8";
    public static final String ATT_STLNAME = "StyleName";
    public static final String ATT_STLTYPE = "StyleType";
    public static final String ATT_DESCRIPTION = "Description";
    public static final String ELT_GROUPNAME = "GroupName";
    public static final String ELT_DESCRIPTION = "Description";
    public static final String ELT_STLGROUP = "StyleGroup";
    public static final String STYLETREE_FILE_EXTENSION = "_stl.xml";
    public static final String STYLEGROUP_FILE_EXTENSION  = "_stl.xsd";
    public static final String DEFAULTGROUP = "Default";
    /**
     * Replaced with a fresh stack at the start of each saveStyle call, so after a save it holds
     * only the absolute path of that group's schema file.
     */
    public Stack outPuts;
    /**
     * Shared by writeStyleTree and saveStyle, each of which overwrites it with a new document;
     * appendGroups creates elements from whichever document is current.
     */
    Document document;
    Element rootElement;
    XSSerializer serializer;
    /**
     * Read once per instance from ReportEnv. Schema files are written to and deleted from
     * stylePath followed directly by the group name and "_stl.xsd", so any separator has to be
     * part of stylePath itself.
     */
    private String stylePath = ReportEnv.stylePath;
    /**
     * Set only by the two-argument constructor; the tree file name and image property paths are
     * derived from it.
     */
    private String basePath;
    private static JRLogger logger = JRLogger.getLogger(StyleToXSD.class.getName());
    /**
     * Does no work and leaves basePath null, while writeStyleTree and the image-property step in
     * addStyleNode both read basePath.
     */
    public StyleToXSD() throws IOException,FileNotFoundException,
	UnsupportedEncodingException
    {
    }

    public StyleToXSD(JetUStyleGroup source, String basepath)
    throws IOException, FileNotFoundException, UnsupportedEncodingException
    {
        // Must be set before writeStyleTree, which derives the tree file name from it.
        basePath = basepath;
        //first write treexml document
        writeStyleTree(source);
        // Deletion runs before findToSave, so a group that still exists under a listed name gets
        // its file written again rather than left deleted.
        removeRenameGroups(source);
        //then write the style file onto disk!
        findToSave(source);
    }

    /*
    handles deleted and renamed style groups
    */
    public void removeRenameGroups(JetUStyleGroup source)
    {
       Enumeration enumeName;
       String name,styleName;
       File n;
       // An empty rename list means no files are touched.
       if(!(source.getRenameGrp()).isEmpty() )
       {
           enumeName = source.getRenameGrp().elements();
           while(enumeName.hasMoreElements())
           {
               name=(String)enumeName.nextElement();
               // For example, the name "Old" with stylePath "styles/" gives "styles/Old_stl.xsd".
               // A missing file is skipped, and the result of delete is ignored.
               styleName = stylePath+name+STYLEGROUP_FILE_EXTENSION;
               n = new File(styleName);
               if(n.exists())
                   n.delete();
           }//endwhile
       }
    }//end removeRenameGroups

    /*
    * finds all the nodes to save
    */
    public void findToSave(JetUStyleGroup source)
    {

        Enumeration tmp;
        JetUStyleGroup tmpGrp;
        JetUStyle s;
        // Only the children are visited, so the group passed in is never saved itself, only its
        // descendant groups.
        tmp = source.getChildren().elements();
        while(tmp.hasMoreElements())
        {
            s = (JetUStyle)tmp.nextElement();
            // Style nodes and other non-group children are ignored here; saveStyle writes style
            // nodes as part of their parent group.
            if(s instanceof JetUStyleGroup )
            {
                tmpGrp = (JetUStyleGroup)s;
                if(tmpGrp.hasStyleNode())
                {
                    // saveStyle and the recursion share one try block. If saving a group fails,
                    // the error is logged and that group's subgroups are skipped, while its
                    // siblings are still processed.
                    try{
                    saveStyle((JetUStyleGroup)s);
                    findToSave((JetUStyleGroup)s);
                    }
                    catch(IOException e)
                    {
                         if(logger.isErrorEnabled())
        		    logger.error("", e);
                    }
                }//endif
                else
                findToSave((JetUStyleGroup)s);
            }//endif
        }//end while
    }//end findToSave;
    /*
    * This method will save the style group to disk using OutputReport & XSSerializer
    */
    public void saveStyle(JetUStyleGroup source)
    throws IOException, FileNotFoundException, UnsupportedEncodingException
    {
        File xsdFile;
        String name;
        String desc;
        Writer w;
        String styleName;
        JetUStyleNode styleNode;
        // Collects the trimmed names of the complex types added below and is handed to the
        // serializer before addAllNodes.
        Vector loopCheckList=new Vector();
            styleName = stylePath + (source).getName() + STYLEGROUP_FILE_EXTENSION;
            xsdFile = new File(styleName);
            // Opening the stream creates or truncates the file, and throws before any shared state
            // is replaced if the path cannot be opened.
            w = new OutputStreamWriter(new FileOutputStream(xsdFile),encoding2);
            // The stack, report, document and serializer are rebuilt for each group, so nothing
            // from a previously saved group carries into this schema.
            outPuts = new Stack();
            outputReport = new OutputReport(this);
            document = XMLTools.createDocument();
            serializer = new XSSerializer(document,false);
            name = (source).getName();
            desc = (source).getDesc();
            //create root element
            serializer.setNotation(styleGroupNotation);
                // The group name and description become string elements at the top of the schema.
                serializer.createAttElement(ELT_GROUPNAME,"string",name);
                serializer.createAttElement(ELT_DESCRIPTION,"string",desc);
                (source).remove(ELT_GROUPNAME);//do not print style group name twice
                (source).remove(ELT_DESCRIPTION);//do not print style group description twice
                // Must come before the loop, because addStyleNode converts properties through
                // outputReport.
                outputReport.setSchema(serializer);
                for (Enumeration enume = (source).getChildren().elements(); enume.hasMoreElements();)
                {
                    JetUStyle s = (JetUStyle)enume.nextElement();
                    // Only the direct style-node children of this group go into its schema; nested
                    // groups get their own files via findToSave.
                    if(s instanceof JetUStyleNode )
                    {
                        styleNode =(JetUStyleNode)s;
                        String tt = (styleNode).getName();
                        addStyleNode(styleNode,serializer,tt);
                        loopCheckList.add(tt.trim());
                    }
                }
                // Called after all complex types exist, so the serializer receives the complete
                // list of type names.
                serializer.setAddKeys(false,loopCheckList);
                serializer.addAllNodes();

            	XMLWriter writer;

            	writer = new XMLWriter();
               //Write the document to char stream
            	writer.setOutput(w);
           		writer.writeNode(document);
           		writer.close();
	       	 	w.close();

            // The path is recorded only after the file has been written and closed.
            outPuts.push(xsdFile.getAbsolutePath());
    }//end saveStyle

    /*
    * This method adds a ComplexType named @name to the schema and adds all attributes
    * & properties contained in the style node to it as <Attributes>
    */
    private void addStyleNode(JetUStyleNode source, XSSerializer ser, String name)
    {
        XSComplexType complexType;
        String name1,type,desc;
        Hashtable ht;
        Object[] tmp;

        // Type names are trimmed, matching the trimmed names collected in loopCheckList. A null
        // result skips the node entirely.
        complexType= ser.createComplexType(name.trim());
        if(complexType!=null)
        {
            name1=(source).getName();
            type=(source).getType();
            desc = (source).getDesc();
            ht = (source).getProperties();
            // Properties are visited in the order sortPropKey returns.
            tmp = XSSerializer.sortPropKey(ht,false);
            complexType.setAllModel(true);
            // The three fixed attributes come from the node's own getters. Properties with the
            // same names are skipped below so they do not appear twice.
            complexType.addAttribute(new XSAttribute(ATT_STLNAME,"string",name1));
            complexType.addAttribute(new XSAttribute(ATT_STLTYPE,"string",type));
            complexType.addAttribute(new XSAttribute(ATT_DESCRIPTION,"string",desc));
            //Init & add all styleNodes attribute nodes inside element node
            for(int i=0; i<tmp.length;i++)
            {
                String attName=(String)tmp[i];
                if(!attName.equals(ATT_STLNAME)&&!attName.equals(ATT_STLTYPE)&&!attName.equals(ATT_DESCRIPTION))
                {
                    
                    String orgAttName;
                    boolean isAttArray=false;
                    orgAttName= attName;
                    if(attName!=null)
                    {
                        // Keys carrying the array start-tag marker are stored under their name
                        // with the header trimmed, and are flagged as array attributes.
                        if(outputReport.isAttStartTag(attName))
                        {
                            orgAttName=OutputReport.trimHeader(attName);
                            isAttArray=true;
                        }
                        // Looked up by the original key. For an image property, the path is then
                        // set to basePath's directory including its trailing separator, so
                        // "rep/a.cls" gives "rep/"; with no separator in basePath it becomes
                        // empty.
                        Propertiable prop=(Propertiable)ht.get(tmp[i]);
                        Object[] metaObj;
                        int objType = 1;

                        //construct jetImgProperty in schema
                        if(prop instanceof JetImgProperty)
                        {
                            ((JetImgProperty)prop).setPath(basePath.substring(0,(basePath.lastIndexOf(File.separator)+1)));
                        }
                        // Only the enumeration property whose name matches enumPropNames[1][0]
                        // switches to a chart-specific object type; every other property uses 1.
                        if(PropertyValue.isEnumeration(attName) && attName.equalsIgnoreCase((String)PropertyValue.enumPropNames[1][0]))
                        {
                            //Type
                            objType = getObjectType(source.getType());
                        }

                        // metaObj holds the converted value at index 0, and properties that
                        // convert to null are left out of the type.
                        metaObj =  outputReport.getPropertyValue(attName,prop,objType);
                        if(metaObj[0]!=null)//do not add null objects
                        {
                            outputReport.addXSComplextTypeProp(complexType,metaObj,objType,attName,orgAttName,isAttArray,false);
                        }
                    }//endif
                }//endif
            }//endfor
        }//endif
   }
    /*++++++++++++++++++++++++++++chart subtype handler+++++++++++++++++++++*/
    public static int getObjectType(String s)
    {
        // Matching ignores case, so "chartlegend" returns 70 just as "ChartLegend" does. Any other
        // type name returns 1, and a null argument throws.
        if(s.equalsIgnoreCase("ChartPlatform"))//platform
        	return 71;
        if(s.equalsIgnoreCase("ChartCoordinatepaper"))//coordinatepaper
        	return 72;
        if(s.equalsIgnoreCase("ChartLegend"))//legend
        	return 70;
        if(s.equalsIgnoreCase("ChartLabel"))//label
        	return 69;
        return 1;
    }

   /*
   * This method constructs the basic log file that will contain mapping of style groups
   * in xml format
   */
   private void writeStyleTree(JetUStyleGroup source)
   throws IOException
   {
   	   String fileName;
   	   File treeFile;
   	   Writer ww;
       // The tree file name is the name Env derives from basePath with "_stl.xml" appended.
       fileName= Env.getFileName(basePath, 1)+STYLETREE_FILE_EXTENSION;
       //generate default styletree file
       treeFile = new File(fileName);
       ww = new OutputStreamWriter(new FileOutputStream(treeFile),encoding2);

       document = XMLTools.createDocument();
       //contruct root element
       rootElement = document.createElement(ELT_STLGROUP);
       //contruct all subnodes
       appendGroups(source,rootElement);
       // The root is attached after the whole subtree is built. The root element carries no name
       // attribute; only nested group elements do.
       document.appendChild(rootElement);
       XMLWriter writer;
       writer = new XMLWriter();
       //Write the document to char stream
       writer.setOutput(ww);
       writer.writeNode(document);
       writer.close();
       ww.close();
   }
	/*
	* appends an element for each child style group, recursively
	*/
	private void appendGroups(JetObject g,Element parentElement)
	{
		JetObject jo;
	    Vector v;
		// Non-containers contribute nothing, which ends the recursion.
		if(g instanceof JetContainable)
		{
			v = ((JetContainable)g).getChildren();
			for(int i=0;i<v.size();i++)
			{
				jo = (JetObject)v.elementAt(i);
				// Only groups become elements. Style nodes and other children are skipped and not
				// searched, so groups nested under a non-group child are not listed.
				if(jo instanceof JetUStyleGroup)
				{
					//create an element
					Element childElement;

					childElement = document.createElement(ELT_STLGROUP);
					// Uses Xerces' schema "name" attribute symbol as the attribute that holds each
					// group's name.
					childElement.setAttribute( SchemaSymbols.ATT_NAME, ((JetUStyleGroup)jo).getName());
					parentElement.appendChild(childElement);
					// Recursing with the new element nests subgroup elements in the same shape as
					// the group tree. For example, Default containing Charts gives StyleGroup,
					// then StyleGroup name=Default, then StyleGroup name=Charts.
					appendGroups(jo,childElement);
				}

			}//endfor
		}//endif
	}//end appendGroups

}//end class
