/*
 * read parses the file with the platform DOM parser and turns each provider element into a
 * ProviderDescriptorImpl keyed by its name. getProperties then hands out that table. Before any
 * read, the table is empty. After a failed read, it keeps the result of the last successful one.
 */
package jet.server.jrc.security.config.xml;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.jrc.security.config.ProviderDescriptorImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the custom API file (customizedAPI.xml): one element "provider" a provider, with its
 * provider name ("name", such as "user_provider"), its implementation class ("class") and whether
 * it is active ("active", true or false):
 * &lt;customizedAPI&gt;&lt;provider name="..." class="..." active="true"/&gt;...&lt;/customizedAPI&gt;
 */
public class SecurityXMLReader
{
    private String filePath;

    /** [key=providerName,value=ProviderDescriptor instance] */
    private Hashtable properties = new Hashtable();

    public SecurityXMLReader( String filePath )
    {
        this.filePath = filePath;
    }

    public void read() throws ParserConfigurationException, IOException, SAXException
    {
        // A missing file or a parse error throws here, before the table is touched.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new File( filePath ) );
        // getElementsByTagName finds provider elements at any depth, in document order.
        NodeList providers = doc.getElementsByTagName( "provider" );
        Hashtable read = new Hashtable();
        for ( int i = 0; i < providers.getLength(); i++ )
        {
            Element e = ( Element ) providers.item( i );
            String name = e.getAttribute( "name" ).trim();
            String className = e.getAttribute( "class" ).trim();
            // A missing attribute reads as "" from getAttribute, so an element lacking a name or
            // class is skipped without error.
            if ( name.length() == 0 || className.length() == 0 )
                continue;
            // A later element with the same name replaces an earlier one. Only "true", in any
            // letter case, makes a provider active, so a missing attribute gives false.
            read.put( name, new ProviderDescriptorImpl( name, className, "true".equalsIgnoreCase( e.getAttribute( "active" ).trim() ) ) );
        }
        // The new table replaces the old one only after the whole file has been read.
        properties = read;
    }

    public Hashtable getProperties()
    {
        return properties;
    }
}
