/*
 * Resolves the catalog paths a user asks for into resource nodes, server file paths and compact
 * info strings, for one realm. Each public query first gets the user's alias view from the alias
 * manager and tries the path as an alias node. Otherwise it maps the path to a resource node in
 * the tree manager, which returns any unmatched tail of the path in a StringBuffer; that tail is
 * then checked against the file system under the node's real path. Results are strings with
 * trailing flag digits (directory, type match, refer bits), so a caller reads a name and its flags
 * from one vector element. The tree manager and alias manager are built once in the constructor
 * and shared by every call, and save writes the tree back through the resource info.
 */
package jet.server.resource;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.cs.UnknownPath;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeMismatch;
import jet.server.util.MIMETypeTable;

public class RptResourceManager {
	/**
	 * Names the realm whose resource tree is loaded in the constructor and written back by save.
	 */
	private String realm = null;
	private UsersAliasManager aliasManager = null;
	/**
	 * Overwritten by every constructor call; only exposed through needSecurity.
	 */
	private boolean securityRequired = true;

	/**
	 * Maps file suffixes to mime types for path info, and checks whether a file is a catalog file
	 * when reports are resolved.
	 */
	private MIMETypeTable mimeTypeTable = null;
	private ResourceInfo resourceInfo = null;
	private ResourceTreeMan resourceTreeMan = null;

	private Object data = null; //used to store some user data.
	
	public RptResourceManager( ResourceInfo resourceInfo, boolean securityRequired, MIMETypeTable mimeTypeTable, String realm, Object data ) {

		this.resourceInfo = resourceInfo;
		this.mimeTypeTable = mimeTypeTable;
		this.realm = realm;
		this.data = data;
		this.securityRequired = securityRequired;

		// The tree is built from the realm's resource and properties taken from resourceInfo, so
		// resourceInfo must be non-null and able to serve this realm before construction.
		resourceTreeMan = new ResourceTreeMan( mimeTypeTable, resourceInfo.getResource( realm ), resourceInfo.getRscProperties( realm ) );
		// The alias manager is given this instance and is the source of every per-user alias view
		// used by the query methods below.
		aliasManager = new UsersAliasManager( this );
	}

	//Returns null if the user or the path is invalid.
	public String getRealPath( String user, String catalog ) throws NoSuchUserException, AliasTableError {

		// Every query starts here; an unknown user ends the call with NoSuchUserException before
		// any path work.
		GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity( user );

		StringBuffer buff = new StringBuffer();	
		// getResourceName maps the catalog to a resource name and writes the rest of the path into
		// buff; a null name ends in null.
		String resName = aliasInfo.getResourceName( catalog, buff );
		if( resName != null ) {
			RptResourceNode resNode = resourceTreeMan.getResourceNode( resName );
			if( resNode != null ) {
				StringBuffer retBuff = new StringBuffer();
				// findDeepestNode walks down from resNode along buff and leaves in retBuff the
				// part of the path it could not match to a node.
				RptResourceNode RptResourceNode = resourceTreeMan.findDeepestNode( resNode, buff.toString(), retBuff );
				String realPath = RptResourceNode.getRealPath();
				if( realPath != null ) {
					// Separators are normalised to '/' so the unmatched tail, which uses '/', can
					// be joined to the node's real path.
					realPath = realPath.replace( File.separatorChar, '/' );
					// The tail is expected to start with '/': real path "C:/rpt/" plus
					// "/sales/a.cls" drops one slash, and "C:/rpt" plus "/sales/a.cls" is joined
					// as is; both give "C:/rpt/sales/a.cls".
					if( retBuff.length() > 0 ) {
						if( realPath.endsWith( "/" ) ) {
							realPath = realPath + retBuff.toString().substring( 1 );
						} else {
							realPath = realPath + retBuff;
						}//if
					}

					return realPath;
				}
			}
		}

		return null;
	}

	//Returns null if the user or the path is invalid.
	public String getResourcePath( String user, String catalog ) throws NoSuchUserException, AliasTableError {
		GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity( user );
		StringBuffer buff = new StringBuffer();	
		String resName = aliasInfo.getResourceName( catalog, buff );		
		if( resName != null ) {
			RptResourceNode resNode = resourceTreeMan.getResourceNode( resName );
			if( resNode != null ) {
				StringBuffer retBuff = new StringBuffer();
				RptResourceNode RptResourceNode = resourceTreeMan.findDeepestNode( resNode, buff.toString(), retBuff );
				// Unlike getRealPath, the result is the node's full name in the resource tree, not
				// a file system path, with the unmatched tail joined the same way.
				String resPath = RptResourceNode.getFullName();
				if( retBuff.length() > 0 ) {
					if( !resPath.endsWith( "/" ) ) {
						resPath = resPath + retBuff;
					} else {
						resPath = resPath + retBuff.toString().substring( 1 );
					}//if
				}

				return resPath;
			}
		}

		return null;
	}

	//Returns null if the user or the path is invalid.
	public RptResourceNode getResourceNode( String user, String catalog, StringBuffer retBuff ) throws NoSuchUserException, AliasTableError {
		GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity( user );

		StringBuffer buff = new StringBuffer();		
		String resName = aliasInfo.getResourceName( catalog, buff );
		if( resName != null ) {
			RptResourceNode resNode = resourceTreeMan.getResourceNode( resName );
			if( resNode != null ) {
				// The caller's retBuff receives the unmatched tail; callers treat an empty retBuff
				// as "the path ends exactly on this node" and a non-empty one as a virtual path
				// into files beneath it.
				return resourceTreeMan.findDeepestNode( resNode, buff.toString(), retBuff );
			}
		}

		return null;
	}

	//Returns null if the user or catalog is invalid.
	public String getRealPathOfParent( String user, String catalog ) throws NoSuchUserException, AliasTableError {
		// Only absolute catalogs are accepted; a relative one gives null before any lookup.
		if( !catalog.startsWith( "/" ) )
			return null;
		//if

		String parentPath = null;
		// A ".." segment is appended so that the parent, not the catalog itself, is what gets
		// resolved: "/a/b" and "/a/b/" both become "/a/b/..".
		if( catalog.endsWith( "/" ) ) {
			parentPath = catalog + "..";
		} else {
			parentPath = catalog + "/..";
		}//if

		// A null token vector means the path could not be tokenised and gives null.
		Vector vtokens = ResourceUtil.getTokenSkippingDots( parentPath );
		if( vtokens == null )
			return null;
		//if

		StringBuffer buff = new StringBuffer( "/" );
		int size = vtokens == null ? 0 : vtokens.size();
		for( int i = 0; i < size; i++ ) {
			buff.append( (String)vtokens.elementAt( i ) );
			if(  i < size - 1 )
				buff.append( "/" );
			//if
		}//for

		return getRealPath( user, buff.toString() );
	}

