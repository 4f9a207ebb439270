package jet.server.userman;

import java.io.IOException;

import jet.cs.EncodeExProperties;

/**
 * This class defines the password information.
 */
public class PasswordInfo {
	/** the name of password info */
	String name;
	/** the last modify time of password */
	long lastModifyTime;
	/** whether the password will never expire*/
	boolean neverExpire = true;
	/** the time span that the password will expire*/
	int expireTime = 30;
	/**whether permit the blank password*/
	boolean permitBlank = true;
	/** the minimum length of password */
	int minLength = 6;
	
	/**
	 * @return the time that the password was last changed
	 */
	public synchronized long getLastModifyTime(){
		return lastModifyTime;
	}

	/**
	 * set password info name
	 * @param name
	 */
	public synchronized void setName(String name) {
		// The modify time is refreshed only when the name actually changes. A null name throws a
		// NullPointerException.
		if (!name.equals(this.name)) {
			this.name = name;
			this.lastModifyTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * get password info name
	 */
	public synchronized String getName() {
		return this.name;
	}
	
	/**
	 * set password never expire flag
	 * @param neverExpire
	 */
	public void setNeverExpireFlag(boolean neverExpire){
		this.neverExpire = neverExpire;
	}
	
	/**
	 * return never expire flag
	 */
	public boolean getNeverExpireFlag(){
		return neverExpire;
	}
	
	/**
	 * set password expire time
	 * @param expireTime
	 */
	public void setExpireTime(int expireTime){
		this.expireTime = expireTime;
	}
	
	/**
	 * return password expire time
	 */
	public int getExpireTime(){
		return expireTime;
	}
	
	/**
	 * set permit blank password flag
	 * @param permitBlank
	 */
	public void setPermitBlankFlag(boolean permitBlank){
		this.permitBlank = permitBlank;
	}
	
	/**
	 * return permit blank password flag
	 */
	public boolean getPermitBlankFlag(){
		return permitBlank;
	}
	
	/**
	 * set password minimum length
	 * @param minLength
	 */
	public void setMinLength(int minLength){
		this.minLength = minLength;
	}
	
	/**
	 * return password minimum length
	 */
	public int getMinLength(){
		return minLength;
	}
	
	/**
	 * whether the password is expired.
	 */
	public boolean isExpired() {
		if(neverExpire) {
			return false;
		} else {
			long now = System.currentTimeMillis();
			// The cutoff is expireTime days, each 86400000 ms, after the last change.
			return now - this.lastModifyTime > expireTime * 86400000L;
		}
	}
	
	/**
	 * The name is not copied, so the clone starts with a null name.
	 */
	public synchronized Object clone() {
		PasswordInfo p = new PasswordInfo();
		p.lastModifyTime = this.lastModifyTime;
		p.neverExpire = this.neverExpire;
		p.expireTime = this.expireTime;
		p.permitBlank = this.permitBlank;
		p.minLength = this.minLength;
		return p;
	}
	
	// write the password info to the properties
    public synchronized void write(EncodeExProperties props, String prefix) throws IOException {
        // write calls getName, which takes the same monitor again. This works because Java
        // monitors are reentrant.
        props.setProperty(prefix + "name", getName());
        props.setProperty(prefix + "LastModify", lastModifyTime);
        props.setProperty(prefix + "NeverExpire", neverExpire);
        props.setProperty(prefix + "ExpireTime", expireTime);
        props.setProperty(prefix + "PermitBlank", permitBlank);
        props.setProperty(prefix + "MinLength", minLength);
    }
    
	// load the password info from the properties
    public synchronized void load(EncodeExProperties props, String prefix) throws IOException {
        // When a key is missing, the name falls back to its current value. The three flags fall
        // back to false and the numbers to their field defaults, so a missing NeverExpire loads as
        // expiring even though the field default is true.
        this.name = props.getProperty(prefix + "name", getName());
        this.lastModifyTime = props.getProperty(prefix + "LastModify", 0L);
        this.neverExpire = props.getProperty(prefix + "NeverExpire", false);
        this.expireTime = props.getProperty(prefix + "ExpireTime", 30);
        this.permitBlank = props.getProperty(prefix + "PermitBlank", false);
        this.minLength = props.getProperty(prefix + "MinLength", 6);
    }
}
