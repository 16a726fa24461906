/*
 * Maps MySubject objects to MY_SUBJECT rows for greenDAO. The nullable Long id is an autoincrement
 * key, NAME is the only nullable column, and the other four values are NOT NULL integers.
 * bindValues writes each property at its ordinal plus one, readEntity reads it at offset plus
 * ordinal, and updateKeyAfterInsert stores the row id the database assigns. An object that already
 * has an id replaces the row with that id under insertOrReplace, which is how DbUtil.addMySubject
 * keeps one row per course and subject.
 */
package com.exam.hnxny.enterprise.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "MY_SUBJECT", in the form greenDAO's generator writes. */
public class MySubjectDao extends AbstractDao<MySubject, Long> {
    public static final String TABLENAME = "MY_SUBJECT";

    public static class Properties {
        /**
         * The ordinals must match the column order in createTable and the positions used in
         * bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cid = new Property(1, int.class, "cid", false, "CID");
        public final static Property Sid = new Property(2, int.class, "sid", false, "SID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Total = new Property(4, int.class, "total", false, "TOTAL");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
    }

    public MySubjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CREATE_TIME is a 64-bit SQLite INTEGER, so it holds the full long value.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_SUBJECT\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CID\" INTEGER NOT NULL ,\"SID\" INTEGER NOT NULL ,\"NAME\" TEXT ,\"TOTAL\" INTEGER NOT NULL ,\"CREATE_TIME\" INTEGER NOT NULL);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MySubject entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // With a null id, parameter 1 stays NULL and SQLite assigns the next id; with an id set,
        // insertOrReplace overwrites the row of that id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCid());
        stmt.bindLong(3, entity.getSid());
        String name = entity.getName();
        // A null name leaves parameter 4 unbound, so it is stored as NULL instead of a name left
        // from a previous bind.
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getTotal());
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MySubject entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public MySubject readEntity(Cursor cursor, int offset) {
        MySubject entity = new MySubject();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MySubject entity, int offset) {
        // A NULL key column gives null, not 0.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setCid(cursor.getInt(offset + 1));
        entity.setSid(cursor.getInt(offset + 2));
        // A NULL name is read back as null, not as an empty string.
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTotal(cursor.getInt(offset + 4));
        // getLong is needed here; getInt would cut off values outside the int range.
        entity.setCreateTime(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(MySubject entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MySubject entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(MySubject entity) {
        // An object not yet inserted has no id, so AbstractDao.save inserts it instead of
        // updating.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