	public boolean checkExistenceOfResource( String resource ) {
		// Looks up the resource name directly in the tree, with no user alias view and no security
		// check.
		return( resourceTreeMan.getResourceNode( resource ) != null );
	}

	public String getPathInfo( String user, String catalog ) throws NoSuchUserException, AliasTableError, UnknownPath {
		JDebug.INFO( "" );
		JDebug.INFO( "*** RptResourceManager.getPathInfo()" );
		JDebug.INFO( " user...." + user );
		JDebug.INFO( " path...." + catalog );

		GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity( user );
		// An alias node for the path takes priority over the resource tree.
		AliasNode aliasNode = aliasInfo.getAliasNode( catalog );
		JDebug.INFO( " The alias node..." + aliasNode );
		if( aliasNode != null ) {
			String info = getAliasNodeInfo( user, aliasNode );
			// Alias info is a mime type plus a directory digit, or a single digit; only a bare "0"
			// (an alias with no sub nodes and no existing resource) falls through to the resource
			// lookup below.
			if( info.length() > 1 || info.charAt( info.length() - 1 ) == '1' ) {
				return info;
			} else {
				JDebug.INFO( "The alias does not refer valid resource node." );
			}//if
		}//if

		StringBuffer buff = new StringBuffer();
		// Fallback resolution; resolvePathInfo throws UnknownPath instead of returning null.
		RptResourceNode resNode = getResourceNode( user, catalog, buff );
		JDebug.INFO( " Getting the resource node..." + resNode );
		JDebug.INFO( "  buffer..." + buff.toString() );
		return resolvePathInfo( catalog, resNode, buff );
	}

	public String getReferInfo( String user, String catalog ) throws NoSuchUserException, AliasTableError, UnknownPath {
		GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity( user );
		// Unlike getPathInfo, an alias node found here is always answered from the alias, with no
		// fallback to the resource tree.
		AliasNode aliasNode = aliasInfo.getAliasNode( catalog );
		if( aliasNode != null ) {
			return getAliasNodeReferInfo( user, aliasNode );
		} else {
			StringBuffer buff = new StringBuffer();
			RptResourceNode resNode = getResourceNode( user, catalog, buff );
			return resolveReferInfo( catalog, resNode, buff );
		}//if
	}

	/**
	 * Returns two refer digits: the first is taken from the resource's refer info, the second is
	 * the directory digit, which sub alias nodes force to '1'; for example resource info "10" on
	 * an alias with sub nodes gives "11", and an alias with sub nodes but no resource gives "01".
	 */
	public String getAliasNodeReferInfo( String user, AliasNode aliasNode ) {
		int subDirBit = 0;
		// Sub alias nodes make this node act as a directory even when its resource is a plain
		// file.
		if( aliasNode.hasSubNodes() ) { //if the alias node has sub Nodes
			subDirBit = 1;
		}//if

		String info = null;
		String resName = aliasNode.getResourceName();
		if( resName != null ) {
			RptResourceNode resNode = resourceTreeMan.getResourceNode( resName );
			if( resNode != null ) {
				info = resourceTreeMan.getRscNodeReferInfo( resNode );

				//The resource node is already a directory, or the alias node has no sub nodes.
				if( info.charAt( 1 ) == '1' || subDirBit == 0 ) {
					return info;
				}//if

				//The sub nodes of the alias node make it a directory.
				return info.charAt( 0 ) + ( subDirBit == 1 ? "1" : "0" );
			} else {
				//The alias node refers to a unexisting resource. It is considered as a normal file.
				return "0" + ( subDirBit == 1 ? "1" : "0" );
			}//if			
		} else {
			//The alias node does not refer to any resource.
			return "0" + ( subDirBit == 1 ? "1" : "0" );
		}//if
	}

	/**
	 * Returns a mime type followed by a directory digit, or a single digit when no type is known;
	 * for example resource info "application/x-jrreport0" on an alias with sub nodes becomes
	 * "application/x-jrreport1".
	 */
	public String getAliasNodeInfo( String user, AliasNode aliasNode ) {
		JDebug.INFO( "" );
		JDebug.INFO( "*** Get alias node info..." );
		JDebug.INFO( " user..." + user );

		int subDirBit = 0;
		if( aliasNode.hasSubNodes() ) { //if the alias node has sub Nodes
			JDebug.INFO( " the alias node has sub nodes." );
			subDirBit = 1;
		}//if

		String info = null;
		String resName = aliasNode.getResourceName();
		JDebug.INFO( " The resource name this node refers to..." + resName );
		if( resName != null ) {
			RptResourceNode resNode = resourceTreeMan.getResourceNode( resName );
			JDebug.INFO( " The real resource node..." + resNode );
			if( resNode != null ) {
				info = resourceTreeMan.getRscNodeInfo( resNode );
				int infoLength = info.length();
				// The last character is the directory digit; anything before it is the mime type.
				char type = info.charAt( infoLength - 1 );
				JDebug.INFO( " Info get from resource node..." + info );
				//The resource node is already a directory, or the alias node has no sub nodes.
				if( type == '1' || subDirBit == 0 ) {
					return info;
				}//if

				//The sub nodes of the alias node make it a directory.
				return( infoLength == 1 ? ( subDirBit == 1 ? "1" : "0" ) : ( info.substring( 0, infoLength - 1 ) + ( subDirBit == 1 ? "1" : "0" ) ) );
			} else {
				//The alias node refers to a unexisting resource. It is considered as a normal file.
				return ( subDirBit == 1 ? "1" : "0" );
			}//if			
		} else {
			//The alias node does not refer to any resource.
			return ( subDirBit == 1 ? "1" : "0" );
		}//if
	}

