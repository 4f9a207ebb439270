package jet.universe;

import java.awt.Rectangle;
import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import jet.export.xml.LoadXSDException;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.jetc.JetCReader;
import jet.jetc.JetCWriter;
import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;

import prejoin.Join;
import prejoin.JoinsSet;
import prejoin.Loop;
import prejoin.Path;
import prejoin.PathFinder;

import toolkit.db.PsqlJoin;

/**
 * Keeps, per database, the prejoins, table views and paths of a universe and saves them to the prejoin files. No GUI.
 */
public class UniverseEditor {

   /**
    * The universe being edited.
    */
   JetUUniverse universe;

   /**
    * A hashtable that contains as key database names and as values prejoins of that database.
    */
   Hashtable prejoinsByDatabase = new Hashtable();



   /**
    * Creates an instance of a UniverseEditor object with the given JetUUniverse object.
    * It loads paths and prejoins for all available databases.
    *
    * @param universe The JetUUniverse object representing the whole Universe.
    * @exception ReadFailureException If the file which contains the paths could not be opened.
    */
   public UniverseEditor (JetUUniverse universe) throws ReadFailureException {

      this.universe            = universe;
      JetCReader reader        = new JetCReader();
      String fullFileName      = universe.getFullFileName();
      boolean catFile          = fullFileName.endsWith(".cat.xml");
      Vector   databaseNames   = universe.getAllDatabaseNames();
      String databaseName      = null;
      String prejoinsFileName = null;
      JetUPrejoins prejoins    = null;

      for (int i=0; i<databaseNames.size(); i++) {
         databaseName = (String) databaseNames.elementAt(i);
         // The suffix follows the catalog format: ".pre.xml" when the catalog is saved as
         // ".cat.xml", ".pre" otherwise.
         prejoinsFileName = JetUUniverse.getCatNameFromFileName(fullFileName) + databaseName + ((catFile)?".pre.xml":".pre");
         if (new File(prejoinsFileName).exists()) {
            if (!catFile) {
               prejoins = (JetUPrejoins) reader.read(prejoinsFileName);
            }else {
               try {
                  prejoins = (JetUPrejoins) XMLToObject.toObject(prejoinsFileName);
               }catch (LoadXSDException e) {
                  // Schema loading failures are rethrown as ReadFailureException so callers handle
                  // a single exception type.
                  throw new ReadFailureException(e);
               }
            }
            prejoinsByDatabase.put(databaseName, prejoins);
         }else {
            // A database without a prejoins file gets a default layout built from its connection's
            // table views.
            init(databaseName);
         }
      }

   }

   /**
    * Creates an default instance of a JetUPrejoins object.
    * It is used, when a database has no files for prejoins.
    * @param databaseName The name of the database for which this default JetUPrejoins object is being created.
    */
   void init (String databaseName) {
      // Same default bounds as getPrejoinsBounds uses when a database has no prejoins.
      JetUPrejoins prejoins = new JetUPrejoins();
      prejoins.x.set(100);
      prejoins.y.set(100);
      prejoins.width.set(640);
      prejoins.height.set(480);
      JetUConnection con = universe.getDatabase(databaseName).getConnection();
      // With no connection nothing is stored, so later lookups for this database find no prejoins.
      if (con != null) {
         JetUTableInfo table = null;
         JetUColumnInfo column = null;
         Vector tableViews = con.getTableViews();
         JetUTableView tableView = null;
         Vector columns = null;
         JetUField field = null;


         int nrTables = tableViews.size();
         int startX = 10, startY = 10;
         int x = startX, y = startY;
         int width  = 100;
         int height = 100;
         int offset = 20;
         int maxX = 600;

         for (int i=0; i < nrTables; i++) {

            tableView = (JetUTableView) tableViews.elementAt(i);
            table = new JetUTableInfo();
            table.tableName.set(tableView.tableName.get());

            columns = tableView.getFields();
            for (int j=0; j < columns.size(); j++) {
               field = (JetUField) columns.elementAt(j);
               column = new JetUColumnInfo();
               column.columnName.set(field.colName.get());
               table.add(column);
            }

            // Tables are laid out in rows of 100 by 100 with a 20 gap, starting at 10,10. The
            // fifth table sits at x 490 (490 + 100 = 590 fits); the sixth would reach 710, so it
            // wraps to x 10, y 130.
            if (x + width > maxX) {
               x = startX;
               y = y + height + offset;
            }

            table.x.set(x);
            table.y.set(y);
            table.width.set(width);
            table.height.set(height);

            x += width + offset;

            prejoins.add(table);
         }
         prejoinsByDatabase.put(databaseName, prejoins);
      }
   }

