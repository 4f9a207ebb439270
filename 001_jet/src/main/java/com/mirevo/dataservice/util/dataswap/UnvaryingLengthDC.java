/*
 * Holds only a count field; the constructor stores nothing from its attributes.
 */
package com.mirevo.dataservice.util.dataswap;

public class UnvaryingLengthDC
{
    private int count = 0;
    
    public UnvaryingLengthDC(CacheAttributes ca)
    {
        
    }
}
