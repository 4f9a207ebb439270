/*
 * Editable character sequence stored as a main array plus a short auxiliary run that sits
 * logically at auxPos, between mainBuf[0..auxPos) and mainBuf[auxPos..mainLen). Single-character
 * inserts at the end of the run, and removes of its last character, touch only the auxiliary
 * array. Any other edit first calls flushAux to splice the run back into the main array. charAt,
 * indexOf and toCharArray map logical indexes across the three parts, while getMainBuf and
 * toString flush first. The logical length is mainLen + auxLen.
 */
package jet.util;

public class CharBuf
{  
   
   public static final int DEFMAINLEN = 10;
   public static final int DEFAUXLEN = 10;

   private int auxCapacity = DEFAUXLEN;
   /**
    * Holds the text outside the auxiliary run; its length is the capacity, and mainLen is the part
    * in use.
    */
   private char[] mainBuf = null;


   private int mainLen = 0;
   /**
    * Allocated on first use with auxCapacity characters; the first auxLen entries are live and sit
    * logically at auxPos.
    */
   private char[] auxBuf = null;
    
   private int auxLen = 0;
   private int auxPos = 0;

   private boolean shared = false;

   public CharBuf(int mainCapacity, int auxCapacity)
   {
      init(mainCapacity, auxCapacity);
   }

   public CharBuf()
   {
      init(DEFMAINLEN, DEFAUXLEN);
   }

   //when copy is false the given array is used as the main buffer without copying
   CharBuf(char[] c, boolean copy, int auxCapacity)
   {
      if(copy)
      {
         init(c.length, auxCapacity);
         System.arraycopy(c, 0, mainBuf, 0, c.length);
      }
      else
      {
         // With copy false, in-place edits such as replace or remove(offset, len) write into the
         // caller's array until growth replaces mainBuf.
         shared = true;
         mainBuf = c;
         this.auxCapacity = auxCapacity;
      }
      mainLen = c.length;
   }   

   public CharBuf(char[] c, int offset, int len, int mainCapacity, int auxCapacity)
   {
      // Capacity is at least len, so the copy always fits.
      init(Math.max(mainCapacity, len), auxCapacity);
      System.arraycopy(c, offset, mainBuf, 0, len);
      mainLen = len;
   }   

   public CharBuf(char[] c, int offset, int len)
   {
      this(c, offset, len, DEFMAINLEN, DEFAUXLEN);
   }

   public CharBuf(char[] c, int offset)
   {
      this(c, offset, c.length - offset, DEFMAINLEN, DEFAUXLEN);
   }

   public CharBuf(char[] c)
   {
      this(c, 0, c.length, DEFMAINLEN, DEFAUXLEN);
   }

   public CharBuf(String c)
   {
      this(c.toCharArray());
   }
  
   public char charAt(int index)   
   {
      // Example: main "abcd" with run "XY" at auxPos 2 reads as "abXYcd"; index 4 lies past the
      // run and maps to mainBuf[2], which is 'c'.
      if (index < auxPos) return(mainBuf[index]);
      if( index >= auxPos + auxLen ) return mainBuf[ index - auxLen ];
      return(auxBuf[index - auxPos]);
   }

   public int size()
   {
      return(mainLen + auxLen);
   }

   public boolean isEmpty()
   {
      return(size() == 0);
   }

   public void insert( char c, int where )
   {
      if( auxBuf == null )
    	  auxBuf = new char[ auxCapacity ];
      // A character extends the run only when it lands right after it and the auxiliary array has
      // room; otherwise the run is flushed and a new one-character run starts at where.
      if( where != auxPos + auxLen || auxLen >= auxBuf.length )
      {
         flushAux();
         auxPos = where;    
         auxBuf[ 0 ] = c;
         auxLen = 1;
      }
      else
      {
         auxBuf[ auxLen ] = c;
         ++auxLen;
      }      
   }

   public void insert( char c )
   {
      insert(c, 0);
   }

   public void insert(char[] c, int offset, int where, int len)
   {
      if(len == 0) return;
      
      // Flushing first makes where a plain index into mainBuf.
      flushAux();
      if(mainLen + len > mainBuf.length)
      {
         // Growth at least doubles the capacity, so repeated inserts cost amortized linear time.
         char[] newBuf = new char[Math.max(mainLen + len, 2 * mainBuf.length)];
         System.arraycopy(mainBuf, 0, newBuf, 0, where);
         System.arraycopy(c, offset, newBuf, where, len);
         System.arraycopy(mainBuf, where, newBuf, where + len, mainLen - where);
         mainBuf = newBuf;
      }
      else
      {
         System.arraycopy(mainBuf, where, mainBuf, where + len, mainLen - where);
         System.arraycopy(c, offset, mainBuf, where, len);
      }
      mainLen += len;
   }
   
