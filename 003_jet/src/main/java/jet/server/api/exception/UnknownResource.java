/*
 * An exception for a resource that cannot be found. The String constructor stores a key, and
 * getMessage then formats the RSC_ERROR4 server message with that key. Every other constructor
 * leaves the key null, so the inherited message is used.
 */
package jet.server.api.exception;

import jet.JSException;
import jet.JSvrResource;

/**
 * 未知资源的异常
 */
public class UnknownResource extends JSException {

	private static final long serialVersionUID = -4857903109050539328L;
	String key = null;

	public UnknownResource(int messageID, Object[] parray, Throwable cause) {
		super(messageID, parray, cause);

	}

	public UnknownResource(int messageID, Throwable cause) {
		super(messageID, cause);

	}

	public UnknownResource(int messageID) {
		super(messageID);

	}

	public UnknownResource(Throwable cause) {
		super(cause);

	}

	public UnknownResource(String key) {
		super();
		this.key = key;
	}

	public String getMessage() {
		// The key takes priority over any message ID or cause passed to the other constructors,
		// but only the String constructor can make it non-null.
		if(key!=null){
			return JSvrResource.getMessage("RSC_ERROR4",(Object) key);
		}else{
			return super.getMessage();
		}
	}
}