   /**
    * Saves all the paths and tables view of the given database to its prejoin file.
    *
    * @param databaseName The name of the database that is being considered.
    * @exception WriteFailureException if the file where we save paths could not be written. WriteFailureException
    * wraps the JetRptReportIOException thrown by ObjectToXML.
    */
   public void saveToFile (String databaseName) throws WriteFailureException {

      JetUConnection con = universe.getDatabase(databaseName).getConnection();
      // Nothing is written when the database has no connection or no table views.
      if (con != null && con.getTableViews().size() > 0) {
         String fullFileName = universe.getFullFileName();
         boolean catFile = fullFileName.endsWith(".cat.xml");
         String prejoinsFileName = null;
         JetUPrejoins prejoins = null;
         if (catFile) {
            // The ".cat.xml" suffix is cut off and the database name appended only when it is not
            // empty.
            prejoinsFileName = fullFileName.substring(0,fullFileName.length()-".cat.xml".length());
            if (databaseName != null && databaseName.length() > 0)
               prejoinsFileName += databaseName;
            try {
               prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
               if (prejoins != null)
                  new ObjectToXML(prejoins,prejoinsFileName);
            }catch (JetRptReportIOException e) {
               throw new WriteFailureException(e);
            }
         }else {
            JetCWriter writer = new JetCWriter();
            prejoinsFileName = JetUUniverse.getCatNameFromFileName(universe.getFullFileName()) + databaseName + ".pre";
            prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
            if (prejoins != null)
               writer.write(prejoins, prejoinsFileName, "JetUPrejoins");
         }
      }
   }


   /**
    * Stores the bounds of the tables pane and updates the prejoins of the given database
    * with the given table views and paths.<br>
    * Marks the universe as modified if anything has changed.
    * @param databaseName The name of the database that is to be considered.
    * @param tableViews A hashtable containing the tables' views.
    * @param paths A Vector containing the paths.
    * @param bounds A Rectangle containing the bounds of the tables pane.
    * @param modified A boolean telling if a certain structure was modified.
    * @return true if the update changed the prejoins.
    */
   public boolean finish (String databaseName, Hashtable tableViews, Vector paths, Rectangle bounds, boolean modified) {
      // The entry is taken out during the update and put back afterwards; with no entry for the
      // database nothing is changed and false is returned.
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.remove(databaseName);
      if (prejoins != null) {
         // Bounds count as changed if any one of the four values differs from the stored ones.
         boolean changed = (prejoins.x.get() != bounds.x || prejoins.y.get() != bounds.y || prejoins.width.get() != bounds.width || prejoins.height.get() != bounds.height);
         if (changed) {
            prejoins.x.set(bounds.x);
            prejoins.y.set(bounds.y);
            prejoins.width.set(bounds.width);
            prejoins.height.set(bounds.height);
         }

         boolean containsChanges = prejoins.update(tableViews, paths);

         // The modified flag gets the OR of bounds change, content change and the caller's flag;
         // the return value reports only the content change.
         universe.setModified(changed || containsChanges || modified);

         prejoinsByDatabase.put(databaseName, prejoins);
         return containsChanges;
      }
      return false;
   }

   public void addTableView (JetUTableView tableView, String databaseName) {
      // The default layout is created on first use for a database that has none yet.
      if ((JetUPrejoins) prejoinsByDatabase.get(databaseName) == null) {
         init(databaseName);
      }
      ((JetUPrejoins) prejoinsByDatabase.get(databaseName)).addTableView(tableView);
   }

