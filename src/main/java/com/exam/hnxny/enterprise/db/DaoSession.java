/*
 * Holds one instance of each of the seven DAOs over one database and registers each under its
 * entity class. With that mapping the base session's generic calls can find the DAO for a given
 * object. Each DAO gets its own clone of the master's config with an identity scope of the
 * requested type, and that scope is where the session caches loaded entities. The getters hand out
 * these instances, and DbUtil reaches every table through them.
 */
package com.exam.hnxny.enterprise.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** The question bank's DAOs over one database, in the form greenDAO's generator writes. */
public class DaoSession extends AbstractDaoSession {
    private final CourseDao courseDao;
    private final SubjectDao subjectDao;
    private final QuestionDao questionDao;
    private final ErrorQuestionDao errorQuestionDao;
    private final MySubjectDao mySubjectDao;
    private final TxDao txDao;
    private final StudyCountDao studyCountDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        courseDao = new CourseDao(config(daoConfigMap, CourseDao.class, type), this);
        subjectDao = new SubjectDao(config(daoConfigMap, SubjectDao.class, type), this);
        questionDao = new QuestionDao(config(daoConfigMap, QuestionDao.class, type), this);
        errorQuestionDao = new ErrorQuestionDao(config(daoConfigMap, ErrorQuestionDao.class, type), this);
        mySubjectDao = new MySubjectDao(config(daoConfigMap, MySubjectDao.class, type), this);
        txDao = new TxDao(config(daoConfigMap, TxDao.class, type), this);
        studyCountDao = new StudyCountDao(config(daoConfigMap, StudyCountDao.class, type), this);
        // registerDao maps each entity class to its DAO, so the generic insert, update and delete
        // calls of AbstractDaoSession dispatch by the object's class.
        registerDao(Course.class, courseDao);
        registerDao(Subject.class, subjectDao);
        registerDao(Question.class, questionDao);
        registerDao(ErrorQuestion.class, errorQuestionDao);
        registerDao(MySubject.class, mySubjectDao);
        registerDao(Tx.class, txDao);
        registerDao(StudyCount.class, studyCountDao);
    }

    /**
     * Cloning keeps the master's configs untouched, so two sessions do not share an identity
     * scope; a DAO class missing from the map makes map.get return null and clone throw a
     * NullPointerException.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map, Class<? extends AbstractDao<?, ?>> dao, IdentityScopeType type) {
        DaoConfig config = map.get(dao).clone();
        config.initIdentityScope(type);
        return config;
    }

    public CourseDao getCourseDao() {
        return courseDao;
    }

    public SubjectDao getSubjectDao() {
        return subjectDao;
    }

    public QuestionDao getQuestionDao() {
        return questionDao;
    }

    public ErrorQuestionDao getErrorQuestionDao() {
        return errorQuestionDao;
    }

    public MySubjectDao getMySubjectDao() {
        return mySubjectDao;
    }

    public TxDao getTxDao() {
        return txDao;
    }

    public StudyCountDao getStudyCountDao() {
        return studyCountDao;
    }
}
