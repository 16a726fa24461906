/*
 * Maps ErrorQuestion objects to ERROR_QUESTION rows for greenDAO. The nullable Long id is an
 * autoincrement key the database assigns, and cid, sid and qid are NOT NULL integers. Writes go
 * through bindValues, whose parameter positions are one higher than the Properties ordinals, and
 * reads go through readEntity at offset plus ordinal. After each insert, updateKeyAfterInsert
 * stores the new row id in the object.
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

/** DAO for table "ERROR_QUESTION", in the form greenDAO's generator writes. */
public class ErrorQuestionDao extends AbstractDao<ErrorQuestion, Long> {
    public static final String TABLENAME = "ERROR_QUESTION";

    public static class Properties {
        /**
         * The ordinals must match the column order in createTable and the positions in bindValues
         * and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cid = new Property(1, int.class, "cid", false, "CID");
        public final static Property Sid = new Property(2, int.class, "sid", false, "SID");
        public final static Property Qid = new Property(3, int.class, "qid", false, "QID");
    }

    public ErrorQuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, SQLite never reuses an id, so after clearErrorQuestion new rows get
        // ids above the highest one ever used.
        db.execSQL("CREATE TABLE " + constraint + "\"ERROR_QUESTION\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CID\" INTEGER NOT NULL ,\"SID\" INTEGER NOT NULL ,\"QID\" INTEGER NOT NULL);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ErrorQuestion entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which after clearBindings inserts NULL into "_id",
        // and SQLite then picks the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCid());
        stmt.bindLong(3, entity.getSid());
        stmt.bindLong(4, entity.getQid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ErrorQuestion entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ErrorQuestion readEntity(Cursor cursor, int offset) {
        ErrorQuestion entity = new ErrorQuestion();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ErrorQuestion entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // No null check is needed here because these columns are NOT NULL.
        entity.setCid(cursor.getInt(offset + 1));
        entity.setSid(cursor.getInt(offset + 2));
        entity.setQid(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ErrorQuestion entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ErrorQuestion entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(ErrorQuestion entity) {
        // An object not yet inserted has no id, so AbstractDao.save inserts it instead of
        // updating.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
