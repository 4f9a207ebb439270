/*
 * Parses the XML file that stores an LDAP synchronization result into a SynchronizationResult,
 * using SAX with a small state machine. Each SAX callback is forwarded to the current State
 * object, which returns the state to use next. Each start tag for removed users, modified users,
 * removed roles or modified roles adds that tag's name attribute to the matching list in the
 * shared result field and switches to the state for that kind. For example, a root element holding
 * one removed-Users element with name "u1" goes root, then removedUserTag, and yields one removed
 * user "u1". read creates a fresh result and resets the state before each parse.
 */
package jet.server.jrc.security.ldap;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.server.api.admin.cfg.SynchronizationResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LDAPSynResultXMLReader extends DefaultHandler 
{
   /**
    * Element and attribute names matched against each tag's qualified name; start tags are
    * compared exactly, end tags ignoring letter case.
    */
   public static String SYNINFORMATION = "LDAP-synchronization-information";
   public static String REMOVEDUSERS = "removed-Users";
   public static String REMOVEDROLES = "remove-Roles";
   public static String MODIFIEDUSERS = "modified-Users";
   public static String MODIFIEDROLES = "modified-Roles";
   public static String NAME = "name";
    


    /**
     * Each method returns the state that handles the next callback, so a transition is made by
     * returning another of the shared state objects.
     */
    interface State {
        State startElement( String name, Attributes atts ) throws SAXException;
        State endElement( String name ) throws SAXException;
        State characters(char[] buf, int start, int len ) throws SAXException;
    }

    /**
     * Base state that accepts every callback and stays put; the tag states inherit its characters
     * method, so text content is always ignored.
     */
    class StateImpl implements State 
    {
        public StateImpl() {}
        public State startElement(String localName, Attributes atts) throws SAXException {
            return this;
        }
        public State endElement(String localName) throws SAXException {
            return this;
        }
        public State characters(char[] buf, int start, int len) throws SAXException {
            return this;
        }
    }
	
	/**
	 * The states are shared instances. One reader should not parse two files at once.
	 */
	protected final State rootTag = new RootTag();
    protected final State removedUserTag = new RemovedUserTag();
    protected final State modifiedUserTag = new ModifiedUserTag();
    protected final State removedRoleTag = new RemovedRoleTag();
    protected final State modifiedRoleTag = new ModifiedRoleTag();

    /**
     * The state is reset by read, so each read starts from the root state.
     */
    protected State state = rootTag;

	/**
	 * Initial state: accepts the root element and the first list element of any of the four kinds;
	 * any other start tag aborts the parse.
	 */
	class RootTag extends StateImpl implements State
	{
	  public State startElement(String localName, Attributes atts) throws SAXException	  
	  {
		  if( localName.equals( SYNINFORMATION ) )
		  {
			  return this;
		  }
		  else if( localName.equals( REMOVEDUSERS ) )
		  {
			  String name = atts.getValue( NAME );
			  result.addRemovedUser( name );
			  return removedUserTag;
		  }
		  else if( localName.equals( MODIFIEDUSERS ) )
		  {
			  String name = atts.getValue( NAME );
			  result.addModifiedUser( name );
			  return modifiedUserTag;
		  }
		  else if( localName.equals( REMOVEDROLES ) )
		  {
			  String name = atts.getValue( NAME );
			  result.addRemovedRole( name );
			  return removedRoleTag;
		  }
		  else if( localName.equals( MODIFIEDROLES ) )
		  {
			  String name = atts.getValue( NAME );
			  result.addModifiedRole( name );
			  return modifiedRoleTag;
		  }
		  else
			  throw new SAXException("Exception at begin tag " + SYNINFORMATION);

		  
	  }
	  /**
	   * In this state only the root element may close, which is the case for a document whose root
	   * holds no list elements.
	   */
	  public State endElement(String localName) throws SAXException	  
	  {
		  if( localName.equalsIgnoreCase( SYNINFORMATION ) )
		  {
			  return this;
		  }
		  throw new SAXException("Exception at end tag " + SYNINFORMATION);
	  }
	}

	/**
	 * Entered after a removed-Users tag; further list elements of any kind are recorded, and a
	 * name attribute that is absent is passed on as null.
	 */
	class RemovedUserTag extends StateImpl implements State
	{
	  public State startElement(String localName, Attributes atts) throws SAXException	  
	  {
		  if( localName.equals( REMOVEDUSERS ) )
		  {
			  String name = atts.getValue( NAME );
			  result.addRemovedUser( name );
			  return RemovedUserTag.this;
		  }
		  else if( localName.equals( MODIFIEDUSERS ) )
		  {
			  String name = atts.getValue( NAME );
			  result.addModifiedUser( name );
			  return modifiedUserTag;
		  }
		  else if( localName.equals( REMOVEDROLES ) )
		  {
			  String name = atts.getValue( NAME );
			  result.addRemovedRole( name );
			  return removedRoleTag;
		  }
		  else if( localName.equals( MODIFIEDROLES ) )
		  {
			  String name = atts.getValue( NAME );
			  result.addModifiedRole( name );
			  return modifiedRoleTag;
		  }
		  else
			  throw new SAXException("Exception at begin tag " + REMOVEDUSERS);
	  }
	  /**
	   * Accepts the close of its own element or of the root element and stays in this state, since
	   * the following sibling is handled from here.
	   */
	  public State endElement(String localName) throws SAXException	  
	  {
		  if( localName.equalsIgnoreCase( REMOVEDUSERS ) )
		  {
			  return RemovedUserTag.this;
		  }
		  if( localName.equalsIgnoreCase( SYNINFORMATION ) )
		  {
			  return RemovedUserTag.this;            
		  }
		  throw new SAXException("Exception at end tag " + REMOVEDUSERS);
	  }
	}

    /**
     * Mirror of RemovedUserTag for modified users: the same four tags are accepted and the same
     * end tags close it.
     */
    class ModifiedUserTag extends StateImpl implements State
    {
        public State startElement(String localName, Attributes atts) throws SAXException	  
        {
            if( localName.equals( MODIFIEDUSERS ) )
            {
                String name = atts.getValue( NAME );
                result.addModifiedUser( name );
                return ModifiedUserTag.this;
            }
            else if( localName.equals( REMOVEDUSERS ) )
            {
                String name = atts.getValue( NAME );
                result.addRemovedUser( name );
                return removedUserTag;
            }
            else if( localName.equals( REMOVEDROLES ) )
            {
                String name = atts.getValue( NAME );
                result.addRemovedRole( name );
                return removedRoleTag;
            }
            else if( localName.equals( MODIFIEDROLES ) )
            {
                String name = atts.getValue( NAME );
                result.addModifiedRole( name );
                return modifiedRoleTag;
            }
            else
                throw new SAXException("Exception at begin tag " + MODIFIEDUSERS);
        }
        public State endElement(String localName) throws SAXException	  
        {
            if( localName.equalsIgnoreCase( MODIFIEDUSERS ) )
            {
                return ModifiedUserTag.this;
            }
            if( localName.equalsIgnoreCase( SYNINFORMATION ) )
            {
                return ModifiedUserTag.this;            
            }
            throw new SAXException("Exception at end tag " + REMOVEDUSERS);
        }
    }

    /**
     * Handles tags after a remove-Roles element; the transitions match the other list states.
     */
    class RemovedRoleTag extends StateImpl implements State
    {
        public State startElement(String localName, Attributes atts) throws SAXException	  
        {
            if( localName.equals( REMOVEDROLES ) )
            {
                String name = atts.getValue( NAME );
                result.addRemovedRole( name );
                return RemovedRoleTag.this;
            }
            else if( localName.equals( REMOVEDUSERS ) )
            {
                String name = atts.getValue( NAME );
                result.addRemovedUser( name );
                return removedUserTag;
            }
            else if( localName.equals( MODIFIEDUSERS ) )
            {
                String name = atts.getValue( NAME );
                result.addModifiedUser( name );
                return modifiedUserTag;
            }
            else if( localName.equals( MODIFIEDROLES ) )
            {
                String name = atts.getValue( NAME );
                result.addModifiedRole( name );
                return modifiedRoleTag;
            }
            else
                throw new SAXException("Exception at begin tag " + REMOVEDROLES);
        }
        public State endElement(String localName) throws SAXException	  
        {
            if( localName.equalsIgnoreCase( REMOVEDROLES ) )
            {
                return RemovedRoleTag.this;
            }
            if( localName.equalsIgnoreCase( SYNINFORMATION ) )
            {
                return RemovedRoleTag.this;            
            }
            throw new SAXException("Exception at end tag " + REMOVEDUSERS);
        }
    }

    /**
     * Handles tags after a modified-Roles element; the root element is not accepted as a start tag
     * here, as in every list state.
     */
    class ModifiedRoleTag extends StateImpl implements State
    {
        public State startElement(String localName, Attributes atts) throws SAXException	  
        {
            if( localName.equals( MODIFIEDROLES ) )
            {
                String name = atts.getValue( NAME );
                result.addModifiedRole( name );
                return ModifiedRoleTag.this;
            }
            else if( localName.equals( REMOVEDUSERS ) )
            {
                String name = atts.getValue( NAME );
                result.addRemovedUser( name );
                return removedUserTag;
            }
            else if( localName.equals( MODIFIEDUSERS ) )
            {
                String name = atts.getValue( NAME );
                result.addModifiedUser( name );
                return modifiedUserTag;
            }
            else if( localName.equals( REMOVEDROLES ) )
            {
                String name = atts.getValue( NAME );
                result.addRemovedRole( name );
                return removedRoleTag;
            }
            else
                throw new SAXException("Exception at begin tag " + MODIFIEDROLES);
        }
        public State endElement(String localName) throws SAXException	  
        {
            if( localName.equalsIgnoreCase( MODIFIEDROLES ) )
            {
                return ModifiedRoleTag.this;
            }
            if( localName.equalsIgnoreCase( SYNINFORMATION ) )
            {
                return ModifiedRoleTag.this;            
            }
            throw new SAXException("Exception at end tag " + REMOVEDUSERS);
        }
    }
	/**
	 * Filled by the state objects during a parse; read replaces it at the start of each call, so a
	 * result returned earlier is not changed by later reads.
	 */
	private SynchronizationResultImpl  result;
	public LDAPSynResultXMLReader() 
    {
		
    }
	
	/**
	 * Parses the whole file synchronously and returns the filled result; parser, I/O and format
	 * errors are thrown to the caller rather than caught.
	 */
	public SynchronizationResult read(String fileName) throws IOException, SAXException, ParserConfigurationException
	{
		result = new SynchronizationResultImpl();
		state = rootTag;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// do not resolve external entities
		spf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		spf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		// A new parser is made on every call, so only the handler's own fields carry state between
		// reads.
		SAXParser sp = spf.newSAXParser();
		sp.parse( new File( fileName ), this );
		return result;
	}


	/**
	 * Passes the qualified name, so the tags must match the constants including any prefix; the
	 * uri and local name are not used.
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
	{
		state = state.startElement( qName, atts );
	}
	
	public void endElement( String uri, String localName, String qName ) throws SAXException
	{
		state = state.endElement( qName );
	}
	/**
	 * Forwarded like the other callbacks, although every state here returns itself for text.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		state = state.characters( ch, start, length );
	}
}