   public void insert(char[] c, int where)
   {
      insert(c, 0, where, c.length);
   }

   public void insert(char[] c)
   {
      insert(c, 0, 0, c.length);
   }
   
   public void insert( String strToInsert, int where) {
      char[] c = strToInsert.toCharArray();

      insert(c, 0, where, c.length);
   }

   public void remove(int where)
   {
      if( auxBuf == null )	  auxBuf = new char[ auxCapacity ];
      // Removing the run's last character only shortens the run. Any other position flushes and
      // pulls the characters up to where into the run, then drops its last one, so later removals
      // just before it stay cheap.
      if( where != auxPos + auxLen - 1 || auxLen <= 0)
      {
         flushAux();
         moveToAux(where);
      }
      --auxLen;
   }

   public void remove(int offset, int len)
   {
      // Bounds are checked against the logical size before flushing, so a failing call leaves the
      // buffer unchanged.
      if (offset + len > size()) throw new IndexOutOfBoundsException("" + (offset + len) + ">" + size());      
      
      flushAux();
      // When the removed range reaches the end there is no tail to shift, and shrinking mainLen is
      // enough.
      if (offset < mainLen - len)
      {
         System.arraycopy(mainBuf, offset + len, mainBuf, offset, mainLen - offset - len);
      }
      mainLen -= len;
   }

   public void append( char c, int where )
   {
      // Inserts after position where, except in an empty buffer, where 0 is the only valid place.
      insert(c, size() == 0 ? 0 : where + 1);
   }

   public void append( char c )
   {
      insert(c, size());
   }

   public void add( char c )
   {
      append(c);
   }
  
   public void append( char[] c, int offset, int where, int len)
   {
      insert(c, offset, size() == 0 ? 0 : where + 1, len);
   }

   public void append(char[] c, int where)
   {
      append(c, 0, where, c.length);
   }

   public void append(char[] c)
   {
      // Passing size() - 1 makes the insert land at size(), which is the end, or at 0 when the
      // buffer is empty.
      append(c, 0, size() - 1, c.length);
   }
   
   public void append(String c, int where) {
      append(c.toCharArray(), where);
   }

   public void append(String c) {
      append(c.toCharArray());
   }

   public void replace( char c, int where )
   {
      // Writes to whichever part holds the logical index, using the same mapping as charAt.
      if( where < auxPos ) mainBuf[ where ] = c;      
      else if( where < auxPos + auxLen ) auxBuf[ where - auxPos ] = c;
      else mainBuf[ where - auxLen ] = c;
   }

   /**
    * Searches len characters from logical position from, in up to three segments: main before the
    * run, the run itself, then main after it. Hits in the last segment add auxLen to turn a main
    * index back into a logical one.
    */
   public int indexOf( char c, int from, int len )
   {
      int offset;
      int toFind = len;
      offset = from;
      
      //are we on the left before the aux buffer?
      if( from < auxPos )
      {
         int searchUpto = Math.min( toFind, auxPos - from );
         toFind -= searchUpto;
         for (int i = from; i < from + searchUpto; ++i)
            if( mainBuf[ i ] == c) return i;
         if( toFind <= 0 ) return -1;
         offset = auxPos;
      }
      
      //are we inside the aux buffer?
      if( offset < auxPos + auxLen )
      {
         int searchUpto = Math.min(toFind, auxPos + auxLen - offset);
         toFind -= searchUpto;
         for( int i = offset - auxPos; i < offset - auxPos + searchUpto; ++i )
            if( auxBuf[ i ] == c ) return auxPos + i;
         if( toFind < 0 ) return -1;
         offset = auxPos;//we're on the right hand side
      }
      else 
         offset -= auxLen; //we're on the right hand side
      
      int searchUpto = Math.min( toFind, mainLen - offset );
      for( int i = offset; i < offset + searchUpto; ++i )
         if( mainBuf[ i ] == c) return auxLen + i;
      
      return -1;
   }

   public int indexOf( char c )
   {
      return indexOf(c, 0, size());
   }

