/*
 * Maps Tx objects to rows of the TX table for greenDAO. The four columns keep one order in
 * createTable, bindValues and readEntity. The key _id is filled by SQLite when an entity without
 * an id is inserted, and updateKeyAfterInsert stores it back. NAME is the only column that may
 * hold NULL.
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

/** DAO for table "TX", in the form greenDAO's generator writes. */
public class TxDao extends AbstractDao<Tx, Long> {
    public static final String TABLENAME = "TX";

    /**
     * Ordinal n is bind position n + 1 and cursor column offset + n; Name (3) is bound at 4 and
     * read at offset + 3.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cid = new Property(1, int.class, "cid", false, "CID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
    }

    public TxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only NAME lacks NOT NULL, matching the one reference-typed field besides id.
        db.execSQL("CREATE TABLE " + constraint + "\"TX\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CID\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"NAME\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Tx entity) {
        // After clearing, an unset id leaves position 1 NULL, so SQLite picks the key; an unset
        // name leaves position 4 NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCid());
        stmt.bindLong(3, entity.getType());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Tx entity) {
        // Wraps the Android statement so both paths bind through the method above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Tx readEntity(Cursor cursor, int offset) {
        Tx entity = new Tx();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Tx entity, int offset) {
        // Offset is where this entity's columns start in the cursor, so the same code reads a Tx
        // whether it heads the row or follows other columns.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setCid(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Tx entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Tx entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(Tx entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
