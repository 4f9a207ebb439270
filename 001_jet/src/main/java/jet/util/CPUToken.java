/*
 * Rations concurrent engine work among a fixed number of slots held by one shared instance.
 * buildToken creates that instance once and precomputes a wait multiplier for each count of
 * registered engines. register and release track engines. checkToken first pauses for a wait time
 * scaled by the multiplier. It then grants a slot, keeps the caller's slot, or parks the caller
 * until freeToken or release hands a slot over. aliveCount and yieldCount count held and waiting
 * slots, while aliveThreads and yieldThreads record which thread and engine pairs hold or wait.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.bean.JREngine;

public class CPUToken {

	/**
	 * tokenNumber is the slot limit; aliveCount counts granted slots and yieldCount counts parked
	 * threads, and both counts are changed under this instance's monitor.
	 */
	int	tokenNumber = 0, yieldCount = 0, aliveCount = 0;
	/**
	 * factors[k] is the wait multiplier used when k+1 engines are registered; buildToken fills it
	 * once.
	 */
	static double factors [] = null;

	@SuppressWarnings("rawtypes")
	static Vector registered = new Vector (), aliveThreads = new Vector (), engines = new Vector (), yieldThreads = new Vector();
	static CPUToken instance = null;

	/**
	 * Used only for the scaled pause at the start of checkToken, so that pause does not hold this
	 * instance's monitor.
	 */
	final static Object LOCK = new Object();

	public synchronized static CPUToken buildToken(int licenselen, int concurrentLen, JREngine engine)
	{
		// This check runs before the singleton check, so failing arguments return null even when
		// an instance exists; later valid calls return the first instance and ignore their
		// arguments.
		if (licenselen == 0 || licenselen >= concurrentLen) return null;
		if( instance != null)
			return instance;

		double xishu = Math.log(1.6);
		double zhishu = Math.log(2);
		// One more slot than concurrentLen is made available.
		instance = new CPUToken(concurrentLen + 1);

		factors = new double[concurrentLen];
		for (int i = 1; i <= concurrentLen; i++) {

			if ( i > licenselen && licenselen != 0 )
				factors[i-1] = 0 + Math.exp( Math.log(   ( (double)i  / licenselen)   ) * xishu  / zhishu  ) -1;
			else
				factors[i-1] = 0 ;
			if(JRLog.isTrace(6))
				JRLog.trace( 6,"CPUToken buildToken cpus: " + concurrentLen   +" license = " + licenselen + " current i is:"+ i + " factor[i-1]:" + factors[i-1] );
		}

		return instance;
	}

	public synchronized double getFactor() {
		// Picks the entry for the current engine count. It clamps to the first entry when no
		// engines are registered and to the last when there are more engines than entries; factors
		// is set only after a successful buildToken.
		int len = engines.size()-1;
		if (len < 0) len = 0;

		if (len > factors.length - 1)
		{
			return factors[factors.length - 1];
		}
		return factors[len];
	}

	public synchronized static CPUToken getToken() {
		return instance;
	}

	CPUToken( int len)
	{
		tokenNumber = len;
	}

	@SuppressWarnings("unchecked")
	public synchronized void register( tokenChecker engine)
	{
		// Duplicate registrations are ignored, so a single release removes a checker completely.
		if(! registered.contains ( engine)  )
			registered.addElement( engine   );
		if(JRLog.isTrace(6))	JRLog.trace( 6, "CPUToken register method , engine: " + engine  );
		if ( engine instanceof JREngine && (!engines.contains( engine)) )
			engines.addElement( engine);

			
	}

	
	public synchronized void release( tokenChecker engine )
	{
		engines.removeElement( engine);
		// Only a checker that was registered gives slots back: each slot its threads still held
		// goes to a parked thread if one waits, or else lowers aliveCount.
		if ( registered.removeElement ( engine ) )
		{
			int  hasToken = removeAliveKeys( engine);
			if(JRLog.isTrace(6))	JRLog.trace( 6, "CPUToken release method, engine: " + engine +" hasToken:" + hasToken +  " yieldlen:"+ yieldCount + " alivelen:" + aliveCount + " alivethread ="+ aliveThreads +" yieldThread ="+ yieldThreads );
			while( hasToken -- > 0)
				if ( yieldCount > 0)
				{
					yieldCount --;
					this.notify();
				}
				else if( aliveCount > 0)
					aliveCount -- ;
			// Parked threads of this checker lose their keys and are taken out of the waiting
			// count.
			int waitToken = removeYieldKeys( engine);
			while( waitToken -- > 0)
				yieldCount --;
			
			// Refills free slots from the waiters, waking one thread per slot until the limit is
			// reached or nobody waits.
			while( aliveCount < tokenNumber && yieldCount > 0)
			{
				yieldCount --;
				aliveCount ++;
				this.notify();
			}
		}
		if(JRLog.isTrace(6))	JRLog.trace( 6, "CPUToken release method after deal with, engine: " + engine+ " yieldlen:"+ yieldCount + " alivelen:" + aliveCount + " alivethread ="+ aliveThreads +" yieldThread ="+ yieldThreads );
	}

	
	public synchronized void freeToken( tokenChecker engine )
	{
		if(JRLog.isTrace(6))	JRLog.trace( 6, "CPUToken freeToken method enter, engine: " + engine + " yieldlen:"+ yieldCount + " alivelen:" + aliveCount + " alivethread ="+ aliveThreads +" yieldThread ="+ yieldThreads  );
		// A waiting thread takes the slot over directly, so aliveCount stays the same; only when
		// nobody waits does the held count drop.
		if ( yieldCount > 0)
		{
			yieldCount --;
			this.notify();
		}
		else if ( aliveCount > 0 )
			aliveCount --;
		dropAliveKey( engine );
		if(JRLog.isTrace(6))	JRLog.trace( 6, "CPUToken freeToken method after deal with, engine: " + engine + " yieldlen:"+ yieldCount + " alivelen:" + aliveCount + " alivethread ="+ aliveThreads +" yieldThread ="+ yieldThreads  );
	}

	/**
	 * Matching depends on TokenKey equality for the pair of current thread and checker.
	 */
	private boolean isHeldByCurrentThread(tokenChecker engine) {
		TokenKey tk = new TokenKey(Thread.currentThread(), engine );
		return aliveThreads.contains(tk) ;
	}

	// removes every alive key of the engine and returns how many were removed
	private int removeAliveKeys( tokenChecker engine )
	{
		int len = aliveThreads.size();
		int count = 0;
		TokenKey del = null;
		for( int i = 0; i< len; i++)
		{
			TokenKey tk = (TokenKey) aliveThreads.get( i);
			if (tk.engineEqual( engine))
			{
				aliveThreads.remove( tk);
				count ++;
				// Stepping back keeps i on the element that slid into the removed position, and
				// len follows the shrinking size.
				i--;
				len--;
			}
		}
		return count;
	}

	@SuppressWarnings("unchecked")
	private void holdToken( tokenChecker engine)
	{

		TokenKey tk = new TokenKey(Thread.currentThread(), engine );
		aliveThreads.add( tk);
		yieldThreads.remove( tk);
	}


	private void dropAliveKey( tokenChecker engine )
	{
		TokenKey tk = new TokenKey(Thread.currentThread(), engine );
		aliveThreads.remove( tk );
	}


	// removes every yield key of the engine and returns how many were removed
	private int removeYieldKeys( tokenChecker engine)
	{
		int len = yieldThreads.size();
		int count = 0;
		TokenKey del = null;
		for( int i = 0; i< len; i++)
		{
			TokenKey tk = (TokenKey) yieldThreads.get( i);
			if (tk.engineEqual( engine))
			{
				yieldThreads.remove( tk);
				count ++;
				i--;
				len--;
			}
		}
		return count;
	}

	
	@SuppressWarnings("unchecked")
	private void addYieldKey( tokenChecker engine)
	{
		TokenKey tk = new TokenKey(Thread.currentThread(), engine );
		yieldThreads.add( tk);
	}

	
	public boolean checkToken( tokenChecker engine, long waitTime, boolean hasToken)
	{
		if(JRLog.isTrace(6))	JRLog.trace( 6, "CPUToken checkToken method , engine: " + engine + " waitT:"  + waitTime + " reqTok:"+ hasToken + " yieldlen:"+ yieldCount + " alivelen:" + aliveCount + " alivethread ="+ aliveThreads +" yieldThread ="+ yieldThreads  );
		
		synchronized( LOCK)
		{
			// Example: waitTime 100 with factor 0.6 waits 60 ms, and factor 0 skips the wait; an
			// interrupt ends the pause early and is ignored.
			long wt = Math.round (  waitTime  *  getFactor()  );

			if(JRLog.isTrace(6))	JRLog.trace( 6, "CPUToken checkToken method synchronized (LOCK), wt: " + wt + " getFactor():" +  getFactor() + ", engine: " + engine);

			if ( wt > 0)
				try
				{
					LOCK.wait( wt);
				}catch( InterruptedException e){}
		}
		synchronized( this )
		{
			// True when this thread already holds a slot for this checker.
			boolean yielded = isHeldByCurrentThread( engine);
			
			if(JRLog.isTrace(6)){	JRLog.trace( 6, "CPUToken checkToken method synchronized (this), hasToken: " + yielded + " , engine: " + engine);}
			
			// Passing false releases any slot this thread holds and always returns false.
			if ( hasToken == false) //  false : free token.
			{
				
				if( yielded   )
					freeToken(  engine );
				return false;
			}
			// While others wait, a holder takes its turn: it wakes one waiter, drops its own key
			// and parks itself, leaving both counts unchanged because the slot only changes hands.
			if( yieldCount > 0 && yielded )
			{
				this.notify();
				dropAliveKey( engine );
				try{
					addYieldKey( engine);
					this.wait();
					//3.check to Hold Token
					holdToken( engine);
				}catch( InterruptedException e){
					// On interrupt the thread withdraws and lowers yieldCount only if its key was
					// still listed, since release may already have removed and counted it.
					if( yieldThreads.remove( new TokenKey(Thread.currentThread(), engine ) ) )
						yieldCount --;
					return false;
				}
				return true;
			}
			else
			{
				if( yielded ) return true;

				// All slots are taken, so the caller joins the waiters and blocks; whoever
				// notifies it has already adjusted the counts.
				if ( aliveCount >= tokenNumber)
				{
					try{
						addYieldKey( engine);
						yieldCount++;
						this.wait();
						//3.check to Hold Token.
						holdToken( engine);
					}catch( InterruptedException e){
						if( yieldThreads.remove( new TokenKey(Thread.currentThread(), engine ) ) )
							yieldCount --;
						return false;
					}
					return true;
				}
				//5.no more token.Direct hold Token.
				holdToken(  engine);
				if(JRLog.isTrace(6))	JRLog.trace( 6, "CPUToken checkToken method synchronized (this), engine.setHasToken(1), engine is: " + engine);
				aliveCount++;
			}
			return true;
		}
	}
	
	public synchronized int getTokenNumber()
	{
		return tokenNumber;
	}

	
	public synchronized int getAliveNumber()
	{
		return aliveCount;
	}

	
	public int getLicense()
	{
		return tokenNumber;
	}

	public synchronized void setTokenFactor( float factor)
	{

	};
}
