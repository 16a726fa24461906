/*
 * Sets up greenDAO for the question bank database. createAllTables issues the CREATE statement of
 * all seven tables, and the constructor registers the seven DAO classes so the base class holds a
 * config for each. newSession hands those configs to a new DaoSession. OpenHelper creates every
 * table the first time the file is opened.
 */
package com.exam.hnxny.enterprise.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of the question bank's DAOs (schema version 1), in the form greenDAO's generator writes. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper and the master both take this value, so they agree on the schema version.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        CourseDao.createTable(db, ifNotExists);
        SubjectDao.createTable(db, ifNotExists);
        QuestionDao.createTable(db, ifNotExists);
        ErrorQuestionDao.createTable(db, ifNotExists);
        MySubjectDao.createTable(db, ifNotExists);
        TxDao.createTable(db, ifNotExists);
        StudyCountDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each class registered here must also be built in DaoSession, whose constructor looks its
        // config up in daoConfigMap; a class left out here gives a null config there.
        registerDaoClass(CourseDao.class);
        registerDaoClass(SubjectDao.class);
        registerDaoClass(QuestionDao.class);
        registerDaoClass(ErrorQuestionDao.class);
        registerDaoClass(MySubjectDao.class);
        registerDaoClass(TxDao.class);
        registerDaoClass(StudyCountDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session identity scope makes one session return the same object each time a row with
        // the same key is loaded; DbUtil uses this default.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables when the database file is new. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false gives plain CREATE TABLE, because onCreate only runs for a new file in which
            // no table exists yet.
            createAllTables(db, false);
        }
    }
}
