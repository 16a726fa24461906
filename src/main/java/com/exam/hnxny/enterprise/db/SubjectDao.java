/*
 * Maps Subject objects to rows of the SUBJECT table for greenDAO, with the six columns in the same
 * order in createTable, both bindValues methods and readEntity. Writing goes through the
 * DatabaseStatement form of bindValues, and the SQLiteStatement form only wraps its statement to
 * reach it. Reading fills a new or given Subject from a cursor, starting at a column offset. NAME
 * is the one nullable column, so it alone is checked for null on the way in and on the way out.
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

/** DAO for table "SUBJECT", in the form greenDAO's generator writes. */
public class SubjectDao extends AbstractDao<Subject, Long> {
    public static final String TABLENAME = "SUBJECT";

    /**
     * Ordinal n is bind position n + 1 and cursor column offset + n; for example Size (5) is bound
     * at 6 and read at offset + 5.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cid = new Property(1, int.class, "cid", false, "CID");
        public final static Property Sid = new Property(2, int.class, "sid", false, "SID");
        public final static Property Pid = new Property(3, int.class, "pid", false, "PID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Size = new Property(5, int.class, "size", false, "SIZE");
    }

    public SubjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CID, SID, PID and SIZE are NOT NULL, which the int fields always meet since primitives
        // cannot be null.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBJECT\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CID\" INTEGER NOT NULL ,\"SID\" INTEGER NOT NULL ,\"PID\" INTEGER NOT NULL ,\"NAME\" TEXT ,\"SIZE\" INTEGER NOT NULL);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Subject entity) {
        // Clearing old bindings matters because this statement is reused: without it, a null id or
        // name could carry over the value bound for the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCid());
        stmt.bindLong(3, entity.getSid());
        stmt.bindLong(4, entity.getPid());
        String name = entity.getName();
        // A null name is skipped rather than bound, so position 5 stays NULL after clearBindings.
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getSize());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Subject entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Subject readEntity(Cursor cursor, int offset) {
        Subject entity = new Subject();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Subject entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setCid(cursor.getInt(offset + 1));
        entity.setSid(cursor.getInt(offset + 2));
        entity.setPid(cursor.getInt(offset + 3));
        // The isNull check keeps a stored NULL as a null name, so a Subject saved without a name
        // reads back the same.
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSize(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Subject entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Subject entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(Subject entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
