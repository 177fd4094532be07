/*
 * Maps ActionInfo objects to the five-column ActionInfo table for greenDAO, with the same create,
 * drop, bind and read steps as the other DAOs in this package. The id is a primitive long stored
 * in _id, so every insert writes the id the entity carries rather than leaving it to SQLite.
 * isActed is stored as the integer 0 or 1. An action belongs to a programme only through the
 * actionGroupName text; no foreign key links it to the ActionGroupName table.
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
 * DAO for table "ActionInfo".
*/
public class ActionInfoDao extends AbstractDao<ActionInfo, Long> {

    public static final String TABLENAME = "ActionInfo";

    /**
     * Properties of entity ActionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 maps to the _id column, so a query on Properties.Id uses the column name _id,
         * not id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        /**
         * The column name is an SQL keyword, so any statement that names it must keep it quoted,
         * as createTable does.
         */
        public final static Property Index = new Property(2, int.class, "index", false, "index");
        public final static Property IsActed = new Property(3, boolean.class, "isActed", false, "isActed");
        public final static Property ActionGroupName = new Property(4, String.class, "actionGroupName", false, "actionGroupName");
    }


    public ActionInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ActionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ActionInfo\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"index\" INTEGER NOT NULL ," + // 2: index
                "\"isActed\" INTEGER NOT NULL ," + // 3: isActed
                "\"actionGroupName\" TEXT);"); // 4: actionGroupName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ActionInfo\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ActionInfo entity) {
        stmt.clearBindings();
        // Always bound: an entity with id 0 is stored with _id 0, and two entities with the same
        // id cannot both be inserted.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getIndex());
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(4, entity.getIsActed() ? 1L: 0L);
 
        String actionGroupName = entity.getActionGroupName();
        if (actionGroupName != null) {
            stmt.bindString(5, actionGroupName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ActionInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getIsActed() ? 1L: 0L);
 
        String actionGroupName = entity.getActionGroupName();
        if (actionGroupName != null) {
            stmt.bindString(5, actionGroupName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, because _id is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ActionInfo readEntity(Cursor cursor, int offset) {
        ActionInfo entity = new ActionInfo( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // index
            cursor.getShort(offset + 3) != 0, // isActed
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // actionGroupName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ActionInfo entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIndex(cursor.getInt(offset + 2));
        // Read as a short and compared with 0, matching the 1 or 0 that bindValues writes.
        entity.setIsActed(cursor.getShort(offset + 3) != 0);
        entity.setActionGroupName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ActionInfo entity, long rowId) {
        // Copies the row id that SQLite reports back into the entity, so after an insert the
        // object carries the key its row was stored under.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ActionInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ActionInfo entity) {
        // A primitive long key always has a value, so a new entity cannot be told apart from a
        // stored one; this check is not offered and throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
