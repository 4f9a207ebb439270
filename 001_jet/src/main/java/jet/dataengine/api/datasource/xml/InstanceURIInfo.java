package jet.dataengine.api.datasource.xml;

import jet.dataengine.api.DSException;

/**
 * For defining an XML Instance source's connection
 */
public class InstanceURIInfo extends URIInfo{
	
	public static final int URI_TYPE = 0;
	public static final int PARAM_TYPE = 1;
	private int type = URI_TYPE;
	
	/**
	 * constructor. Depends on the uri defaultly.
	 * @param uri unified resource identifiers. for remote or local file or fileparameter
	 */
	public InstanceURIInfo(String uri){
		this.uri = uri;
	}	
	/**
	 * constructor. with specified type .
	 * @param uri unified resource identifiers. for remote or local file or fileparameter
	 * @param type 0: unified resource identifiers; 1: fileparameter 
	 */
	public InstanceURIInfo(String uri, int type) throws DSException{
		this(uri);
		// Only URI_TYPE (0) and PARAM_TYPE (1) are accepted; anything else raises DSException
		// 4113.
		if( (type != URI_TYPE) && (type !=PARAM_TYPE) ){
			throw new DSException(4113, 
					new Object[]{new Integer(type)});
		}else{
			this.type = type;
		}
		
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(int type) throws DSException{
		// Only URI_TYPE (0) and PARAM_TYPE (1) are accepted; anything else raises DSException
		// 4113.
		if( (type != URI_TYPE) && (type !=PARAM_TYPE) ){
			throw new DSException(4113, 
					new Object[]{new Integer(type)});
		}else{
			this.type = type;
		}
	}
	/**
	 * @return Returns the type.
	 */
	public int getType() {
		return type;
	}
	
}
