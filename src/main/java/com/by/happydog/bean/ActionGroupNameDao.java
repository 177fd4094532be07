/*
 * Maps ActionGroupName objects to the two-column ActionGroupName table for greenDAO. createTable
 * and dropTable manage the table, bindValues writes an entity into a prepared statement, and
 * readEntity and readKey rebuild it from a cursor row starting at a given column offset. The
 * programme name itself is the primary key, so two programmes cannot share a name in this table.
 */
package com.by.happydog.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ActionGroupName".
*/
public class ActionGroupNameDao extends AbstractDao<ActionGroupName, String> {

    public static final String TABLENAME = "ActionGroupName";

    /**
     * Properties of entity ActionGroupName.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column index 0 and the primary key; each index here is one less than the bind position
         * and equals the cursor offset used below.
         */
        public final static Property Name = new Property(0, String.class, "name", true, "name");
        public final static Property Stamp = new Property(1, long.class, "stamp", false, "stamp");
    }


    public ActionGroupNameDao(DaoConfig config) {
        super(config);
    }
    
    public ActionGroupNameDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ActionGroupName\" (" + //
                "\"name\" TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "\"stamp\" INTEGER NOT NULL );"); // 1: stamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ActionGroupName\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ActionGroupName entity) {
        // Clearing first leaves column 1 as NULL when the name is null, instead of keeping a value
        // bound from an earlier entity.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        // stamp is a primitive long, so it is always bound, zero included.
        stmt.bindLong(2, entity.getStamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ActionGroupName entity) {
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getStamp());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ActionGroupName readEntity(Cursor cursor, int offset) {
        ActionGroupName entity = new ActionGroupName( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.getLong(offset + 1) // stamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ActionGroupName entity, int offset) {
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStamp(cursor.getLong(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ActionGroupName entity, long rowId) {
        // The key is the name the entity already holds, so the SQLite row id is ignored and
        // nothing is written back into the entity.
        return entity.getName();
    }
    
    @Override
    public String getKey(ActionGroupName entity) {
        if(entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ActionGroupName entity) {
        // An entity whose name is null counts as having no key.
        return entity.getName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