	//Report elements are not included.
	public Vector getSubRscNodesInType( String user, String catalog, String type ) throws NoSuchUserException, AliasTableError, UnknownPath {
		// Elements are sub node names followed by a directory digit and a type-match digit, from
		// sub alias nodes and from the resource's children.
		Vector vsubNode = new Vector();

		GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity( user );
		AliasNode aliasNode = aliasInfo.getAliasNode( catalog );
		if( aliasNode != null ) {
			// For an alias, its visible sub aliases and then its resource's children are gathered
			// into the same vector.
			getSubRscNodsInType( user, aliasNode, type, vsubNode );
		} else {
			StringBuffer buff = new StringBuffer();
			RptResourceNode resNode = getResourceNode( user, catalog, buff );
			// Only a path that maps to no node is an error; a path with an unmatched tail returns
			// an empty vector.
			if( resNode == null ) {
				throw new UnknownPath( catalog );
			} else if( buff.length() == 0 ) {
				resourceTreeMan.getSubRscNodsInType( resNode, type, vsubNode );
			} else {
				//no directory will be found under virtual, catalog or report elements.
			}//if
		}//if		

		return vsubNode;
	}

	//Each element of the result vector is a sub node name followed by flag digits; for alias nodes the
	//first two tell whether it is a directory and whether its mime type matches the type param.
	//"name + 001" means a sub alias node of type application/x-jrreport.
	public Vector getSubpathsAndFilesInType( String user, String catalog, String type ) throws NoSuchUserException, AliasTableError, UnknownPath {
		JDebug.INFO( "" );
		JDebug.INFO( "RptResourceManager.getSubpathsAndFilesInType()" );
		JDebug.INFO( " user......." + user );
		JDebug.INFO( " path......." + catalog );
		JDebug.INFO( " mimeType..." + type );

		// Unlike getSubRscNodesInType, a path that continues past its node is listed from the file
		// system by collectSubpathsAndFilesInType.
		Vector vsubNode = new Vector();

		GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity( user );
		AliasNode aliasNode = aliasInfo.getAliasNode( catalog );
		JDebug.INFO( " Get alias node according to path..." + aliasNode );
		if( aliasNode != null ) {
			getSubpathsAndFilesInType( user, aliasNode, type, vsubNode );
		} else {
			StringBuffer buff = new StringBuffer();
			RptResourceNode resNode = getResourceNode( user, catalog, buff );
			JDebug.INFO( " Get rsc node..." + resNode );
			JDebug.INFO( " buffer........." + buff );
			collectSubpathsAndFilesInType( catalog, resNode, type, buff, vsubNode );
		}//if

		return vsubNode;
	}
	
	/**
	 * Fills vsubNode with name + directory digit + match digit: sub alias "sales" with info "1"
	 * and type "application/x-jrcatalog" gives "sales10", and "a.cat" with info
	 * "application/x-jrcatalog0" gives "a.cat01".
	 */
	public void getSubRscNodsInType( String user, AliasNode aliasNode, String type, Vector vsubNode ) {
		Vector vSubAliasNodes = aliasNode.getSubNodes();
		int  size = vSubAliasNodes == null ? 0 : vSubAliasNodes.size();
		for( int i = 0; i < size; i++ ) {
			AliasNode subNode = (AliasNode)vSubAliasNodes.elementAt( i );
			// Hidden sub aliases are left out of every listing.
			if( !subNode.isHidden() ) {
				String info = getAliasNodeInfo( user, subNode );
				if( info != null ) {
					int infoSize = info.length();
					boolean isDir = info.charAt( infoSize - 1 ) == '1';
					// The type is compared exactly with the mime part of the info, so an entry
					// with no type part matches only an empty type.
					boolean matchType = info.substring( 0, infoSize - 1 ).equals( type );
					if( isDir || matchType ) { //Returns only directory and files matching the type.
						vsubNode.addElement( subNode.getText() + ( isDir ? "1" : "0" ) + ( matchType ? "1" : "0" ) );
					}//if
				}//if
			}//if
		}//for
		
		// The alias's own resource children are appended after the alias entries; names are not
		// checked against those already in the vector.
		String resName = aliasNode.getResourceName();
		RptResourceNode resNode = resourceTreeMan.getResourceNode( resName );
		if( resNode != null ) {
			resourceTreeMan.getSubRscNodsInType( resNode, type, vsubNode );
		}//if
	}

	/**
	 * Like getSubRscNodsInType but with a third digit: directory and type-matching entries end in
	 * '1', and reports that match neither are still listed as name + "001".
	 */
	public void getSubpathsAndFilesInType( String user, AliasNode aliasNode, String type, Vector vsubNode ) {
		JDebug.INFO( "" );
		JDebug.INFO( "RptResourceManager.getSubpathsAndFilesInType()" );
		JDebug.INFO( " user........" + user );
		JDebug.INFO( " aliasNode..." + aliasNode.getFullName() );
		JDebug.INFO( " mimeType...." + type );

		Vector vSubAliasNodes = aliasNode.getSubNodes();
		int  size = vSubAliasNodes == null ? 0 : vSubAliasNodes.size();
		JDebug.INFO( " Number sub alias node..." + size );

		JDebug.INFO( " Retrunging sub alias nodes..." );
		for( int i = 0; i < size; i++ ) {
			AliasNode subNode = (AliasNode)vSubAliasNodes.elementAt( i );
			if( !subNode.isHidden() ) {
				String info = getAliasNodeInfo( user, subNode );
				JDebug.INFO( "  " + subNode.getText() + "=" + info );
				if( info != null ) {
					int infoSize = info.length();
					boolean isDir = info.charAt( infoSize - 1 ) == '1';
					boolean matchType = info.substring( 0, infoSize - 1 ).equals( type );
					// Reports are listed even when the type does not match: with type
					// "application/x-jrcatalog", a sub alias "q.cls" of type
					// "application/x-jrreport" gives "q.cls001", while a directory "sales" gives
					// "sales101".
					boolean jrpt = info.substring( 0, infoSize - 1 ).equals( "application/x-jrreport" );
					JDebug.INFO( "   dir..............." + isDir );
					JDebug.INFO( "   mime type match..." + matchType );
					if( isDir || matchType ) { //Returns directories, files matching the type and reports.
						vsubNode.addElement( subNode.getText() + ( isDir ? "1" : "0" ) + ( matchType ? "1" : "0" ) + "1" );
					} else if( jrpt ) {
						vsubNode.addElement( subNode.getText() + "001" );
					}//if
				}//if
			}//if
		}//for
		
		String resName = aliasNode.getResourceName();
		RptResourceNode resNode = resourceTreeMan.getResourceNode( resName );
		if( resNode != null ) {
			resourceTreeMan.getSubpathsAndFilesInType( resNode, type, vsubNode );
		}//if
	}

