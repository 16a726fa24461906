/*
 * Maps Question objects to QUESTION rows for greenDAO. The nullable Long id is an autoincrement
 * key, the two boolean fields are kept as 0 or 1 in INTEGER columns, and CORRECT_ANSWER is the
 * only nullable column. bindValues writes each property at its ordinal plus one and readEntity
 * reads it at offset plus ordinal, so the Properties ordinals, the createTable column order and
 * both methods must agree. After an insert, updateKeyAfterInsert stores the new row id in the
 * object, which later update and delete calls need.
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

/** DAO for table "QUESTION", in the form greenDAO's generator writes. */
public class QuestionDao extends AbstractDao<Question, Long> {
    public static final String TABLENAME = "QUESTION";

    public static class Properties {
        /**
         * Each ordinal is the column's index in createTable; binding uses the ordinal plus one
         * because statement parameters start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cid = new Property(1, int.class, "cid", false, "CID");
        public final static Property Sid = new Property(2, int.class, "sid", false, "SID");
        public final static Property Qid = new Property(3, int.class, "qid", false, "QID");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property AnswerCount = new Property(5, int.class, "answerCount", false, "ANSWER_COUNT");
        public final static Property Correct = new Property(6, boolean.class, "correct", false, "CORRECT");
        public final static Property CorrectAnswer = new Property(7, String.class, "correctAnswer", false, "CORRECT_ANSWER");
        public final static Property Favorite = new Property(8, boolean.class, "favorite", false, "FAVORITE");
    }

    public QuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite has no boolean type, so CORRECT and FAVORITE are NOT NULL integers, and
        // AUTOINCREMENT keeps ids from being reused after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CID\" INTEGER NOT NULL ,\"SID\" INTEGER NOT NULL ,\"QID\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"ANSWER_COUNT\" INTEGER NOT NULL ,\"CORRECT\" INTEGER NOT NULL ,\"CORRECT_ANSWER\" TEXT ,\"FAVORITE\" INTEGER NOT NULL);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Question entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL after clearBindings, so SQLite assigns the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCid());
        stmt.bindLong(3, entity.getSid());
        stmt.bindLong(4, entity.getQid());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getAnswerCount());
        // true is stored as 1 and false as 0.
        stmt.bindLong(7, entity.getCorrect() ? 1L : 0L);
        String correctAnswer = entity.getCorrectAnswer();
        if (correctAnswer != null) {
            // A null answer leaves parameter 8 unbound and is stored as NULL, not as a value bound
            // for a previous question.
            stmt.bindString(8, correctAnswer);
        }
        stmt.bindLong(9, entity.getFavorite() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Question entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Question readEntity(Cursor cursor, int offset) {
        Question entity = new Question();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Question entity, int offset) {
        // A NULL key column gives null, not 0.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setCid(cursor.getInt(offset + 1));
        entity.setSid(cursor.getInt(offset + 2));
        entity.setQid(cursor.getInt(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setAnswerCount(cursor.getInt(offset + 5));
        // Any non-zero value reads as true, so a stored 2 would read as true as well.
        entity.setCorrect(cursor.getShort(offset + 6) != 0);
        // A NULL answer is read back as null, not as an empty string.
        entity.setCorrectAnswer(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFavorite(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Question entity, long rowId) {
        // The assigned rowid becomes the id, so an object inserted through insertInTx can then be
        // passed to update.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Question entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(Question entity) {
        // An object not yet inserted has no id, so AbstractDao.save inserts it instead of
        // updating.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes the library call updateKeyAfterInsert after single and batch
        // inserts, which fills in the id.
        return true;
    }
}
