/*
 * Maps HappyDog objects to rows of the SQLite table "Dog" through greenDAO's AbstractDao, using a
 * Long key held in the column _id. Properties lists 13 columns, indices 0 to 12, in the order that
 * createTable declares, bindValues writes and readEntity reads. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity. getKey reads the key straight from
 * the entity's id field. Because that field is a primitive that is never null, hasKey always
 * throws.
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
 * DAO for table "Dog".
*/
public class HappyDogDao extends AbstractDao<HappyDog, Long> {

    public static final String TABLENAME = "Dog";

    /**
     * Properties of entity HappyDog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property flagged as primary key. The Java field is id but the column is
         * _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property GrowUp = new Property(1, float.class, "growUp", false, "growUp");
        public final static Property Hunger = new Property(2, int.class, "hunger", false, "hunger");
        public final static Property Health = new Property(3, int.class, "health", false, "health");
        public final static Property Mood = new Property(4, int.class, "mood", false, "mood");
        public final static Property BirthTime = new Property(5, long.class, "birthTime", false, "birthTime");
        /**
         * The boolean is stored as an INTEGER column.
         */
        public final static Property IsLife = new Property(6, boolean.class, "isLife", false, "isLife");
        public final static Property Time = new Property(7, long.class, "time", false, "time");
        public final static Property HungerRes = new Property(8, int.class, "hungerRes", false, "hungerRes");
        public final static Property HealthyRes = new Property(9, int.class, "healthyRes", false, "healthyRes");
        public final static Property MoodResHu = new Property(10, int.class, "moodResHu", false, "moodResHu");
        public final static Property MoodResHe = new Property(11, int.class, "moodResHe", false, "moodResHe");
        public final static Property DiePoint = new Property(12, int.class, "diePoint", false, "diePoint");
    }


    public HappyDogDao(DaoConfig config) {
        super(config);
    }
    
    public HappyDogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL because every HappyDog field is primitive. Declaring _id as
        // INTEGER PRIMARY KEY makes it SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"Dog\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"growUp\" REAL NOT NULL ," + // 1: growUp
                "\"hunger\" INTEGER NOT NULL ," + // 2: hunger
                "\"health\" INTEGER NOT NULL ," + // 3: health
                "\"mood\" INTEGER NOT NULL ," + // 4: mood
                "\"birthTime\" INTEGER NOT NULL ," + // 5: birthTime
                "\"isLife\" INTEGER NOT NULL ," + // 6: isLife
                "\"time\" INTEGER NOT NULL ," + // 7: time
                "\"hungerRes\" INTEGER NOT NULL ," + // 8: hungerRes
                "\"healthyRes\" INTEGER NOT NULL ," + // 9: healthyRes
                "\"moodResHu\" INTEGER NOT NULL ," + // 10: moodResHu
                "\"moodResHe\" INTEGER NOT NULL ," + // 11: moodResHe
                "\"diePoint\" INTEGER NOT NULL );"); // 12: diePoint
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Dog\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HappyDog entity) {
        // Clears any earlier bindings before binding all 13 positions below.
        stmt.clearBindings();
        // The id is always bound, so an insert stores the entity's own id as _id rather than
        // letting SQLite pick one.
        stmt.bindLong(1, entity.getId());
        // Widens the float to double, since that is the only floating-point bind available.
        stmt.bindDouble(2, entity.getGrowUp());
        stmt.bindLong(3, entity.getHunger());
        stmt.bindLong(4, entity.getHealth());
        stmt.bindLong(5, entity.getMood());
        stmt.bindLong(6, entity.getBirthTime());
        // Stores true as 1 and false as 0. readEntity reads it back with getShort != 0, so any
        // non-zero value loads as true.
        stmt.bindLong(7, entity.getIsLife() ? 1L: 0L);
        stmt.bindLong(8, entity.getTime());
        stmt.bindLong(9, entity.getHungerRes());
        stmt.bindLong(10, entity.getHealthyRes());
        stmt.bindLong(11, entity.getMoodResHu());
        stmt.bindLong(12, entity.getMoodResHe());
        stmt.bindLong(13, entity.getDiePoint());
    }

    /**
     * Android SQLiteStatement variant with the same 13 bindings as the DatabaseStatement overload
     * above. Any change to one should be made to the other as well.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HappyDog entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindDouble(2, entity.getGrowUp());
        stmt.bindLong(3, entity.getHunger());
        stmt.bindLong(4, entity.getHealth());
        stmt.bindLong(5, entity.getMood());
        stmt.bindLong(6, entity.getBirthTime());
        stmt.bindLong(7, entity.getIsLife() ? 1L: 0L);
        stmt.bindLong(8, entity.getTime());
        stmt.bindLong(9, entity.getHungerRes());
        stmt.bindLong(10, entity.getHealthyRes());
        stmt.bindLong(11, entity.getMoodResHu());
        stmt.bindLong(12, entity.getMoodResHe());
        stmt.bindLong(13, entity.getDiePoint());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from _id, which is the first of this DAO's columns at the given offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HappyDog readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which is the column order. For
        // example, offset + 6 feeds isLife and offset + 7 feeds time.
        HappyDog entity = new HappyDog( //
            cursor.getLong(offset + 0), // id
            cursor.getFloat(offset + 1), // growUp
            cursor.getInt(offset + 2), // hunger
            cursor.getInt(offset + 3), // health
            cursor.getInt(offset + 4), // mood
            cursor.getLong(offset + 5), // birthTime
            cursor.getShort(offset + 6) != 0, // isLife
            cursor.getLong(offset + 7), // time
            cursor.getInt(offset + 8), // hungerRes
            cursor.getInt(offset + 9), // healthyRes
            cursor.getInt(offset + 10), // moodResHu
            cursor.getInt(offset + 11), // moodResHe
            cursor.getInt(offset + 12) // diePoint
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HappyDog entity, int offset) {
        // Overwrites every field of an existing instance, including id, using the same offsets as
        // the constructing readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setGrowUp(cursor.getFloat(offset + 1));
        entity.setHunger(cursor.getInt(offset + 2));
        entity.setHealth(cursor.getInt(offset + 3));
        entity.setMood(cursor.getInt(offset + 4));
        entity.setBirthTime(cursor.getLong(offset + 5));
        entity.setIsLife(cursor.getShort(offset + 6) != 0);
        entity.setTime(cursor.getLong(offset + 7));
        entity.setHungerRes(cursor.getInt(offset + 8));
        entity.setHealthyRes(cursor.getInt(offset + 9));
        entity.setMoodResHu(cursor.getInt(offset + 10));
        entity.setMoodResHe(cursor.getInt(offset + 11));
        entity.setDiePoint(cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HappyDog entity, long rowId) {
        // rowId is the row id that SQLite assigned on insert. Because _id aliases the rowid, this
        // value equals the stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HappyDog entity) {
        // A null entity gives a null key. Otherwise the primitive id is boxed, so a never-assigned
        // id comes back as 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HappyDog entity) {
        // Every call throws, because a primitive long id cannot represent a missing key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that rows of this table may be updated in place.
        return true;
    }
    
}