	//Each element of the result vector is a sub node name followed by its refer info.
	public Vector getSubRscRefFileOrDir( String user, String catalog ) throws NoSuchUserException, AliasTableError, UnknownPath {
		// Each element is a sub node name followed by its two refer digits.
		Vector vsubNode = new Vector();

		GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity( user );
		AliasNode aliasNode = aliasInfo.getAliasNode( catalog );
		if( aliasNode != null ) {
			// Sub aliases and the alias's resource children are both gathered; a path that
			// continues past a resource node gives an empty vector.
			getSubRscRefFileOrDir( user, aliasNode, vsubNode );
		} else {
			StringBuffer buff = new StringBuffer();
			RptResourceNode resNode = getResourceNode( user, catalog, buff );
			if( resNode == null ) {
				throw new UnknownPath( catalog );
			} else if( buff.length() == 0 ) {
				resourceTreeMan.getSubRscRefFileOrDir( resNode, vsubNode );
			} else {
				//no directory will be found under virtual, catalog or report elements.
			}//if
		}//if

		return vsubNode;
	}

	/**
	 * Only sub aliases whose two refer digits are not both '0' are listed, for example "sales01"
	 * for an alias directory without a resource.
	 */
	public void getSubRscRefFileOrDir( String user, AliasNode aliasNode, Vector vsubNode ) {
		Vector vSubAliasNodes = aliasNode.getSubNodes();
		int  size = vSubAliasNodes == null ? 0 : vSubAliasNodes.size();
		for( int i = 0; i < size; i++ ) {
			AliasNode subNode = (AliasNode)vSubAliasNodes.elementAt( i );
			if( !subNode.isHidden() ) {
				String info = getAliasNodeReferInfo( user, subNode );
				if ( info != null && ( info.charAt( 0 ) == '1' || info.charAt( 1 ) == '1' ) ) { //Skips sub nodes whose refer bits are both '0'.
					vsubNode.addElement( subNode.getText() + info );
				}//if
			}//if
		}//for
		
		String resName = aliasNode.getResourceName();
		RptResourceNode resNode = resourceTreeMan.getResourceNode( resName );
		if( resNode != null ) {
			resourceTreeMan.getSubRscRefFileOrDir( resNode, vsubNode );
		}//if
	}

	//The vector returned by this method contains the sub dirs of the catalog.
	//For sub alias nodes each element has the format "name" + refer bits ( 2 digits ) + a '1'.
	public Vector getSubpathsAndFileSysDirs( String user, String catalog ) throws NoSuchUserException, AliasTableError, UnknownPath {
		// Only paths that end on an alias node or a resource node are listed from the tree; a
		// virtual tail is listed from the file system by collectSubpathsAndFileSysDirs.
		Vector vsubNode = new Vector();

		GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity( user );
		AliasNode aliasNode = aliasInfo.getAliasNode( catalog );
		if( aliasNode != null ) {
			getSubpathsAndFileSysDirs( user, aliasNode, vsubNode );
		} else {
			StringBuffer buff = new StringBuffer();
			RptResourceNode resNode = getResourceNode( user, catalog, buff );
			collectSubpathsAndFileSysDirs( catalog, resNode, buff, vsubNode );
		}//if

		return vsubNode;
	}

	/**
	 * Alias entries get an extra trailing '1' after the refer digits, for example "sales011"; the
	 * resource's own entries are added by the tree manager after them.
	 */
	public void getSubpathsAndFileSysDirs( String user, AliasNode aliasNode, Vector vSubRscRefDirBits ) {
		Vector vSubAliasNodes = aliasNode.getSubNodes();
		int  size = vSubAliasNodes == null ? 0 : vSubAliasNodes.size();
		for( int i = 0; i < size; i++ ) {
			AliasNode subNode = (AliasNode)vSubAliasNodes.elementAt( i );
			if( !subNode.isHidden() ) {
				String info = getAliasNodeReferInfo( user, subNode );
				if( info != null && ( info.charAt( 0 ) == '1' || info.charAt( 1 ) == '1' ) ) {
					vSubRscRefDirBits.addElement( subNode.getText() + info + "1" );	
				}//if
			}//if
		}//for

		String resName = aliasNode.getResourceName();
		RptResourceNode resNode = resourceTreeMan.getResourceNode( resName );
		if( resNode != null ) {
			resourceTreeMan.getSubpathsAndFileSysDirs( resNode, vSubRscRefDirBits );
		}//if
	}

	//Returns null if any error happens.
	public String getRptParamFile( String user, String catalog, String name ) throws NoSuchUserException, AliasTableError, UnknownPath, UnknownMIMEType, MIMETypeMismatch {
		String realPathWithSuffix = null;

		// A null report path is passed on, and getParamDescFile then returns null.
		realPathWithSuffix = getRptRealPath( user, catalog, name );

		return getParamDescFile( realPathWithSuffix );
	}

	//Returns null if any error happens.
	public String getRptRealPath( String user, String catalog, String name ) throws NoSuchUserException, AliasTableError, UnknownPath, UnknownMIMEType, MIMETypeMismatch {
		JDebug.INFO( "" );
		JDebug.INFO( "*** Get real path of report..." );
		JDebug.INFO( " user................" + user );
		JDebug.INFO( " catalog full name..." + catalog );
		JDebug.INFO( " report name........." + name );

		String rptRealPath = null;

		// Resolution order: a sub alias named like the report, then the alias's own resource, then
		// the plain resource tree.
		GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity( user );
		AliasNode aliasNode = aliasInfo.getAliasNode( catalog );
		
		StringBuffer buff = new StringBuffer();		
		RptResourceNode resNode = null;
		if( aliasNode == null ) {
			resNode = getResourceNode( user, catalog, buff );
		} else {
			//Try to get the real path of sub alias node. If there is no such sub node, continue.
			AliasNode subAliasNode = aliasNode.getSubNode( name );
			if( subAliasNode != null ) {
				String resName = subAliasNode.getResourceName();
				RptResourceNode RptResourceNode = resourceTreeMan.getResourceNode( resName );
				if( RptResourceNode != null ) {
					return RptResourceNode.getRealPath();
				} else {
					// The message names the full report path, for example catalog "/a" and name
					// "r.cls" give "/a/r.cls".
					throw new UnknownPath( catalog.endsWith( "/" ) ? catalog + name : catalog + "/" + name );
				}//if
			}//if

			// The alias's own resource is used with an empty buff, so resolveRptRealPath treats it
			// as the node itself; a missing resource leaves resNode null.
			String resName = aliasNode.getResourceName();
			if( resName != null ) {
				resNode = resourceTreeMan.getResourceNode( resName );
			}//if
		}//if
		
		JDebug.INFO( " Getting resource node according to the catalog full name..." );
		JDebug.INFO( "  resource node..." + ( resNode == null ? "null" : resNode.getFullName() ) );
		JDebug.INFO( "  retBuff........." + buff );
		// Both branches call resolveRptRealPath; with a null node it throws UnknownPath.
		if( resNode == null ) {
			return resolveRptRealPath( catalog, resNode, buff, name );
		} else {
			rptRealPath = resolveRptRealPath( catalog, resNode, buff, name );
		}//if

		return rptRealPath;
	}

