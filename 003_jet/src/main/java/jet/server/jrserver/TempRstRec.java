/*
 * Holds a key, an appended string, a use count and the creation time in milliseconds, and toString
 * adds all four after the default object text.
 */
package jet.server.jrserver;

class TempRstRec {
	long createTime = System.currentTimeMillis() ;
	String key = null ;
	String append = null ;
	int count = 0 ;
	TempRstRec (String key, String append) {
		this.key = key ;
		this.append = append ;
	}
	public String toString() {
		return super.toString() + "[" + key + ":" + append + ":" + createTime + ":" + count + "]" ;
	}


}
