package jet.server.api.admin;

import java.io.IOException;
import java.util.Hashtable;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceAdminServiceException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import java.util.Vector;

/**
 * Contract of the server's ResourceAdminService, as its implementations (JRResourceAdminService) hold it and its callers use it.
 */
public interface ResourceAdminService
{
	public String addNode(String realm, String nodepath, byte nodeType, Hashtable attributes) throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException;

	public void deleteNode(String realm, String nodepath) throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException;

	public void editNode(String realm, String nodepath, Hashtable attributes) throws NoSuchRealmException, IOException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException, java.io.IOException;

	public String addResourceNode(String arg0, String arg1, String arg2, String arg3) throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException;

	public void addResourceReachable(String arg0, String arg1, Vector arg2) throws NoSuchRealmException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, IOException;

	public void declareVirtualNode(String arg0, String arg1, boolean arg2) throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException, ResourceInfoException;

	public void deleteResourceNode(String arg0, String arg1) throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException;

	public void editResourceNode(String arg0, String arg1, String arg2, String arg3, String arg4, boolean arg5, boolean arg6) throws NoSuchRealmException, IOException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException;

	public ResourceNodeInfo getResourceNodeInfo(String arg0, String arg1) throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException;

	public Vector getSubRscNodesInfo(String arg0, String arg1, int arg2) throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException;

	public void setVirtualReachable(String arg0, String arg1, boolean arg2) throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException, ResourceInfoException;
}
