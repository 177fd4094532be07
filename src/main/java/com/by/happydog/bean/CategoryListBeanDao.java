/*
 * Maps CategoryListBean objects to the CategoryList table of online stories, using the same
 * create, drop, bind and read steps as the other DAOs here. Unlike ActionInfoDao, the key is a
 * nullable Long over an AUTOINCREMENT column. An entity with a null id is inserted without one,
 * SQLite picks the next row id, and updateKeyAfterInsert stores that id back in the entity. cat
 * and idx are primitive ints and are always written; name and url may be null.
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
 * DAO for table "CategoryList".
*/
public class CategoryListBeanDao extends AbstractDao<CategoryListBean, Long> {

    public static final String TABLENAME = "CategoryList";

    /**
     * Properties of entity CategoryListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is the _id column; its Long type is what lets an unsaved entity carry no key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cat = new Property(1, int.class, "cat", false, "cat");
        public final static Property Idx = new Property(2, int.class, "idx", false, "idx");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Url = new Property(4, String.class, "url", false, "url");
    }


    public CategoryListBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CategoryListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite give out ids above every id used before, so the id of a
        // deleted story is not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"CategoryList\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"cat\" INTEGER NOT NULL ," + // 1: cat
                "\"idx\" INTEGER NOT NULL ," + // 2: idx
                "\"name\" TEXT," + // 3: name
                "\"url\" TEXT);"); // 4: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CategoryList\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoryListBean entity) {
        stmt.clearBindings();
 
        // When the id is null, column 1 stays NULL after clearBindings and SQLite assigns the next
        // id on insert; an id that is set is written as it is.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCat());
        stmt.bindLong(3, entity.getIdx());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoryListBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCat());
        stmt.bindLong(3, entity.getIdx());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CategoryListBean readEntity(Cursor cursor, int offset) {
        CategoryListBean entity = new CategoryListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // cat
            cursor.getInt(offset + 2), // idx
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CategoryListBean entity, int offset) {
        // Fills an existing object from the row instead of building a new one, using the same
        // column offsets as the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCat(cursor.getInt(offset + 1));
        entity.setIdx(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CategoryListBean entity, long rowId) {
        // Example: inserting a bean with a null id into a table whose largest id ever used is 7
        // gives rowId 8, which is set on the bean and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CategoryListBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CategoryListBean entity) {
        // A bean built by Gson or by the no-argument constructor has a null id until it is
        // inserted, so it reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
