/*
 * Delivers queued objects to a callback on a daemon worker thread. enqueue stores an object in the
 * priority queue and wakes the Porter, whose loop takes one entry per wake and passes it to
 * CallBack.method. Objects enqueued while no worker is alive are dropped, so activate must come
 * first. destroy stops the loop, joins the worker and then releases the base queue.
 */
package jet.server.event.util;

public final class ActiveQueue extends PriorityQueue
{
	private CallBack   callBack = null ;
    private Porter     porter   = null ;
    private Thread     worker   = null ;	

	public ActiveQueue( CallBack back , int capacity ) {
		super( capacity ) ;
		this.callBack = back ;
		this.porter   = new Porter() ;
	}
	
	public void destroy() {
		deactivate() ;
		if ( worker != null ) {
			try {
				worker.join() ;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			worker = null ;
		}
		super.distroy() ;
	}
	
	public void activate() {
		if ( isActive() ) return ;
        // deactivate sets porter to null, so a later activate needs a fresh one.
        if ( porter == null ) porter = new Porter() ;
        worker = new Thread( porter , "Porter" ) ;
        worker.setPriority( Thread.NORM_PRIORITY + 2 ) ;
        worker.setDaemon( true ) ;
        worker.start() ;
        // spin until the worker thread is running
        while ( !isActive() ) ;
	}
	
	public void deactivate() {
		if ( porter != null ) {
			porter.terminate() ;
			porter = null ;
			// Pending entries are discarded, not delivered.
			super.clear() ;
		}
	}
	
    public boolean isActive() {
    	return worker == null ? false :worker.isAlive() ;
    }	
    
    public void enqueue( Object object , int entityId ) {
    	if ( !isActive() ) return;
    	super.enqueue( object , entityId ) ;
    	porter.wake();
    }
    
    private void dispatchDequeued() {
    	 Object object = super.dequeue() ;
    	 if ( callBack != null )
    		callBack.method( object ) ; 
    }
    
    public interface CallBack{
    	public void method( Object object ) ;
    }
    
    private class Porter extends LoopedRunnable{
    	public void handleWakeEvent() {
    		dispatchDequeued() ;
    	}
    }
}
