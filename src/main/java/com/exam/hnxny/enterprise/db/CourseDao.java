/*
 * Maps Course objects to rows of the COURSE table for greenDAO. The course id is the row's primary
 * key "_id" and the name is a nullable text column. The library calls bindValues to write a row
 * and readKey or readEntity to read one, and both use the column positions fixed by the Properties
 * ordinals. Unlike the other tables here, the key is a primitive long that the caller sets, not
 * one the database assigns.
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

/** DAO for table "COURSE", in the form greenDAO's generator writes. */
public class CourseDao extends AbstractDao<Course, Long> {
    public static final String TABLENAME = "COURSE";

    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag tie cid to "_id"; bindValues binds at ordinal plus
         * one and readEntity reads at offset plus ordinal, so reordering properties means changing
         * both.
         */
        public final static Property Cid = new Property(0, long.class, "cid", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" has no AUTOINCREMENT, so the row keeps the course id it was given.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE\" (\"_id\" INTEGER PRIMARY KEY NOT NULL ,\"NAME\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Course entity) {
        // The library reuses compiled statements, so clearing first makes a null name go in as
        // NULL instead of the name bound for a previous course.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCid());
        if (entity.getName() != null) {
            stmt.bindString(2, entity.getName());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Course entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    public Course readEntity(Cursor cursor, int offset) {
        Course entity = new Course();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Course entity, int offset) {
        entity.setCid(cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(Course entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the rowid is the "_id" value, so this writes back the
        // same cid that was inserted.
        entity.setCid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Course entity) {
        return entity == null ? null : entity.getCid();
    }

    @Override
    public boolean hasKey(Course entity) {
        // AbstractDao.save asks hasKey before choosing insert or update, so save on a Course ends
        // in this exception; DbUtil.addCourse uses insertOrReplace instead.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes the library call updateKeyAfterInsert after single and batch
        // inserts.
        return true;
    }
}
