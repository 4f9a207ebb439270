package jet.api;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.exception.ParseFormulaFailedException;
import jet.formula.SumaryFuncs;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTable;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUView;
import jet.universe.JetUWherePortion;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.util.IntKeyHashtable;
import jet.util.UnionVerifier;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

//
//    Catalog API for several users.
//    An object is locked by a user with <B>lock</B>, the user edits a copy of it
//    in a separate universe, and the copy is written back to the catalog
//    when the user updates or saves.

public class MultiUserCatalogAPI extends CatalogAPI {

    //
    // The universe holding the copies edited by users
    JetUUniverse userUniverse;
    // The map of locking data
    Hashtable lockedData = new Hashtable();

    // The map of users locking data
    Hashtable lockOwners = new Hashtable();


    //
    // Constructor. S is the catalog universe,
    // catalogUniverse is the universe in which
    // users edit their copies.
    MultiUserCatalogAPI(JetUUniverse S, JetUUniverse catalogUniverse,
                        String tempPath, String password) {
        super(S, tempPath, password);
        userUniverse = catalogUniverse;
    }

    MultiUserCatalogAPI(JetUUniverse S, JetUUniverse catalogUniverse,
                        String productRoot, String name, String password) {
        super(S, productRoot, name, password);
        userUniverse = catalogUniverse;
    }


    MultiUserCatalogAPI(String productRoot, String strCatalog)
            throws ReadFailureException, UniverseFileException {
        super(productRoot, strCatalog);

        //
        // Load a separate copy of the catalog for the users' edits.
        JetUUniverse.setUniverse(null);
        // The setUniverse calls bracket the load, so apiUniverse is the current universe again when the
        // constructor returns.
        userUniverse = JetUUniverse.LoadNoCache(productRoot, strCatalog);
        // The copy carries the same file path as the catalog it was loaded from,
        // productRoot/strCatalog.
        userUniverse.setFullFileName(new File(productRoot, strCatalog));
        JetUUniverse.setUniverse(apiUniverse);
    }


    //  Writes back all objects locked by the user
    //   and saves the catalog.
    public boolean save(String strUser) throws WriteFailureException, FMLFileException {
        return saveUserLocks(strUser, "");
    }


    boolean saveUserLocks(String strUser, String strLoginName)
            throws WriteFailureException, FMLFileException {
        // The catalog is saved only when commitUserLocks returned true. A user with no locks gets
        // false and nothing is written.
        if (commitUserLocks(strUser, strLoginName)) {
            return save();
        }
        return false;
    }


    // Save Catalog, and
    //  unlock the resource which is object or catalog.
    //  <code>strUserName</code> specifies which user modify the catalog
    public boolean saveCatalog(String strUserName, String strCatalog)
            throws WriteFailureException, FMLFileException {
        // strCatalog is passed as the login name to the two-argument updateObject, which writes
        // back every object the user holds, not just one.
        if (updateObject(strCatalog, strUserName)) {
            return save();
        }
        return false;
    }


    //
    // Writes back the object locked by the user and saves the catalog.
    public boolean save(String qualifyName, String strUser)
            throws WriteFailureException, FMLFileException {
        // update writes back through commitToCatalog with the empty login name, whereas the
        // three-argument save passes strLoginName.
        if (update(qualifyName, strUser)) {
            return save();
        }
        return false;
    }


    //
    // Writes back the object locked by the user and saves the catalog.
    public boolean save(String strLoginName, String qualifyName, String strUser)
            throws WriteFailureException, FMLFileException {
        if (updateObject(strLoginName, qualifyName, strUser)) {
            return save();
        }
        return false;
    }


    //
    // Check if user <code>strUser</code> holds any lock.
    public boolean hasLock(String strUser) {
        if (strUser != null) {
            // Hashtable.get throws NullPointerException for a null key, hence the null check.
            return lockOwners.get(strUser) != null;
        }
        return false;
    }


    // whether the catalog are locked.
    public boolean isLock() {
        // True while any user holds any lock.
        return !lockedData.isEmpty();
    }


    // whether the object are locked.
    public boolean isLock(String qualifyName) {
        // There is no null check here: a null qualifyName throws NullPointerException from
        // Hashtable.get.
        return lockedData.get(qualifyName) != null;
    }


    // whether the object locked by the user.
    public boolean isLock(String qualifyName, String strUser) {
        // A null name gives false, so callers can pass a possibly null handle from getHandle
        // straight in.
        if (qualifyName != null) {
            UserData data = (UserData) lockedData.get(qualifyName);
            // A null strUser never matches, since String.equals(null) is false.
            return data != null && data.modifier.equals(strUser);
        }
        return false;
    }


    //
    // Set lock to object  by user.
    public boolean lock(String qualifyName, String strUser) {
        // An unknown name gives false. A new lock copies the catalog object into userUniverse, and
        // the user then edits that copy.
        JetObject obj = getObj(qualifyName);
        if (obj != null) {
            UserData data = (UserData) lockedData.get(qualifyName);
            if (data == null) {
                addUserLock(qualifyName,
                        strUser, copyToUserUniverse((JetUDBTreeNode) obj));
                return true;
            } else {
                // Relocking by the holder returns true without taking a new copy, so edits already
                // made in the copy are kept. A lock held by another user gives false.
                if (data.modifier.equals(strUser)) {
                    return true;
                }
            }
        }
        return false;
    }


    //
    // Add the modifier for user ,  insert object to lockedData .
    void addUserLock(String qualifyName, String strUser, JetUDBTreeNode cloneObj) {
        // Callers must check ownership first: put replaces an entry held by any user. lock checks
        // before calling this; the insert methods and insertCompCol call it directly.
        lockedData.put(qualifyName, new UserData(strUser, cloneObj));
        Vector unlockedJetData = (Vector) lockOwners.get(strUser);
        if (unlockedJetData == null) {
            unlockedJetData = new Vector();
            lockOwners.put(strUser, unlockedJetData);
        }
        // The contains check keeps each name listed once per user, so relocking an object the user
        // already holds adds no second entry for unlock to remove.
        if (!unlockedJetData.contains(qualifyName)) {
            unlockedJetData.addElement(qualifyName);
        }
    }


    //
    // Unlock the object for different user .
    public boolean unlock(String qualifyName, String strUser) {
        return unlock("", qualifyName, strUser);
    }


    //
    // Unlock the object for different user .
    public boolean unlock(String strLoginName, String qualifyName, String strUser) {
        if (isLock(qualifyName, strUser)) {
            Vector unlockedJetData = (Vector) lockOwners.get(strUser);
            unlockedJetData.removeElement(qualifyName);
            // The empty list is removed so hasLock and isModified(strUser) report false once the
            // last lock goes.
            if (unlockedJetData.isEmpty()) {
                lockOwners.remove(strUser);
            }
            releaseUserLock(strLoginName, qualifyName,
                    (UserData) lockedData.remove(qualifyName));
            return true;
        }
        return false;
    }


    //
    // Unlock all object for different user.
    public boolean unlock(String strUser) {
        return unlocked("", strUser);
    }


    //
    //  Unlock all object for different user.
    public boolean unlocked(String strLoginName, String strUser) {
        // The list is removed before the loop. Each name's lockedData entry is removed, and its
        // user copy is dropped or refreshed by releaseUserLock. A user with no locks gets false.
        Vector unlockedJetData = (Vector) lockOwners.remove(strUser);
        if (unlockedJetData != null) {
            int index = unlockedJetData.size();
            while (--index >= 0) {
                String qualifyName = (String) unlockedJetData.elementAt(index);
                releaseUserLock(strLoginName, qualifyName,
                        (UserData) lockedData.remove(qualifyName));
            }
            return true;
        }
        return false;
    }


    // Drops the user's copy, or restores it from the catalog object.
    void releaseUserLock(String strLoginName, String qualifyName, UserData data) {
        // When handles has no entry for the name, the copy is removed from the user's database.
        // Otherwise the copy in userUniverse is replaced from the object in handles, which drops
        // the user's uncommitted edits. An object made by insert and never written back has no
        // such entry unless a write-back stored one, so it disappears on unlock.
        JetUDBTreeNode cloneJetDBTree = (JetUDBTreeNode) handles.get(qualifyName);
        if (cloneJetDBTree == null) {
            userUniverse.getDatabase(strLoginName).remove(data.cloneObj);
        } else {
            copyToUserUniverse(cloneJetDBTree);
        }
    }


    //
    // Writes back the object locked by the user and unlocks it.
    public boolean update(String qualifyName, String strUser) {
        if (isLock(qualifyName, strUser)) {
            UserData data = (UserData) lockedData.get(qualifyName);
            // handles is updated before unlock runs, so releaseUserLock finds the newly written
            // catalog object and refreshes the user's copy from it instead of removing the copy.
            handles.put(qualifyName, commitToCatalog(data));
            unlock(qualifyName, strUser);
            return true;
        }
        return false;
    }


    //
    // Writes back all objects locked by the user.
    public boolean update(String strUser) {
        return commitUserLocks(strUser, "");
    }


    //
    //   Writes back all objects locked by the user.
    boolean commitUserLocks(String strUser, String strLoginName) {
        // The whole lock list is removed first, so the user holds no locks afterwards even if a
        // write-back fails. An entry whose write-back gives null stays in lockedData while no
        // longer listed for the user. Unlike update, the copies in userUniverse are neither
        // refreshed nor removed.
        Vector unlockedJetData = (Vector) lockOwners.remove(strUser);
        if (unlockedJetData != null) {
            int index = unlockedJetData.size();

            while (--index >= 0) {
                String handle = (String) unlockedJetData.elementAt(index);
                UserData data = (UserData) lockedData.get(handle);
                if (data != null) {
                    // The catalog node replaces the copy in data. handles is keyed by that node's
                    // qualify name, which can differ from the lock key in handle.
                    data.cloneObj = copyToCatalog(data, strLoginName);
                    if (data.cloneObj != null) {
                        handles.put(data.cloneObj.getQualifyName(),
                                data.cloneObj);
                        lockedData.remove(handle);
                    }
                }
            }

            // true means only that the user had a lock list, not that every object was written
            // back.
            return true;
        }
        return false;
    }


    //
    //  Writes back the object locked by the user.
    //<code>strUser</code> is  the modifier name .
    //<code>qualifyName</code> is the resource qualify name
    public boolean updateObject(String strLoginName, String qualifyName, String strUser) {
        if (isLock(qualifyName, strUser)) {
            UserData data = (UserData) lockedData.get(qualifyName);
            // handles is set before unlock so the user's copy is refreshed from the written
            // object, as in update.
            handles.put(qualifyName, copyToCatalog(data, strLoginName));
            unlock(qualifyName, strUser);
            return true;
        }
        return false;
    }


    //
    //  Writes back all objects locked by the user.
    public boolean updateObject(String strLoginName, String strUser) {
        // Same steps as commitUserLocks, writing into the catalog database named by strLoginName.
        Vector unlockedJetData = (Vector) lockOwners.remove(strUser);
        if (unlockedJetData != null) {
            int index = unlockedJetData.size();
            while (--index >= 0) {
                String handle = (String) unlockedJetData.elementAt(index);
                UserData data = (UserData) lockedData.get(handle);
                if (data != null) {
                    data.cloneObj = copyToCatalog(data, strLoginName);
                    if (data.cloneObj != null) {
                        handles.put(data.cloneObj.getQualifyName(), data.cloneObj);
                        lockedData.remove(handle);
                    }
                }
            }
            return true;
        }
        return false;
    }


    //
    //  Generate new query name.
    public String getNewQueryName(String strCatalog) {
        return generateQueryName("", strCatalog);
    }


    //
    //  Generate new query name.
    public String getNewQueryName(String strLoginName, String strCatalog) {
        return generateQueryName(strLoginName, strCatalog);
    }


    //
    //  Generate new parameter name.
    public String getNewParameterName(String strCatalog) {
        // updateParameterCount first raises parameterCount to the largest number found after "Parameter" in
        // existing names, and the pre-increment gives the next one. With Parameter3 and
        // Parameter10 present and parameterCount at 2, parameterCount becomes 10 and the result is Parameter11. strCatalog
        // is passed on as the user whose locked copies are counted. Nothing is reserved: a second
        // call without an insert gives Parameter12.
        updateParameterCount("", strCatalog);
        return "Parameter" + String.valueOf(++parameterCount);
    }


    public String getNewParameterName(String strLoginName, String strCatalog) {
        updateParameterCount(strLoginName, strCatalog);
        return "Parameter" + String.valueOf(++parameterCount);
    }


    //
    //  Generate new summary name.
    public String getNewSummaryName(String strCatalog) {
        // Same scheme as getNewParameterName, with summaryCount and the prefix "Summary".
        updateSummaryCount("", strCatalog);
        return "Summary" + String.valueOf(++summaryCount);
    }


    public String getNewSummaryName(String strLoginName, String strCatalog) {
        updateSummaryCount(strLoginName, strCatalog);
        return "Summary" + String.valueOf(++summaryCount);
    }


    //
    //  Generate new formula name.
    public String getNewFormulaName(String strCatalog) {
        // Same scheme as getNewParameterName, with formulaCount and the prefix "Formula".
        updateFormulaCount("", strCatalog);
        return "Formula" + String.valueOf(++formulaCount);
    }


    //
    //  Generate new formula name.
    public String getNewFormulaName(String strLoginName, String strCatalog) {
        updateFormulaCount(strLoginName, strCatalog);
        return "Formula" + String.valueOf(++formulaCount);
    }