   public void removeTableView (String tableName, String databaseName) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins != null) {
         prejoins.removeTableView(tableName);
      }
   }

   public void addPrejoin (JetUPrejoin prejoin, String databaseName) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins != null)
         prejoins.add(prejoin);
   }

   public void removePrejoin (JetUPrejoin prejoin, String databaseName) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins != null)
         prejoins.remove(prejoin);
   }


   /**
    * Uses the given prejoins to create them into groups and for each groups finds the required paths.
    * @param prejoins A Vector containing the prejoins.
    * @param tables The names of the tables that are to be connected.
    * @return Path A path[] containing all the required paths.
    */
   public JetUPath[] getPaths (Vector prejoins, String[] tables) {
      PathFinder pathFinder   = new PathFinder();
      return toUPaths(pathFinder.getPaths(toJoins(prejoins), tables));
   }

   /**
    * Returns a vector containing all the prejoins.
    * @param databaseName The name of the database that is to be considered.
    * @return Vector A vector containing all the prejoins.
    */
   public Vector getPrejoins (String databaseName) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins != null) {
         return prejoins.getPrejoins();
      }
      return null;
   }

   /**
    * Returns a vector containing the JetUPrejoins.
    * @param databaseName The name of the database that is to be considered.
    * @return Vector
    */
   public Vector getUPrejoins (String databaseName) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins != null) {
         Vector children = prejoins.getChildren();
         Vector result = new Vector();
         Object child = null;
         for (int i=0; i<children.size(); i++) {
            child = children.elementAt(i);
            // Only direct children that are JetUPrejoin are returned; table infos and paths are
            // left out. A new vector is built on every call.
            if (child instanceof JetUPrejoin) {
               result.addElement(child);
            }
         }
         return result;
      }
      return null;
   }

   /**
    * Returns the tables of the given database as a hashtable.
    * @param databaseName The name of the database that is to be considered.
    * @return Hashtable
    */
   public Hashtable getTables (String databaseName) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins != null) {
         return prejoins.getTables();
      }
      return null;
   }

   /**
    * Returns a Vector containing the paths of the given database.
    * @param databaseName The name of the database that is to be considered.
    * @return Vector
    */
   public Vector getPaths (String databaseName) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins != null) {
         return prejoins.getPaths();
      }
      return null;
   }

   /**
    * Returns a path with the given name.
    * @param databaseName The name of the database that is to be considered.
    * @param pathName The name of the path that we want to get.
    * @return JetUPath. The path with the given name or null if no path with the given name was found.
    */
   public JetUPath getPath (String databaseName, String pathName) {
      Vector paths = getPaths(databaseName);
      if (paths != null) {
         JetUPath path = null;
         for (int i=0; i<paths.size(); i++) {
            path = (JetUPath) paths.elementAt(i);
            // The path name must not be null; names are compared case-sensitively.
            if (path.pathName.get().equals(pathName)) {
               return path;
            }
         }
      }
      return null;
   }

   /**
    * Finds a path between all tables given in tables.
    * It uses the given joins and if the path variable is not null it also includes the joins of that path.
    * @param prejoins a vector of PsqlJoin objects.
    * @param tables A vector containing the table names.
    * @param path which could be null.
    * @return a jet u path using the given prejoins.
    */
   public JetUPath getPath (Vector prejoins, Vector tables, JetUPath path) {
      Vector joins = toJoinsFromPsql(prejoins);
      String[] tab = new String[tables.size()];
      PathFinder pf = new PathFinder();
      // A null path gives an empty Path, so only the given joins are used.
      Path p = toPath(path);
      tables.copyInto(tab);
      Path result = pf.getPaths(p, tab, joins);
      return toUPath(result);
   }


   /**
    * Sets the paths for the given database.
    * @param paths Vector. The vector containing the paths
    * @param databaseName The name of the database that is to be considered.
    */
   public void setPaths (Vector paths, String databaseName) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins != null) {
         prejoins.setPaths(paths);
      }
   }

   /**
    * Adds the path.
    * @param databaseName The name of the database that is to be considered.
    * @param path the path which should be added.
    */
   public void addPath (String databaseName, JetUPath path) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins != null) {
         prejoins.add(path);
      }
   }

   /**
    * Adds the path at the given index.
    * @param databaseName The name of the database that is to be considered.
    * @param path the path to be added
    * @param index the index where to insert the path
    */
   public void addPath (String databaseName, JetUPath path, int index) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins != null) {
         prejoins.add(path, index);
      }
   }

   /**
    * Removes the given path.
    * @param databaseName The name of the database that is to be considered.
    * @param path path
    */
   public void removePath (String databaseName, JetUPath path) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins != null) {
         prejoins.remove(path);
      }
   }

   /**
    * Removes all paths from the given database.
    * @param databaseName the name of the database that is to be considered.
    */
   public void removeAllPaths (String databaseName) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins != null) {
         Vector paths = prejoins.getPaths();
         if (paths != null) {
            for (int i=0; i<paths.size(); i++) {
               prejoins.remove((JetUPath) paths.elementAt(i));
            }
         }
      }
   }

   /**
    * @param databaseName The name of the database that is to be considered.
    * @return the bounds of the tables pane.
    */
   public Rectangle getPrejoinsBounds (String databaseName) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins == null) {
         // The fallback is built only to supply default bounds and is not stored.
         prejoins = new JetUPrejoins();
         prejoins.x.set(100);
         prejoins.y.set(100);
         prejoins.width.set(640);
         prejoins.height.set(480);
      }
      return new Rectangle(prejoins.x.get(), prejoins.y.get(), prejoins.width.get(), prejoins.height.get());
   }

   /**
    * Returns the paths that have all the required tables in them. Paths without any tables are returned as well.
    * @param requiredTables Vector. A Vector containing STRINGS that represent the tables which are in all the paths,
    * that are searched
    * @param databaseName String
    * @return Vector. A Vector containing JetUPath objects which represent all the paths
    * that match the given criteria.
    */
   public Vector getPaths (Vector requiredTables, String databaseName) {
      JetUPrejoins prejoins = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      if (prejoins != null) {

         Vector paths = prejoins.getPaths();
         Vector result = new Vector();
         if (paths.size() > 0) {
            JetUPath path = null;
            JetUPrejoin prejoin = null;
            Vector children = null;
            Vector tablesInPath = null;
            for (int i=0; i<paths.size(); i++) {
               path = (JetUPath) paths.elementAt(i);
               children = path.getChildren();
               tablesInPath = new Vector();
               for (int j=0; j<children.size(); j++) {
                  if (children.elementAt(j) instanceof JetUPrejoin) {
                     prejoin = (JetUPrejoin) children.elementAt(j);
                     String tableFrom  = prejoin.tableFrom.get();
                     String tableTo    = prejoin.tableTo.get();

                     if (!tablesInPath.contains(tableFrom)) {
                        tablesInPath.addElement(tableFrom);
                     }
                     if (!tablesInPath.contains(tableTo)) {
                        tablesInPath.addElement(tableTo);
                     }

                  }
               }

               boolean containsTables = true;
               // A path with no prejoins always matches; an empty requiredTables matches every
               // path.
               if (tablesInPath.size() > 0) {
                  for (int k=0; k<requiredTables.size(); k++) {
                     if (!tablesInPath.contains(requiredTables.elementAt(k))) {
                        containsTables = false;
                        break;
                     }
                  }
               }

               if (containsTables) {
                  result.addElement(paths.elementAt(i));
               }
            }
         }
         return result;
      }
      return null;
   }

   /**
    * Converts a Vector of Prejoin objects to a Vector of Join objects as defined in the Path Finder API.
    * @param prejoins
    * @return Vector
    * @see Join
    */
   Vector toJoins (Vector prejoins) {
      Vector result = new Vector();
      if (prejoins != null) {
         String[] joinInfo = null;
         for (int i=0; i<prejoins.size(); i++) {
            // The getJoinInfo slots are mapped as: 0 table from, 1 column from, 2 table to, 3
            // column to, 4 operator, 5 SQL-92 flag as text, 6 outer join type as a number. A
            // non-numeric slot 6 makes parseInt throw NumberFormatException; slot 5 counts as true
            // only when it reads "true" in any case.
            joinInfo = ((Prejoin) prejoins.elementAt(i)).getJoinInfo();
            result.addElement(new Join(joinInfo[0], joinInfo[1], joinInfo[4], joinInfo[2], joinInfo[3], Integer.parseInt(joinInfo[6]), joinInfo[5].equalsIgnoreCase("true")));
         }
      }
      return result;
   }

   /**
    * Converts a Vector of PsqlJoin objects to a Vector of Join objects as defined in the Path Finder API.
    * @param prejoins
    * @return Vector
    * @see Join
    */
   Vector toJoinsFromPsql (Vector prejoins) {
      Vector result = new Vector();
      PsqlJoin psqlJoin;
      for (int i=0; prejoins != null && i<prejoins.size(); i++) {
         psqlJoin = (PsqlJoin) prejoins.elementAt(i);
         result.add(new Join(psqlJoin.getTableFrom().getName(),
                             psqlJoin.getColumnFrom().getName(),
                             psqlJoin.getOperator(),
                             psqlJoin.getTableTo().getName(),
                             psqlJoin.getColumnTo().getName(),
                             psqlJoin.getOuterJoin(),
                             psqlJoin.isSql92()));
      }
      return result;
   }

   /**
    * Converts an array of Path objects to an array of JetUPath objects.
    * A single path without joins gives an empty array.
    * @param paths Path[]
    * @return JetUPath[]
    * @see Path
    */
   JetUPath[] toUPaths (Path[] paths) {
      JetUPath[] result = new JetUPath[paths.length];
      for (int i=0; i<result.length; i++) {
         result[i] = toUPath(paths[i]);
      }
      // A lone path with no joins means nothing needed joining, so it is reported as an empty
      // array.
      if (result.length == 1 && result[0].getChildren().size() == 0) {
         result = new JetUPath[0];
      }
      return result;
   }

   /**
    * Converts the given Path object to a JetUPath object.
    * @param path
    * @return JetUPath
    * @see Path
    */
   JetUPath toUPath (Path path) {
      JetUPath result = new JetUPath();
      JetUPrejoin pre = null;
      if (path != null) {
         Join[] joins = path.getJoins();
         for (int i=0; i<joins.length; i++) {
            pre = new JetUPrejoin();
            pre.tableFrom.set(joins[i].getFromTable());
            pre.tableTo.set(joins[i].getToTable());
            pre.columnFrom.set(joins[i].getFromColumn());
            pre.columnTo.set(joins[i].getToColumn());
            pre.operator.set(joins[i].getOperator());
            pre.outerJoin.set(joins[i].getOuterJoinType());
            pre.isSQL92.set(joins[i].isSQL92());
            result.add(pre);
         }
      }
      return result;
   }

   /**
    * Converts the given JetUPath object to a Path object.
    * @param path JetUPath
    * @return Path. A Path object corresponding to the one given.
    * @see Path
    */
   Path toPath (JetUPath path) {
      Path result = new Path();

      if (path != null) {
         result.setName(path.pathName.get());
         Vector children = path.getChildren();
         if (children != null) {
            Vector joins  = new Vector();
            Vector tables = new Vector();
            JetUPrejoin prejoin = null;

            for (int i=0; i<children.size(); i++) {
               // Every child of the path is expected to be a JetUPrejoin; the table list keeps
               // each table once, in order of first appearance.
               prejoin = (JetUPrejoin) children.elementAt(i);
               joins.addElement(new Join(prejoin.tableFrom.get(),
                                         prejoin.columnFrom.get(),
                                         prejoin.operator.get(),
                                         prejoin.tableTo.get(),
                                         prejoin.columnTo.get(),
                                         prejoin.outerJoin.get(),
                                         prejoin.isSQL92.get()));
               if (!tables.contains(prejoin.tableFrom.get())) {
                  tables.addElement(prejoin.tableFrom.get());
               }
               if (!tables.contains(prejoin.tableTo.get())) {
                  tables.addElement(prejoin.tableTo.get());
               }
            }
            result.setJoins(joins);
            result.setTables(tables);
         }
      }
      return result;
   }

