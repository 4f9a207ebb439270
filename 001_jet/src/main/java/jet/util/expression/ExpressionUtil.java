/*
 * Converts between a flat list of token elements and an expression tree built through an
 * IExpressionFactory. getFilterExpression runs the list through ListLexer and Parser and then
 * walks the parse tree with FilterAnalysis. getIExpressionList goes the other way through
 * IExpParser. getStringValue writes a list of elements as comma-separated text, and
 * parseStringValue reads such text back into elements. The int constants are token type codes for
 * elements with no operand type of their own, shared with IExpParser and ListLexer.
 */
package jet.util.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.util.expression.lexer.LexerException;
import jet.util.expression.node.Start;
import jet.util.expression.node.TOperand;
import jet.util.expression.parser.Parser;
import jet.util.expression.parser.ParserException;

public class ExpressionUtil
{
	/**
	 * IExpParser puts LeftPar and RightPar around parenthesized expressions, ListLexer ends its
	 * stream with an EOF element, and SPECIALFIELD marks a constant whose isSpecialField flag is
	 * set.
	 */
	public static final int LeftPar = -2;
	public static final int RightPar = 3;
	public static final int Unkown = -4;
	public static final int EOF = -5;
	public static final int SPECIALFIELD = -6;

	public ExpressionUtil( )
	{
	}



	/**
	 * Returns null for a null or empty list; lexer, parser and condition exceptions from the parse
	 * and the tree walk propagate to the caller.
	 */
	public static IExpression getFilterExpression( List list,
			IExpressionFactory factory )
			throws ConditionException, ParserException, LexerException
	{
		if ( list != null && list.size( ) > 0 )
		{
			Parser parser = new Parser( new ListLexer( list ) );
			Start tree = null;
			FilterAnalysis analysis = new FilterAnalysis( );

			// The factory must be set before apply, because the case methods of FilterAnalysis
			// build every node through it.
			analysis.setExpFactory( factory );
			tree = parser.parse( );
			tree.apply( analysis );
			return analysis.getFilterExpression( );
		}
		return null;
	}

	/**
	 * Maps the operand's type to one factory call; a null operand, or a type matched by no case,
	 * gives null.
	 */
	public static IVariableExpression buildOperand( TOperand operand ,IExpressionFactory factory ) throws ConditionException
	{
		IVariableExpression exp = null;
		
		if( operand != null )
		{
			switch( operand.getType( ))
			{
			// reference
			case 32769 :
			{
				boolean isVariableName = true;
				// A flag of 0 passes isVariableName as false, and any other flag passes true.
				if( operand.getFlag( ) == 0 )
				{
					isVariableName = false;
				}
				exp = factory.createReference( operand.getTextValue( ),isVariableName );
				break;
			}
			// constant
			case 32770 :
				exp = factory.createConstant( operand.getTextValue( ) );
				break;
			case SPECIALFIELD :
				exp = factory.createConstant( operand.getTextValue( ) , true );
				break;				
			// parameter
			case 32776 :
				exp = factory.createParameter( operand.getTextValue( ),false );
				break;
			// formula
			case 32772 :
				exp = factory.createFormula( operand.getTextValue( ) );
				break;
			// variable list
			case 32784:
			{
				IVariableList variableList = null;
				Object element = null;
				List list = operand.getChildren( );
				// A null text is replaced by an empty string on the operand itself before the list
				// is created.
				if(operand.getTextValue( ) == null )
				{
					operand.setTextValue( "" );
				}
				exp = factory.createVariableList( operand.getTextValue( ) );
				variableList = (IVariableList)exp;
				TOperand operand1 = null;
				// Constant and special-field children are added to the list with addConstant, and
				// parameter children with addParameter; children of any other type are never
				// added.
				for( int i = 0; i < list.size( ) ; i++ )
				{
					operand1 = (TOperand)list.get( i );
					element = null;
					if( operand1.getType( ) == 32770 )
					{
						element = factory.createConstant( operand1.getTextValue( ) );
						variableList.addConstant((IConstant)element);
					}else if( operand1.getType( ) == 32769 )
					{
						element = factory.createReference( operand1.getTextValue( ) );
					}else if( operand1.getType( ) == 32776 )
					{
						element = factory.createParameter( operand1.getTextValue( ),false );
						variableList.addParameter((IParameter)element);
					}else if( operand1.getType( ) == SPECIALFIELD )
					{
						element = factory.createConstant( operand1.getTextValue( ) , true);
						variableList.addConstant((IConstant)element);
					}
					
				}
				break;
			}
			}
		}
		return exp;
	}
	
	
	/**
	 * A null expression gives an empty list; otherwise a new IExpParser flattens the tree on each
	 * call.
	 */
	public static List getIExpressionList( IExpression exp ) throws ConditionException
	{
	
		if ( exp == null )
			return new ArrayList( );
		IExpParser parser = new IExpParser( );
		
		return ( parser.parser( exp ) );
	}	
	