	public Vector getReports( String user, String catalog ) throws NoSuchUserException, AliasTableError, UnknownPath, UnknownMIMEType, MIMETypeMismatch {
		// Each element is a report name followed by a flag digit, filled first from sub aliases
		// and then by collectReports.
		Vector vReport = new Vector();

		GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity( user );
		AliasNode aliasNode = aliasInfo.getAliasNode( catalog );
		
		StringBuffer buff = new StringBuffer();		
		RptResourceNode resNode = null;
		if( aliasNode == null ) {
			resNode = getResourceNode( user, catalog, buff );
		} else {
			//Collect the names of sub alias nodes.
			Vector vSubNodes = aliasNode.getSubNodes();
			int size = vSubNodes == null ? 0 : vSubNodes.size();
			for( int i = 0; i < size; i++ ) {
				AliasNode subAliasNode = (AliasNode)vSubNodes.elementAt( i );
				String resName = subAliasNode.getResourceName();
				// Sub aliases with a non-empty resource name are listed with flag '1'; isHidden is
				// not consulted here.
				if( resName != null && resName.length() > 0 ) {
					vReport.addElement( subAliasNode.getText() + "1" );
				}//if
			}//for

			String resName = aliasNode.getResourceName();
			if( resName != null ) {
				resNode = resourceTreeMan.getResourceNode( resName );
			}//if
		}//if
			
		// collectReports appends further names and throws UnknownPath or MIMETypeMismatch when the
		// path cannot hold reports.
		collectReports( catalog, resNode, buff, vReport );
		return vReport;
	}

	public boolean isReport( String user, String realPath ) throws NoSuchUserException, AliasTableError {
		boolean result = false;

		StringBuffer buff = new StringBuffer();
		// The argument is resolved as a catalog path in the user's view; the unmatched tail
		// decides which report check applies.
		RptResourceNode resNode = getResourceNode( user, realPath, buff );
		result = isReportResource( resNode, buff );

		return result;
	}

	public GenericAliasInfo getAliasInfoAcrdToSecurity( String user ) throws NoSuchUserException, AliasTableError {
		return aliasManager.getAliasInfoAcrdToSecurity( user );
	}

	public InvalidResources getInvalidResources() {
		return resourceTreeMan.getInvalidResources();
	}

	public ResourceTreeMan getResourceTreeMan() {
		return resourceTreeMan;
	}
	
	public RptResourceRoot getResourceRoot() {
		return resourceTreeMan.getResourceRoot();
	}

	public MIMETypeTable getMIMETypeTable() {
		return mimeTypeTable;
	}

	public UsersAliasManager getAliasManager() { 
		return aliasManager;
	}

	public ResourceInfo getResourceInfo() {
		return resourceInfo;
	}

	public Object getData() {
		return data;
	}

	public String getRealm() {
		return realm;
	}

	public boolean needSecurity() {
		return securityRequired;
	}

	/**
	 * The tree manager fills two fresh property sets, resources and roles, which resourceInfo then
	 * stores for this realm; a failure surfaces as ResourceInfoException.
	 */
	public void save() throws ResourceInfoException {
		ExProperties rscProperties = new ExProperties();
		ExProperties roleProperties = new ExProperties();		
		resourceTreeMan.export( rscProperties, roleProperties );
		
		resourceInfo.saveResource( realm, rscProperties, roleProperties );
	}
	
	//Returns the part before the first '/', or the whole string if it contains none.
	private String firstSegment( String realm ) {
		// For example "sales/q.cls" gives "sales" and "q.cls" gives "q.cls".
		int segPos = realm.indexOf( '/' );
		String firstSegment = realm;
		if( segPos != -1 )
			firstSegment = realm.substring( 0, segPos );
		//if
		
		return firstSegment;
	}
	