    //
    //  Retrun query object according qualify name .
    //<code>qualifyName</code> is resoucre name.
    protected JetUQuery getQuery(String strLoginName, String qualifyName, String strUser) {
        // The user's copy is returned only when the handle is locked by strUser and holds a query.
        // Otherwise the catalog query is returned, so callers that edit the result, such as the
        // union setters, rename and the computed column methods, change the catalog object
        // directly.
        String handle = getHandle(strLoginName, qualifyName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.cloneObj instanceof JetUQuery) {
                if (data.modifier.equals(strUser)) {
                    return (JetUQuery) data.cloneObj;
                }
            }
        }
        return apiUniverse.getDatabase(strLoginName).GetQueryByResourceName(qualifyName);
    }


    //
    //  Retrun queriable object according qualify name .
    //<code>qualifyName</code> is resoucre name.
    protected JetUQueriable getQueriable(String strLoginName, String qualifyName, String strUser) {
        Vector unlockedJetData = (Vector) lockOwners.get(strUser);
        if (unlockedJetData != null) {
            int index = unlockedJetData.size();
            while (--index >= 0) {
                String modifier = (String) unlockedJetData.elementAt(index);
                UserData data = (UserData) lockedData.get(modifier);
                switch (getClassType(data.cloneObj)) {
                    // procedure, file query or user data source
                    case 6:
                    case 7:
                    case 8:
                        return (JetUQueriable) data.cloneObj;
                }
            }
        }
        return apiUniverse.getDatabase(strLoginName).getQueriableByResourceName(qualifyName);
    }


    //
    // Inserts a new object of type pos named qualifyName
    // and locks it for the user.
    public String insert(String qualifyName, int pos, String strUser) {
        return insert("", qualifyName, pos, strUser);
    }


    public String insert(String strLoginName, String qualifyName, int pos, String strUser) {
        clearMsg();
        String handle = null;
        if (isNameExist(strLoginName, qualifyName, userUniverse)) {
            setError("insert(\"" + qualifyName + "\",\"" + pos + "\",\"" + strUser + "\")" + qualifyName + " already exists.");
            return null;
        }
        JetUDBTreeNode obj = addNode(qualifyName, pos,
                userUniverse.getDatabase(strLoginName));
        if (obj != null) {
            handle = obj.getQualifyName();
            // The new object is locked at its qualify name and exists only in userUniverse until
            // written back.
            addUserLock(handle, strUser, obj);
        }
        return handle;
    }


    // Builds a new query from the field, join, QBE and AND information,
    // adds it to the user universe and locks it for the user.
    public String insert(String sqlName, QueryFieldInfo qryFldInfo,
                         QueryJoinInfo qryJoinInfo,
                         QueryQBEInfo qryQbeInfos,
                         QueryAndInfo qryAndInfo,
                         String strUser) {
        return insert("", sqlName, qryFldInfo,
                qryJoinInfo, qryQbeInfos, qryAndInfo, strUser);
    }


    public String insert(String strLoginName, String sqlName,
                         QueryFieldInfo qryFldInfo,
                         QueryJoinInfo qryJoinInfo,
                         QueryQBEInfo qryQbeInfos,
                         QueryAndInfo qryAndInfo,
                         String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        String handle = null;

        // Only userUniverse is checked for a queriable of that name.
        if (userUniverse.getDatabase(strLoginName).getQueriableByResourceName(sqlName) != null) {
            setError("insert(" + sqlName + "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):query \"" + sqlName + "\""
                    + "has exist in the catalog");
            return null;
        }

        // A connection that is not a JetUJDBCConnection throws ClassCastException here.
        JetUJDBCConnection connection = (JetUJDBCConnection) userUniverse.getDatabase(strLoginName).getConnection();
        if (connection == null) {
            setError("insert(" + sqlName + "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):there is not a connection in current universe. Please insert a connection first.");
            return null;
        }

        if (qryFldInfo == null) {
            setError("insert(" + sqlName + "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):user must specify tables and fields in queryFieldInfo ");
            return null;
        }

        JetUQuery query = buildQuery(strLoginName, sqlName, qryFldInfo, qryJoinInfo, qryQbeInfos, qryAndInfo, null);
        if (query != null) {

            userUniverse.getDatabase(strLoginName).addQuery(query);
            handle = query.getQualifyName();
            // Locked like any insert, so the query lives only in userUniverse until written back.
            addUserLock(handle, strUser, query);
        }

        return handle;
    }


    // Deletes the query named qryName.
    public boolean deleteQuery(String qryName, String strUser) {
        return deleteQuery("", qryName, strUser);
    }


    // Deletes the query named qryName.
    public boolean deleteQuery(String strLoginName, String qryName, String strUser) {
        JetUUniverse.setUniverse(userUniverse);
        JetUDatabase database = userUniverse.getDatabase(strLoginName);
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (handle != null) {
            // Any lock entry under the handle is removed. The query itself is removed only from
            // userUniverse.
            lockedData.remove(handle);
        }
        return database.removeQuery(qryName);
    }


    //
    // Deletes a table from the query.
    // Returns True if success and False otherwise.
    public boolean deleteTable(String tableName, String qryName, String strUser) {
        return deleteTable("", tableName, qryName, strUser);
    }


    //
    // Deletes a table from the query.
    public boolean deleteTable(String strLoginName, String tableName, String qryName, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, tableName, 5, strUser);
        // A null handle is mapped to an empty string because Hashtable.get rejects null keys.
        UserData data = (UserData) lockedData.get(handle == null ? "" : handle);
        if (data != null && data.modifier.equals(strUser)) {
            return delete(userUniverse, data.cloneObj, qryName);
        }
        return bResult;
    }


    //
    // Deletes a Column of a table.
    public boolean deleteColumn(String qryName, String tableName, String strCol, String strUser) {
        return deleteColumn("", qryName, tableName, strCol, strUser);
    }


    // Deletes a Column of a table.
    public boolean deleteColumn(String strLoginName, String qryName, String tableName, String strCol, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            // As in the other editing methods here, changes go only to the user's locked copy.
            // Without that lock this returns false and sets no error message.
            if (data != null && data.modifier.equals(strUser)) {
                bResult = delete(data.cloneObj, tableName, strCol);
            }
        }
        return bResult;
    }


    //
    // Deletes a join in qry by joinID.
    public boolean deleteJoin(String qualifyName, int joinID, String strUser) {
        return deleteJoin("", qualifyName, joinID, strUser);
    }


    //
    // Deletes a join in qry by joinID
    public boolean deleteJoin(String strLoginName, String qualifyName, int joinID, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, qualifyName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                bResult = delete(data.cloneObj, joinID);
            }
        }
        return bResult;
    }


    //
    // Ddeletes a union in qry .
    public boolean delete(String qualifyName, UnionInfo info, String strUser) {
        return delete("", qualifyName, info, strUser);
    }


    public boolean delete(String strLoginName, String qualifyName, UnionInfo info, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUQuery query = getQuery(strLoginName, qualifyName, strUser);
        return delete(query, info.getQueryName(), info.getUnionStatus());
    }


    //
    // Deletes a group by/order by/function condition entry in qry.
    public boolean delete(String qryName, String col,
                          String Dir, String funcExpr, String havingcol, String op, String strUser) {
        return delete("", qryName, col,
                Dir, funcExpr, havingcol, op, strUser);
    }


    //
    // Deletes a group by/order by/function condition entry in qry.
    public boolean delete(String strLoginName, String qryName, String col,
                          String Dir, String funcExpr, String havingcol, String op,
                          String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                bResult = delete(data.cloneObj, col, Dir, funcExpr, havingcol, op);
            }
        }
        return bResult;
    }


    //
    // Deletes a QBE entry in qry.
    public boolean deleteQBE(String qryName, String strNvlTbl, String strNvlCol,
                             String strQbe, String strUser) {
        return deleteQBE("", qryName, strNvlTbl, strNvlCol,
                strQbe, strUser);
    }


    //
    // Deletes a QBE entry in qry.
    public boolean deleteQBE(String strLoginName, String qryName, String strNvlTbl, String strNvlCol,
                             String strQbe, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, qryName, 5, strUser);

        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                bResult = delete(data.cloneObj, strNvlTbl, strNvlCol, strQbe);
            }
        }
        return bResult;
    }


    //
    // Deletes an and condition in qry.
    public boolean deleteAND(String qryName, String strNvlTbl, String strNvlCol,
                             String op, String val, String strUser) {
        return deleteAND("", qryName, strNvlTbl, strNvlCol, op, val, strUser);
    }


    //
    // Deletes an and condition in qry.
    public boolean deleteAND(String strLoginName, String qryName, String strNvlTbl, String strNvlCol,
                             String op, String val, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                bResult = delete(data.cloneObj, strNvlTbl, strNvlCol, op, val);
            }
        }
        return bResult;
    }


    //
    // Adds a table to the query.
    public boolean set(String filterQuryName,
                       String strNewTable, boolean Sql92, String strUser) {
        return setNewTable("", filterQuryName, strNewTable, Sql92, strUser);
    }


    //
    // Adds a table to the query.
    public boolean setNewTable(String strLoginName, String filterQuryName,
                               String strNewTable, boolean Sql92, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, filterQuryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                bResult = set(strLoginName, data.cloneObj, strNewTable, Sql92);
            }
        }
        return bResult;
    }


    //
    // Replaces a table in the query.
    public boolean set(String filterQuryName, String strTable,
                       String strNewTable, boolean Sql92, String strUser) {
        return set("", filterQuryName, strTable,
                strNewTable, Sql92, strUser);
    }


    //
    // Replaces a table in the query.
    public boolean set(String strLoginName, String filterQuryName, String strTable,
                       String strNewTable, boolean Sql92, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, filterQuryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                bResult = set("", data.cloneObj, strTable,
                        strNewTable, Sql92);
            }
        }
        return bResult;
    }


    //
    // Replaces or adds the SQL92 style join at <code>index</code> in qry.
    public boolean set(String qryName, String leftTable, String leftCol, String op,
                       String rightTable, String rightCol, int index, String strUser) {
        return set("", qryName, leftTable, leftCol,
                op, rightTable, rightCol, index, strUser);
    }


    public boolean set(String strLoginName, String qryName, String leftTable, String leftCol,
                       String op, String rightTable, String rightCol, int index, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                JetUQuery qry = (JetUQuery) data.cloneObj;
                bResult = set(qry, leftTable, leftCol, op,
                        rightTable, rightCol, true, 0, index);
            }
        }
        return bResult;
    }


    public boolean set(String qryName, String leftTable, String leftCol,
                       String op, String rightTable, String rightCol,
                       boolean Sql92, int outerJoin, int index, String strUser) {
        return set("", qryName, leftTable, leftCol,
                op, rightTable, rightCol, Sql92,
                outerJoin, index, strUser);
    }


    //
    // Replaces or adds the join at <code>index</code> in qry.
    // Returns true if setting table join information succeed ,
    // or return false if fails.
    public boolean set(String strLoginName, String qryName, String leftTable,
                       String leftCol, String op, String rightTable, String rightCol,
                       boolean Sql92, int outerJoin, int index, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                JetUQuery qry = (JetUQuery) data.cloneObj;
                bResult = set(qry, leftTable, leftCol, op,
                        rightTable, rightCol, Sql92, outerJoin, index);
            }
        }
        return bResult;
    }


    //
    // Replaces the join at <code>index</code> in qry, or appends it
    // when <code>index</code> is beyond the existing joins.
    // Missing join columns are added to the selected columns first.
    private boolean set(JetUQuery qry, String leftTable, String leftCol, String op,
                        String rightTable, String rightCol, boolean Sql92, int outerJoin, int index) {
        boolean bResult = false;
        if (qry != null) {
            if (leftTable != null && leftCol != null && rightTable != null && rightCol != null && op != null) {
                RptPsqlQuery psqlQuery = qry.getPsqlQuery();
                psqlQuery.getPsqlJoinsVector();
                Vector selCols = psqlQuery.getSelColsVector();
                Vector joins = psqlQuery.getPsqlJoinsVector();
                try {
                    PsqlSelColumn leftSelCol = PsqlSelColumn.getSelColByName(selCols, leftTable + '.' + leftCol, false);
                    PsqlSelColumn rightSelCol = PsqlSelColumn.getSelColByName(selCols, rightTable + '.' + rightCol, false);
                    if (leftSelCol == null) {
                        addTableField(null, psqlQuery, leftTable, leftCol);
                    }
                    if (rightSelCol == null) {
                        addTableField(null, psqlQuery, rightTable, rightCol);
                    }
                    // The columns are looked up again instead of reusing leftSelCol and
                    // rightSelCol, which are still null when the column was added just above.
                    PsqlJoin join = new PsqlJoin(psqlQuery.getPsqlTablesVector(),
                            PsqlTable.getTableByWitchName(psqlQuery.getPsqlTablesVector(), leftTable, false),
                            PsqlTable.getTableByWitchName(psqlQuery.getPsqlTablesVector(), rightTable, false),
                            PsqlSelColumn.getSelColByName(selCols, leftTable + '.' + leftCol, false),
                            PsqlSelColumn.getSelColByName(selCols, rightTable + '.' + rightCol, false), op);
                    join.setSql92(Sql92);
                    join.setOuterJoin(outerJoin);
                    // With two joins, index 1 replaces the second join, and index 2 or 7 appends a
                    // third. A negative index fails.
                    if (index >= 0) {
                        if (index < joins.size()) {
                            joins.set(index, join);
                        } else {
                            joins.add(join);
                        }
                        // The query is marked unresolved and resolved again against its database's
                        // universe. Any exception from this, or from building the join, ends in
                        // the catch with false.
                        psqlQuery.setPsqlJoinsVector(joins);
                        psqlQuery.setResolved(false);
                        psqlQuery.resolveAll(qry.getDatabase().getUniverse());
                        bResult = true;
                    } else {
                        setError("set(\"" + leftTable + "\",\"" + leftCol + "\",\"" + op + "\",\"" + rightTable
                                + "\",\"" + rightCol + "\",\"" + index + "\"):void index.");
                    }
                } catch (Exception e) {
                    setError("set(\"" + leftTable + "\",\"" + leftCol + "\",\"" + op + "\",\"" + rightTable
                            + "\",\"" + rightCol + "\",\"" + index + "\"):void join info.");
                }
            } else {
                setError("set(\"" + leftTable + "\",\"" + leftCol + "\",\"" + op + "\",\"" + rightTable
                        + "\",\"" + rightCol + "\",\"" + index + "\"):void join info.");
            }
        } else {
            setError("set(\"" + leftTable + "\",\"" + leftCol + "\",\"" + op + "\",\"" + rightTable
                    + "\",\"" + rightCol + "\",\"" + index + "\"):void qryName.");
        }
        return bResult;
    }


    public boolean set(String qryName, String leftTable, String leftCol,
                       String op, String rightTable, String rightCol, String strUser) {
        return set("", qryName, leftTable, leftCol, op, rightTable, rightCol, strUser);
    }


    //
    // Replaces a join in qry.
    // Returns True if succeed and False otherwise.
    public boolean set(String strLoginName, String qryName, String leftTable, String leftCol,
                       String op, String rightTable, String rightCol, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                bResult = set((JetUQuery) data.cloneObj, leftTable, leftCol, op,
                        rightTable, rightCol, true, 0);
            }
        }
        return bResult;
    }


    //
    // Replaces a QBE entry in qry.
    // Returns True if succeed and False otherwise.
    public boolean setQBE(String qryName, String strNvlTbl,
                          String qbeName, String qbeValue, String strUser) {
        return setQBE("", qryName, strNvlTbl,
                qbeName, qbeValue, strUser);
    }


    //
    // Replaces a QBE entry in qry.
    // Returns True if succeed and False otherwise.
    public boolean setQBE(String strLoginName, String qryName, String strNvlTbl,
                          String qbeName, String qbeValue, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                bResult = set((JetUQuery) data.cloneObj, strNvlTbl,
                        qbeName, qbeValue);
            }
        }
        return bResult;
    }


    public boolean set(String qryName, String strNvlTbl, String qbeName, String qbeValue, int imgIdx, String strUser) {
        return setQBE("", qryName, strNvlTbl, qbeName, qbeValue, imgIdx, strUser);
    }


    // Replaces a QBE entry in qry.
    // imgIdx is the image index of QBE entry.
    public boolean setQBE(String strLoginName, String qryName,
                          String strNvlTbl, String qbeName,
                          String qbeValue, int imgIdx, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                bResult = set((JetUQuery) data.cloneObj, strNvlTbl,
                        qbeName, qbeValue, imgIdx);
            }
        }
        return bResult;
    }


    public boolean setAND(String qryName, String strNvlTbl, String strNvlCol,
                          String strNewOp, String strVal, String strUser) {
        return setAND("", qryName, strNvlTbl, strNvlCol,
                strNewOp, strVal, strUser);
    }


    // Replaces an and condition in qry.
    public boolean setAND(String strLoginName, String qryName, String strNvlTbl, String strNvlCol,
                          String strNewOp, String strVal, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                bResult = set((JetUQuery) data.cloneObj, strNvlTbl,
                        strNvlCol, strNewOp, strVal);
            }
        }
        return bResult;
    }


    public boolean set(String qryName, String expression, String operator,
                       String queryName, String logic, int index, String strUser) {
        return setCondition("", qryName, expression, operator, queryName, logic, index, strUser);
    }


    // Replaces or adds the sub query condition at <code>index</code> in qry.
    public boolean setCondition(String strLoginName, String qryName, String expression, String operator,
                                String queryName, String logic, int index, String strUser) {
        clearMsg();
        boolean bResult = false;
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                // The current universe changes only when the user holds the lock.
                JetUUniverse.setUniverse(userUniverse);
                bResult = set((JetUQuery) data.cloneObj, expression, operator,
                        queryName, logic, index);
            }
        }
        return bResult;
    }


    // Replaces the sub query condition at <code>index</code> of the first
    // condition group in the query, or appends it when <code>index</code>
    // is beyond the group.
    @Override
    boolean set(JetUQuery qry, String expression, String operator, String queryName, String logic, int index) {
        boolean bResult = false;
        if (qry != null) {
            RptPsqlQuery psqlQuery = qry.getPsqlQuery();
            // Makes sure there is at least one condition group; only group 0 is edited here.
            if (psqlQuery.vSCGrps == null) {
                psqlQuery.vSCGrps = new Vector();
                psqlQuery.vSCGrps.addElement(new Vector());
            } else {
                if (psqlQuery.vSCGrps.size() == 0) {
                    psqlQuery.vSCGrps.addElement(new Vector());
                }
            }

            Vector vSCGrp = null;
            if (psqlQuery.vSCGrps.size() > 0) {
                vSCGrp = (Vector) psqlQuery.vSCGrps.elementAt(0);
            } else {
                vSCGrp = new Vector();
                psqlQuery.vSCGrps.addElement(vSCGrp);
            }

            if (index >= 0) {
                if (index < vSCGrp.size()) {
                    // Each entry is a four-element array in the order expression, operator,
                    // queryName, logic. With three entries, index 1 replaces the second, and index
                    // 3 or more appends.
                    vSCGrp.setElementAt(new String[]{expression, operator, queryName, logic}, index);
                } else {
                    vSCGrp.addElement(new String[]{expression, operator, queryName, logic});
                }
                psqlQuery.setResolved(false);
                // This resolves against userUniverse, unlike the join setter, which uses the
                // query's own database universe.
                psqlQuery.resolveAll(userUniverse);
                bResult = true;
            } else {
                setError("set(\"" + logic + "\"," + "\"" + expression + "\","
                        + "\"" + operator + "\"," + "\"" + queryName + "\""
                        + "):void qryName.");
            }
        } else {
            setError("set(\"" + logic + "\"," + "\"" + expression + "\","
                    + "\"" + operator + "\"," + "\"" + queryName + "\""
                    + "):void qryName.");
        }
        return bResult;
    }


    //
    //   Set parameter with specified modifier.
    //   <code>qualifyName</code> is the parameter object which will be modified.
    //   <code>modifier</code> specifies the modifier.
    public boolean set(String qualifyName, ParameterInfo parameterInfo, String modifier) {
        boolean bResult = false;
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);

        // if object has lock by user.
        if (isLock(qualifyName, modifier)) {
            // lockedData is keyed by qualify name, so qualifyName must be the exact lock key, not
            // a resource name; no getHandle lookup is done here.
            UserData data = (UserData) lockedData.get(qualifyName);
            bResult = set(data.cloneObj, parameterInfo);
        } else {
            setError("set(" + qualifyName + ", \"ParameterInfo\", " + modifier + ")" +
                    "error: this object should be locked by user \"" + modifier +
                    "\" before it can be edited");
        }
        return bResult;
    }


    //
    // Get the ParameterInfo object contains all information of parameter.
    // If the object is locked by <code>modifier</code>, the locked copy is used.
    public ParameterInfo getParameterInfo(String qualifyName, String modifier) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        if (isLock(qualifyName, modifier)) {
            return getParameterInfo(((UserData) lockedData.get(qualifyName)).cloneObj);
        }
        // Without this user's lock, the catalog object from getObj is read, even when another user
        // holds a locked copy.
        return getParameterInfo(getObj(qualifyName));
    }


    //
    // Get the summary information of the summary object
    // specified by the qualifyName parameter.
    // If the object is locked by <code>modifier</code>, the locked copy is used.
    public SummaryInfo getSummaryInfo(String qualifyName, String modifier) {
        clearMsg();
        if (isLock(qualifyName, modifier)) {
            JetUUniverse.setUniverse(userUniverse);
            return getSummaryInfo(((UserData) lockedData.get(qualifyName)).cloneObj);
        }
        return getSummaryInfo(getObj(qualifyName));
    }


    public FormulaInfo getFormulaInfo(String qualifyName, String modifier) {
        clearMsg();
        if (isLock(qualifyName, modifier)) {
            JetUUniverse.setUniverse(userUniverse);
            return getFormulaInfo(((UserData) lockedData.get(qualifyName)).cloneObj);
        }
        return getFormulaInfo(getObj(qualifyName));
    }


    // Sets summary information .
    public boolean set(String qualifyName, SummaryInfo summaryInfo, String strUser) {
        clearMsg();
        boolean bResult = false;
        if (isLock(qualifyName, strUser)) {
            // Unlike the parameter and formula setters, the current universe is not switched;
            // userUniverse is passed explicitly.
            return set(((UserData) lockedData.get(qualifyName)).cloneObj,
                    summaryInfo, userUniverse);
        } else {
            setError("set(" + qualifyName + ", \"SummaryInfo\", " + strUser + ")" +
                    "this object should be locked by user \"" + strUser +
                    "\" before it can be edited");
        }
        return bResult;
    }


    //  Sets formula information on the locked copy of the formula.
    public boolean set(String qualifyName, FormulaInfo fmlInfo, String modifier) {
        clearMsg();
        boolean bResult = false;
        JetUUniverse.setUniverse(userUniverse);

        if (isLock(qualifyName, modifier)) {
            bResult = set(((UserData) lockedData.get(qualifyName)).cloneObj,
                    fmlInfo, userUniverse);
        } else {
            setError("set(" + qualifyName + ", \"FormulaInfo\", " + modifier + ")" +
                    "this object should be locked by user \"" + modifier +
                    "\" before it can be edited");
        }
        return bResult;
    }


    //  Parse this formula .
    public String parseFormula(FormulaInfo fmlInfo, String modifier) {
        return parseFormula("", fmlInfo, modifier);
    }


    // Parses the formulas of a copy of the catalog that contains the
    // modifier's locked objects and the given formula.
    public String parseFormula(String strLoginName, FormulaInfo fmlInfo, String modifier) {
        String error = null;
        // The user's locked objects are written into the universe returned by apiUniverse.copy(), not
        // through commitToCatalog, and the parse runs there.
        JetUUniverse universe = apiUniverse.copy();
        JetUDatabase database = universe.getDatabase(strLoginName);
        Vector unlockedJetData = (Vector) lockOwners.get(modifier);
        if (unlockedJetData != null) {
            int index = unlockedJetData.size();

            while (--index >= 0) {
                UserData data = (UserData) lockedData.get((String) unlockedJetData.elementAt(index));
                // Every locked object is put in except a formula whose name equals fmlInfo's. That
                // formula is added from fmlInfo below, so the unsaved expression is the one
                // parsed. With fmlInfo null, all locked objects go in.
                if (!(data.cloneObj instanceof JetUFormula) || fmlInfo == null ||
                        !data.cloneObj.getResourceName().equals(fmlInfo.getName())) {
                    // replace is given dup's result, not the locked copy itself. A type dup does
                    // not handle yields null, which replace ignores.
                    replace(dup(data.cloneObj), universe);
                }
            }
        }
        try {
            if (fmlInfo != null) {
                // The formula of that name is removed first, so the database holds only the one
                // built from fmlInfo.
                if (database.getFormulaByResourceName(fmlInfo.getName()) != null) {
                    database.removeFormula(database.getFormulaByResourceName(fmlInfo.getName()));
                }
                database.addFormula(new JetUFormula(fmlInfo.getName(),
                        fmlInfo.getDescription(),
                        fmlInfo.getExpression()));
            }
            // Only ParseFormulaFailedException is turned into the returned text; null means the
            // parse passed.
            database.parseFormulas(true, true);
        } catch (ParseFormulaFailedException e) {
            error = e.toString();
        }
        // replace left the other universe current, so userUniverse is made current again before
        // returning.
        JetUUniverse.setUniverse(userUniverse);
        return error;
    }


    //
    // set union information to a query
    public boolean set(String qualifyName, UnionInfo info, String strUser) {
        return set("", qualifyName, info, strUser);
    }


    public boolean set(String strLoginName, String qualifyName, UnionInfo info, String strUser) {
        clearMsg();
        boolean bResult = false;
        JetUQuery query = getQuery(strLoginName, qualifyName, strUser);
        if (query != null) {
            bResult = set(query, info.getQueryName(),
                    info.getUnionStatus());
        } else {
            setError("set(\"" + qualifyName + "\",\"" + info + "\"):void query name.");
        }
        return bResult;
    }


    public boolean set(String queryName, SubQueryInfo info, String strUser) {
        return set("", queryName, info, strUser);
    }


    public boolean set(String strLoginName, String qualifyName, SubQueryInfo info, String strUser) {
        clearMsg();
        boolean bResult = false;
        JetUQuery query = getQuery(strLoginName, qualifyName, strUser);
        if (query != null) {
            bResult = set(query, info.getExpression1(),
                    info.getOperator(), info.getQueryname(), info.getLogic());
        } else {
            setError("set(\"" + qualifyName + "\",\"" + info + "\"):void query name.");
        }
        return bResult;
    }


    //
    // Checks the resource name against the user universe.
    public boolean isNameExist(String qualifyName, String strUser) {
        clearMsg();
        return isNameExist("", qualifyName, userUniverse);
    }

    //
    // Checks the resource name against the user universe.
    public boolean isNameExist(String strLoginName, String qualifyName, String strUser) {
        clearMsg();
        return isNameExist(strLoginName, qualifyName, userUniverse);
    }

    //
    // Delete specific object by qualifyName.
    // The object must be locked by <code>strUser</code>.
    public boolean deleteObject(String qualifyName, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        boolean bResult = false;
        if (isLock(qualifyName, strUser)) {
            bResult = delete(((UserData) lockedData.get(qualifyName)).cloneObj,
                    userUniverse, false);
        }
        return bResult;
    }


    //
    // Get all  field names using by the query.
    public String[] getDBFields(String qualifyName, String strUser) {
        return getDBFields("", qualifyName, strUser);
    }


    //
    // Get all  field names using by the query.
    public String[] getDBFields(String strLoginName, String qualifyName, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        String handle = getHandle(strLoginName, qualifyName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                return getDBFields(data.cloneObj);
            }
        }
        // Without the lock, this gives an empty array rather than the catalog's fields.
        return new String[0];
    }


    /***************************************************************
     *
     * get informations begin.
     *
     ***************************************************************/
    //
    // Get formuale names .
    public String[] getFormulae(String strUser) {
        return getFormulae("", strUser);
    }


    //
    // Get formuale names .
    public String[] getFormulae(String strLoginName, String strUser) {
        clearMsg();
        Enumeration enums;
        UserData data;
        String[] temps = null;
        int index = 0;
        // Sized for every lock of every user as an upper bound. index counts only this user's
        // formulas that are not summaries.
        temps = new String[lockedData.size()];
        enums = lockedData.elements();
        while (enums.hasMoreElements()) {
            data = (UserData) enums.nextElement();
            if ((data.modifier.equals(strUser))
                    && data.cloneObj instanceof JetUFormula
                    && !(data.cloneObj instanceof JetUSummary)) {
                temps[index++] = ((JetUFormula) data.cloneObj).getResourceName();
            }
        }

        JetUUniverse.setUniverse(apiUniverse);
        JetUFormula formula;
        Vector vector = apiUniverse.getFormulasInDatabase(strLoginName);
        int count = vector.size();
        String[] names = new String[count + index];
        Hashtable ht = new Hashtable();
        int i = count;
        while (--i >= 0) {
            formula = (JetUFormula) vector.elementAt(i);
            names[i] = formula.getResourceName();
            // Only the keys matter. temps is stored as a placeholder because Hashtable does not
            // accept null values. Keys are compared case-sensitively.
            ht.put(names[i], temps);
        }

        // Locked names already in the catalog are not repeated. With Formula1 and Formula2 in the
        // catalog and the user holding copies of Formula2 and a new Formula3, names has length 4
        // and is trimmed to Formula1, Formula2, Formula3.
        for (i = 0; i < index; i++) {
            if (ht.get(temps[i]) == null) {
                names[count++] = temps[i];
            }
        }
        if (count < names.length) {
            String[] tmpNames = new String[count];
            System.arraycopy(names, 0, tmpNames, 0, count);
            names = tmpNames;
        }
        return names;
    }


    //
    // Get the formulas and summaries of the user's locked copies
    // followed by those of the catalog not locked by the user.
    Vector getUserFormulaObjects(String strLoginName, String strUser) {
        clearMsg();
        Enumeration enums;
        UserData data;
        JetUFormula formula;
        Vector vet = new Vector();
        String[] temps = new String[lockedData.size()];
        enums = lockedData.elements();
        while (enums.hasMoreElements()) {
            data = (UserData) enums.nextElement();
            if ((data.modifier.equals(strUser))
                    && data.cloneObj instanceof JetUFormula) {
                // The user's copies come first, so a catalog formula with the same resource name
                // is left out and the copy is what callers see.
                vet.addElement(data.cloneObj);
            }
        }

        JetUUniverse.setUniverse(apiUniverse);
        Vector vector = apiUniverse.getDatabase(strLoginName).getFormulasAndSummaries();

        Hashtable ht = new Hashtable();
        int count = vet.size();
        while (--count >= 0) {
            formula = (JetUFormula) vet.elementAt(count);
            ht.put(formula.getResourceName(), temps);
        }

        for (int i = 0; i < vector.size(); i++) {
            formula = (JetUFormula) vector.elementAt(i);
            if (ht.get(formula.getResourceName()) == null) {
                vet.addElement(vector.elementAt(i));
            }
        }
        return vet;
    }


    //
    // Get summary names .
    public String[] getSummaries(String strUser) {
        return getSummaries("", strUser);
    }


    //
    // Get summary names .
    public String[] getSummaries(String strLoginName, String strUser) {
        clearMsg();
        Enumeration enums;
        UserData data;
        String[] temps = null;
        int index = 0;
        temps = new String[lockedData.size()];
        enums = lockedData.elements();
        while (enums.hasMoreElements()) {
            data = (UserData) enums.nextElement();
            if ((data.modifier.equals(strUser))
                    && data.cloneObj instanceof JetUSummary) {
                temps[index++] = ((JetUSummary) data.cloneObj).getResourceName();
            }
        }

        JetUUniverse.setUniverse(apiUniverse);
        JetUSummary summary;
        Vector vector = apiUniverse.getDatabase(strLoginName).getSummaries();
        int count = vector.size();
        String[] names = new String[count + index];
        Hashtable ht = new Hashtable();
        int i = count;
        while (--i >= 0) {
            summary = (JetUSummary) vector.elementAt(i);
            names[i] = summary.getResourceName();
            ht.put(names[i], temps);
        }

        for (i = 0; i < index; i++) {
            if (ht.get(temps[i]) == null) {
                names[count++] = temps[i];
            }
        }
        if (count < names.length) {
            String[] tmpNames = new String[count];
            System.arraycopy(names, 0, tmpNames, 0, count);
            names = tmpNames;
        }
        return names;
    }


    // Get the resource names of the file queries
    // of the connection in the user universe.
    public String[] getSQLs(String strLoginName) {
        return getSQLs("", strLoginName);
    }


    // Get the resource names of the file queries
    // of the connection in the user universe.
    public String[] getSQLs(String strLoginName, String specialName) {
        JetUUniverse.setUniverse(userUniverse);
        JetUFileQuery fileQuery;
        JetUConnection connection = userUniverse.getDatabase(strLoginName).getConnection();
        String[] names;
        int count;
        if (connection != null) {
            Vector vector = connection.getFileQueries();
            names = new String[vector.size()];
            count = names.length;
            while (--count >= 0) {
                fileQuery = (JetUFileQuery) vector.elementAt(count);
                names[count] = fileQuery.getResourceName();
            }
        } else {
            names = new String[0];
        }
        return names;
    }


    //
    //  Get the resource names of all UDSs in the user universe.
    public String[] getUDSs(String qualifyName) {
        return getUDSs("", qualifyName);
    }


    //
    //  Get the resource names of all UDSs in the user universe.
    public String[] getUDSs(String strLoginName, String qualifyName) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        Vector vector = userUniverse.getDatabase(strLoginName).getDataSources();
        String[] names = new String[vector.size()];
        int count = names.length;

        while (--count >= 0) {
            names[count] = ((JetUUserDataSource) vector.elementAt(count)).getResourceName();
        }
        return names;
    }


    //
    // Get parameter names .
    public String[] getParameter(String strUser) {
        return getParameter("", strUser);
    }


    //
    // Get parameter names .
    public String[] getParameter(String strLoginName, String strUser) {
        clearMsg();
        Enumeration enums;
        UserData data;
        String[] temps = null;
        int index = 0;
        temps = new String[lockedData.size()];
        enums = lockedData.elements();
        while (enums.hasMoreElements()) {
            data = (UserData) enums.nextElement();
            if ((data.modifier.equals(strUser))
                    && data.cloneObj instanceof JetUParameter) {
                temps[index++] = ((JetUParameter) data.cloneObj).getResourceName();
            }
        }

        JetUUniverse.setUniverse(apiUniverse);
        Vector vector = apiUniverse.getParameters(strLoginName);
        int count = vector.size();
        String[] names = new String[count + index];
        Hashtable ht = new Hashtable();
        int i = count;
        while (--i >= 0) {
            JetUParameter parameter = (JetUParameter) vector.elementAt(i);
            names[i] = parameter.getResourceName();
            ht.put(names[i], temps);
        }

        for (i = 0; i < index; i++) {
            if (ht.get(temps[i]) == null) {
                names[count++] = temps[i];
            }
        }
        if (count < names.length) {
            String[] tmpNames = new String[count];
            System.arraycopy(names, 0, tmpNames, 0, count);
            names = tmpNames;
        }
        return names;
    }


    //
    // Get all  query names .
    public String[] getQueries(String strUser) {
        return getQueries("", strUser);
    }


    //
    // Get all  query names .
    public String[] getQueries(String strLoginName, String strUser) {
        clearMsg();
        Enumeration enums;
        UserData data;
        String[] temps = null;
        int index = 0;
        temps = new String[lockedData.size()];
        enums = lockedData.elements();
        while (enums.hasMoreElements()) {
            data = (UserData) enums.nextElement();
            if ((data.cloneObj instanceof JetUQueriable)
                    && data.modifier.equals(strUser)) {
                temps[index++] = ((JetUQueriable) data.cloneObj).getResourceName();
            }
        }
        JetUUniverse.setUniverse(apiUniverse);

        // only the queries among the queriables are listed.
        Vector vector = apiUniverse.getQueriables(strLoginName);
        // voidCount is the write position. Catalog entries are limited to JetUQuery and appear in
        // reverse of the vector's order, while the locked names above include any JetUQueriable of
        // this user.
        int count = vector.size();
        int voidCount = 0;
        String[] names = new String[count + index];
        Hashtable ht = new Hashtable();
        int i = count;
        while (--i >= 0) {
            JetObject queriable = (JetObject) vector.elementAt(i);
            if (queriable instanceof JetUQuery) {
                names[voidCount] = ((JetUQuery) queriable).getResourceName();
                ht.put(names[voidCount++], temps);
            }
        }

        for (i = 0; i < index; i++) {
            if (ht.get(temps[i]) == null) {
                names[voidCount++] = temps[i];
            }
        }

        if (voidCount < names.length) {
            String[] tmpNames = new String[voidCount];
            System.arraycopy(names, 0, tmpNames, 0, voidCount);
            names = tmpNames;
        }
        return names;
    }


    //
    // Get all  table  names .
    public String[] getTables(String strUser) {
        return getTables("", strUser);
    }


    //
    // Get all  table  names .
    public String[] getTables(String strLoginName, String strUser) {
        JetUUniverse.setUniverse(userUniverse);
        Vector vector = new Vector();
        JetUTableView tableView = null;
        vector = getConnectionTableViews(strLoginName, strUser);

        String[] names = new String[vector.size()];
        int count = names.length;
        while (--count >= 0) {
            tableView = (JetUTableView) vector.elementAt(count);
            names[count] = tableView.getResourceName();
        }

        return names;
    }


    //
    //  Get the tables and views of the connection in the user universe.
    Vector getConnectionTableViews(String strLoginName, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        Vector vector = new Vector();
        JetUConnection connection = userUniverse.getDatabase(strLoginName).getConnection();
        if (connection != null) {
            vector = connection.getTableViews();
        }

        return vector;
    }


    //
    // Get the columns of the query, using the user's
    // locked copy when there is one.
    public QueryTableInfo getColumns(String tableName, boolean flag, String strUser) {
        return getColumns("", tableName, flag, strUser);
    }


    //
    // Get the columns of the query, using the user's
    // locked copy when there is one.
    public QueryTableInfo getColumns(String strLoginName, String qualifyName, boolean flag, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        String handle = getHandle(strLoginName, qualifyName, 5, strUser);
        // The null check is needed because Hashtable.get rejects null keys.
        UserData data = handle == null ? null : (UserData) lockedData.get(handle);
        if (data != null && data.modifier.equals(strUser)) {
            return buildColumnTableInfo((JetUQuery)
                    data.cloneObj, flag);
        }
        return super.getColumns(strLoginName, qualifyName, flag);
    }


    //
    // Get the mapped columns of the query, using the user's
    // locked copy when there is one.
    public QueryTableInfo getMapColumns(String tableName, boolean flag, String strUser) {
        return getMapColumns("", tableName, flag, strUser);
    }


    //
    // Get the mapped columns of the query, using the user's
    // locked copy when there is one.
    public QueryTableInfo getMapColumns(String strLoginName, String tableName, boolean flag, String strUser) {
        clearMsg();
        String handle = getHandle(strLoginName, tableName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                return buildQueryTableInfo((JetUQuery)
                        data.cloneObj);
            }
        }
        return super.getMapColumns(strLoginName, tableName);
    }


    //
    // Get combination column names in qry.
    public String[] getCompColumns(String qryName, String strUser) {
        return getCompColumns("", qryName, strUser);
    }


    //
    // Get combination column names in qry.
    public String[] getCompColumns(String strLoginName, String qryName, String strUser) {
        clearMsg();
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                return getCompColumnNames((JetUQuery) data.cloneObj);
            }
            // A handle not locked by this user falls back to the base class; no handle at all
            // gives an empty array.
            return super.getCompColumns(strLoginName, qryName);
        }
        return new String[0];
    }


    //
    // Get join information that contain in the query.
    public String[][] getJoins(String qryName, String strUser) {
        return getJoins("", qryName, strUser);
    }


    // Get join information and disjoint information that contain in the query.
    public String[][] getJoins(String strLoginName, String qryName, String strUser) {
        clearMsg();
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        // isLock is false for a null handle, so unknown names go to the catalog query.
        if (isLock(handle, strUser)) {
            UserData data = (UserData) lockedData.get(handle);
            if (data.modifier.equals(strUser)) {
                return buildJoins((JetUQuery) data.cloneObj);
            }
            return new String[0][0];
        }
        return super.buildJoins(apiUniverse.getDatabase(strLoginName).GetQueryByResourceName(qryName));
    }


    //
    // Get all information of restriction condition(QBE) of a query.
    public String[][] getQBEInfo(String qryName, String strUser) {
        return getQBEInfo("", qryName, strUser);
    }


    //
    // Get QBE information of query <code>qryName</code>.
    public String[][] getQBEInfo(String strLoginName, String qryName, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (isLock(handle, strUser)) {
            UserData data = (UserData) lockedData.get(handle);
            if (data.modifier.equals(strUser)) {
                return buildQBEInfo((JetUQuery) data.cloneObj);
            }
            return new String[0][0];
        }
        return super.getQBEInfo(strLoginName, qryName);
    }


    //
    // Get AND conditions of query <code>qryName</code>
    public String[][] getAndConditions(String qryName, String strUser) {
        return getAndConditions("", qryName, strUser);
    }


    //
    // Get AND conditions of query <code>qryName</code>
    public String[][] getAndConditions(String strLoginName, String qryName, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        String handle = getHandle(strLoginName, qryName, 5, strUser);
        if (isLock(handle, strUser)) {
            UserData data = (UserData) lockedData.get(handle);
            return buildAndConditions((JetUQuery) data.cloneObj);
        }
        return super.getAndConditions(strLoginName, qryName);
    }


    //
    // Get all column names whose mapping name have set in specified
    // query or table.
    public String[] getColumnMappingnames(String qualifyName, String strUser) {
        return getColumnMappingnames("", qualifyName, strUser);
    }


    //
    // Get all column names whose mapping name have
    // set in specified query or table.
    public String[] getColumnMappingnames(String strLoginName, String qualifyName, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        String handle = getHandle(strLoginName, qualifyName, 5, strUser);
        if (isLock(handle, strUser)) {
            JetUQueriable queriable = (JetUQuery) ((UserData) lockedData.get(handle)).cloneObj;
            return buildFieldNames(queriable);
        }
        return super.getColumnMappingnames(strLoginName, qualifyName);
    }


    // ***********************************************************************************
    // These are methods for Chart
    // ***********************************************************************************
    //
    // Get all columns that can be grouped by.
    public QueryTableInfo getColumnsCanBeGroupedBy(String qualifyName, String strUser) {
        return getColumnsCanBeGroupedBy("", qualifyName, strUser);
    }


    //
    //  Get all columns that can be grouped by, using the user's
    //  locked copy when there is one.
    public QueryTableInfo getColumnsCanBeGroupedBy(String strLoginName, String qualifyName, String strUser) {
        clearMsg();
        JetUQueriable queriable;
        JetUUniverse.setUniverse(userUniverse);
        String handle = getHandle(strLoginName, qualifyName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                queriable = (JetUQueriable)
                        data.cloneObj;
                return buildGroupableColumns(queriable);
            }
        }
        return super.getColumnsCanBeGroupedBy(strLoginName, qualifyName);
    }


    //
    //	Returns a String array of formula names
    //  which can be applied to the query.
    public String[] getFormulaeForQuery(String QryName, String strUser) {
        return getFormulaeForQuery("", QryName, strUser);
    }


    //
    //	Returns a String array of formula names
    //  which can be applied to the query.
    public String[] getFormulaeForQuery(String strLoginName, String QryName, String strUser) {
        clearMsg();
        JetUQueriable queriable = null;
        JetUUniverse.setUniverse(userUniverse);
        String handle = getHandle(strLoginName, QryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                queriable = (JetUQueriable) data.cloneObj;
                return buildFormulaNames(queriable, userUniverse,
                        userUniverse.getDatabase(strLoginName));
            }
        }
        // Without the lock, the object in userUniverse is used rather than the catalog's, whereas
        // getColumnsCanBeGroupedBy falls back to the base class.
        queriable = userUniverse.getDatabase(strLoginName).getQueriableByResourceName(QryName);
        return buildFormulaNames(queriable, userUniverse,
                userUniverse.getDatabase(strLoginName));
    }


    //
    //  Returns the summary names which can be applied to the query.
    public String[] getSummariesForQuery(String QryName, String strUser) {
        return getSummariesForQuery("", QryName, strUser);
    }


    //
    //  Returns the summary names which can be applied to the query.
    public String[] getSummariesForQuery(String strLoginName, String QryName, String strUser) {
        clearMsg();
        JetUQueriable queriable = null;
        JetUUniverse.setUniverse(userUniverse);
        String handle = getHandle(strLoginName, QryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                queriable = (JetUQueriable) data.cloneObj;
                return buildSummaryNames(queriable, userUniverse,
                        userUniverse.getDatabase(strLoginName));
            }
        }
        queriable = userUniverse.getDatabase(strLoginName).getQueriableByResourceName(QryName);
        return buildSummaryNames(queriable, userUniverse,
                userUniverse.getDatabase(strLoginName));
    }


    //
    //  Returns the formula names of the query which can be grouped by.
    public String[] getFmlCanBeGroupedBy(String QryName, String strUser) {
        return getFmlCanBeGroupedBy("", QryName, strUser);
    }


    //
    //  Returns the formula names of the query which can be grouped by.
    public String[] getFmlCanBeGroupedBy(String strLoginName, String QryName, String strUser) {
        clearMsg();
        JetUQueriable queriable = null;
        JetUUniverse.setUniverse(userUniverse);
        String handle = getHandle(strLoginName, QryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                queriable = (JetUQueriable) data.cloneObj;
                return getGroupableFormulaNames(queriable, userUniverse,
                        userUniverse.getDatabase(strLoginName));
            }
        }
        queriable = userUniverse.getDatabase(strLoginName).getQueriableByResourceName(QryName);
        return getGroupableFormulaNames(queriable, userUniverse,
                userUniverse.getDatabase(strLoginName));
    }


    //
    // Returns a String array of formula names that have
    // group by information specified by
    // <code>group</code>  in specified query .
    public String[] getFormulaeCanBeGroupedBy(String QryName, String group, String strUser) {
        return getFormulaeCanBeGroupedBy("", QryName, group, strUser);
    }


    //
    // Returns a String array of formula names that have
    // group by information specified by
    // <code>group</code>  in specified query .
    public String[] getFormulaeCanBeGroupedBy(String strLoginName,
                                              String QryName, String group, String strUser) {
        clearMsg();
        JetUQueriable queriable = null;
        JetUUniverse.setUniverse(userUniverse);
        String handle = getHandle(strLoginName, QryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                queriable = (JetUQueriable) data.cloneObj;
                return getGroupableFormulaNames(queriable, group,
                        userUniverse.getDatabase(strLoginName));
            }
        }
        return super.getFormulaeCanBeGroupedBy(strLoginName, QryName, group);
    }


    // Returns the numeric formulas of the query which have the
    // group by information <code>canBeGroup</code>.
    public String[] getChartFunctions(String QryName, String canBeGroup, String strUser) {
        return getChartFunctions("", QryName, canBeGroup, strUser);
    }


    // Returns the numeric formulas of the query which have the
    // group by information <code>canBeGroup</code>.
    public String[] getChartFunctions(String strLoginName, String QryName, String canBeGroup, String strUser) {
        JetUUniverse.setUniverse(userUniverse);
        JetUQueriable queriable = null;
        String handle = getHandle(strLoginName, QryName, 5, strUser);
        if (handle != null) {
            UserData data = (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                queriable = (JetUQueriable) data.cloneObj;
                return getNumericFormulaNames(queriable, canBeGroup, strUser);
            }
        }
        // A null queriable gives an empty array in getNumericFormulaNames.
        queriable =
                userUniverse.getDatabase(strLoginName).getQueriableByResourceName(QryName);
        return getNumericFormulaNames(queriable, canBeGroup, strUser);
    }


    //  Returns the names of the non-global numeric formulas with the
    //  group by information <code>canBeGroup</code> that are valid for the query.
    String[] getNumericFormulaNames(JetUQueriable queriable,
                                    String canBeGroup, String strUser) {
        if (queriable == null) {
            return new String[0];
        }
        Vector vector = getNumericFormulas(queriable, canBeGroup, strUser);
        String[] names = new String[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            names[i] = (String) vector.elementAt(i);
        }
        return names;
    }


    //  Returns the names of the non-global numeric formulas with the
    //  group by information <code>cbg</code> that are valid for the query.
    Vector getNumericFormulas(JetUQueriable queriable,
                              String cbg, String strUser) {
        Vector vet = new Vector(10);
        JetUFormula formula;
        // The queriable's database resource name is passed where getGroupByFormulas expects a
        // login name.
        Vector vector = getGroupByFormulas(queriable.getDatabase().getResourceName(),
                cbg, queriable, strUser);
        int count = vector.size();
        for (int i = 0; i < count; i++) {
            formula = (JetUFormula) vector.elementAt(i);
            // Only numeric SQL types qualify; CHAR, DATE and the like fall to default.
            switch (formula.getColDesc().getSqlType()) {
                case Types.NUMERIC:
                case Types.TINYINT:
                case Types.DECIMAL:
                case Types.FLOAT:
                case Types.DOUBLE:
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.BIGINT:
                case Types.REAL:
                    // Global formulas are left out even when numeric.
                    if (!formula.formulainfo.isGlobal) {
                        vet.addElement(((JetUFormula) vector.elementAt(i)).getResourceName());
                    }
                    break;
                default:
                    break;
            }
        }
        return vet;
    }


    //
    // Returns the user's formulas which have the group by information
    // <code>group</code> and are valid for the query.
    Vector getGroupByFormulas(String strLoginName,
                              String group, JetUQueriable queriable, String strUser) {
        Vector vet = new Vector();
        Vector vector = getUserFormulaObjects(strLoginName, strUser);
        int count = vector.size();
        JetUFormula formula;
        // The try encloses the whole loop, so the first formula that throws one of these stops the
        // scan. Only the formulas matched before it are returned.
        try {
            for (int i = 0; i < count; i++) {
                formula = (JetUFormula) vector.elementAt(i);
                // A formula needs both the group by information and validity for the queriable in
                // userUniverse.
                if ((formula.isGroupBy(group))
                        && queriable.isFieldValidToQuery(userUniverse,
                        formula.getResourceName(), strLoginName)) {
                    vet.addElement(formula);
                }
            }
        } catch (FormulaHasGrammarError e) {
        } catch (CannotFindFrmlRefFld e) {
        } catch (CannotFindEntity e) {
        }
        return vet;
    }


    //
    // Returns the names of the VARCHAR parameters in the user universe.
    public String[] getParameterCanBeGroupedBy(String strNvlTbl) {
        return getParameterCanBeGroupedBy("", strNvlTbl);
    }


    //
    // Returns the names of the VARCHAR parameters in the user universe.
    public String[] getParameterCanBeGroupedBy(String strLoginName, String strNvlTbl) {
        JetUUniverse.setUniverse(userUniverse);
        JetObject obj;
        int index = 0;
        Vector vct = userUniverse.getDatabase(strLoginName).getChildren();
        String[] strings = new String[vct.size()];
        // Only VARCHAR parameters are listed. strings is sized for all children and trimmed to
        // index entries.
        for (int i = 0; i < vct.size(); i++) {
            obj = (JetObject) vct.elementAt(i);
            if (obj instanceof JetUParameter
                    && ((JetUParameter)
                    obj).getColDesc().getSqlType() == Types.VARCHAR) {
                strings[index++] = ((JetUParameter) obj).getResourceName();
            }
        }
        String strings1[] = new String[index];
        System.arraycopy(strings, 0, strings1, 0, index);
        return strings1;
    }


    /*****************************************************************
     *
     *  Summary information begin
     *
     *****************************************************************/

    //
    // Returns the summaries of the query that have the group by
    // information <code>col</code>.
    public String[] getSummaryCanBeSortedBy(String qryName, String col, String strUser) {
        return getSummaryCanBeSortedBy("", qryName, col, strUser);
    }


    //
    // Returns the summaries of the query that have the group by
    // information <code>col</code>, including the user's locked summaries.
    public String[] getSummaryCanBeSortedBy(String strLoginName, String qryName, String col, String strUser) {
        clearMsg();
        JetUQueriable queriable = null;
        String[] temps = null;
        JetUUniverse.setUniverse(userUniverse);
        String handle = getHandle(qryName, 5, strUser);
        UserData data = (handle == null ? null : (UserData) lockedData.get(handle));
        if (data != null && data.modifier.equals(strUser)) {
            queriable = (JetUQueriable) data.cloneObj;
            return getSortableSummaryNames(queriable, col, userUniverse);

        } else {
            int index = 0;
            // Locked summaries of all users are scanned here, not only strUser's.
            Enumeration enums = lockedData.elements();
            Vector vector = new Vector();
            queriable = apiUniverse.getDatabase(strLoginName).getQueriableByResourceName(qryName);
            while (enums.hasMoreElements()) {
                JetObject obj = ((UserData) enums.nextElement()).cloneObj;
                try {
                    if ((obj instanceof JetUSummary) &&
                            queriable.isFieldValidToQuery(apiUniverse, (JetUResourceEntity) obj, strLoginName) &&
                            ((JetUSummary) obj).isGroupBy(col)) {
                        vector.addElement(((JetUSummary) obj).getResourceName());
                    }
                } catch (CannotFindFrmlRefFld e) {
                    // A summary that fails to resolve is skipped, and the scan goes on with the
                    // next.
                    continue;
                } catch (FormulaHasGrammarError e) {
                    continue;
                } catch (CannotFindEntity e) {
                    continue;
                }
            }

            // Names the base class already returns are dropped from vector, so each appears once:
            // the base list first, then the extra locked summaries. With none extra, the base
            // array is returned as is.
            temps = super.getSummaryCanBeSortedBy(strLoginName, qryName, col);
            if (vector.size() > 0) {
                for (int i = 0; i < temps.length; i++) {
                    if (vector.contains(temps[i])) {
                        vector.remove(temps[i]);
                    }
                }

                String[] names = new String[temps.length + vector.size()];
                System.arraycopy(temps, 0, names, 0, temps.length);
                for (int i = 0; i < vector.size(); i++) {
                    names[temps.length + i] = (String) vector.elementAt(i);
                }
                return names;
            }
        }
        return temps;
    }


    //  Get catalog: always the user universe.
    protected JetUUniverse getCatalog(String catalog) {
        // Every base method that asks getCatalog gets userUniverse, whatever name it passes.
        return userUniverse;
    }


    //  Generate new query name.
    private String generateQueryName(String strLoginName, String strCatalog) {
        JetUUniverse.setUniverse(apiUniverse);
        int count = 1;
        // Counts up from 1 to the first name absent both from the catalog and from every user's
        // locked queriables. With Query1 and Query2 in the catalog and Query3 locked as a new
        // query, the result is Query4. Nothing is reserved, so two calls before an insert return
        // the same name.
        while ((apiUniverse.getQueriableByResourceName(strLoginName, "Query" + count) != null)
                || isQueriableLocked("Query" + count)) {
            count++;
        }
        return "Query" + count;
    }

    //  test if has exsit resource name.
    private boolean isQueriableLocked(String qryName) {
        Enumeration enums;
        UserData data;
        enums = lockedData.elements();
        while (enums.hasMoreElements()) {
            data = (UserData) enums.nextElement();
            if ((data.cloneObj instanceof JetUQueriable)
                    && ((JetUQueriable) data.cloneObj).getResourceName().equalsIgnoreCase(qryName)) {
                return true;
            }
        }
        return false;
    }

    //  Raise the parameter counter above the existing parameter names.
    private void updateParameterCount(String strLoginName, String strCatalog) {
        JetUUniverse.setUniverse(apiUniverse);

        // Get a list of existing Parameter names.
        String[] arrays = getParameter(strLoginName, strCatalog);
        int count = arrays.length;
        int index;
        String name;

        while (--count >= 0) {
            name = arrays[count];
            // A name must be longer than the 9-character prefix, which is compared ignoring case,
            // so "parameter7" counts and "Parameter" alone is skipped. A suffix that is not an
            // int, such as "Parameter1a" or one beyond Integer.MAX_VALUE, is skipped by the catch.
            // A negative suffix such as "Parameter-4" parses but raises parameterCount only if parameterCount is lower
            // still.
            if (name.length() <= 9 || !name.substring(0, 9).equalsIgnoreCase("Parameter")) {
                continue;
            }
            try {
                index = Integer.parseInt(name.substring(9, name.length()));
            } catch (NumberFormatException e) {
                continue;
            }
            parameterCount = Math.max(index, parameterCount);
        }
    }

    //  Raise the summary counter above the existing summary names.
    private void updateSummaryCount(String strLoginName, String strCatalog) {
        JetUUniverse.setUniverse(apiUniverse);

        // Get a list of existing Summary names.
        String[] arrays = getSummaries(strLoginName, strCatalog);
        int count = arrays.length;
        int index;
        String name;

        while (--count >= 0) {
            name = arrays[count];
            // Same rule as updateParameterCount, with the 7-character prefix "Summary".
            if (name.length() <= 7 || !name.substring(0, 7).equalsIgnoreCase("Summary")) {
                continue;
            }
            try {
                index = Integer.parseInt(name.substring(7, name.length()));
            } catch (NumberFormatException e) {
                continue;
            }
            summaryCount = Math.max(index, summaryCount);
        }
    }


    //  Raise the formula counter above the existing formula names.
    private void updateFormulaCount(String strLoginName, String strCatalog) {
        JetUUniverse.setUniverse(apiUniverse);

        String[] arrays = getFormulae(strLoginName, strCatalog);
        int count = arrays.length;
        int index;
        String name;

        while (--count >= 0) {
            name = arrays[count];
            // Same rule with the 7-character prefix "Formula". getFormulae leaves out the user's
            // locked summaries.
            if (name.length() <= 7 || !name.substring(0, 7).equalsIgnoreCase("Formula")) {
                continue;
            }
            try {
                index = Integer.parseInt(name.substring(7, name.length()));
            } catch (NumberFormatException e) {
                continue;
            }
            formulaCount = Math.max(index, formulaCount);
        }
    }


    //  Accepts the file filter.
    class ReportFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            // The extension is matched ignoring case, so both a.cls and A.CLS are accepted.
            if (name.toLowerCase().endsWith(".cls")) {
                return true;
            }
            return false;
        }
    }

    //  whether catalog has been modified .
    public boolean isModified() {
        JetUUniverse.setUniverse(apiUniverse);
        return apiUniverse.IsModified();
    }

    // whether the user holds any lock.
    public boolean isModified(String strUser) {
        // There is no null check, so a null strUser throws NullPointerException. This reports
        // whether the user holds locks, not the universe's modified flag.
        return lockOwners.get(strUser) != null;
    }

    //  Set modified flag.
    public void setModified(boolean bModified) {
        JetUUniverse.setUniverse(apiUniverse);
        apiUniverse.setModified(bModified);
    }

    // Set modified flag.
    public void setModified(boolean bModified, String strUser) {
        JetUUniverse.setUniverse(userUniverse);
        userUniverse.setModified(bModified);
    }


    // Insert / replace the locked object in the catalog.
    JetUDBTreeNode commitToCatalog(UserData data) {
        return commitToCatalog(data, "");
    }


    // Insert / replace the locked object in the catalog.
    JetUDBTreeNode commitToCatalog(UserData data, String strLoginName) {
        if (data != null) {
            JetUDBTreeNode temp = data.cloneObj;
            Vector fields = null;
            // Save fields Information if table.
            if (temp instanceof JetUTableView) {
                fields = ((JetUTableView) temp).getFields();
            }

            // dup gives null for types it does not handle, or when copying a formula throws.
            // replace passes null through, so the method then returns null.
            JetUDBTreeNode node = replace(dup(temp), apiUniverse, strLoginName);
            if (node instanceof JetUTableView) {
                JetUTableView table = (JetUTableView) node;
                for (int i = 0, count = fields.size(); i < count; i++) {
                    JetUField field = (JetUField) fields.elementAt(i);
                    String oldInstName = field.getInstName();
                    String oldQualifyName = field.getQualifyName();

                    field = (JetUField) dup(field);
                    table.addField(field);
                    // The inst name is set after addField, so the field keeps its old value
                    // whatever adding assigned. handles maps the field's old qualify name to the
                    // new field, so existing handles still resolve.
                    field.setInstName(oldInstName);
                    handles.put(oldQualifyName, field);
                }
            }
            return node;
        }
        return null;
    }


    // Insert / replace the locked object in the catalog.
    JetUDBTreeNode copyToCatalog(UserData data, String strLoginName) {
        if (data != null) {
            JetUDBTreeNode temp = data.cloneObj;
            Vector fields = null;
            // Save fields Information if table.
            if (temp instanceof JetUTableView) {
                fields = ((JetUTableView) temp).getFields();
            }

            // Same steps as commitToCatalog, writing into the catalog database named by
            // strLoginName.
            JetUDBTreeNode node = replace(dup(temp), apiUniverse, strLoginName);
            if (node instanceof JetUTableView) {
                JetUTableView table = (JetUTableView) node;
                for (int i = 0, count = fields.size(); i < count; i++) {
                    JetUField field = (JetUField) fields.elementAt(i);
                    String oldInstName = field.getInstName();
                    String oldQualifyName = field.getQualifyName();

                    field = (JetUField) dup(field);
                    table.addField(field);
                    // Inst name after addField and handles under the old qualify name, as in
                    // commitToCatalog.
                    field.setInstName(oldInstName);
                    handles.put(oldQualifyName, field);
                }
            }
            return node;
        }
        return null;
    }


    // Insert / replace a copy of the object in the user universe.
    JetUDBTreeNode copyToUserUniverse(
            JetUDBTreeNode obj) {
        // Save fields Information , if updated object  maybe is table.
        Vector fields = null;
        if (obj instanceof JetUTableView) {
            fields = ((JetUTableView) obj).getFields();
        }
        // The copy goes into userUniverse under the empty login name. Table fields are duplicated
        // onto the new node as in commitToCatalog.
        JetUDBTreeNode node = replace(dup(obj), userUniverse);
        if (node instanceof JetUTableView) {
            JetUTableView table = (JetUTableView) node;
            for (int i = 0, count = fields.size(); i < count; i++) {
                JetUField field = (JetUField) fields.elementAt(i);
                String oldInstName = field.getInstName();
                String oldQualifyName = field.getQualifyName();

                field = (JetUField) dup(field);
                table.addField(field);
                field.setInstName(oldInstName);
                handles.put(oldQualifyName, field);
            }
        }
        return node;
    }


    // Get a copy of the object, or null for unsupported types.
    JetUDBTreeNode dup(
            JetUDBTreeNode obj) {
        // Only the query branch uses the name read here; the other types rely on their own copy
        // methods.
        String qualifyName = obj.getResourceName();
        // It's a Query object.
        if (obj instanceof JetUQuery) {
            return new JetUQuery(qualifyName,
                    (((JetUQuery) obj).getPsqlQuery()).getCopy());
        }
        // It's a Parameter object.
        else if (obj instanceof JetUParameter) {
            return ((JetUParameter) obj).createNew();
        }
        // It's a Summary object.
        else if (obj instanceof JetUSummary) {
            // JetUSummary is tested before JetUFormula, so a summary that is also a JetUFormula is
            // copied as a summary.
            return (JetUSummary) (Object) ((JetUSummary) obj).createNew();
        }
        // It's a Formula object.
        else if (obj instanceof JetUFormula) {
            try {
                // If createNew throws, the exception is dropped and the method ends with null.
                return ((JetUFormula) obj).createNew();
            } catch (Exception e) {
            }
        }
        // It's a table/view object.
        else if (obj instanceof JetUTableView) {
            return ((JetUTableView) obj).createNew();
        }
        // It's a column object.
        else if (obj instanceof JetUField) {
            return ((JetUField) obj).createNew();
        }
        // It's a Procedure object.
        else if (obj instanceof JetUProcedure) {
            return ((JetUProcedure) obj).cloneEntity();
        }
        // It's a File Query object.
        else if (obj instanceof JetUFileQuery) {
            return ((JetUFileQuery) obj).getCopy();
        } else if (obj instanceof JetUUserDataSource) {
            return ((JetUUserDataSource) obj).cloneEntity();
        } else if (obj instanceof JetUCompColQueryField) {
            return ((JetUCompColQueryField) obj).copy();
        }
        // Any other type, JetUConnection among them, gives null.
        return null;
    }


    // Replace objects in the universe.
    JetUDBTreeNode replace(JetUDBTreeNode obj, JetUUniverse universe) {
        return replace(obj, universe, "");
    }


    // Replace objects in the universe.
    // obj is the object to insert in place of the one with the same
    // resource name, universe is the modified universe.
    JetUDBTreeNode replace(
            JetUDBTreeNode obj, JetUUniverse universe, String strLoginName) {
        if (obj == null) {
            return obj;
        }
        String qualifyName = obj.getResourceName();
        String oldInstName = null;
        JetUConnection connection;
        JetUDBTreeNode tempObj;
        // universe stays the current universe after return; callers that need another must set it
        // again.
        JetUUniverse.setUniverse(universe);
        JetUDatabase database = universe.getDatabase(strLoginName);
        connection = database.getConnection();

        // It's a Query object.
        if (obj instanceof JetUQuery) {
            // Each branch looks up the existing object with the same resource name, keeps its inst
            // name, removes it, and then adds obj.
            tempObj = database.GetQueryByResourceName(qualifyName);
            (((JetUQuery) obj).getPsqlQuery()).setUniverse(universe);
            if (tempObj != null) {
                oldInstName = tempObj.getInstName();
                database.removeQuery(qualifyName);
            }
            try {
                database.addQuery((JetUQuery) obj);
            } catch (Exception e) {
            }
        }

        // It's a Parameter object.
        else if (obj instanceof JetUParameter) {
            tempObj = database.getParameterByResourceName(qualifyName);
            if (tempObj != null) {
                oldInstName = tempObj.getInstName();
                database.removeParameter((JetUParameter) tempObj);
            }
            database.addParameter((JetUParameter) obj);
        }
        // It's a Summary object.
        else if (obj instanceof JetUSummary) {
            tempObj = database.getSummaryByResourceName(qualifyName);
            if (tempObj != null) {
                oldInstName = tempObj.getInstName();
                database.removeSummary((JetUSummary) tempObj);
            }
            database.addSummary((JetUSummary) obj);
            // Summaries mark the database's formulas modified and are parsed at once. Formulas
            // only call FormulaModified and are not parsed here.
            database.setFormulaModified(true);
            try {
                database.parseSummary((JetUSummary) obj);
            } catch (ParseFormulaFailedException e) {
                setError(e);
            }
        }
        // It's a Formula object.
        else if (obj instanceof JetUFormula) {
            tempObj = database.getFormulaByResourceName(qualifyName);
            if (tempObj != null) {
                oldInstName = tempObj.getInstName();
                database.removeFormula((JetUFormula) tempObj);
            }
            database.addFormula((JetUFormula) obj);
            database.FormulaModified();
        }
        // It's a column object.
        else if (obj instanceof JetUField) {
            // The field's parent must be a table or view, and one with the same resource name must
            // already exist in the target connection.
            JetUTableView table = connection.GetTableOrViewByResourceName(
                    ((JetUTableView) obj.getParent()).getResourceName());
            tempObj = table.getFieldByResourceName(qualifyName);
            if (tempObj != null) {
                oldInstName = tempObj.getInstName();
                table.removeField((JetUField) tempObj);
            }
            table.addField((JetUField) obj);
        }
        // It's a table/view object.
        else if (obj instanceof JetUTableView) {
            tempObj = connection.GetTableOrViewByResourceName(qualifyName);
            if (tempObj != null) {
                oldInstName = tempObj.getInstName();
                connection.removeTableView(qualifyName);
            }
            connection.addTableView((JetUTableView) obj);
        }
        // It's a procedure object.
        else if (obj instanceof JetUProcedure) {
            tempObj = connection.getProcedureByResourceName(qualifyName);
            if (tempObj != null) {
                oldInstName = tempObj.getInstName();
                connection.removeProcedure((JetUProcedure) tempObj);
            }
            connection.addProcedure((JetUProcedure) obj);
        }
        // It's a User Data Source object.
        else if (obj instanceof JetUUserDataSource) {
            tempObj = database.getDataSourceByResourceName(qualifyName);
            if (tempObj != null) {
                oldInstName = tempObj.getInstName();
                database.removeDataSource((JetUUserDataSource) tempObj);
            }
            database.addDataSource((JetUUserDataSource) obj);
        }
        // It's a File Query object.
        else if (obj instanceof JetUFileQuery) {
            tempObj = connection.GetFileQueryByResourceName(qualifyName);
            if (tempObj != null) {
                oldInstName = tempObj.getInstName();
                connection.removeFileQuery((JetUFileQuery) tempObj);
            }
            // This is checked after the old file query is removed, so only another object of that
            // name stops the add. obj is returned either way.
            if (!connection.isQueryNameExist(qualifyName)) {
                connection.add((JetUFileQuery) obj);
            }
        } else {
            // Unsupported types change nothing and return null.
            obj = null;
        }
        if (obj != null) {
            // The old inst name is put back so the replacement keeps the identity of the object it
            // replaced. A new object keeps the inst name it got when added.
            obj.setResourceName(qualifyName);
            if (oldInstName != null) {
                obj.setInstName(oldInstName);
            }
        }

        return obj;
    }


    // Get the qualify name of the resource which is specified by
    // its resource name and <code>nodeType</code> node type
    // in the given universe.
    private String findQualifyName(
            String strLoginName, String resourceName, int nodeType, JetUUniverse universe) {
        String strResoucreName = null;
        JetUUniverse.setUniverse(universe);
        JetUQueriable queriable;
        switch (nodeType) {
            case 1: // connection
                JetUConnection connection = universe.getConnectionByResourceName(strLoginName, resourceName);
                strResoucreName = connection != null ?
                        connection.getQualifyName() : null;
                break;
            case 2: // table
                JetUTable table = (JetUTable) (Object) (universe.getDatabase(strLoginName)).getConnection().getTableViewsByResourceName(resourceName, 2);
                strResoucreName = table != null ?
                        table.getQualifyName() : null;
                break;
            case 3: // view
                JetUView view = (JetUView) (Object) (universe.getDatabase(strLoginName)).getConnection().getTableViewsByResourceName(resourceName, 2);
                strResoucreName = view != null ?
                        view.getQualifyName() : null;
                break;
            case 5: // query
                JetUQuery query = (universe.GetQueryByResourceName(strLoginName, resourceName));
                strResoucreName = query != null ?
                        query.getQualifyName() : null;
                break;
            case 6: // procedure
                queriable = universe.getQueriableByResourceName(strLoginName, resourceName);
                strResoucreName = queriable != null && queriable instanceof JetUProcedure ?
                        ((JetUProcedure) queriable).getQualifyName() : null;
                break;
            case 7: // file query
                queriable = universe.getQueriableByResourceName(strLoginName, resourceName);
                strResoucreName = queriable != null && queriable instanceof JetUFileQuery ?
                        ((JetUFileQuery) queriable).getQualifyName() : null;
                break;
            case 8: // user data source
                queriable = universe.getQueriableByResourceName(strLoginName, resourceName);
                strResoucreName = queriable != null && queriable instanceof JetUUserDataSource ?
                        ((JetUUserDataSource) queriable).getQualifyName() : null;
                break;
            case 9: // formula
                JetUFormula formula = (universe.getDatabase(strLoginName)).getFormulaByResourceName(resourceName);
                strResoucreName = formula != null ?
                        formula.getQualifyName() : null;
                break;
            case 10: // summary
                JetUSummary summary = (universe.getDatabase(strLoginName)).getSummaryByResourceName(resourceName);
                strResoucreName = summary != null ?
                        summary.getQualifyName() : null;
                break;
            case 11: // parameter
                JetUParameter parameter = (universe.getDatabase(strLoginName)).getParameterByResourceName(resourceName);
                strResoucreName = parameter != null ?
                        parameter.getQualifyName() : null;
                break;
            case 12: // where portion
                JetUWherePortion wherePortion = (universe.getDatabase(strLoginName)).getWherePortionByResourceName(resourceName);
                strResoucreName = wherePortion != null ?
                        wherePortion.getQualifyName() : null;
                break;
            // Types without a case, such as 4 used by getSQLType, search resources first, then
            // queriables, then tables and views by resource name.
            default:
                JetUResourceEntity entity = universe.getDatabase(strLoginName).getResourceByName(resourceName);
                if (entity != null) {
                    strResoucreName = entity.getQualifyName();
                } else {
                    JetUResourceContainer container1 = (JetUResourceContainer) universe.getDatabase(strLoginName).getQueriableByResourceName(resourceName);
                    if (container1 != null) {
                        strResoucreName = container1.getQualifyName();
                    } else {
                        container1 = universe.getDatabase(strLoginName).getConnection().GetTableOrViewByResourceName(resourceName);
                        if (container1 != null) {
                            strResoucreName = container1.getQualifyName();
                        }
                    }
                }
        }
        return strResoucreName;
    }


    // Get the handle of a resource by its name. Resources of the catalog
    // come first, then resources in the user universe locked by the user,
    // then fields of the user's locked queries and of the catalog queries.
    public String getHandle(String qualifyName, String strUser) {
        return getHandle("", qualifyName, strUser);
    }


    // Get the handle of a resource by its name. Resources of the catalog
    // come first, then resources in the user universe locked by the user,
    // then fields of the user's locked queries and of the catalog queries.
    public String getHandle(String strLoginName, String qualifyName, String strUser) {
        String handle = null;
        // Here the catalog is searched first, and its handle wins even when the user holds a
        // locked copy. The four-argument getHandle checks the user's lock first instead.
        JetUResourceEntity entity = apiUniverse.getDatabase(strLoginName).getResourceByName(qualifyName);
        if (entity == null) {
            entity = userUniverse.getDatabase(strLoginName).getResourceByName(qualifyName);
            if (entity != null && isLock(entity.getQualifyName(), strUser)) {
                handle = entity.getQualifyName();
            }
        } else {
            handle = entity.getQualifyName();
        }

        // The name is not a top-level resource, so fields are searched: first in the user's locked
        // queries, then in catalog queries. ht records the resource names of the locked queries so
        // the catalog query of the same name is skipped. The ht lookup is case-sensitive.
        if (handle == null) {
            Hashtable ht = new Hashtable();
            Vector vector = (Vector) lockOwners.get(strUser);
            if (vector != null) {
                int index = vector.size();

                while (--index >= 0) {
                    UserData data = (UserData) lockedData.get((String) vector.elementAt(index));
                    if (data.cloneObj instanceof JetUQuery) {
                        JetUQuery query = (JetUQuery) data.cloneObj;
                        ht.put(query.getResourceName(), query);

                        handle = findFieldHandle(query, qualifyName);
                        if (handle != null) {
                            ht.clear();
                            return handle;
                        }
                    }
                }
            }

            Vector queries = apiUniverse.getDatabase(strLoginName).getQueries();
            for (int i = queries.size(); --i >= 0; ) {
                JetUQuery query = (JetUQuery) queries.elementAt(i);
                if (ht.get(query.getResourceName()) == null) {
                    handle = findFieldHandle(query, qualifyName);
                    if (handle != null) {
                        ht.clear();
                        return handle;
                    }
                }
            }
        }

        return handle;
    }

    // Get the qualify name of the field <code>fieldName</code>
    // of query <code>query</code>, or null.
    String findFieldHandle(JetUQuery query, String fieldName) {
        Vector vector = query.getFields();
        for (int i = vector.size(); --i >= 0; ) {
            JetUDBTreeNode field = (JetUDBTreeNode) vector.elementAt(i);
            // Field names are matched ignoring case. With two matches, the one later in the vector
            // wins because the loop runs backwards.
            if (field.getResourceName().equalsIgnoreCase(fieldName)) {
                return field.getQualifyName();
            }
        }
        return null;
    }


    // Get handle of a resource by its name and node type.
    // The copy in the user universe is used if it is locked by
    // <code>strUser</code>, otherwise the catalog object.
    // if all not found , null will be returned .
    public String getHandle(String qualifyName, int nodeType, String strUser) {
        return getHandle("", qualifyName, nodeType, strUser);
    }


    // Get handle of a resource by its name and node type.
    // The copy in the user universe is used if it is locked by
    // <code>strUser</code>, otherwise the catalog object.
    // if all not found , null will be returned .
    public String getHandle(String strLoginName, String qualifyName, int nodeType, String strUser) {
        String strResoucreName = null;
        // With a null user, only the catalog is searched. A name found in userUniverse is returned
        // only when strUser holds its lock; otherwise the catalog's qualify name, or null, is
        // returned.
        if (strUser != null) {
            // the object in the user universe locked by the specified user.
            strResoucreName = findQualifyName(strLoginName, qualifyName, nodeType, userUniverse);
            if (strResoucreName != null) {
                UserData data = (UserData) lockedData.get(strResoucreName);
                if (data != null && data.modifier.equals(strUser)) {
                    return strResoucreName;
                }
            }
        }
        // the object in the catalog.
        return findQualifyName(strLoginName, qualifyName, nodeType, apiUniverse);
    }

    // Get handle of a catalog resource by its name and node type.
    public String getHandle(String qualifyName, int nodeType) {
        return findQualifyName("", qualifyName, nodeType, apiUniverse);
    }

    // Get handle of a catalog resource by its name and node type.
    public String getHandle(String catName, String rptColName, int nodeType) {
        return findQualifyName(catName, rptColName, nodeType, apiUniverse);
    }


    // Return functions for the parameter type.
    public String[] getFunctions(String propType) {
        return getFunctionsBySourceName("", propType);
    }


    //	Return the summary functions for the SQL type of
    //  the catalog resource named <code>propType</code>.
    public String[] getFunctionsBySourceName(String strLoginName, String propType) {
        JetUUniverse.setUniverse(apiUniverse);
        JetUResourceEntity entity = apiUniverse.getDatabase(strLoginName).getResourceByName(propType);
        if (entity != null && entity instanceof JetUResourceEntity) {
            return getFunctions(entity.getColDesc().getSqlType());
        }
        // Gives null, not an empty array, when no resource has that name.
        return null;
    }


    // Return functions for the resource type.
    public String[] getFunctions(String resourceName, String strUser) {
        return getFunctions("", resourceName, strUser);
    }


    //	Return the summary functions for the SQL type of
    //  the resource named <code>resourceName</code> in the user universe.
    public String[] getFunctions(String strLoginName, String resourceName, String strUser) {
        JetUUniverse.setUniverse(userUniverse);
        JetUResourceEntity entity = userUniverse.getDatabase(strLoginName).getResourceByName(resourceName);
        if (entity != null && entity instanceof JetUResourceEntity) {
            return getFunctions(entity.getColDesc().getSqlType());
        }
        return null;
    }


    // Return functions with the same type, and the type must be the type
    //    of <code>parameterType</code>
    public String[] getFunctions(int parameterType) {
        Vector vector = new Vector();
        // COUNT adds two entries, Count and DistinctCount. The order of the checks fixes the order
        // of the returned names, and no applicable function gives an empty array.
        if (SumaryFuncs.justify("COUNT", parameterType)) {
            vector.add("Count");
            vector.add("DistinctCount");
        }
        if (SumaryFuncs.justify("SUM", parameterType)) {
            vector.add("Sum");
        }
        if (SumaryFuncs.justify("AVERAGE", parameterType)) {
            vector.add("Average");
        }
        if (SumaryFuncs.justify("MAXIMUM", parameterType)) {
            vector.add("Maximum");
        }
        if (SumaryFuncs.justify("MINIMUM", parameterType)) {
            vector.add("Minimum");
        }
        if (SumaryFuncs.justify("POPULATIONSTDDEV", parameterType)) {
            vector.add("PopulationStdDev");
        }
        if (SumaryFuncs.justify("POPULATIONVARIANCE", parameterType)) {
            vector.add("PopulationVariance");
        }
        if (SumaryFuncs.justify("STDDEV", parameterType)) {
            vector.add("StdDev");
        }
        if (SumaryFuncs.justify("VARIANCE", parameterType)) {
            vector.add("Variance");
        }

        String[] strings = new String[vector.size()];
        vector.copyInto(strings);
        return strings;
    }


    // Return the locked copy if the handle is locked by the user,
    // otherwise the original object.
    JetObject getUserObject(String handle, String strUser) {
        UserData data = (UserData) lockedData.get(handle);
        if (data != null && data.modifier.equals(strUser)) {
            return data.cloneObj;
        }
        return getObj(handle);
    }


    // Get the names referenced by the joins and QBE entries of qry
    // that exist in the user universe.
    String[] getReferencedNames(JetUQuery qry, String strUser) {
        String[][] joinInfo = buildAndConditions(qry);
        Hashtable tbNames = new Hashtable();
        String qualifyName = qry.getDatabase().getResourceName();
        for (int index = joinInfo.length; --index >= 0; ) {
            String[] join = joinInfo[index];

            // for each join information check name of join column.
            for (int i = 0; i < join.length; i++) {
                String strLine = join[i];
                int wIndex = strLine.indexOf('@');
                if (wIndex == -1) {
                    wIndex = strLine.indexOf(':');
                }

                if (wIndex != -1) {
                    while (wIndex != -1) {
                        String mName = getParamName(strLine);

                        // get next join column
                        strLine = strLine.substring(
                                (wIndex + mName.length() + 1));  // '@' = 1

                        // qualifyName holds the query's database resource name and is passed as
                        // the login name.
                        if (mName != null && isNameExist(qualifyName, mName, strUser)) {
                            tbNames.put(mName, mName);
                        }

                        wIndex = strLine.indexOf('@');
                        if (wIndex == -1) {
                            wIndex = strLine.indexOf(':');
                        }
                    }
                } else {
                    String mName = getParamName(join[i]);
                    if (mName != null && isNameExist(qualifyName, mName, strUser)) {
                        tbNames.put(mName, mName);
                    }
                }
            }
        }

        joinInfo = buildQBEInfo(qry);
        for (int index = joinInfo.length; --index >= 0; ) {
            String[] qbeInfo = joinInfo[index];

            // for each qbe information
            for (int i = qbeInfo.length; --i >= 2; ) {
                if (qbeInfo[i] != null) {
                    String name = getParamName(qbeInfo[i]);
                    if (name != null && isNameExist(qualifyName, name, strUser)) {
                        tbNames.put(name, name);
                    }
                }
            }
        }

        String[] tmpFields = new String[tbNames.size()];
        int index = 0;
        // The order follows Hashtable key enumeration, not the order the names were found.
        for (Enumeration enums = tbNames.keys(); enums.hasMoreElements(); ) {
            tmpFields[index++] = (String) enums.nextElement();
        }
        return tmpFields;
    }


    // Get return value type of <code>colName</code>.
    public int getSQLType(String qryName, String colName) {
        return getSQLType("", qryName, colName, "");
    }


    // Get return value type of <code>colName</code>, using the user's
    // locked copy when there is one.
    public int getSQLType(
            String strLoginName, String qryName, String colName, String strUser) {
        // Locked copies are consulted only when the user holds some lock; the lookup tries node
        // type 4, then 9. With the empty strUser of the two-argument form this goes straight to
        // super, unless a lock list is kept under the empty name.
        if (lockOwners.get(strUser) != null) {
            String handle = getHandle(strLoginName, colName, 4, strUser);
            if (handle == null) {
                handle = getHandle(strLoginName, colName, 9, strUser);
            }

            UserData data = handle == null ? null : (UserData) lockedData.get(handle);
            if (data != null && data.modifier.equals(strUser)) {
                return ((JetUFormula) data.cloneObj).
                        sqlType.get();
            }
        }
        return super.getSQLType(strLoginName, qryName, colName);
    }


    // Return the queries which can be united with <code>unionableQryName</code>.
    public String[] getUnionableQueries(String unionableQryName, String strUser) {
        return getUnionableQueries("", unionableQryName, strUser);
    }


    // Return the queries which can be united with <code>unionableQryName</code>,
    // including the user's locked queries.
    public String[] getUnionableQueries(String strLoginName, String unionableQryName, String strUser) {
        clearMsg();
        JetUQuery qry = getQuery(strLoginName, unionableQryName, strUser);
        if (qry != null) {
            IntKeyHashtable ht = UnionVerifier.getQueryInfo(qry.getPsqlQuery());
            Enumeration enums = lockedData.elements();
            UserData data;
            Vector vct = new Vector();
            Vector vector = apiUniverse.getDatabase(strLoginName).getQueries();
            while (enums.hasMoreElements()) {
                data = (UserData) enums.nextElement();
                if (data.cloneObj instanceof JetUQuery
                        && data.modifier.equals(strUser)) {
                    vct.add(data.cloneObj);
                }
            }

            // The loop runs backwards so removeElementAt skips nothing. A catalog query is dropped
            // when the user has a locked copy with the same resource name, ignoring case, and the
            // copy is tested in its place below.
            for (int i = vector.size(); --i >= 0; ) {
                JetUQuery tbView = (JetUQuery) vector.elementAt(i);

                if (containsQuery(vct, tbView)
                        || !UnionVerifier.verify(ht, unionableQryName, tbView)) {
                    vector.removeElementAt(i);
                }
            }

            for (int i = vct.size(); --i >= 0; ) {
                qry = (JetUQuery) vct.elementAt(i);
                if (UnionVerifier.verify(ht, unionableQryName, qry)) {
                    vector.addElement(qry);
                }
            }
            String[] names = new String[vector.size()];
            for (int index = 0; index < vector.size(); index++) {
                names[index] = ((JetUQuery) vector.elementAt(index)).
                        getResourceName();
            }
            return names;
        } else {
            setError("getUnionableQueries(\"" + unionableQryName + ", " + strUser + "\"):void query name.");
            return new String[0];
        }
    }


    // Whether the vector contains a query with the same resource name.
    private boolean containsQuery(Vector strings, JetUQuery query) {
        JetUQuery tbView;
        String qualifyName = query.getResourceName();
        boolean flag = false;
        for (int i = 0; i < strings.size(); i++) {
            tbView = (JetUQuery) strings.elementAt(i);
            if (tbView.getResourceName().equalsIgnoreCase(qualifyName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    // Return the union information of query <code>qryName</code>.
    public UnionInfos getUnionInfos(String qryName, String strUser) {
        return getUnionInfos("", qryName, strUser);
    }


    // Return the union information of query <code>qryName</code>.
    public UnionInfos getUnionInfos(String strLoginName, String qryName, String strUser) {
        clearMsg();
        JetUQuery query = getQuery(strLoginName, qryName, strUser);
        if (query == null) {
            setError("getUnionInfos(" + qryName + "): invalid query name");
        }
        return buildUnionInfos(query);
    }


    // Return the query names united in <code>qryName</code>.
    public String[] getUnionQueries(String qryName, String strUser) {
        return getUnionQueries("", qryName, strUser);
    }


    // Return the query names united in <code>qryName</code>.
    public String[] getUnionQueries(String strLoginName, String qryName, String strUser) {
        clearMsg();
        JetUQuery query = getQuery(strLoginName, qryName, strUser);
        if (query == null) {
            setError("getUnionQueries(" + qryName + "," + strUser + "): invalid query name");
        }
        return buildUnionQueries(query);
    }


    // Return the query names united in <code>qryName</code>.
    public String[] getUnionQueries(String qryName, boolean unionSQL92, String strUser) {
        return getUnionQueries("", qryName, unionSQL92, strUser);
    }


    // Return the query names united in <code>qryName</code>.
    public String[] getUnionQueries(String strLoginName, String qryName, boolean unionSQL92, String strUser) {
        clearMsg();
        JetUQuery query = getQuery(strLoginName, qryName, strUser);
        if (query == null) {
            setError("getUnionQueries(" + qryName + "," + unionSQL92 + "," + strUser + "): invalid query name");
        }
        return buildUnionQueries(query, unionSQL92);
    }


    // returns an String array which represents sub queries
    // of a query <code>qryName</code>.
    public String[] getSubQueries(String qryName, String strUser) {
        return getSubQueries("", qryName, strUser);
    }


    // returns an String array which represents sub queries
    // of a query <code>qryName</code>.
    public String[] getSubQueries(String strLoginName, String qryName, String strUser) {
        JetUUniverse.setUniverse(apiUniverse);
        JetUQuery query = getQuery(strLoginName, qryName, strUser);
        if (query == null) {
            setError("getSubQueries(" + qryName + "," + strUser + "): invalid query name");
        }
        return getSubQueryNames(query, strUser);
    }


    // returns an String array which represents sub queries
    // of the query.
    String[] getSubQueryNames(JetUQuery query, String strUser) {
        Vector vector = new Vector();

        if (query != null) {
            String[] all = getQueries(strUser);
            RptPsqlQuery psqlQuery = query.getPsqlQuery();
            // grouped conditions are not read; only the AND expressions are checked
            Vector vSCGrps = null;
            if (vSCGrps != null && vSCGrps.size() != 0) {
                Vector vSCGrp = (Vector) vSCGrps.elementAt(0);
                String strArray[];
                for (int i = 0; i < vSCGrp.size(); i++) {
                    strArray = (String[]) vSCGrp.elementAt(i);
                    addSubQueryName(vector, all, strArray[0]);
                    addSubQueryName(vector, all, strArray[2]);
                }
            } else {
                Vector andExpr = psqlQuery.getAndExpressionVector();
                //  have condition
                if (andExpr != null && andExpr.size() != 0) {
                    // With 8 entries, count is 2 and elements 1, 3, 5 and 7 are read. A remainder,
                    // as with 9 entries, is ignored.
                    int index = 0, count = andExpr.size() / 4;
                    String left, right;
                    // each condition has four entries; the second and the fourth are checked
                    for (int i = 0; i < count; i++) {
                        index++;
                        left = (String) andExpr.elementAt(index++);
                        index++;
                        right = (String) andExpr.elementAt(index++);
                        addSubQueryName(vector, all, left);
                        addSubQueryName(vector, all, right);
                    }
                }
            }

            String[] strings = new String[vector.size()];
            for (int i = 0; i < vector.size(); i++) {
                strings[i] = ((String) vector.elementAt(i)).substring(1);
            }
            return strings;
        } else {
            setError("getSubQueries( ): void qryName");
        }
        return new String[0];
    }


    //  Rename query name .
    //  type is resource type.
    public String rename(String oldName, String catName, int type, String strUser) {
        return rename("", oldName, catName, type, strUser);
    }


    //  Rename query name .
    //  <code>type</code> is resource type.
    public String rename(String strLoginName, String oldName, String catName, int type, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        JetUDBTreeNode obj = null;
        // Only type 5, a query, is handled; any other type ends in the void resource name error.
        // Without the user's lock, getQuery returns the catalog query, and that object is renamed.
        if (!isNameExist(strLoginName, catName, userUniverse)) {
            switch (type) {
                case 5: // query
                    obj = getQuery(strLoginName, oldName, strUser);
            }
            if (obj != null) {
                obj.setResourceName(catName);
                return catName;
            } else {
                setError("rename(\"" + oldName + "\",\"" + catName + "\",\"" + type + "\"): void resource name [" + oldName + "]");
            }
        } else {
            setError("rename(\"" + oldName + "\",\"" + catName + "\",\"" + type + "\"):  resource name is existed");
        }
        return null;
    }


    //  Get SQL string for specified SQL object name or table object or query object.
    public String getSQLString(String qualifyName, String strUser) {
        return getSQLString("", qualifyName, strUser);
    }


    //  SQL string for specified SQL object name or table object or query object.
    public String getSQLString(String strLoginName, String qualifyName, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        JetUQueriable queriable = getQuery(strLoginName, qualifyName, strUser);
        if (queriable == null) {
            queriable = userUniverse.getQueriableByResourceName(strLoginName, qualifyName);
        }

        if (queriable != null) {
            return getSQLString(queriable);
        } else {
            setError("getSQLString(" + qualifyName + "," + strUser + "):void resource name");
        }
        return null;
    }


    //  Insert a computed column with expression <code>expr</code>
    //  into query <code>queriableName</code> and lock the column
    //  and the query for <code>strUser</code>.
    public String insertCompCol(String queriableName, String fieldname, String expr, String strUser) {
        return insertCompCol("", queriableName, fieldname, expr, strUser);
    }


    //  Insert a computed column with expression <code>expr</code>
    //  into query <code>queriableName</code> and lock the column
    //  and the query for <code>strUser</code>.
    public String insertCompCol(String strLoginName, String queriableName, String fieldname, String expr, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        JetUResourceEntity entity = null;
        JetUQuery query = getQuery(strLoginName, queriableName, strUser);
        if (query == null) {
            setError("insert(" + queriableName + "," + fieldname + "," + expr + "," + strUser + "):invalid query name.");
        } else {
            if (!containsIgnoreCase(getCompColumnNames(query), fieldname)) {
                addCompCol(query, fieldname, expr);
                entity = query.getFieldByResourceName(fieldname);

                // The new field and its query are both put in handles and locked for the user
                // under their qualify names, so later calls by this user edit these objects.
                if (entity != null) {
                    handles.put(entity.getQualifyName(), entity);
                    addUserLock(entity.getQualifyName(),
                            strUser, entity);
                    handles.put(query.getQualifyName(), query);
                    addUserLock(query.getQualifyName(),
                            strUser, query);
                    return entity.getQualifyName();
                }
            } else {
                setError("insertCompCol(" + queriableName + "," + fieldname + "," + expr + "," + strUser + "):" + fieldname + " is existed.");
            }
        }
        return null;
    }


    //  Deletes  combination column <code>fieldname</code> of query <code>qualifyName</code>.
    public boolean deleteCompCol(String qualifyName,
                                 String fieldname, String strUser) {
        return deleteCompCol("", qualifyName, fieldname, strUser);
    }


    //  Deletes  combination column <code>fieldname</code> of query <code>qualifyName</code>.
    public boolean deleteCompCol(String strLoginName, String qualifyName,
                                 String fieldname, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        JetUQuery query = getQuery(strLoginName, qualifyName, strUser);
        if (query == null) {
            setError("deleteCompCol(" + qualifyName + "," + fieldname + "," + strUser + "):invalid query name.");
        } else {
            JetUResourceEntity entity = query.getFieldByResourceName(fieldname);
            if (entity != null) {
                String qualifyName1 = entity.getQualifyName();
                removeCompCol(query, fieldname);
                handles.remove(qualifyName1);
                return true;
            } else {
                setError("deleteCompCol(" + qualifyName + "," + fieldname + "," + strUser + "):invalid column name.");
            }
        }
        return false;
    }

    //  Sets the expression of combination column <code>fieldname</code>
    //  of query <code>qryName</code>.
    public boolean setCompCol(String qryName,
                              String fieldname, String expr, String strUser) {
        return setCompCol("", qryName, fieldname, expr, strUser);
    }


    //  Sets the expression of combination column <code>fieldname</code>
    //  of query <code>qryName</code>.
    public boolean setCompCol(String strLoginName, String qryName, String fieldname, String newExpr, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUQuery query = getQuery(strLoginName, qryName, strUser);
        if (query == null) {
            setError("setCompCol(" + qryName + "," + fieldname + ", " + newExpr + "," + strUser + "):invalid query name.");
        } else {
            if (query.getFieldByResourceName(fieldname) != null) {
                return setCompColExpression(query, fieldname, newExpr);
            } else {
                setError("setCompCol(" + qryName + "," + fieldname + ", " + newExpr + "," + strUser + "):invalid column name.");
            }
        }
        return false;
    }


    //	Adds the SQL file filename to the connection of connName
    //	as file query qryName, and locks it for <code>strUser</code>.
    public String insertSql(String connName, String qryName, String filename, String strUser) {
        clearMsg();
        JetUUniverse.setUniverse(userUniverse);
        try {
            // The file is opened and closed only to report a missing or unreadable file before
            // createFileQuery runs. FileNotFoundException is caught before IOException, its
            // superclass.
            FileReader fr = new FileReader(filename);
            fr.close();
        } catch (FileNotFoundException e) {
            setError("insert(\"" + qryName + "\",\"" + filename + "\"):File " + filename + " cannot be found. Please verify the path and name");
            return null;
        } catch (IOException e) {
            setError("insert(\"" + qryName + "\",\"" + filename + "\"):File " + filename + " cannot be load.");
            return null;
        }

        try {
            FileQuery query = FileQuery.createFileQuery(filename, userUniverse, connName);
            // get current connection with user universe .
            JetUJDBCConnection connection = (JetUJDBCConnection) userUniverse.getDatabase(connName).getConnection();
            if (connection == null) {
                setError("insert(\"" + qryName + "\",\"" + filename + "\"):there is not connection in current universe. Please insert a connection first.");
                return null;
            }
            JetUFileQuery fileQuery = connection.addFileQuery(qryName, query);
            if (fileQuery == null) {
                setError("insert(\"" + qryName + "\",\"" + filename + "\"):can not insert this SQL file into connection.");
                return null;
            }
            String exp = fileQuery.getQualifyName();
            // The new file query is locked for the user, so it exists only in userUniverse until
            // written back.
            addUserLock(exp, strUser, fileQuery);
            return exp;
        } catch (BadFileQueryException e) {
            String strMessage = "insert(\"" + qryName + "\",\"" + filename + "\"):" + filename + " is not a valid  SQL file." + "\n";
            setError(strMessage + e.getMessage());
        }
        return null;
    }
}
