/*
 * Writes record 0x5C, a user-name field of fixed body length 112. A shorter name is written as
 * single-byte characters and padded with spaces to 112 bytes; a longer name is written as is.
 */
package jet.report.xls;

import util.RandomAccessStream;

public class WriteAccess extends Biff
{
	BUnicode username;
	
	public WriteAccess(String username)
	{
		length = 112;
		this.username = new BUnicode(username);
	}
	
	public final int opcode()
	{
		return 0x5C;
	}
    
    public int output(RandomAccessStream ostream) throws java.io.IOException {
        super.output(ostream);
		if(username.getLength() < 112) {
			
			username.setHighByte(false);
			username.output(ostream, this);
			// pad the field with spaces up to 112 bytes
			for (int i = username.getLength(); i < 112; i++)
				ostream.writeByte((byte)32);
		}else if(username.getLength() >= 112) {
			username.output(ostream, this);
		}    	  
		return length + 4;
    }
}
