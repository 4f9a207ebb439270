/*
 * Generates one CSS file for every pairing of a skin name with a browser variant by interpreting a
 * small XML template language. `main` builds the paths from the `install.root` system property,
 * reads the skin names from a properties file and parses the template once. For each pair it opens
 * the output file and seeds a fresh variable table with `browser` and `skin`. It then walks the
 * template's top-level elements in document order. The `option` and `set` tags write to that table
 * and the `if`, `refer` and `content` tags read it, so a variable must be defined before a later
 * element uses it.
 */
package jet.web.dhtml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Makefile
{
	// returns all values of the properties file (the skin names)
	static String [] MakeRun( String filename )throws IOException
	{
		Properties props = new Properties(); 
		props.load(new FileInputStream( filename) );
		// `Properties` is a hash table, so the skins come back in no fixed order rather than file
		// order; keys are ignored and only the values name the skin directories.
		String [] ret =  props.values().toArray( new String[props.size()]);
		
		return ret;
	}
	
	static String [] QOIV()
	{	
		// Every skin gets exactly two outputs: `dhtml_ie.css` and `dhtml_w3c.css`.
		return new String[]{ "ie","w3c" };
	}
	
	
	//做了一个命令行的处理。可用于外部自己调用，在其中把环境和默认的参数全搞好
	public static void main( String [] args )throws ParserConfigurationException,SAXException,IOException
	{
		String install_root = System.getProperty("install.root");
		// With no property the paths stay relative to the working directory; otherwise a trailing
		// separator is ensured, e.g. "/opt/app" becomes "/opt/app/" on Unix.
		if( install_root == null )
		{
			install_root="";
		}
		else
		{
			if( !install_root.endsWith( File.separator ) )
			{
				install_root += File.separator;
			}
		}

		String Xml_Fn = install_root + "public_html" + File.separator + "dhtmljsp" + File.separator + "dhtml.css.xml";
		String filenamer = install_root + "public_html" + File.separator + "skin" + File.separator + "skin.properties";
		
		String outpath = install_root+"public_html"+File.separator+"style"+File.separator+"dhtml";
		
		String Css_Out_DIR = outpath;
		
		String [] skinstr = MakeRun( filenamer );
		String [] qoivstr = QOIV();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		// The DOM is parsed once and reused for every output, since the walk only reads it.
		Document document = builder.parse( new File( Xml_Fn ));
		
		for( int i=0;i<skinstr.length;i++ )
		{
			for( int j=0;j<qoivstr.length;j++ )
			{
				String skin = skinstr[i];
				String qoiv = qoivstr[j];
				
				// E.g. skin "blue" with variant "ie" gives `<outpath>/blue/dhtml_ie.css`;
				// `FileOutputStream` does not create the `blue` directory, so it must already
				// exist.
				String out_name = Css_Out_DIR + File.separator + skin + File.separator + "dhtml_" + qoiv + ".css";
				
				File file = new File(out_name);
				PrintStream ps = new PrintStream( new FileOutputStream( file  ));
				// A new table per file keeps values set while generating one file from leaking
				// into the next.
				Hashtable hs = new Hashtable();
				hs.put( "browser" ,qoiv );
				hs.put( "skin", skin );
				
				MakeRun( hs, ps, document );
				ps.close();
			}
		}
	}
	
	
	// true if the string is enclosed in single quotes
	static boolean append( String str )
	{
		
		// Requires a non-empty string; e.g. "'ie'" is a literal, while "browser" is a variable
		// name.
		int len = str.length();
		return str.charAt(0)=='\''&&str.charAt(len-1)=='\'';
		
	}
	
	/**
	 * Returns a text node's own value, or else the first direct text child of an element, or "" if
	 * there is none; e.g. `<set var="c">red</set>` yields "red". Text after a nested element is
	 * not included.
	 */
	static String build_element( Node node )
	{
		if( Node.TEXT_NODE == node.getNodeType() )
		{
			return node.getNodeValue();
		}
		
		NodeList nodelist = node.getChildNodes();

		for( int i=0; i<nodelist.getLength(); i++  )
		{
			Node child = nodelist.item(i);
			if( Node.TEXT_NODE == child.getNodeType() )
			{
				return child.getNodeValue();
			}
		}
		return "";
	}
	
	public static void build_element( Hashtable hs, PrintStream ps, Node node )
	{
		String tag = node.getNodeName();
		NamedNodeMap attributes = node.getAttributes();
		
		// Supplies a default only when the name is absent, so `browser` and `skin` seeded by
		// `main` are never overwritten; without `default-value` the variable becomes "".
		if( "option".equals( tag ) )
		{
			Node nod = attributes.getNamedItem( "name" );
			String na = nod.getNodeValue();
			String val = (String)hs.get( na );
			if( val == null )
			{
				nod = attributes.getNamedItem( "default-value" );
				if( nod != null )
				{
					hs.put( na, nod.getNodeValue() );
				}
				else
				{
					hs.put( na, "" );
				}
			}
		}
		else if( "set".equals( tag ) )
		{
			Node nod = attributes.getNamedItem("var");
			String var = nod.getNodeValue();
			String realvar = null;
			// With `refer` the value is copied from another variable; otherwise the element's own
			// text is used.
			nod = attributes.getNamedItem( "refer" );
			if( nod == null )
			{
				realvar = build_element(node);
			}
			else
			{
				realvar = (String)hs.get( nod.getNodeValue() );
			}
			hs.put( var, realvar );
		}
		else if( "if".equals( tag ) )
		{
			Node cond = attributes.getNamedItem( "cond" );
			String lrc = cond.getNodeValue();

			// The condition is split at the first "==", e.g. "browser=='ie'". Nothing is trimmed,
			// so spaces around the operator become part of the operands.
			int pos = lrc.indexOf( "==" );
			String lfc = lrc.substring( 0, pos );
			String rtc = lrc.substring( pos+2 );

			lfc = (String)( append(lfc) ? lfc.substring( 1, lfc.length()-1 ) : hs.get(lfc));
			rtc = (String)( append( rtc )? rtc.substring( 1, rtc.length() -1 ) : hs.get(rtc));

			NodeList childs = node.getChildNodes();
			for( int iii=0;iii<childs.getLength();iii++ )
			{
				Node item = childs.item( iii );
				if( Node.ELEMENT_NODE == item.getNodeType() )
				{
					String ttag = item.getNodeName();
					// When the sides match, every element child except `else` is processed. When
					// they differ, only the element children of the first `else` run, and the loop
					// then stops. Bare text directly under `if` is never printed, so output text
					// must sit inside `content`.
					if( lfc.equals( rtc ) && !ttag.equals( "else" ) )
					{
						build_element( hs, ps, item );		//is ... if
					}
					else if( !lfc.equals( rtc ) && ttag.equals( "else" ) )
					{
						NodeList ifchilds = item.getChildNodes();
						for( int iii2=0;iii2<ifchilds.getLength();iii2++ )
						{
							if( Node.ELEMENT_NODE == ifchilds.item(iii2).getNodeType() )
							{
								build_element( hs, ps, ifchilds.item(iii2) ); 			//not is .. if
							}
						}

						break;
					}
				}
			}
		}
		else if( "refer".equals( tag ) )
		{
			Node nod = attributes.getNamedItem( "var" );
			String na = nod.getNodeValue();
			// An unset variable prints as the text "null", because `PrintStream.print` writes that
			// for a null string.
			ps.print( (String)hs.get(na) );
		}
		else if( "content".equals( tag ) )
		{
			// Text and nested elements are emitted in document order, which is what lets `refer`
			// and `if` splice values into the surrounding CSS text.
			NodeList childs = node.getChildNodes();
			for( int iii=0;iii<childs.getLength();iii++ )
			{
				Node item = childs.item(iii);
				if( Node.ELEMENT_NODE == item.getNodeType() )
				{
					build_element( hs, ps, item );
				}
				else if( Node.TEXT_NODE == item.getNodeType() )
				{
					ps.print( build_element( item ) );
				}
			}
		}
	}
	
	public static void MakeRun( Hashtable hs, PrintStream ps, Document document )
	{
		Element root = document.getDocumentElement();
		// If the root is not `template`, nothing is written and the output file is left empty.
		if( root.getNodeName().equals( "template" ) )
		{
			NodeList nodelist = root.getChildNodes();
			for( int i=0; i<nodelist.getLength(); i++ )
			{
				Node node = nodelist.item(i);
				if( Node.ELEMENT_NODE == node.getNodeType() )
				{
					build_element( hs, ps, node );
				}
			}	
		}
	}
}