	//Returns "1" for a directory, or the mime type plus "0" for a file.
	//Throws UnknownPath if the path can't be resolved.
	private String resolvePathInfo( String catalog, RptResourceNode resNode, StringBuffer buff ) throws UnknownPath {
		// With an empty tail the answer comes from the node itself; otherwise the tail must lead
		// to an existing file under the node's real path.
		if( resNode != null ) {
			if( buff.length() == 0 ) {
				return resourceTreeMan.getRscNodeInfo( resNode );
			} else {
				// The tail starts with '/', which is stripped before its first segment is taken;
				// "/sales/q.cls" gives bufString "sales/q.cls" and firstSegment "sales", the name
				// isVrtFileReachable is asked about.
				String bufString = buff.toString().substring( 1 );
				String firstSegment = firstSegment( bufString );
				JDebug.INFO( " It's a virtual path..." );
				JDebug.INFO( " sub dir name is......." + firstSegment );
				
				if( resNode.isVrtFileReachable( firstSegment ) ) {
					String parentPath = resNode.getRealPath();
					JDebug.INFO( " This virtual node is reachable, and real path..." + parentPath );
					if( parentPath != null ) {
						parentPath = parentPath.replace( File.separatorChar, '/' );
						// The join avoids a double slash: "/rpt/" takes "sales/q.cls" and "/rpt"
						// takes "/sales/q.cls".
						String fileName = parentPath + ( parentPath.endsWith( "/" ) ? bufString : buff.toString() );
						JDebug.INFO( " Full file name..." + fileName );
						// A .cls file addressed under a ".cat" segment is looked up beside the
						// catalog file instead: "/rpt/x.cat/q.cls" gives tmp "/q.cls" and parent
						// "/rpt", so the file checked is "/rpt/q.cls".
						if( fileName.endsWith( ".cls" ) ) {
							String tmp = fileName.substring( fileName.lastIndexOf( "/" ) );
							parentPath = fileName.substring( 0, fileName.lastIndexOf( "/" ) );
							if( parentPath.endsWith( ".cat" ) ) {
								parentPath = parentPath.substring( 0, parentPath.lastIndexOf( "/" ) );
								fileName = parentPath + tmp;
							}//if
						}//fi
						
						File parentFile = new File( fileName );
						if( parentFile.exists() ) {
							JDebug.INFO( " file exists." );
							try {
								// The canonical file name must end the requested tail, otherwise
								// the path is rejected as unknown; an IOException is only logged
								// and the type checks below still run.
								File canFile = new File( parentFile.getCanonicalPath() );								
								String canName = canFile.getName();
								JDebug.INFO( " Canonical name..." + canName );
								if( !buff.toString().substring( 1 ).endsWith( canName ) ) {
									throw new UnknownPath( catalog );
								}//if
							} catch( IOException exp ) {
								ServiceLogger.logError( exp, 3 );
							}//try
							
							if( parentFile.isDirectory() ) {
								JDebug.INFO( " File is directory." );
								return "1";
							} else {
								// The suffix includes the dot, so "q.cls" looks up ".cls" in the
								// mime table.
								int pos = parentFile.getName().lastIndexOf( "." );
								if( pos != -1 ) {
									String suffix = parentFile.getName().substring( pos );
									return mimeTypeTable.getMimeType( suffix ) + "0";
								} else {
									//This path is a file, but since it doesn't have any suffix it cann't suggest any content type.
									return "application/octet-stream" + "0";
								}//if
							}//if
						} else {
							JDebug.INFO( " File not exists" );
							throw new UnknownPath( catalog );
						}//if
					} else {
						throw new UnknownPath( catalog );
					}//if
				} else {
					JDebug.INFO( " Virtual node is not reachable." );
					throw new UnknownPath( catalog );
				}//if
			}//if
		} else {
			throw new UnknownPath( catalog );
		}//if
	}

	/**
	 * Same path resolution as resolvePathInfo but without the .cat handling; returns the node's
	 * refer info, "11" for a directory or "00" for a file.
	 */
	private String resolveReferInfo( String catalog, RptResourceNode resNode, StringBuffer buff ) throws UnknownPath {
		if( resNode != null ) {
			if( buff.length() == 0 ) {
				return resourceTreeMan.getRscNodeReferInfo( resNode );
			} else {
				String bufString = buff.toString().substring( 1 );
				
				String firstSegment = firstSegment( bufString );
				if( resNode.isVrtFileReachable( firstSegment ) ) {
					String parentPath = resNode.getRealPath();
					if( parentPath != null ) {
						parentPath = parentPath.replace( File.separatorChar, '/' );
						String fileName = parentPath + ( parentPath.endsWith( "/" ) ? bufString : buff.toString() );
						File parentFile = new File( fileName );
						if( parentFile.exists() ) {
							try {
								File canFile = new File( parentFile.getCanonicalPath() );								
								String canName = canFile.getName();
								// A tail whose canonical name differs is rejected as unknown; an
								// IOException only logs and the directory check still runs.
								if( !buff.toString().substring( 1 ).endsWith( canName ) )
									throw new UnknownPath( catalog );
								//if
							} catch( IOException exp ) {
								ServiceLogger.logError( exp, 3 );
							}//try
							
							if( parentFile.isDirectory() ) {
								return "11";
							} else {
								return "00";
							}//if
						} else {
							throw new UnknownPath( catalog );
						}//if
					} else {
						throw new UnknownPath( catalog );
					}//if
				} else {
					throw new UnknownPath( catalog );
				}//if
			}//if
		} else {
			throw new UnknownPath( catalog );
		}//if
	}

	/**
	 * With an empty tail the node's own children are listed; otherwise the tail must name an
	 * existing file or directory reachable from the node.
	 */
	private void collectSubpathsAndFilesInType( String catalog, RptResourceNode resNode, String type, StringBuffer buff, Vector vSubNode ) throws UnknownPath {
		if( resNode != null ) {
			if( buff.length() == 0 ) {
				resourceTreeMan.getSubpathsAndFilesInType( resNode, type, vSubNode );
			} else {
				String bufString = buff.toString().substring( 1 );
				String firstSegment = firstSegment( bufString );
				if( resNode.isVrtFileReachable( firstSegment ) ) {
					String parentPath = resNode.getRealPath();
					JDebug.INFO( " The real path of resource node..." + parentPath );
					if( parentPath != null ) {
						parentPath = parentPath.replace( File.separatorChar, '/' );

						// The tail is joined to the normalised real path the same way as in
						// resolvePathInfo, without a double slash.
						if( buff.length() > 0 ) {
							parentPath += parentPath.endsWith( "/" ) ? bufString : buff.toString();
							
						}//if

						File parentFile = new File( parentPath );
						if( parentFile.exists() ) {
							// The file form of the tree manager call lists the file system entry
							// itself, with null as its third argument.
							resourceTreeMan.getSubpathsAndFilesInType( parentFile, type, null, vSubNode );
						} else {
							JDebug.INFO( " File not exixts." );
							throw new UnknownPath( catalog );
						}//if						
					} else {
						throw new UnknownPath( catalog );
					}//if
				} else {
					JDebug.INFO( " Sub dirs and cats are not reachable." );
					throw new UnknownPath( catalog );
				}//if
			}//if
		} else {
			throw new UnknownPath( catalog );
		}//if
	}

	/**
	 * Same resolution as collectSubpathsAndFilesInType, but collects directory entries through the
	 * tree manager's directory listing.
	 */
	private void collectSubpathsAndFileSysDirs( String catalog, RptResourceNode resNode, StringBuffer buff, Vector vSubRscRefDirBits ) throws UnknownPath {
		if( resNode != null ) {
			if( buff.length() == 0 ) {
				resourceTreeMan.getSubpathsAndFileSysDirs( resNode, vSubRscRefDirBits );
			} else {
				String bufString = buff.toString().substring( 1 );
				String firstSegment = firstSegment( bufString );
				if( resNode.isVrtFileReachable( firstSegment ) ) {
					String parentPath = resNode.getRealPath();
					if( parentPath != null ) {
						parentPath = parentPath.replace( File.separatorChar, '/' );

						if( buff.length() > 0 ) {
							parentPath += parentPath.endsWith( "/" ) ? bufString : buff.toString();
						}//if

						File parentFile = new File( parentPath );
						if( parentFile.exists() ) {
							resourceTreeMan.getSubpathsAndFileSysDirs( parentFile, null, vSubRscRefDirBits );
						} else {
							throw new UnknownPath( catalog );
						}//if
					} else {
						throw new UnknownPath( catalog );
					}//if
				} else {
					throw new UnknownPath( catalog );
				}//if
			}//if
		} else {
			throw new UnknownPath( catalog );
		}//if
	}

