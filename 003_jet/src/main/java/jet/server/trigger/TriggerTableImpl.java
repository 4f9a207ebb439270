/*
 * Declares the versioned trigger table with its six columns and holds one shared instance.
 * newInstance builds it once, creating the table when the database lacks it and registering it
 * with the database. getInstance only returns what newInstance built, so it gives null until then.
 * A construction failure is logged and leaves the instance null, and close clears it so a later
 * newInstance builds again.
 */
package jet.server.trigger;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * Access to the trigger table.<br>
 * 
 * @see #getInstance
 * @see #newInstance
 */
public final class  TriggerTableImpl extends TableImpl implements Table {
	public final static int version = 1;
	/**
	 * With version 1 the table is named TRIGGERS_1.
	 */
	private static String TABLE_NAME = "TRIGGERS_"+version;

	private static TriggerTableImpl instance = null;

	/**
	 * Returns an instance of this class;
	 * @return  Instance of this class
	 * @see #newInstance
	 */
	public static synchronized TriggerTableImpl getInstance(){
		return instance;
	}

	public static synchronized TriggerTableImpl newInstance(Database database){
		if(instance==null){
			try{
				instance =new TriggerTableImpl(database);
			}catch (Exception ex){
				ServiceLogger.logError(ex);
			}
		}
		return instance;
	}

	private TriggerTableImpl(Database database) throws InstantiationException, SQLException{
		super(database,TABLE_NAME);
		// Column order defines the value positions that TriggerManagerImpl.insertRow fills.
		super.append(new FieldImpl(getName(),"trigger_name",JDBCType.VARCHAR, 80, 9,0));
		super.append(new FieldImpl(getName(),"description",JDBCType.VARCHAR, 255, 0,0));
		super.append(new FieldImpl(getName(),"trigger_type",JDBCType.TINYINT, 0, 1,0)); 
		super.append(new FieldImpl(getName(),"trigger_state",JDBCType.BIT, 0, 1,0));
		super.append(new FieldImpl(getName(),"prev_fire_time",JDBCType.BIGINT, 0, 0,0));		
		super.append(new FieldImpl(getName(),"next_fire_time",JDBCType.BIGINT, 0, 0,0));
		
		if(!database.tables().contains(getName())) adapter.createTable(this);
		((DatabaseImpl)database).append(this);
	}

	public void close(){
		super.close();
		instance = null;
	}
}
