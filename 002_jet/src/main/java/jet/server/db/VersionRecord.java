/*
 * Holds one version row as an array of DbValue columns indexed by the column constants, with typed
 * getters and a bulk setter over them. A row arrives either by cloning a token array or through
 * Java deserialization. The custom writeObject and readObject pair write the columns as plain
 * primitives and strings in a fixed order, then rebuild new DbValue objects on read. The getters
 * cast each slot to a specific DbValue subclass, so the array must hold those types at those
 * indexes. compareWith orders records by generation time.
 */
package jet.server.db;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

public class VersionRecord implements Serializable
{
    /**
     * The constants start at 1; slot 0 has no constant here and is carried through serialization
     * as a boolean in a DbBit.
     */
    public static final int VERSION_ID_COL = 1;

    public static final int CATFILE_COL = 2;

    public static final int RPTFILE_COL = 3;

    public static final int PARAMFILE_COL = 4;

    public static final int RESULTFILE_COL = 5;

    public static final int CREATEDATE_COL = 6;

    public static final int SUBMITUSER_COL = 7;

    public static final int EXPIRE_COL = 8;

    public static final int EXPIREDATE_COL = 9;

    public static final int VERSION_NAME = 10;

    public static final int LAUNCH_TYPE = 11;

    public static final int TASK_ID = 12;

    public static final int RESULT_FORMATS = 13;
    
    /**
     * Stays null until the token constructor or readObject fills it; the getters and setRecord
     * dereference it without a check.
     */
    DbValue[] values = null;

    public VersionRecord ( DbValue[] tokens )
    {
        // Stores each token's clone() result rather than the token itself; tokens needs at least
        // 14 entries for every getter index up to 13 to be in range.
        values = new DbValue[tokens.length];
        for(int i = 0; i < tokens.length; i ++){
            values[i] = (DbValue)tokens[i].clone();
        }
    }

    public VersionRecord ()
    {

    }
    
    public DbValue[] getValues()throws SQLException{
        // Returns the internal array itself, so changes made through it alter this record.
        return values;
    }
    

    public int getVersionId ( )
            throws SQLException
    {
        return ((DbInteger) values[VERSION_ID_COL]).get ( );
    }

    public String getCatFile ( )
            throws SQLException
    {
        return ((DbChar) values[CATFILE_COL]).get ( );
    }

    public String getReportFile ( )
            throws SQLException
    {
        return ((DbChar) values[RPTFILE_COL]).get ( );
    }

    public String getParamFile ( )
            throws SQLException
    {
        // Only param file, expiration date, version name and task id check isNull and return null;
        // the other getters call get directly.
        if ( values[PARAMFILE_COL].isNull ( ) ) return null;
        return ((DbChar) values[PARAMFILE_COL]).get ( );
    }

    public String getResultFile ( )
            throws SQLException
    {
        return ((DbChar) values[RESULTFILE_COL]).get ( );
    }
    
    public long getResultFormats() throws SQLException{
        // A null column reads as 0, the same as a stored 0, which also keeps the 0 that
        // writeObject writes for a null value consistent after reading back.
        return values[RESULT_FORMATS].isNull() ? 0 : ((DbBigInt)values[RESULT_FORMATS]).get();
    }

    public Date getGenerateTime ( )
            throws SQLException
    {
        return ((DbTimestamp) values[CREATEDATE_COL]).toUtilDate ( );
    }

    public String getSubmitUser ( )
            throws SQLException
    {
        return ((DbChar) values[SUBMITUSER_COL]).get ( );
    }

    public boolean getExpire ( )
            throws SQLException
    {
        return ((DbBit) values[EXPIRE_COL]).get ( );
    }

    public Date getExpirationTime ( )
            throws SQLException
    {
        if ( values[EXPIREDATE_COL].isNull ( ) ) return null;
        return ((DbTimestamp) values[EXPIREDATE_COL]).toUtilDate ( );
    }

    public String getVersionName ( )
            throws SQLException
    {
        if ( values[VERSION_NAME].isNull ( ) ) return null;
        return ((DbChar) values[VERSION_NAME]).get ( );
    }

    public int getLaunchType ( )
            throws SQLException
    {
        return ((DbInteger) values[LAUNCH_TYPE]).get ( );
    }

    public String getTaskId ( )
            throws SQLException
    {
        if ( values[TASK_ID].isNull ( ) ) return null;
        return ((DbChar) values[TASK_ID]).get ( );
    }

    /**
     * synchronized only serialises setRecord calls against each other, because the getters are
     * unsynchronized. Null string and date arguments become SQL nulls, while the primitive columns
     * are always set.
     */
    public synchronized void setRecord ( int versionId, String catFile, String reportFile, String paramFile, String resultFile,long resultFormats,
            Date generateTime, String submitUser, boolean expire, Date expirationTime, String versionName, int launchType, String taskId )
            throws SQLException
    {
        ((DbInteger) values[VERSION_ID_COL]).set ( versionId );

        if ( catFile != null )
            ((DbChar) values[CATFILE_COL]).set ( catFile );
        else
            ((DbChar) values[CATFILE_COL]).setNull ( );
        
        if ( reportFile != null )
            ((DbChar) values[RPTFILE_COL]).set ( reportFile );
        else
            ((DbChar) values[RPTFILE_COL]).setNull ( );
        
        if ( paramFile != null )
            ((DbChar) values[PARAMFILE_COL]).set ( paramFile );
        else
            ((DbChar) values[PARAMFILE_COL]).setNull ( );
        
        if ( resultFile != null )
            ((DbChar) values[RESULTFILE_COL]).set ( resultFile );
        else
            ((DbChar) values[RESULTFILE_COL]).setNull ( );

        ((DbBigInt)values[RESULT_FORMATS]).set(resultFormats);
        
        // Dates are stored as epoch milliseconds taken from getTime.
        if ( generateTime != null )
            ((DbTimestamp) values[CREATEDATE_COL]).set ( generateTime.getTime ( ) );
        else
            ((DbTimestamp) values[CREATEDATE_COL]).setNull ( );
        
        if ( submitUser != null )
            ((DbChar) values[SUBMITUSER_COL]).set ( submitUser );
        else
            ((DbChar) values[SUBMITUSER_COL]).setNull ( );
        
        ((DbBit) values[EXPIRE_COL]).set ( expire );

        if ( expirationTime != null )
            ((DbTimestamp) values[EXPIREDATE_COL]).set ( expirationTime.getTime ( ) );
        else
            ((DbTimestamp) values[EXPIREDATE_COL]).setNull ( );

        if ( versionName != null )
            ((DbChar) values[VERSION_NAME]).set ( versionName );
        else
            ((DbChar) values[VERSION_NAME]).setNull ( );

        ((DbInteger) values[LAUNCH_TYPE]).set ( launchType );

        if ( taskId != null )
            ((DbChar) values[TASK_ID]).set ( taskId );
        else
            ((DbChar) values[TASK_ID]).setNull ( );
    }

