/*
 * Maps StudyCount objects to rows of the STUDY_COUNT table for greenDAO. createTable builds the
 * table, bindValues writes an entity's fields into an insert or update statement, and readEntity
 * fills an entity from one cursor row. All three use one fixed column order, so the table
 * definition, the bind positions and the cursor offsets must change together. The key is the
 * nullable _id: SQLite fills it on insert, and updateKeyAfterInsert copies it back into the
 * entity.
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

/** DAO for table "STUDY_COUNT", in the form greenDAO's generator writes. */
public class StudyCountDao extends AbstractDao<StudyCount, Long> {
    public static final String TABLENAME = "STUDY_COUNT";

    /**
     * Each ordinal gives its column's place: ordinal n is bind position n + 1 and cursor column
     * offset + n, so Count (4) is bound at 5 and read at offset + 4.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Kind = new Property(1, int.class, "kind", false, "KIND");
        public final static Property Cid = new Property(2, int.class, "cid", false, "CID");
        public final static Property Sid = new Property(3, int.class, "sid", false, "SID");
        public final static Property Count = new Property(4, int.class, "count", false, "COUNT");
    }

    public StudyCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true, a second run on a database that already has the table does
        // nothing; with false, SQLite raises an error instead.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDY_COUNT\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"KIND\" INTEGER NOT NULL ,\"CID\" INTEGER NOT NULL ,\"SID\" INTEGER NOT NULL ,\"COUNT\" INTEGER NOT NULL);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudyCount entity) {
        // Clearing first leaves position 1 NULL when id is null, so SQLite assigns the next
        // AUTOINCREMENT key; a new entity in a table whose largest id so far is 6 gets 7.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getKind());
        stmt.bindLong(3, entity.getCid());
        stmt.bindLong(4, entity.getSid());
        stmt.bindLong(5, entity.getCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StudyCount entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public StudyCount readEntity(Cursor cursor, int offset) {
        StudyCount entity = new StudyCount();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StudyCount entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setKind(cursor.getInt(offset + 1));
        entity.setCid(cursor.getInt(offset + 2));
        entity.setSid(cursor.getInt(offset + 3));
        entity.setCount(cursor.getInt(offset + 4));
    }

    /**
     * greenDAO calls this after an insert with the new row id, so the same object can then be
     * updated or deleted by its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(StudyCount entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StudyCount entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(StudyCount entity) {
        // Only the id decides whether the entity counts as stored; kind, cid, sid and count play
        // no part.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
