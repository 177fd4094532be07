/*
 * Maps DataListBean objects to rows of the SQLite table "OnlineMusic" through greenDAO's
 * AbstractDao. Properties gives each field's column index and name, createTable and dropTable
 * manage the schema, bindValues writes an entity into a prepared statement, and readEntity
 * rebuilds one from a cursor, all in the same seven-column order. The entity has no primary key,
 * so every key hook reports no key: readKey and getKey return null, hasKey returns false and
 * updateKeyAfterInsert leaves the entity unchanged.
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
 * DAO for table "OnlineMusic".
*/
public class DataListBeanDao extends AbstractDao<DataListBean, Void> {

    public static final String TABLENAME = "OnlineMusic";

    /**
     * Properties of entity DataListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Indices 0 to 6 match the cursor offsets in readEntity and are one less than the bind
         * positions in bindValues. The "id" property is flagged as not a primary key, so it is an
         * ordinary column here.
         */
        public final static Property CategoryId = new Property(0, int.class, "categoryId", false, "categoryId");
        public final static Property CategoryName = new Property(1, String.class, "categoryName", false, "categoryName");
        public final static Property Click = new Property(2, String.class, "click", false, "click");
        public final static Property Id = new Property(3, int.class, "id", false, "id");
        public final static Property Name = new Property(4, String.class, "name", false, "name");
        public final static Property PicUrl = new Property(5, String.class, "picUrl", false, "picUrl");
        public final static Property Url = new Property(6, String.class, "url", false, "url");
    }


    public DataListBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DataListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement can run against a database that already has the
        // table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The two int fields become INTEGER NOT NULL because a Java int cannot be null. The String
        // fields map to nullable TEXT columns.
        db.execSQL("CREATE TABLE " + constraint + "\"OnlineMusic\" (" + //
                "\"categoryId\" INTEGER NOT NULL ," + // 0: categoryId
                "\"categoryName\" TEXT," + // 1: categoryName
                "\"click\" TEXT," + // 2: click
                "\"id\" INTEGER NOT NULL ," + // 3: id
                "\"name\" TEXT," + // 4: name
                "\"picUrl\" TEXT," + // 5: picUrl
                "\"url\" TEXT);"); // 6: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OnlineMusic\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataListBean entity) {
        // Null strings are skipped rather than bound. Clearing first makes a skipped slot NULL
        // instead of keeping the previous entity's value when the statement is reused.
        stmt.clearBindings();
        // Bind positions are 1-based, so the column at index n goes to position n + 1. For
        // example, categoryName at index 1 binds to position 2.
        stmt.bindLong(1, entity.getCategoryId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
 
        String click = entity.getClick();
        if (click != null) {
            stmt.bindString(3, click);
        }
        stmt.bindLong(4, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(6, picUrl);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
    }

    /**
     * Android SQLiteStatement variant with the same binding rules as the DatabaseStatement
     * overload above. Any change to one should be made to the other as well.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DataListBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCategoryId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
 
        String click = entity.getClick();
        if (click != null) {
            stmt.bindString(3, click);
        }
        stmt.bindLong(4, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(6, picUrl);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The key type is Void, so there is nothing to read from the cursor.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DataListBean readEntity(Cursor cursor, int offset) {
        // The offset lets the columns start later in a wider cursor row. Each TEXT column is
        // checked with isNull so that SQL NULL comes back as Java null.
        DataListBean entity = new DataListBean( //
            cursor.getInt(offset + 0), // categoryId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // click
            cursor.getInt(offset + 3), // id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // picUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DataListBean entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets as the
        // constructing readEntity.
        entity.setCategoryId(cursor.getInt(offset + 0));
        entity.setCategoryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClick(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setId(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPicUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(DataListBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DataListBean entity) {
        // No field serves as a key, so null is returned even for a non-null entity.
        return null;
    }

    @Override
    public boolean hasKey(DataListBean entity) {
        // Returns false for every entity because the table has no key column.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that rows of this table may be updated in place.
        return true;
    }
    
}
