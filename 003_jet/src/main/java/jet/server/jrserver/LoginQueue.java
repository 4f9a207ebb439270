/*
 * Keeps the two most recent long values in a circular array, where i is the next write slot, j the
 * oldest slot and len the count.
 */
package jet.server.jrserver;

/**
 * Fixed-size ring buffer; the oldest item is dropped when it is full.
 */
public class LoginQueue {
	protected long [] data = new long [2] ;
	protected int i ;
	protected int j ;
	protected int len ;
	
	public void addItem (long item) {
		if (len >= data.length) {
			dropOldest() ;
		}
		
		data[i] = item;
		i = (i + 1) % data.length;
		++len ;
	}
	private void dropOldest () {
		j = (j + 1) % data.length ;
		--len ;
	}
	public long getLastItem () {
		if (len <= 1)return getCurItem () ;
		return data[j] ;
	}
	public long getCurItem () {
		if (len <= 0)return 0 ;
		// With a length of 2, (i + 1) % 2 equals the slot just written, so this returns the newest
		// item.
		return data[(i + 1) % data.length];
	}
	public boolean empty () {
		return len <= 0 ;
	}
	public boolean full () {
		return len >= data.length ;
	}


}
