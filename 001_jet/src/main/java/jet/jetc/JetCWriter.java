/*
 * Serializes a JetObject tree into one binary stream: a header, a string-length table, pooled
 * string bytes, object records, then optional catalog-name and help sections. writeObjects walks
 * the tree depth first, getProperties emits for each node (normally) only values that differ from
 * a cached prototype of its class, and stringId interns every class name, key and text value as a
 * numeric id. Object and string bytes build up in fixed-size chunks, so the header is written only
 * after the walk, when its counts are known. All state lives in fields, so calls are serialized on
 * the instance and the tables are cleared afterwards.
 */
package jet.jetc;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;

public class JetCWriter{

/**
 * When true, getProperties enumerates the object's own properties and compares each against the
 * empty string instead of the prototype's value, so every property with a non-null, non-empty text
 * is written.
 */
private boolean selfCompare = false ;

/**
 * Maps each interned string to its Integer id; ids are assigned 0, 1, 2 and so on in first-use
 * order, index the length table, and start over with each write call because the map is cleared at
 * its end.
 */
private Hashtable stringIds = new Hashtable();
private byte[] scratch = new byte[32];

/**
 * Bytes held in completed data chunks; flushChunk adds each chunk's fill level, so dataOffset +
 * chunkPos is the total object-data size that goes into the header.
 */
private int         dataOffset;
private byte[][]    chunks;			/* holds final data in chunks */
private byte[]      chunk;			/* current chunk to fill in */
/**
 * Only entries of completed chunks are set; the last chunk's fill level is chunkPos.
 */
private int[]       chunkEnds;		/* how filled in the chunk is */
private int         chunkPos;		/* how filled in is the current chunk*/
private int         chunkCount;		/* total chunks being used */

/**
 * Every data chunk and ordinary string chunk has this length; the byte reservations made before
 * writing records (466, 451, 409, 405) are all well below it.
 */
private final static int BufferStep = 5000 ;	/*size of memory chunks used as buffer */
private final static int ChunksStep = 20 ;		/* interval for growing the chunks array  */

/**
 * String bytes in write order; every chunk but the last is completely filled, which lets write
 * emit them by array length and only the last one up to strPos.
 */
private byte[][] strChunks;
/**
 * Four bytes per string holding its big-endian byte length, indexed by 4 * id.
 */
private byte[] strLengths;  //string唯一化管理
private byte[] strChunk;
private int strPos;                 
/**
 * Sum of encoded string bytes, combined with stringCount to give the string-section size in the
 * header.
 */
private int totalStrBytes;
private int stringCount;
private int strChunkCount;

/**
 * Set by getProperties from the root's CatalogName property and written as section 5 instead of as
 * a property entry.
 */
private String catalogName = null;
/**
 * Keyed by Class; each value is a fresh instance made by newInstance and setEditable whose values
 * serve as defaults for comparison, and the table is cleared after each write so prototypes are
 * rebuilt per call.
 */
Hashtable prototypes = new Hashtable(30);   //instance prototypes per class
/**
 * Used only to name the file in error messages; set by the file-name overload and reset to null at
 * the end of each write.
 */
private String fileName = null;

public JetCWriter() {             
}

public JetCWriter(boolean flag) {  
    selfCompare = flag ;
}

public void write(JetObject o, String name, String catalog) throws WriteFailureException {
    write ( o , name , catalog , null ) ;
}

/**
 * Opens the named file, delegates to the stream overload and closes the file afterwards. The
 * stream overload turns its own IOExceptions into other codes, so 200043 here comes from opening
 * the file; a failed close becomes 200044.
 */
public void write(JetObject o, String name, String catalog, byte[] binHelp) throws WriteFailureException {

    // check has an empty body, so a null argument is not rejected here.
    check(" o != null && fileName != null && className != null", o != null && name != null && catalog != null);

    fileName = name;
    OutputStream os = null;
    try {
        os = new FileOutputStream(name);
        write(o, os, catalog, binHelp);
    } catch (IOException e) {
        throw new WriteFailureException(200043, new String[]{ JResource.getMessage("JET_6", name)} , null );
    } finally {
        if (os != null)
            try {
                os.close();
            } catch (IOException eio) {
                throw new WriteFailureException( 200044, new String[]{JResource.getMessage("JET_2", name)} , null );
            }
    }
}

public void write(JetObject o, OutputStream os, String catalog) throws WriteFailureException {
    write(o, os, catalog, null);
}

/**
 * Builds everything in one pass over the tree, then emits in order: 32-byte header, string length
 * table, string bytes, object data, and the optional catalog (id 5) and help (id 7) sections.
 * Checked failures become WriteFailureException codes 200045 to 200048 carrying the file name, or
 * an empty string when writing to a plain stream.
 */
public void write(JetObject o, OutputStream os, String catalog, byte[] binHelp) throws WriteFailureException {

    check("o != null && os != null && className != null", o != null && os != null && catalog != null);

    // All buffers are instance fields, so concurrent calls on one writer are serialized here.
    synchronized(this) {

	// Fresh buffers for each call; both chunk lists start with one BufferStep-byte chunk and room
	// for 20 chunk references.
	chunks = new byte[ChunksStep][];
	chunk = chunks[0] = new byte[BufferStep];
	chunkEnds = new int[ChunksStep];
	chunkCount = 1;
	chunkPos = 0;
        dataOffset = 0;

	strChunks = new byte[ChunksStep][];
	strChunk = strChunks[0] = new byte[BufferStep];
	strLengths = new byte[4*ChunksStep];
        strPos = 0;
        strChunkCount = 1;

	totalStrBytes = 0;
	stringCount = 0;
	// Cleared so an earlier call's catalog name is not written again; getProperties sets it only
	// for a parentless JetRootable root.
	catalogName = null;

	String fname = fileName == null ? "" : fileName ;

	try {
                        // the charset name is registered as the first string
                        stringId ( BinaryJetC.charsetName );

			// writeObjects must run before writeHeader, because the header needs the final string
			// count, string byte total and the data size returned here.
			dataOffset = writeObjects(o, catalog , binHelp ) ;

                        writeHeader(os);
			// Only the first stringCount*4 bytes are used; the array may have spare capacity.
			os.write(strLengths, 0, stringCount*4);

				/* write out all the string chunks */
			for (int j = 0; j < strChunkCount-1; j++){
    			    os.write(strChunks[j], 0, strChunks[j].length);
                        }
			os.write(strChunks[strChunkCount-1], 0, strPos);

                        // Completed data chunks are written to their recorded ends, the current
                        // one up to chunkPos.
                        for (int j = 0; j < chunkCount-1; j++){
    			    os.write(chunks[j], 0, chunkEnds[j]);
                        }
			os.write(chunks[chunkCount-1], 0, chunkPos);


			if ( catalogName  != null && catalogName.length()>0 ){   //Catalog Name processing
				// Section 5 holds the catalog name encoded in the same charset as the string
				// table.
				writeSection ( os , (byte) 5 , catalogName.getBytes ( BinaryJetC.charsetName ) ) ;
			}

                        if (binHelp != null && binHelp.length > 0){
                                writeSection(os, (byte) 7, binHelp);
                        }
	} catch (UnsupportedEncodingException e) {
			throw new WriteFailureException( 200045, new String[]{fname , e.getMessage() }, null );
	} catch (IOException e) {
			throw new WriteFailureException( 200046, new String[]{fname , e.getMessage() }, null );
 	} catch (InstantiationException e) {
            throw new WriteFailureException( 200047, new String[]{fname , e.getMessage() }, null );
        }  catch (IllegalAccessException e) {
            throw new WriteFailureException( 200048, new String[]{fname , e.getMessage() }, null );
        } finally {
	    // Runs on success or failure so the next call starts with an empty string table and no
	    // cached prototypes.
	    chunks = null;					
	    chunkEnds = null;
	    
            strChunks =null;
	    strLengths = null;            
            stringIds.clear();  //string unique related datastructure clear
            prototypes.clear() ;  //prototype related data structure clear
            fileName = null ;
	}
    }
}

/**
 * Eight big-endian ints, 32 bytes: a magic number, fixed values, the string-section size (4 length
 * bytes per string plus all string bytes), the string count and the object-data size. Example: 3
 * strings totalling 40 bytes give a string-section size of 12 + 40 = 52.
 */
private void writeHeader(OutputStream os) throws IOException {
    DataOutputStream dos = new DataOutputStream(os);
    dos.writeInt( 0xFACEFADE );
    dos.writeInt( 65553 ) ;
    dos.writeInt( stringCount*4 + totalStrBytes);               //string length + string entity sumation
    dos.writeInt( stringCount);
    dos.writeInt( dataOffset );
    dos.writeInt( 0 );
    dos.writeInt( 501 );
    dos.writeInt( 0 );
}


/*
 * Writes a 9 byte entry for each property of o that differs from the prototype
 * of its class, followed by the byte array and long/double properties.
 * Returns the number of 9 byte entries.
 */

private int catalogNameHash = "CatalogName".hashCode();
/**
 * Reused per object as alternating key and byte[] pairs; filled during the property pass and
 * written after the 9-byte entries.
 */
private Vector bytedProperties = new Vector(10);
/**
 * Alternating key and Long or Double pairs for the current object, written last as 17-byte
 * records.
 */
private Vector namingEntries = new Vector(10);

/**
 * The returned count covers only the 9-byte entries; writeObjects multiplies it by 9 for the size
 * field, while the byte-array and long/double records that follow carry their own lengths. Room
 * for the first entries must already be reserved by the caller.
 */
private int getProperties(JetObject o)  throws UnsupportedEncodingException, InstantiationException, IllegalAccessException {
    int psize = 0 ;
    int totcnt = 0 ;
    
    
    // Only the top of the tree, a JetRootable with no parent, has its CatalogName pulled out of
    // the entries.
    boolean catch_catName = (o instanceof JetRootable) && o.getParent() == null;
    
    // A prototype is built once per class per write through the public no-arg constructor;
    // failures surface as InstantiationException or IllegalAccessException.
    JetObject prot = (JetObject) prototypes.get ( o.getClass() ) ;
    if ( prot == null ) {
        prot = (JetObject) o.getClass().newInstance ();
        prot.setEditable() ; 
        prototypes.put ( o.getClass() , prot ) ;
    }
    
  // clear name vector
        bytedProperties.removeAllElements();
        namingEntries.removeAllElements() ;
        
     Enumeration pitEnum ;
     // The key set decides which properties are considered: normally the prototype's, in
     // self-compare mode the object's own.
     if( selfCompare ) {   //is this item compare to self ?
         pitEnum = o.getProperties().keys();
     } else {
         pitEnum = prot.getProperties().keys();
     }
     
     
     while (pitEnum.hasMoreElements()) {     

    String key = (String)pitEnum.nextElement();
    // In self-compare mode pv may be null for a key the prototype lacks; in that mode the code
    // below only tests it with instanceof.
    JetProperty v  = o.nameToProperty(key);
    JetProperty pv = prot.nameToProperty ( key ) ;

    int keyValue = 0;
    int keyType = 0;

    // The cheap hash comparison rejects most keys before equals; the catalog name is kept for
    // section 5 and produces no entry.
    if ( catch_catName && key.hashCode() == catalogNameHash &&  key.equals("CatalogName") ){
            catalogName = v.toString() ;
            continue;
    }
    
    // Byte-array properties are deferred and written after the fixed entries as variable-length
    // records with tag 6.
    if ( v instanceof BytedProperty ){
        bytedProperties.addElement (key);
        bytedProperties.addElement ( ((BytedProperty)v).toByteArray() );
        continue ;
    }     
    
    // The key is interned before the unchanged check below, so keys of skipped properties still
    // enter the string table.
    int keyId = stringId(key);
    // Type 3: the value id names the string from saveFullChangeBy, and no comparison with the
    // prototype is made.
    if (v.isChangeByOther() || v.isChagneByFmtt() || v.isChangeByBL() ) {

        keyType = 3;
        keyValue = stringId(v.saveFullChangeBy());

    } else {
        // Reference properties are written whether or not they changed: type 2 with value 0 when
        // the unit string is null, else type 1 with that string's id.
        if (pv instanceof JetReference) {   
         String pValue = v.toUnitString();
         if (pValue == null) {
             keyType = 2;
         } else {
             keyType = 1;
             keyValue = stringId(pValue);
         }

       } else {

            String ic = selfCompare ?  "" : pv.toUnitString();      // in self-compare mode only empty values are skipped
            String oc = v.toUnitString();             

           // Null values and values equal to the prototype's (or, in self-compare mode, empty
           // values) produce no entry.
           if ( oc == null || oc.equals(ic) )
                 continue ;
             
       		// Integerable values are typed by the object they hold: Long and Double are deferred
       		// as 8-byte records, Float becomes type 5 with its bit pattern, a null object type 4
       		// with 0, anything else type 4 with getInt.
       		if (v instanceof Integerable) {

			// isNull gives type 2 with value 0.
			if (v.isNull()) {
                            keyType = 2;
                        } else {
			    Object _obj = v.getObject () ;
                            if ( _obj != null && ( _obj instanceof Double || _obj instanceof Long ) ) {                          
                                namingEntries.addElement ( key ) ;    
                                namingEntries.addElement ( _obj ) ;                             
                                continue ;
                            } else if ( _obj != null && _obj instanceof Float ) {
                                    keyType = 5 ;
                                    Float e = (Float) _obj ;
                                    // Example: 1.0f is stored as its float bits 0x3F800000.
                                    keyValue = Float.floatToIntBits( e.floatValue() );
                            } else if ( _obj == null ) {
                                keyType = 4;
                                keyValue = 0;
                            } else {
                                
    				keyType = 4;
    				keyValue = ((Integerable)v).getInt();
                            }
                        }
                        
		} else {
                          // Other values are stored as string ids; type 2 marks that the prototype
                          // had no unit string, type 0 an ordinary changed value.
                          if (ic == null) {
                               keyType = 2; 
                          } else {
                		keyType = 0;
                          }
			keyValue = stringId( oc );
		}
        }
    }

    // Every 50th entry re-checks room for 50 more (450 bytes plus one spare); the first 49 rely on
    // the 466 bytes writeObjects reserves. Example: 120 entries add 50 to totcnt at entry 50 and
    // again at entry 100, and the last 20 after the loop.
    if (++psize >= 50) {
	int sz = 451;
		
	if (BufferStep < sz + chunkPos)
	    flushChunk(sz);
        
       totcnt += psize ;
       psize = 0 ;
    }

    // Entry layout: 4-byte key id, 1-byte type, 4-byte value, all big-endian.
    chunk[chunkPos++] = (byte)(keyId >> 24);
    chunk[chunkPos++] = (byte)(keyId >> 16);
    chunk[chunkPos++] = (byte)(keyId >> 8);
    chunk[chunkPos++] = (byte)(keyId >> 0);
    chunk[chunkPos++] = (byte)keyType;
    chunk[chunkPos++] = (byte)(keyValue >> 24);
    chunk[chunkPos++] = (byte)(keyValue >> 16);
    chunk[chunkPos++] = (byte)(keyValue >> 8);
    chunk[chunkPos++] = (byte)(keyValue >> 0);
}
    // Adds the entries of the last, incomplete batch.
    if (psize != 0 ){
        totcnt += psize ;
    }        
    
      int ms ;
// estamos listo para empezar a escribir los bytedProperties         
      if ( ( ms = bytedProperties.size() ) > 0 ) {
      int i = 0  ;       
      do {
          String ke = (String) bytedProperties.elementAt ( i++ );  //情報書き込み処理の最初
          // Pairs are always added together, so the value index is in range.
          check ( "j < i" , i < ms );
          byte[] vaa = (byte[]) bytedProperties.elementAt ( i++ );
          
          // Record: tag 6, 4-byte length (key id plus payload), 4-byte key id, payload. Example: a
          // 100-byte array gives length 104 and 109 bytes in total.
          int sx = 8 + vaa.length ;
          if (BufferStep < sx + 1 + chunkPos)
                                flushChunk( sx + 1 );
          
          int len = sx - 4 ;
          chunk[chunkPos++] = (byte) 6 ;
          chunk[chunkPos++] = (byte)(len >> 24);
          chunk[chunkPos++] = (byte)(len >> 16);
          chunk[chunkPos++] = (byte)(len >> 8);
          chunk[chunkPos++] = (byte)(len >> 0);
          
             int keyValue = stringId(ke);
          
             chunk[chunkPos++] = (byte)(keyValue >> 24);
             chunk[chunkPos++] = (byte)(keyValue >> 16);
             chunk[chunkPos++] = (byte)(keyValue >> 8);
             chunk[chunkPos++] = (byte)(keyValue >> 0);
                   
          int t = 0 ;
          int ms2 ;
          
          // Copies the payload in pieces so arrays larger than a chunk span several chunks.
          // Example: 12000 bytes after a fresh chunk's 9 header bytes go as 4991, 5000 and 2009.
          do  {             
          ms2 = chunk.length - chunkPos ;              
          int inc = ( ms2 > vaa.length - t ) ? vaa.length - t : ms2;
             System.arraycopy ( vaa , t , chunk , chunkPos , inc );
             chunkPos += inc ;
             t += inc ;
                    
          if ( t < vaa.length ) { // we need a new buffer block
               // The current chunk is full here, so flushChunk always starts a new one whatever
               // size is passed.
               flushChunk ( vaa.length - t );   
          } else {
               break ;
           }        
          } while ( true );
          
      } while ( i < ms );         
      }        
      
// write the long and double properties
   if ( ( ms = namingEntries.size() ) > 0 ) {
      int i = 0  ;       
              do {
             String ke2 = (String) namingEntries.elementAt ( i++ );
             check ( "j < i" , i < ms );                  
             Object hm2 = namingEntries.elementAt ( i++ );
             
                 // Record: tag 10 for Long or 11 for Double, length 12, 4-byte key id, 8-byte
                 // big-endian value; 17 bytes in total.
                 int sx2 = 16 ;
                 if (BufferStep < sx2 + 1 + chunkPos)
                                 flushChunk(sx2 + 1);
                 
                 int len2 = sx2 - 4 ;
                 chunk[chunkPos++] = ( hm2 instanceof Long ) ? ((byte) 10) : ((byte) 11)  ;    
                 
                 chunk[chunkPos++] = (byte)(len2 >> 24);
                 chunk[chunkPos++] = (byte)(len2 >> 16);
                 chunk[chunkPos++] = (byte)(len2 >> 8);
                 chunk[chunkPos++] = (byte)(len2 >> 0);
                      
                 int keyValue = stringId(ke2);      
                 chunk[chunkPos++] = (byte)(keyValue >> 24);
                 chunk[chunkPos++] = (byte)(keyValue >> 16);
                 chunk[chunkPos++] = (byte)(keyValue >> 8);
                 chunk[chunkPos++] = (byte)(keyValue >> 0);
                 
                     long value ;
                     if ( hm2 instanceof Long ) {
                            value = ((Long)hm2).longValue() ;   
                     } else {
                        // Doubles are stored as their raw IEEE 754 bits.
                        value = Double.doubleToLongBits ( ((Double)hm2).doubleValue() );
                     }
                     
                   chunk[chunkPos++] = (byte)(value >> 56);
                   chunk[chunkPos++] = (byte)(value >> 48);
                   chunk[chunkPos++] = (byte)(value >> 40);
                   chunk[chunkPos++] = (byte)(value >> 32);
                   chunk[chunkPos++] = (byte)(value >> 24);
                   chunk[chunkPos++] = (byte)(value >> 16);
                   chunk[chunkPos++] = (byte)(value >> 8);
                   chunk[chunkPos++] = (byte)(value >> 0);
                   
             } while ( i < ms ); 
      }   
        
      
    return totcnt ;
}
/* Starts a new chunk when the current one cannot take size more bytes. */
private void flushChunk ( int size ) {
    
      // A new chunk is started only when size bytes plus one spare would not fit; otherwise
      // nothing happens. The current chunk's fill level is recorded and added to dataOffset before
      // switching, and the chunk list grows by 20 slots when full.
      if ( BufferStep  <= ( size + 1 + chunkPos ) ) {
    	    // check does nothing, so larger sizes still just get a fresh BufferStep chunk; callers
    	    // needing more, like the byte-array copy, split their writes.
    	    check(" size + 1) < (BufferStep / 10) : " + (size+1) + " : " + (BufferStep/10), (size+1) < BufferStep/10 ) ;
    
    	    chunkEnds[chunkCount-1] = chunkPos;
    	    dataOffset += chunkPos;
    
    	    if (chunkCount >= chunks.length) {
    		byte[][] t = new byte[chunks.length+ChunksStep][];
    		int[] e = new int[chunks.length+ChunksStep];
    
    		System.arraycopy(chunks, 0, t, 0, chunks.length);
    		System.arraycopy(chunkEnds, 0, e, 0, chunks.length);
    		chunks = t;
    		chunkEnds = e;
    	    }
    
    	    // Each new data chunk is exactly BufferStep bytes, which the byte-array copy relies on
    	    // through chunk.length.
    	    byte[] buf = new byte[BufferStep];
    	    chunks[chunkCount++] = buf;
    	    chunk = buf;
    	    chunkPos = 0;
      }
}

/* Writes the object tree depth first and returns the total size of the object data. */

private int writeObjects(JetObject stage /* root item */, String rclass , byte[] helpContent ) throws UnsupportedEncodingException  , InstantiationException , IllegalAccessException {

	Object[]   parents = new Object[ChunksStep];	/* parents on the path to the current node */
	Vector[]   children = new Vector[ChunksStep];	/* child lists of those parents */
	int[]      childNdx = new int[ChunksStep];	/* next child to be processed */
	// Depth of the explicit stack; the three arrays grow together by 20 when it reaches arrayLen.
	int        arrayPos = 0;
	int        arrayLen = ChunksStep;

	JetObject item = stage;
	// The root record uses the catalog argument as its class string and the root's Java class name
	// as its type; later records use the child's class name and getInstName. ref is 0 for the root
	// and 2 for every later record.
	String rtype = stage.getClass().getName();
        int ref = 0x00;
	do {

		// BEGIN add new object

		if (BufferStep <= 466 + chunkPos)
		    flushChunk(466);

		// 466 bytes are ensured first: 11 for the record head, 4 for the size field and 451 for
		// the first batch of property entries, which also keeps the size slot in the same chunk as
		// the head.
		int classID = stringId ( rclass );

		// Record head: ref byte, class id, type id, then a constant 1 byte.
		chunk[chunkPos++] = (byte)ref;
		chunk[chunkPos++] = (byte)(classID >> 24);
		chunk[chunkPos++] = (byte)(classID >> 16);
		chunk[chunkPos++] = (byte)(classID >> 8);
		chunk[chunkPos++] = (byte)(classID >> 0);

		int typeID = stringId ( rtype );

		chunk[chunkPos++] = (byte)(typeID >> 24);
		chunk[chunkPos++] = (byte)(typeID >> 16);
		chunk[chunkPos++] = (byte)(typeID >> 8);
		chunk[chunkPos++] = (byte)(typeID >> 0);

		chunk[chunkPos++] = (byte) 1;

		byte[] pcntChunk = chunk;	/* getProperties may start a new chunk */
		int pcntpos = chunkPos;
		chunkPos += 4;		/* leave space for the size of the property data */

		// The size field counts only the 9-byte entries, e.g. 12 changed properties give 108; it
		// is patched into the remembered chunk once getProperties returns.
		int props =  9 * getProperties(item);

		pcntChunk[pcntpos++] = (byte)(props >> 24);
		pcntChunk[pcntpos++] = (byte)(props >> 16);
		pcntChunk[pcntpos++] = (byte)(props >> 8);
		pcntChunk[pcntpos++] = (byte)(props >> 0);

		// END

		Vector v;
		// A container with children is pushed with next index 1 and its first child becomes the
		// next record, so children follow their parent directly.
		if (item instanceof JetContainable) {
    		    if ((v = ((JetContainable)item).getChildren()).size() != 0) {
    			
    			if (arrayPos >= arrayLen) {
    			    	Object[] ot = new Object[arrayLen + ChunksStep];
    			    	Vector[] ov = new Vector[arrayLen + ChunksStep];
    			    	int[] oi = new int[arrayLen + ChunksStep];

    			    	System.arraycopy(parents, 0, ot, 0, arrayLen);
    			    	System.arraycopy(children, 0, ov, 0, arrayLen);
    			    	System.arraycopy(childNdx, 0, oi, 0, arrayLen);

    			    	parents = ot;
    			    	children = ov;
    			    	childNdx = oi;
    			    	arrayLen += ChunksStep;
    			}

    			parents[arrayPos] = item;
    			children[arrayPos] = v;
    			childNdx[arrayPos] = 1;
    			arrayPos += 1;

    			item = (JetObject)v.elementAt(0);

			rclass = item.getClass().getName();		                     
                        rtype = item.getInstName();
                        
                        ref = 2 ;
			continue;
    		    }
		}

		// BEGIN mark end of siblings

		if (BufferStep <= 1 + chunkPos)
		    flushChunk(1);             
		// An object with no children, or a non-container, closes its child list at once with 0xFF.
		chunk[chunkPos++] = (byte) -1;

		// END

		if (BufferStep <= arrayPos + 1 + chunkPos)
		    flushChunk(arrayPos + 1);

		// The room check above covers one 0xFF per level popped. A parent with more children
		// yields its next child without a marker; an exhausted parent is popped and its list
		// closed with 0xFF. Example: root R with leaves A and B gives R, A, FF, B, FF, FF.
		while (arrayPos > 0 ){   
                    
		    	v = children[arrayPos - 1];
			check("v != null", v != null);

			int c = childNdx[arrayPos - 1];
			if (v.size() > c) {
    				childNdx[arrayPos - 1] += 1;
				rclass = (item = (JetObject)v.elementAt(c)).getClass().getName();		                     
                                rtype = item.getInstName();               
                                break;
			} else {    
				arrayPos -= 1;
			}

			// BEGIN mark siblings as finished

			chunk[chunkPos++] = (byte) -1;

			// END
		}
	} while (arrayPos > 0);
	
	// 혹시 해당 최상부 클래스 에 globalRef 집합이 존재하는가 ?
	if ( stage instanceof JetRootable ) {
		// Root-level naming counts, a map of String to Integer, written as an extra block after
		// the tree.
		Hashtable gfs = ((JetRootable) stage).getNamingCount() ;
		if ( gfs != null && !gfs.isEmpty() ) {
		// The root's final 0xFF is changed to 3 to mark that a block follows; when the current
		// chunk is empty that byte is the last one of the previous chunk, found through chunkEnds.
		if ( chunkPos == 0 )
			check ( "classBodyBufferPointer >= 2 && classBody[classBodyBufferPointer-1] == currentBodyBuffer" , chunkCount>=2 && chunks[chunkCount-1].equals ( chunk ) );
		// unmark siblings as finished if using child pointers
		// mark that we have non-child contents
		if (chunkPos == 0)
			chunks[chunkCount-2][chunkEnds[chunkCount-2]-1] = 3;
		else
			chunk[chunkPos-1] = 3;

		// Block: 4-byte size (entries times 8), then per entry a 4-byte key id and a 4-byte value,
		// then 0xFF. The 409 bytes cover the size slot, 50 entries and the marker, and every 50
		// entries another 405 are ensured. Example: 3 entries give a size of 24.
		int infolen = 0;
		if (BufferStep <= 409 + chunkPos)
			flushChunk( 409 );
		// The size slot's chunk and position are kept because flushes during the loop can replace
		// chunk.
		byte[] infoChunk = chunk;
		int pos = chunkPos;
		chunkPos += 4;	   // leave space for the size of the entries

		Enumeration pitEnum = gfs.keys();
		while (pitEnum.hasMoreElements()) {

			String key = (String)pitEnum.nextElement();
			
			// Values must be Integer, or the cast fails.
			int value = ((Integer)gfs.get( key )).intValue() ;

			int keyValue = stringId(key);

			chunk[chunkPos++] = (byte)(keyValue >> 24);
			chunk[chunkPos++] = (byte)(keyValue >> 16);
			chunk[chunkPos++] = (byte)(keyValue >> 8);
			chunk[chunkPos++] = (byte)(keyValue >> 0);
                        
			chunk[chunkPos++] = (byte)(value >> 24);
			chunk[chunkPos++] = (byte)(value >> 16);
			chunk[chunkPos++] = (byte)(value >> 8);
			chunk[chunkPos++] = (byte)(value >> 0);

				++infolen;

			if ( infolen % 50 == 0 ) {
					if (BufferStep <= 405 + chunkPos)
						flushChunk( 405 );
			}
		}

		infolen = infolen * 8;

		infoChunk[pos++] = (byte) (infolen >> 24);
		infoChunk[pos++] = (byte) (infolen >> 16);
		infoChunk[pos++] = (byte) (infolen >> 8);
		infoChunk[pos++] = (byte) (infolen >> 0);

		chunk[chunkPos++] = (byte) -1;
		}
	}

        // Total object-data bytes across all chunks, stored in the header by write.
        return dataOffset + chunkPos ;
   
}

/**
 * Section layout: id byte, 4-byte big-endian length equal to the content length plus 4, then the
 * content. Example: a 10-byte catalog name gives a length of 14.
 */
private void writeSection(OutputStream oos, byte id, byte[] content) throws IOException {
    check("content != null", content != null);
    byte[] data = new byte[5];
    int len = content.length + 4;

    data[0] = id;
    data[1] = (byte)(len >> 24);
    data[2] = (byte)(len >> 16);
    data[3] = (byte)(len >> 8);
    data[4] = (byte)(len >> 0);

    oos.write(data);
    oos.write(content);
}

/**
 * Interns s: a known string returns its existing id; a new one gets the next id, has its encoded
 * bytes appended to the string chunks and its byte length recorded in strLengths. Since check does
 * nothing, a null s makes Hashtable.get throw NullPointerException.
 */
private int stringId ( String s ) throws UnsupportedEncodingException {
int stringId;

    check("s != null", s != null);

    Integer n = (Integer)stringIds.get ( s );
    if (n == null) {
        stringIds.put(s, new Integer(stringCount));
        stringId = stringCount;

	byte[] bytes = s.getBytes ( BinaryJetC.charsetName );
        int length = bytes.length;
        int spaceLeft;

	totalStrBytes += length;

        spaceLeft = BufferStep - strPos;
        if (length <= spaceLeft) {
    	    System.arraycopy(bytes, 0, strChunk, strPos, length);
    	    strPos += length;
	} else {
    
            // Otherwise the current chunk is filled to its end and the rest goes to a new chunk,
            // keeping every earlier chunk full. Example: strPos 4990 and 30 bytes put 10 here and
            // 20 into a new 5000-byte chunk, leaving strPos 20.
            if (spaceLeft > 0) {
        	System.arraycopy(bytes, 0, strChunk, strPos, spaceLeft);
            }
            int remainder = length - spaceLeft;
            // A remainder of BufferStep or more gets a chunk of exactly its size, followed by a
            // fresh empty chunk. Example: 6000 bytes at strPos 4990 leave 5990 in their own chunk
            // and strPos 0 in the next.
            byte[] buf = new byte[remainder < BufferStep ? BufferStep : remainder];
            System.arraycopy(bytes, spaceLeft, buf, 0, remainder);
    
            // Makes room for the one or two chunks added below.
            if (strChunkCount + 1 >= ChunksStep) {
        	byte[][] t = new byte[strChunkCount + ChunksStep + (remainder < BufferStep ? 0 : 1)][];
        	System.arraycopy(strChunks, 0, t, 0, strChunkCount);
    
        	strChunks = t;
            }
    
            strChunks[strChunkCount++] = buf;
            if (remainder < BufferStep) {
        	strPos = remainder;
            } else {
        	buf = new byte[BufferStep];
        	strChunks[strChunkCount++] = buf;
        	strPos = 0;
            }
    
            strChunk = buf;
	}
	// strLengths holds length/4 entries; it grows by 20 entries when the next id would not fit.
	if (stringCount >= strLengths.length >> 2) {
            byte[] t = new byte[strLengths.length + 4 * ChunksStep];
            System.arraycopy(strLengths, 0, t, 0, strLengths.length);
            
            strLengths = t;
	}

        int pos = 4*stringCount;
        strLengths[pos+0] = (byte)(length >> 24);
	strLengths[pos+1] = (byte)(length >> 16);
	strLengths[pos+2] = (byte)(length >> 8);
        strLengths[pos+3] = (byte)(length >> 0);

        stringCount++;
    } else {
	stringId = n.intValue();
    }
    return stringId;
}

	/**
	 * Has an empty body: callers' conditions are evaluated but never enforced, and nothing is
	 * thrown.
	 */
	final private void check (String s , boolean bb ) {
	}
}
