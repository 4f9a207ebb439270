/*
 * Runs a loop that waits on wakeSignal and calls an overridable hook for each result: exit, wake
 * or timeout. wake raises the signal's counter. terminate raises the signal instantly, then waits
 * on handleExitEvent, which run raises once the loop has ended.
 */
package jet.server.event.util;

public class LoopedRunnable implements Runnable{
	private Signaler wakeSignal      = new Signaler() ;
	private Signaler handleExitEvent = new Signaler() ;
	private long     handleTimeout   = 0 ;
	
	public LoopedRunnable(){
		this( 0 ) ;
	}
	
	public LoopedRunnable( long timeout ) {
		this.handleTimeout = timeout ;
	}
	
	protected void handleWakeEvent(){ }
	
	protected void handleExitEvent() { }
	
	protected void handleTimeout()   {  }
	
	public final void run(){
		boolean isAlive = true ;
		while( isAlive ) {
			int   eid = this.wakeSignal.waitEvent( handleTimeout )  ;
			// 0: quit, 1: wake, 2: timeout
			switch( eid ) {
				case 0 : 
					 isAlive = false ; 
					 this.handleExitEvent() ;
					 break ;
				case 1 : this.handleWakeEvent(); 
					 	 break ;
				case 2 : this.handleTimeout() ;
				     	 break ;
				default : break ;
			}
			Thread.yield()  ;
		}
		// Raised after the loop ends so that a caller blocked in terminate can return.
		handleExitEvent.raiseInstant() ;
	}
	
	public final void wake(){
		this.wakeSignal.raiseCounter();
	}
	
	public final void terminate() {
		this.wakeSignal.raiseInstant();
		handleExitEvent.waitEvent( 1000 ) ;
	}
}