   public char[] toCharArray()
   {
      char[] c = new char[size()];      
      if( auxLen > 0 )
      {
         // Copies the three parts in logical order without flushing, so the buffer itself is left
         // as it was.
         System.arraycopy( mainBuf, 0, c, 0, auxPos );
         System.arraycopy( auxBuf, 0, c, auxPos, auxLen );
         System.arraycopy( mainBuf, auxPos, c, auxPos + auxLen, mainLen - auxPos );
      }
      else   	  System.arraycopy( mainBuf, 0, c, 0, mainLen );
      return(c);
   }
   
   public String toString() {
      return new String(getMainBuf(), 0, size());
   }
   
   public char[] getMainBuf()
   {
      // Returns the live internal array after flushing; it may be longer than size(), and writes
      // to it change this buffer.
      flushAux();
      return(mainBuf);
   }

   public byte[] toByteArray()
   {
      byte[] b = new byte[ size() ];
      
      // Each char is narrowed to its low 8 bits, so characters above 255 lose their high byte.
      for( int i = 0; i < auxPos; ++i ) b[ i ] = ( byte )mainBuf[ i ];
      for( int i = 0; i < auxLen; ++i ) b[ i + auxPos ] = ( byte ) auxBuf[ i ];
      for( int i = auxPos; i < mainLen; ++i ) b[ i + auxLen ] = ( byte )mainBuf[ i ];
      return(b);
   }
   
   public boolean equals( Object o )
   {
      if(!(o instanceof CharBuf)) return false;
      
      CharBuf c = (CharBuf)o;
      
      if(this.size() != c.size()) return false;
      
      int len = size();
      for(int i = 0; i < len; ++i)
         if(this.charAt(i) != c.charAt(i)) return false;
         
      return true;
   }   

   public Object clone()
   {      
      // The fresh array from toCharArray is used directly without another copy, since no one else
      // holds it.
      return(new CharBuf(toCharArray(), false, DEFAUXLEN));
   }

   public CharBuf split( int breakAt )
   {
	   // Copies the tail from breakAt onward into the new buffer and then cuts it from this one,
	   // so this keeps [0, breakAt).
	   CharBuf topHalf = new CharBuf( getMainBuf(), breakAt, size() - breakAt );
	   remove( breakAt, size() - breakAt );
	   return topHalf;
   }

   private void init(int mainCapacity, int auxCapacity)
   {
      mainBuf = new char[mainCapacity];
      this.auxCapacity = auxCapacity;
   }

   private synchronized void flushAux()
   {
      if( auxLen == 0 ) return;
      
      if(mainBuf.length - mainLen < auxLen)
      {      
         // The new size covers mainLen + auxLen, because auxLen never exceeds the auxiliary
         // array's length.
         char[] newBuf = new char[Math.max(mainBuf.length + auxBuf.length, 2 * mainBuf.length)];      
         System.arraycopy(mainBuf, 0, newBuf, 0, auxPos);      
         System.arraycopy(auxBuf, 0, newBuf, auxPos, auxLen);
         System.arraycopy(mainBuf, auxPos, newBuf, auxPos + auxLen, mainLen - auxPos);
         mainBuf = newBuf;
      }
      else
      {
         // Opens a gap of auxLen at auxPos by shifting the tail right, then copies the run into
         // that gap.
         System.arraycopy( mainBuf, auxPos, mainBuf, auxPos + auxLen, mainLen - auxPos );
         System.arraycopy(auxBuf, 0, mainBuf, auxPos, auxLen);
      }

      mainLen += auxLen;
      auxLen = 0;
   }

   // moves the characters up to and including where from the main buffer into the aux buffer
   private synchronized void moveToAux( int where )
   {
      if( auxBuf == null )
    	  auxBuf = new char[ auxCapacity ];
    
      // The run size is limited by auxCapacity and by the characters available up to where.
      // Example: main "abcde", capacity 10 and where 3 give auxLen 4 and auxPos 0; "abcd" moves
      // into the run and "e" shifts to mainBuf[0]. remove then drops 'd', leaving "abce".
      auxLen = Math.min( auxCapacity, where + 1 );
      auxPos = where - auxLen + 1;
      mainLen -= auxLen;
      System.arraycopy( mainBuf, auxPos, auxBuf, 0, auxLen );
      System.arraycopy( mainBuf, auxPos+auxLen, mainBuf, auxPos, mainLen - auxPos );    
   }      
       static char asterisk = (char)42;
}