    public boolean equalsTo ( int versionId )
            throws SQLException
    {
        return versionId == getVersionId ( );
    }

    @Override
    public String toString ( )
    {
        try
        {
            return "Version[" + getVersionId ( ) + "] + //";
        }
        catch ( SQLException e )
        {
            return "Version[unknow]";
        }
    }

    public int compareWith ( VersionRecord version )
        throws ClassCastException
    {
        // Returns 0 for equal generation times, 1 when this record is later and -1 when it is
        // earlier; e.g. this at 2000 ms against the other at 1000 ms gives 1.
        try{
        Date thisTime = getGenerateTime ( );
        Date destTime = version.getGenerateTime ( );
        if ( thisTime.equals ( destTime ) ) return 0;
        
        if ( !thisTime.before( destTime ) ) return 1;

        return -1;
        }catch(Exception ex){
            // Any exception raised while comparing, including an SQLException from a getter, is
            // rethrown as ClassCastException and the original cause is not attached.
            throw new ClassCastException("Can't compare VersionRecord with SQLException!");
        }
    }
    
    private void readObject( ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException{
        // Reads in exactly the order writeObject wrote. size is read first and sizes the array,
        // but slots 0 through 13 are always filled, so size must be at least 14.
        int size = in.readInt();
        values = new DbValue[size];
        values[0] = new DbBit(in.readBoolean());
        values[1] = new DbInteger(in.readInt());
        values[2] = new DbChar((String)in.readObject());
        values[3] = new DbChar((String)in.readObject());
        values[4] = new DbChar((String)in.readObject());
        values[5] = new DbChar((String)in.readObject());
        
        values[6] = new DbTimestamp(new Timestamp(in.readLong()));
        values[7] = new DbChar((String)in.readObject());
        values[8] = new DbBit(in.readBoolean());
        long expireTime = in.readLong();
        // A stored 0 stands for a null date, so an expiration time of exactly epoch 0 also comes
        // back as null.
        values[9] = new DbTimestamp(new Timestamp(expireTime));
        // writeObject stores a null expiration date as 0.
        if ( expireTime == 0 )
        {
            try { ((DbTimestamp)values[9]).setNull ( ); }
            catch ( Exception e ) { throw new IOException( e.toString ( ) ); }
        }
        values[10] = new DbChar((String)in.readObject());
        values[11] = new DbInteger(in.readInt());
        values[12] = new DbChar((String)in.readObject());

        // A result-format value written as 0 for null comes back as a non-null 0, which
        // getResultFormats reports the same way.
        values[13] = new DbBigInt(in.readLong());
        
    }
    
    /**
     * Writes every column. Only the param file, expiration date and result formats check for null; the other
     * columns go through their get calls directly, so the order here must stay in step with
     * readObject.
     */
    private void writeObject( ObjectOutputStream out ) throws IOException {
        // The length goes first so that readObject can size the array before it reads any columns.
        out.writeInt(values.length);

        out.writeBoolean(((DbBit)values[0]).get());
        out.writeInt(((DbInteger)values[1]).get());
        out.writeObject(((DbChar)values[2]).get());
        out.writeObject(((DbChar)values[3]).get());

        if ( values[PARAMFILE_COL].isNull( ) ) out.writeObject( null );
        else out.writeObject( ((DbChar)values[PARAMFILE_COL]).get ( ) );

        out.writeObject(((DbChar)values[RESULTFILE_COL]).get());
        // The creation time is written as the raw long from DbTimestamp.get, matching the readLong
        // that readObject wraps in a Timestamp.
        out.writeLong(((DbTimestamp)values[CREATEDATE_COL]).get());
        out.writeObject(((DbChar)values[SUBMITUSER_COL]).get());
        out.writeBoolean(((DbBit)values[EXPIRE_COL]).get());
        // A null expiration date is written as 0 and read back as null.
        if ( values[EXPIREDATE_COL].isNull( ) ) out.writeLong( 0 );
        else out.writeLong(((DbTimestamp)values[EXPIREDATE_COL]).get());
        out.writeObject(((DbChar)values[VERSION_NAME]).get());
        out.writeInt(((DbInteger)values[LAUNCH_TYPE]).get());
        out.writeObject(((DbChar)values[TASK_ID]).get());

        if ( values[RESULT_FORMATS].isNull( ) ) out.writeLong( 0 );
        else out.writeLong(((DbBigInt)values[RESULT_FORMATS]).get());
        
    }
}