/**
    * Builds a prejoin structure (graph) which is represented as an Hashtable.
    * Keys of the hashtable are table.
    * Values are list of tables that one can reach in the prejoin graph.
    * The joins are also grouped by table pair into joinsSets.
    */
   private Hashtable buildGraph(Vector joins, Vector joinsSets) {

      Hashtable prejoinGraph = new Hashtable();

      Join join = null;

      String fromTable = null, toTable = null;
      JoinsSet foundJoinsSet = null;
      JoinsSet j = null;
      HashSet fromTableValues = null, toTableValues = null;
      for (int i=0; i<joins.size(); i++) {
         join = (Join) joins.elementAt(i);
         fromTable = join.getFromTable();
         toTable = join.getToTable();

         // The graph is undirected: each join adds each table to the other's neighbour set.
         fromTableValues = (HashSet) prejoinGraph.get(fromTable);
         if (fromTableValues == null) {
            fromTableValues = new HashSet();
            prejoinGraph.put(fromTable, fromTableValues);
         }
         fromTableValues.add(toTable);

         toTableValues = (HashSet) prejoinGraph.get(toTable);
         if (toTableValues == null) {
            toTableValues = new HashSet();
            prejoinGraph.put(toTable, toTableValues);
         }
         toTableValues.add(fromTable);

         // Joins between the same pair of tables are kept together in one JoinsSet, so one graph
         // edge stands for all of them.
         boolean found = false;
         for (int k=0; k<joinsSets.size(); k++) {
            j = (JoinsSet) joinsSets.elementAt(k);
            if (j.equals(fromTable, toTable)) {
               foundJoinsSet = j;
               found = true;
               break;
            }
         }

         if (!found) {
            foundJoinsSet = new JoinsSet(fromTable, toTable);
            joinsSets.addElement(foundJoinsSet);
         }
         foundJoinsSet.add(join);
      }

      return prejoinGraph;
   }

   /**
    * Given a path and tables names, goes through the path and finds all prejoins with the given tables.
    * Then it connects the tables of each connected group together with the prejoins found. If no tables
    * could be connected the method returns null.
    * @param root the root of the path being considered.
    * @param possibleTables the names of the tables
    * @return the path with all prejoins connections between the given tables.
    */
   public JetUPath filterUPath(JetUPath root, Vector possibleTables){


      Vector joins = toPath(root).getAllJoins();
      Vector joinsSets = new Vector();
      Hashtable prejoinGraph = buildGraph(joins, joinsSets);

      // Single-join groups are kept here because two requested tables joined by one prejoin still
      // need that join.
      Vector masters = connectedGroups((Hashtable) prejoinGraph.clone(), true);

      /* The following hashtable stores, for each connected group,
       * the vector of the given tables found in that group.
       */
      Hashtable nrMastersHash = new Hashtable();
      Vector tables = null;
      boolean found = false;
      for (int i=0; i<possibleTables.size(); i++) {

         String tableName = (String) possibleTables.elementAt(i);

         found = false;

         Hashtable foundMaster = null;
         for (int j=0; j<masters.size(); j++) {
            foundMaster = (Hashtable) masters.elementAt(j);
            if (foundMaster.containsKey(tableName)) {
               found = true;
               break;
            }
         }

         // Requested tables that belong to no group are ignored.
         if (found) {
            tables = (Vector)nrMastersHash.get(foundMaster);
            if (tables == null) {
               tables = new Vector();
               nrMastersHash.put(foundMaster, tables);
            }
            tables.addElement(tableName);
         }
      }

      Vector result = new Vector();
      Path returnPath = new Path();

      Vector tableNames = null;
      for (Enumeration e=nrMastersHash.keys(); e.hasMoreElements();) {
         String firstTable = null;
         Hashtable master = (Hashtable) e.nextElement();
         tableNames = (Vector) nrMastersHash.get(master);
         // A group needs at least two requested tables to need a route; the first one is taken out
         // of the stored vector and routes are found from it to each of the others.
         if (tableNames.size() > 1) {
            firstTable = (String) tableNames.remove(0);
         }else {
            continue;
         }

         for (int j=0; j<tableNames.size(); j++) {
            Stack tablePath = new Stack();
            tablePath.push(firstTable);
            String currTable = (String) tableNames.elementAt(j);
            Vector backupVector = new Vector();
            findRoute(currTable, tablePath, master, backupVector);

            if (backupVector.size() > 0) {
               result.addElement(backupVector);
            }
         }
      }

      /* If found paths, find related joins */
      if (result.size() > 0) {

         Vector allJoins = new Vector();

         Vector frontier = null;
         JoinsSet jS = null;
         for (int i=0; i<result.size(); i++) {
            frontier = (Vector) result.elementAt(i);
            // Each pair of neighbouring tables on a route adds all joins of its JoinsSet, each
            // join only once.
            for (int j=0, last = frontier.size() - 1; j<last; j++) {

               String from = (String) frontier.elementAt(j);
               String to   = (String) frontier.elementAt(j+1);

               for (int k=0; k<joinsSets.size(); k++) {
                  jS = (JoinsSet) joinsSets.elementAt(k);
                  if (jS.equals(from, to)) {
                     Vector tempJoins = jS.getJoins();
                     Join tempJoin = null;
                     for (int x=0; x<tempJoins.size(); x++) {
                        tempJoin = (Join) tempJoins.elementAt(x);
                        if (!allJoins.contains(tempJoin)) {
                           allJoins.addElement(tempJoin);
                        }
                     }
                  }
               }
            }
         }

         returnPath.setJoins(allJoins);
         return toUPath(returnPath);
      }
      // Null when no group held two or more of the requested tables, or no route was found.
      return null;
   }

   /**
    * Searches depth first from the table on top of tablePath to targetTable.
    * When found, the tables of the route are put into backupVector.
    */
   private void findRoute(String targetTable, Stack tablePath, Hashtable possibleJoins, Vector backupVector) {

      // The table on top of tablePath must be a key of possibleJoins; the search starts from it.
      HashSet joinsFromCurrPath = (HashSet) possibleJoins.get((String) tablePath.peek());
      String currJoin = null;
      Iterator it = joinsFromCurrPath.iterator();
      // The search ends as soon as backupVector holds a route, so the result is the first route in
      // HashSet order, not necessarily the shortest.
      while (it.hasNext() && backupVector.size() == 0) {
         currJoin = (String) it.next();

         if (!currJoin.equals(targetTable)) {
            int result = tablePath.indexOf(currJoin);
            if (result == -1) {
               tablePath.push(currJoin);
               findRoute(targetTable, tablePath, possibleJoins, backupVector);
               tablePath.pop();
            }else {
               if (result == tablePath.size() - 2) {

               }
            }
         }else {
            // We found target table.
            for (int i=0; i<tablePath.size(); i++ ) {
               backupVector.addElement(tablePath.elementAt(i));
            }
            backupVector.add(targetTable);
            break;
         }
      }
   }


   /**
    * Fetch all loops in universe's pre-join graph.
    * @param prejoins vector of universe's prejoins
    * @return vector containing the Loop objects found
    */
   public Vector getPrejoinLoops(Vector prejoins) {
      Vector joins = toJoins(prejoins);
      Vector joinsSets = new Vector();
      Hashtable prejoinGraph = buildGraph(joins, joinsSets);

      Vector masters = connectedGroups((Hashtable) prejoinGraph.clone(), false);

      Vector allLoops = new Vector();
      Vector tables = null;

      Hashtable foundMaster = null;

      for (int i=0; i<masters.size(); i++) {
         foundMaster = (Hashtable) masters.elementAt(i);
         tables = new Vector();
         for (Enumeration e=foundMaster.keys(); e.hasMoreElements();) {
            tables.addElement(e.nextElement());
         }
         Stack tablePath = new Stack();
         // The walk starts from whichever table the Hashtable enumerates first; groups here always
         // have more than two tables.
         tablePath.push(tables.elementAt(0));
         findLoops(foundMaster, allLoops, tablePath, joinsSets);
      }

      return allLoops;
   }

   /**
    * Finds out whether there are any loops in the universe's joins.
    * @param prejoins a vector of jetuprejoin objects
    * @return true if loops exist, false otherwise
    */
   public boolean getLoops(Vector prejoins) {
      Vector joins = toJoins(prejoins);
      Vector joinsSets = new Vector();
      Hashtable prejoinGraph = buildGraph(joins, joinsSets);

      Vector masters = connectedGroups((Hashtable) prejoinGraph.clone(), false);

      Vector allLoops = new Vector();
      Vector tables = null;

      Hashtable foundMaster = null;

      for (int i=0; i<masters.size(); i++) {
         foundMaster = (Hashtable) masters.elementAt(i);
         tables = new Vector();
         for (Enumeration e=foundMaster.keys(); e.hasMoreElements();) {
            tables.addElement(e.nextElement());
         }
         Stack tablePath = new Stack();
         tablePath.push(tables.elementAt(0));
         findLoops(foundMaster, allLoops, tablePath, joinsSets);
         // Stops at the first group that holds a loop, so only the existence of a loop is
         // reported.
         if (allLoops.size() > 0)
            return true;
      }

      return false;
   }

   /**
    * Walks the group depth first from the table on top of tablePath and adds each new loop found to allLoops.
    */
   private void findLoops(Hashtable master, Vector allLoops, Stack tablePath, Vector joinsSets) {
      HashSet joinsFromCurrPath = (HashSet) master.get((String) tablePath.peek());
      String currJoin = null;
      if (!tablePath.isEmpty()) {
         Iterator it = joinsFromCurrPath.iterator();
         while (it.hasNext()) {
            currJoin = (String) it.next();

            int result = tablePath.indexOf(currJoin);
            if (result == -1) {
               HashSet tablePrejoins = (HashSet) master.get(currJoin);
               // Only tables with more than one neighbour are entered, since a table reached by a
               // single edge cannot lie on a loop.
               if (tablePrejoins.size() > 1) {
                  tablePath.push(currJoin);
                  findLoops(master, allLoops, tablePath, joinsSets);
               }
            }else {
               // An index of size minus two means currJoin is the table just stepped from, so
               // walking back along the same edge is not counted as a loop.
               if (result == tablePath.size() - 2) {
               }else {
                  // The loop runs from the repeated table to the top of the stack; its last table
                  // is closed back to the first when the joins are looked up.
                  Vector loop = new Vector();
                  for (int i=result; i<tablePath.size(); i++) {
                     loop.addElement(tablePath.elementAt(i));
                  }
                  Vector fianlJoins = new Vector();
                  int temp = loop.size();
                  for (int x=0; x<temp; x++) {
                     JoinsSet j = null;
                     String from = (String) loop.elementAt(x);
                     String to   = null;
                     if (x < temp - 1) {
                        to = (String) loop.elementAt(x+1);
                     }else {
                        to = (String) loop.elementAt(0);
                     }
                     for (int i=0; i<joinsSets.size(); i++) {
                        j = (JoinsSet) joinsSets.elementAt(i);
                        if (j.equals(from, to)) {
                           fianlJoins.addElement(j);
                           break;
                        }
                     }
                  }
                  Loop newLoop = new Loop(loop, fianlJoins);

                  boolean containsLoop = false;
                  for (int j=0; j<allLoops.size(); j++) {
                     Loop foundLoop = (Loop) allLoops.elementAt(j);
                     if (foundLoop.equals(newLoop)) {
                        containsLoop = true;
                        break;
                     }
                  }
                  // Loops are compared with Loop.equals, so the same loop reached from another
                  // starting table is stored once.
                  if (!containsLoop) {
                     allLoops.addElement(newLoop);
                  }
               }
            }
         }
         // This pop removes the table this call was entered for, balancing the push made by the
         // caller before recursing.
         tablePath.pop();
      }
   }



   /**
    * Returns a vector containing a hashtable for each connected group; each of these hashtables contains the nodes in the group.
    * Unless keepSingleJoins is true, groups with no more than two nodes are left out.
    */
   private Vector connectedGroups(Hashtable prejoinGraph, boolean keepSingleJoins) {
      Vector masters = new Vector();

      // Every pass removes a whole group from prejoinGraph, so callers pass a clone to keep their
      // graph. For joins A-B and B-C the group is {A, B, C}; a lone join D-E gives the group {D,
      // E}.
      while (prejoinGraph.size() > 0) {
         Enumeration e = prejoinGraph.keys();
         String node = null;
         String masterNode = null;
         if (e.hasMoreElements()) {
            node = (String) e.nextElement();
         }
         if (node != null) {
            Stack tablesName = new Stack();
            Hashtable masterTable = new Hashtable();
            masterNode = node;
            HashSet masterTableValues = (HashSet) prejoinGraph.remove(masterNode);
            masterTable.put(masterNode, masterTableValues);
            for (Iterator i=masterTableValues.iterator(); i.hasNext();) {
               tablesName.push((String) i.next());
            }
            collectGroup(prejoinGraph, tablesName, masterTable);
            if (keepSingleJoins) {
               masters.addElement(masterTable);
            }else {
               // A group of one or two tables cannot hold a loop between distinct tables, so it is
               // dropped unless keepSingleJoins asks for it.
               if (masterTable.size() > 2) {
                  masters.addElement(masterTable);
               }
            }
         }
      }
      return masters;
   }

   /**
    * Visits all the connected nodes (i.e. entering them into the group hashtable, removing them from the prejoinGraph one).
    * @param prejoinGraph the prejoins table.
    * @param tablesName a stack containing the tables to visit.
    * @param group a hastable where a new set of connected tables will be put.
    */
   private void collectGroup(Hashtable prejoinGraph, Stack tablesName, Hashtable group) {
      String currTable = (String) tablesName.pop();
      // A table already taken out of the graph gives null here and is skipped, which ends the walk
      // on revisits.
      HashSet fromTables = (HashSet) prejoinGraph.remove(currTable);
      if (fromTables != null) {
         group.put(currTable, fromTables);
         String masterTable = null;
         for (Iterator i = fromTables.iterator(); i.hasNext();) {
            masterTable = (String) i.next();
            // Only tables still in the graph and not already waiting on the stack are pushed, so
            // each table enters the group once.
            if (prejoinGraph.containsKey(masterTable) && tablesName.search(masterTable) == -1)
               tablesName.push(masterTable);
         }
      }
      if (!tablesName.empty()) {
         // Recurses once per popped table, so the call depth grows with the size of the group.
         collectGroup(prejoinGraph, tablesName, group);
      }
   }

   /**
    * @return Returns the universe.
    */
   public JetUUniverse getUniverse () {
      return universe;
   }

   /**
    * It parses all table infos, prejoins and paths and replaces every occurrence of a table name, a tableName, with the newTableName.
    */
   public void updateTableNames (String tableName, String newTableName, String databaseName) {

      // The database must already have prejoins here; there is no check for a missing entry.
      JetUPrejoins prejoins = ((JetUPrejoins) prejoinsByDatabase.get(databaseName));
      Vector nodes = prejoins.getChildren();
      Vector pathNodes;
      Object ob;
      JetUTableInfo ti;
      JetUPath path;

      for (int i=0; i<nodes.size(); i++) {
         ob = nodes.elementAt(i);
         if (ob instanceof JetUTableInfo) {
            ti = (JetUTableInfo) ob;
            if (ti.tableName.get().equals(tableName)) {
               ti.tableName.set(newTableName);
            }
         }else if (ob instanceof JetUPrejoin) {
            replaceTableName((JetUPrejoin) ob, tableName, newTableName);
         }else if (ob instanceof JetUPath){
            path = (JetUPath) ob;
            pathNodes = path.getChildren();
            for (int j=0; j<pathNodes.size(); j++) {
               // Every child of a path is treated as a JetUPrejoin.
               replaceTableName((JetUPrejoin) pathNodes.elementAt(j), tableName, newTableName);
            }
         }
      }

   }

   void replaceTableName(JetUPrejoin prejoin, String tableName, String newTableName) {

      // Only the first matching side is renamed, so a join of the table with itself keeps the old
      // name on its to side.
      if (prejoin.tableFrom.get().equals(tableName)) {
         prejoin.tableFrom.set(newTableName);
      }else if (prejoin.tableTo.get().equals(tableName)) {
         prejoin.tableTo.set(newTableName);
      }

   }

   public void updateFieldNames (String tableName, String fieldName, String newFieldName, String databaseName) {
      JetUPrejoins prejoins = ((JetUPrejoins) prejoinsByDatabase.get(databaseName));
      Vector nodes = prejoins.getChildren();
      Vector pathNodes;
      Object ob;
      JetUTableInfo ti;
      JetUColumnInfo ci;
      JetUPath path;
      prejoins.getTables();

      for (int i=0; i<nodes.size(); i++) {
         ob = nodes.elementAt(i);
         if (ob instanceof JetUTableInfo) {
            ti = (JetUTableInfo) ob;
            if (ti.tableName.get().equals(tableName)) {
               Vector temp = ti.getChildren();
               for (int j=0; j<temp.size(); j++) {
                  ci = (JetUColumnInfo) temp.elementAt(j);
                  if (ci.columnName.get().equals(fieldName)) {
                     ci.columnName.set(newFieldName);
                     // Only the first column with the old name is renamed in each matching table.
                     break;
                  }
               }
            }
         }else if (ob instanceof JetUPrejoin) {
            updateFieldName((JetUPrejoin) ob, tableName, fieldName, newFieldName);
         }else if (ob instanceof JetUPath){
            path = (JetUPath) ob;
            pathNodes = path.getChildren();
            for (int j=0; j<pathNodes.size(); j++) {
               updateFieldName((JetUPrejoin) pathNodes.elementAt(j), tableName, fieldName, newFieldName);
            }
         }
      }
   }

   public void updateFieldName (JetUPrejoin prejoin, String tableName, String fieldName, String newFieldName) {

      // As with table names, only the first matching side of the join is renamed.
      if (prejoin.tableFrom.get().equals(tableName) && prejoin.columnFrom.get().equals(fieldName)) {
         prejoin.columnFrom.set(newFieldName);
      }else if (prejoin.tableTo.get().equals(tableName) && prejoin.columnTo.get().equals(fieldName)) {
         prejoin.columnTo.set(newFieldName);
      }

   }


   public void mergePrejoin (String databaseName, JetUPrejoin[] prejoins) {
      JetUPrejoins prejoinsForDb = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      // The default layout is created on first use so the merge has a target.
      if (prejoinsForDb == null) {
         init(databaseName);
         prejoinsForDb = (JetUPrejoins) prejoinsByDatabase.get(databaseName);
      }
      prejoinsForDb.mergePrejoin(prejoins);
   }
}