	public static String getStringValue( List list,int mode )
	{
		StringBuffer sb = new StringBuffer( );
		Element element = null;
		String value = null;
		
		if( list != null )
		{
			for( int i=0; i< list.size( ) ; i++ )
			{
				element = (Element)list.get( i );
				value = element.getTextValue( );
				if( element != null )
				{
					switch( element.getType( ) )
					{
					// reference
					case 32769 :
						sb.append( value ).append( "," );
						break;
					case SPECIALFIELD:
						sb.append( "@'" ).append( value ).append( "'," );
						break;
					// formula
					case 32772:
						sb.append( "@'" ).append( value ).append( "'," );
						break;						
					// parameter
					case 32776 :
						sb.append( "@" ).append( value ).append( "," );
						break;
					// constant: escape quotes, quote unless mode is 1
					case 32770 :
						String stringValue = "";
						// Each single quote gets a backslash in front, so that parseStringValue's
						// escape handling reads it back; with mode 1, it's stays it\'s, and any
						// other mode gives 'it\'s'.
						for( int index = 0; index < value.length( ) ; index++ )
						{
							if( value.charAt( index ) == '\'' ){
								stringValue += "\\'";	
							}
							else
							{
								stringValue += value.charAt( index );
							}
						}
						value = stringValue;
						if( mode != 1)
						{
							value = "'" + value + "'";
						}
						sb.append( value ).append( "," );
						break;
					default: 
						break;
					}
				}
			}
		}
		// Only the final separator is removed; a null or empty list gives an empty string.
		if( sb.toString( ).endsWith( "," ) )
		{
			sb.deleteCharAt( sb.length( ) - 1 );
		}
		return sb.toString( );
	}
	
	/**
	 * Scans the text one character at a time: sign is nonzero inside quotes, escapeSign is set
	 * after a backslash there, and parseParameter is set after a leading @. The type starts as
	 * constant for each item and is decided by the characters read.
	 */
	public static List parseStringValue( String value ) throws ExpParserException
	{
		List list = new Vector( );
		
		char[] chars = value.toCharArray( );
		int sign = 0;
		boolean escapeSign = false;
		boolean parseParameter = false;
		String parsedValue = "";
		char c;
		int type = 32770;
		for( int i = 0; i < chars.length; i++ )
		{
			c = chars[i];
			// Inside quotes a backslash takes the next character literally, and the closing quote
			// sets the type: formula when an @ came first, else constant; for example @'f' gives
			// formula f and 'a' gives constant a.
			if( sign != 0 )
			{
				// inside a quoted value
				if( escapeSign )
				{
					parsedValue += String.valueOf( c );
					escapeSign = false;
				}
				else if( c == '\'' )
				{
					sign = 0;
					if( parseParameter )
						type = 32772;
					else
						type = 32770;
					
				}
				else if( c == '\\' )
				{
					escapeSign = true;
				}
				else
				{
					parsedValue += String.valueOf( c );
				}
			}
			else{
				if( escapeSign )
				{
					throw new ExpParserException( "error escape!" );
				}
				else if( ( c >= '0' && c <= '9' ) || c == '.' )
				{
					// Digits and dots set the type to constant only when they start the value, so
					// 12.5 is a constant while ab1 stays a reference.
					if( parsedValue.length( ) <= 0 )
						type = 32770;
					parsedValue += String.valueOf( c );
					continue;
				}
				else
				{
					switch( c )
					{
					case '\'':
						sign = 1;
						break;
					case '@' :
						// An @ is allowed only before any text of the item; @p gives parameter p,
						// and a@ throws ExpParserException.
						if( parsedValue.length( ) > 0)
							throw new ExpParserException( "error char" );
						parseParameter = true;
						break;
					case ',':
						// A comma closes the current item and resets the value, the @ flag and the
						// type for the next one.
						list.add( ElementFactory.createElement( type, parsedValue ) );
						parsedValue = "";
						parseParameter = false;
						type = 32770;
						break;
					case '\t':
					case '\\':
						break;
					
					case ' ':
						// Spaces are kept only once a reference or parameter name has begun: a b
						// gives reference "a b", while a leading space is dropped because the type
						// is still constant.
						if( type == 32776 || type == 32769 )
							parsedValue += " ";
						break;
					default:

						// Any other character makes the item a parameter after @, or a reference
						// otherwise.
						if( parseParameter )
							type = 32776;
						else
							type = 32769;
						parsedValue += String.valueOf( c );
						break;
					
					}
				}
			}
		}
		if( parsedValue != null )
		{
			// The item still pending after the loop is added too, so input without a trailing
			// comma keeps its last item, and an empty string gives one constant element with empty
			// text.
			list.add( ElementFactory.createElement( type, parsedValue ) );
		}
		
		return list;
	}
	
	
		

}
