/*
 * Wraps a SecurityContext as a DbValue so it can sit in a record cell; its value is filled only by
 * set(SecurityContext) or by copying from another DbSecurityContext, because set from a ResultSet
 * leaves it unchanged.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.server.api.SecurityContext;

public class DbSecurityContext extends DbValue {

	public Object value;
	
	public SecurityContext get() {
		return (SecurityContext) value;
	}
	
	@Override
	public void set(ResultSet rs, int cellIndex)
			throws SQLException {
	}
	
	@Override
	public void set(DbValue source_) {
		// A source of any other DbValue type leaves the current value unchanged.
		if ( source_ instanceof DbSecurityContext ){
			value = ((DbSecurityContext)source_).value;
		}
	}
	
	/**
     * Set the value of this instance from a SecurityContext.
     * @param value_ The security context.
     */
    public void set(SecurityContext value_)
    {
      this.value = value_;
    }

	
	@Override
	public void setValue(String value) 
	{
		 
	}

	@Override
	public String toString() {
		return null;
	}

	@Override
	public int compareTo(DbValue value) {		
		return 0;
	}

	@Override
	public boolean equals(DbValue value) {		
		return false;
	}

	@Override
	public Object clone() {
		return null;
	}

}
