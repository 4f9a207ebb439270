/*
 * Carries server errors on top of JSException and can hold a list of engine errors. toString
 * includes the cause's full stack trace.
 */
package jet.server.api;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import jet.JCliResource;
import jet.JSException;

public class RptServerException extends JSException {
	
	/**
	 * A fixed value, so serialized instances stay compatible as long as the class keeps this
	 * number.
	 */
	private static final long serialVersionUID = -4857903109050539303L;

	/**
	 * Set only by the two constructors that take a List. With any other constructor,
	 * getEngineErrors returns null.
	 */
	private List engineErrors = null;
	
	public RptServerException( int info , Object[] params , Throwable throwable )
	{
		super( info , params , throwable ) ;
	}
	
	public RptServerException( int info , Throwable throwable )
	{
		super( info , throwable ) ;
	}
	
	public RptServerException( int info )
	{
		super( info ) ;
	}
	
	public RptServerException( Throwable throwable )
	{
		super( throwable ) ;
	}
	
	public RptServerException( Throwable throwable, List engineErrors)
	{
		super( throwable ) ;
		this.engineErrors = engineErrors; 
	}
	
	public RptServerException( String message )
	{
		super( message ) ;
	}

	public RptServerException( String message , Throwable throwable )
	{
		super( message , throwable ) ;
	}

	public RptServerException( String message , Throwable throwable, List engineErrors )
	{
		super( message , throwable ) ;
		this.engineErrors = engineErrors; 
	}
	
	public String toString()
	{
		StringWriter sw = new StringWriter( ) ;
		if( getCause( ) != null )
		{
			getCause( ).printStackTrace( new PrintWriter( sw ) ) ;
		}
		// With no cause, the result is just super.toString(). With a cause, a localized label from
		// message CS_MSG_111 and the cause's printed stack trace follow inside square brackets.
		return super.toString( ) + (getCause( ) == null ? "":"[" + JCliResource.getMessage( "CS_MSG_111" ) + ":" + sw.toString( ) + "]" );
	}

	public Throwable getOriginalThrowable( )
	{
		// Returns exactly what getCause returns.
		return getCause( ) ;
	}
	
	public List getEngineErrors() {
		return this.engineErrors;
	}
}