	//Returns the .paramdesc file next to the report file, or null if it can't be determined.
	private String getParamDescFile( String realPathOfRpt ) {
		String paramFile = null;
		
		if( realPathOfRpt != null ) {
			File revFile = new File( realPathOfRpt );
			if( revFile.exists() ) {
				String revName = revFile.getName();
				File canFile = null;
				try {
					canFile = new File( revFile.getCanonicalPath() );
					String pathOfCan = canFile.getParent();
					// The separator is added only when the parent does not already end with one.
					pathOfCan += pathOfCan.endsWith( File.separator ) ? "" : File.separator;
					int pos = revName.lastIndexOf( "." );
					if( pos != -1 )
						revName = revName.substring( 0, pos );
					//if
					
					paramFile = pathOfCan + revName + ".paramdesc";
				} catch( IOException exp ) {
					//Canonical path can not be got, so it means this path is invalid.
					ServiceLogger.logError( exp, 3 );
				}//try
			}//if
		}//if		
		
		return paramFile;
	}

	//buff = rest of the path after the resource node.
	private String resolveRptRealPath( String catalog, RptResourceNode resNode, StringBuffer buff, String rptName ) throws UnknownPath, UnknownMIMEType, MIMETypeMismatch {
		String rptRealPath = null;
		
		if( resNode != null ) {
			if( buff.length() == 0 ) { //buff has no next path, it is resource it self.
				// Only catalog or directory nodes can hold reports; any other node kind gives
				// MIMETypeMismatch.
				if( resNode.isCatNode() || resNode.isDirectory() ) {
					// A child resource named like the report wins over a file search.
					RptResourceNode subRev = resNode.getRscByName( rptName );
					JDebug.INFO( " The catalog name points to a RptResourceNode and that is mapped name of a catalog file." );
					JDebug.INFO( " The report node of that catalog node..." + subRev );
					if( subRev != null ) {
						rptRealPath = subRev.getRealPath(); 
					} else {
						//The report is not a sub resource node. Try to get it from a file.
						if( resNode.isVrtFileReachable( rptName ) ) {
							JDebug.INFO( " The report file is reachable." );
							String reportFileName = resNode.getRealPath();
							// For a directory the report is looked for inside it, for a catalog
							// file beside it: real path "/rpt/x.cat" searches "/rpt", while
							// directory "/rpt/sales" searches "/rpt/sales".
							String pathOfFileName = new File( reportFileName ).getParent();
							if( new File( reportFileName ).isDirectory() ) {
								pathOfFileName = reportFileName;
							}//if

							File rptFile = new File( pathOfFileName, rptName );
							// The file must exist and stay inside the searched directory;
							// otherwise rptRealPath stays null.
							if( rptFile.exists() && isWithinDir( pathOfFileName, rptName ) ) {
								rptRealPath = pathOfFileName + ( pathOfFileName.endsWith( File.separator ) ? "" : File.separator ) + rptName;
							} else {
								//report file does not exist.
								JDebug.INFO( " The report file does not exist." );		
							}//if
						} else {
							JDebug.INFO( " The report file is not reachable." ); 
						}//if
					}//if
				} else {
					throw new MIMETypeMismatch( 670006 );
				}//if
			} else { //In this case, a virtual resource node must be reachable.
				String bufString = buff.toString().substring( 1 );
				String nextDirName = firstSegment( bufString );
				JDebug.INFO( " The rest path in buff..." + bufString );
				JDebug.INFO( " Next directory name....." + nextDirName );

				if( resNode.isVrtFileReachable( nextDirName ) ) {
					String realPath = resNode.getRealPath();
					JDebug.INFO( " The real path of resource node..." + realPath );
					if( realPath != null ) {
						realPath = realPath.replace( File.separatorChar, '/' );

						if( buff.length() > 0 ) {
							realPath += realPath.endsWith( "/" ) ? bufString : buff.toString();
						}//if
					
						JDebug.INFO( " File name..." + realPath );
						File rptElemFile = new File( realPath );
						// A catalog file on the virtual path means the report is looked for in the
						// directory of the canonical catalog file; an IOException leaves the
						// result null.
						if( rptElemFile.exists() && mimeTypeTable.mimeCheck( "application/x-jrcatalog", realPath  ) ) {//It is a catalog file.
							try {
								String pathOfCatalogFile = new File( rptElemFile.getCanonicalPath() ).getParent();
								File rptFile = new File( pathOfCatalogFile, rptName );
								if( rptFile.exists() && isWithinDir( pathOfCatalogFile, rptName ) ) {
									rptRealPath = pathOfCatalogFile + ( pathOfCatalogFile.endsWith( File.separator ) ? "" : File.separator ) + rptName; //the report lies in the directory of the catalog file.
								}//if
							} catch( IOException exp ) {
								//Canonical path can't be got, so no report path is returned.
							}//try							
						} else if( rptName.endsWith( ".clx" ) && isWithinDir( realPath, rptName ) ) {
							rptRealPath = realPath + File.separator + rptName;
						} else {
							// The message names the full report path, for example catalog "/a/"
							// and "r.cls" give "/a/r.cls".
							throw new UnknownPath( catalog.endsWith( "/" ) ? catalog + rptName : catalog + "/" + rptName );
						}//if
					} else {
						throw new UnknownPath( catalog.endsWith( "/" ) ? catalog + rptName : catalog + "/" + rptName );
					}//if
				} else{
					throw new UnknownPath( catalog.endsWith( "/" ) ? catalog + rptName : catalog + "/" + rptName );
				}//if
			}//if
		} else {
			throw new UnknownPath( catalog.endsWith( "/" ) ? catalog + rptName : catalog + "/" + rptName );
		}//if

		return rptRealPath;
	}

	//Checks whether the name, resolved against the directory, stays inside that directory.
	private boolean isWithinDir( String dir, String name ) {
		try {
			String base = ( dir == null ? new File( "." ) : new File( dir ) ).getCanonicalPath();
			String target = new File( dir, name ).getCanonicalPath();
			return target.startsWith( base.endsWith( File.separator ) ? base : base + File.separator );
		} catch( IOException exp ) {
			return false;
		}//try
	}

