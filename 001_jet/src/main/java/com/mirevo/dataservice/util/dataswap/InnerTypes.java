/*
 * Integer codes for the kinds of value held by the data cache, with getTypeName mapping a code to
 * its upper-case label.
 */
package com.mirevo.dataservice.util.dataswap;

class InnerTypes {
    final static  int BYTE = 0;

    /**
     * BYTES is the only code the cache and index classes pass to the record store.
     */
    final static  int BYTES = 1;

    final static  int SHORT = 2;

    final static  int CHAR = 3;

    final static  int FLOAT = 4;

    final static  int LONG = 5;

    final static  int DOUBLE = 6;

    final static  int DATE = 7;

    final static  int STRING = 8;

    final static  int BLOB = 9;

    final static  int CLOB = 10;

    final static  int BIGINTEGER = 11;

    final static  int BIGDECIMAL = 12;
    
    /**
     * A code outside 0 to 12 yields "Unknown" instead of throwing.
     */
    static String getTypeName(int type) {    		
		String name = "Unknown";
        switch (type) {
            case BYTE: name="BYTE"; break;
            case BYTES: name="BYTES"; break;                        
            case SHORT: name="SHORT"; break;
            case CHAR: name="CHAR"; break;
            case FLOAT: name="FLOAT"; break;          
            case LONG: name="LONG"; break;
            case DOUBLE: name="DOUBLE"; break;
            case DATE: name="DATE"; break;
            case STRING: name="STRING"; break;                        
            case BLOB: name="BLOB"; break;
            case CLOB: name="CLOB"; break;
            case BIGINTEGER: name="BIGINTEGER"; break;
            case BIGDECIMAL: name="BIGDECIMAL"; break;            
		}
        
        return name;		
	}
}
