/*
 * Priority queue for a pulling consumer: each enqueue raises a counter on the signaler, and
 * dequeue waits on it before taking an entry.
 */
package jet.server.event.util;

public final class PassiveQueue extends PriorityQueue {
	private Signaler signaler = new Signaler() ;
	
	public PassiveQueue( int capacity ) {
	    super( capacity );
	}
	
    public void enqueue( Object object , int entityId ) {
    	super.enqueue( object , entityId ) ;
    	signaler.raiseCounter() ;
    }
    
    public Object dequeue(){
    	signaler.waitEvent( 0 ) ;
    	return super.dequeue() ;
    }
}