	//vReport: Each element of it is a String with format "report name" + a flag digit.
	private void collectReports( String path, RptResourceNode resNode, StringBuffer buff, Vector vReport ) throws UnknownPath, UnknownMIMEType, MIMETypeMismatch {
		if( resNode != null ) {
			String realPath = resNode.getRealPath();
			if( buff.length() == 0 ) {
				// Only catalog, directory or report nodes can list reports; any other kind gives
				// MIMETypeMismatch.
				if( resNode.isCatNode() || resNode.isDirectory() || resNode.isJRptNode() ) {
					Vector vRptElems = resNode.getRscNodes();
					int size = vRptElems == null ? 0 : vRptElems.size();
					for( int i = 0; i < size; i++ ) {
						RptResourceNode rptElem = (RptResourceNode)vRptElems.elementAt( i );
						String rptName = rptElem.getName();
						String rptPath = rptElem.getRealPath();
						// Children without a real path and directory children are skipped.
						if( rptPath != null && !rptElem.isDirectory() && !vReport.contains( rptName ) ) {
							vReport.addElement( rptName + "1" );
						}//if
					}//for
					
					//This resource itself is a jrpt file.
					if( resNode.isJRptNode() && !vReport.contains( resNode.getName() ) ) {
						vReport.addElement( resNode.getName() + "1" );
					} else {
						//Report files found in the file system are also regarded as reports.
						try {
							File revFile = resNode.getFile();
							// A directory node's scan is replaced by a listing of its .clx files;
							// an IOException from either scan becomes MIMETypeMismatch.
							Vector vClx = JRptUtil.getRptFiles( revFile, mimeTypeTable );
							if( resNode.isDirectory() ) {
								vClx = JRptUtil.getRptFiles( resNode.getFile(), "clx" );
							}//if
							
							int numClx = vClx == null ? 0 : vClx.size();
							for( int i = 0; i < numClx; i++ ) {
								String clxName = (String)vClx.elementAt( i );
								// A scanned name is skipped when it was already listed with flag
								// '1', and is added only if isVrtFileReachable accepts it.
								if( !vReport.contains( clxName + "1" ) && resNode.isVrtFileReachable( clxName ) ) {
									vReport.addElement( clxName + "0" );
								}//if
							}//for
						} catch( IOException exp ) {
							throw new MIMETypeMismatch( 670006 );
						}//try
					}//if
				} else {
					throw new MIMETypeMismatch( 670006 );
				}//if
			} else {
				// A virtual tail needs a real path to resolve against.
				if( realPath == null )
					throw new UnknownPath( path );

				String bufString = buff.toString().substring( 1 );
				String firstSegment = firstSegment( bufString );
				
				//This resource itself is a jrpt file.
				if( resNode.isJRptNode() && !vReport.contains( resNode.getName() ) ) {
					vReport.addElement( resNode.getName() + "0" );
				} else if( resNode.isVrtFileReachable( firstSegment ) ) {
					realPath = realPath.replace( File.separatorChar, '/' );
					String catFullName = realPath + ( realPath.endsWith( "/" ) ? bufString : buff.toString() );
					File catFile = new File( catFullName );
					//Real catalog file node.
					if( catFile.exists() && mimeTypeTable.mimeCheck( "application/x-jrcatalog", catFullName  ) ) {
						try {
							Vector vFiles = JRptUtil.getRptFiles( catFile, mimeTypeTable );
							int numFiles = vFiles == null ? 0 : vFiles.size();
							for( int i = 0; i < numFiles; i++ ) {
								vReport.addElement( vFiles.elementAt( i ) + "0" );
							}//for
						} catch( IOException exp ) {
							//The catalog file can't be read, so no report of it is added.
						}//try
					} else if( catFile.isDirectory() ) {
						try {
							Vector vFiles = JRptUtil.getRptFiles( catFile, "clx" );
							int numFiles = vFiles == null ? 0 : vFiles.size();
							for( int i = 0; i < numFiles; i++ ) {
								vReport.addElement( vFiles.elementAt( i ) + "0" );
							}//for
						} catch( IOException exp ) {
							ServiceLogger.logError( exp, 3 );
						}//try
					} else {
						// A tail that is neither a catalog file nor a directory gives
						// MIMETypeMismatch.
						throw new MIMETypeMismatch( 670006 );
					}//if
				} else {
					throw new UnknownPath( path );
				}//if					
			}//if
		} else {
			throw new UnknownPath( path );
		}//if
	}

	//Checks whether the resource node together with the rest path in buff refers to a report.
	private boolean isReportResource( RptResourceNode resNode, StringBuffer buff ) {
		if( resNode != null ) {
			// With no tail, only a report node itself counts as a report.
			if( buff.length() == 0 ) {
				return resNode.isJRptNode();				
			} else {
				File realRev = resNode.getFile();
				if( realRev != null ) {
					String buffString = buff.toString();
					// A tail with several segments treats the last one as the report name
					// (parentPath) and the rest as the catalog file under the node's directory:
					// "/sales/x.cat/q.cls" gives parentPath "q.cls" and childPath "/sales/x.cat".
					int lastSepaPos = buffString.lastIndexOf( "/" );
					if( lastSepaPos > 0 ) { //not the first element of the path. 
						if( realRev.exists() && realRev.isDirectory() ) {
							String parentPath = buffString.substring( lastSepaPos + 1 );
							String childPath = buffString.substring( 0, lastSepaPos );
							File childFile = new File( realRev, childPath );
							try {
								// An UnknownMIMEType from the check is logged and the path is
								// treated as not a report.
								if( childFile.exists() && JRptUtil.isRptBelongsToCat( childFile, parentPath, mimeTypeTable ) )
									return true;
							} catch( UnknownMIMEType exp ) {
								ServiceLogger.logError( exp, 3 );								
							}//try
						}//if
					} else if( resNode.isCatNode() ) { //The first element of buff is a report name.
						try {
							if( lastSepaPos == 0 ) {
								buffString = buffString.substring( 1 );
							}//if
							
							if( JRptUtil.isRptBelongsToCat( realRev, buffString, mimeTypeTable ) )
								return true;
							//if
						} catch( UnknownMIMEType exp ) {
							ServiceLogger.logError( exp, 3 );
						}//try
					}//if
				}//if
			}//if
		}//if

		return false;
	}
}
