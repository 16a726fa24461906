/*
 * Wraps one greenDAO session over the database file "hnxny.db" and offers the operations the app
 * needs on its tables. Questions are looked up by course id plus question id, or listed by course
 * and subject. Favourites are a flag on the question row, while wrongly answered questions live in
 * their own table and point back to questions by cid and qid. Study counts of four kinds share one
 * table, told apart by a kind value: each add call raises the count of one (kind, cid, sid) row,
 * and the get and clear calls read or drop all rows of one kind.
 */
package com.exam.hnxny.enterprise.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The question bank kept on the phone: the catalogue (courses, subjects, question types), the
 * downloaded subjects and their questions, favourites, errors, and the study counts that wait to be
 * sent to the service.
 */
public class DbUtil {
    /**
     * These kind values are stored in StudyCount rows, so changing one leaves rows saved under the
     * old value unreachable by its methods.
     */
    private static final int BROWSE = 1;
    private static final int MOCK = 2;
    private static final int CHECK_POINTS = 3;
    private static final int LIBRARY = 4;

    private final DaoSession session;

    public DbUtil(Context context) {
        // getWritableDb opens the file and runs OpenHelper.onCreate on first use; each DbUtil
        // builds its own session and identity scope.
        session = new DaoMaster(new DaoMaster.OpenHelper(context, "hnxny.db").getWritableDb()).newSession();
    }

    public SubjectDao getSubjectDao() {
        return session.getSubjectDao();
    }

    public boolean subjectIsEmpty() {
        return session.getSubjectDao().count() == 0;
    }

    public void addCourse(Course course) {
        session.getCourseDao().insertOrReplace(course);
    }

    public void clearSubject() {
        session.getSubjectDao().deleteAll();
    }

    public Subject getSubject(int cid, int sid) {
        // unique() returns null when no row matches and throws if several do; the query carries no
        // limit(1).
        return session.getSubjectDao().queryBuilder()
                .where(SubjectDao.Properties.Cid.eq(cid), SubjectDao.Properties.Sid.eq(sid)).unique();
    }

    /** The subjects that have questions to download. */
    public List<Subject> getSubjectList() {
        // Subjects with a size of 0 are left out, and the rest are sorted by course id, then
        // subject id.
        return session.getSubjectDao().queryBuilder().where(SubjectDao.Properties.Size.gt(0))
                .orderAsc(SubjectDao.Properties.Cid, SubjectDao.Properties.Sid).list();
    }

    /** Puts the question types that the service lists in place of those kept. */
    public void setTxInfo(List<Tx> types) {
        // deleteAll runs first, so types the service no longer lists disappear; an empty list
        // leaves the table empty.
        session.getTxDao().deleteAll();
        session.getTxDao().insertInTx(types);
    }

    public String getTxName(int cid, int type) {
        // limit(1) keeps unique() from throwing when several rows match; a missing type yields an
        // empty string, not null.
        Tx tx = session.getTxDao().queryBuilder()
                .where(TxDao.Properties.Cid.eq(cid), TxDao.Properties.Type.eq(type)).limit(1).unique();
        return tx == null ? "" : tx.getName();
    }

    public List<Question> getQuestionBySubjectID(int cid, int sid) {
        return session.getQuestionDao().queryBuilder()
                .where(QuestionDao.Properties.Cid.eq(cid), QuestionDao.Properties.Sid.eq(sid))
                .orderAsc(QuestionDao.Properties.Qid).list();
    }

    public Question getQuestion(int cid, int qid) {
        // The subject id plays no part here: a course id and question id are taken to name one
        // question, and limit(1) returns the first match if there are several.
        return session.getQuestionDao().queryBuilder()
                .where(QuestionDao.Properties.Cid.eq(cid), QuestionDao.Properties.Qid.eq(qid)).limit(1).unique();
    }

    /** Keeps a downloaded subject's questions in place of those it had. */
    public void setQuestions(int cid, int sid, List<Question> questions) {
        // The old rows are deleted before the new ones go in, so favourite flags held by the old
        // rows are lost unless the new Question objects carry them.
        deleteQuestionWithSubjectId(cid, sid);
        session.getQuestionDao().insertInTx(questions);
    }

    public void deleteQuestionWithSubjectId(int cid, int sid) {
        // The rows are loaded first and then deleted by key in one transaction; an empty list
        // deletes nothing.
        session.getQuestionDao().deleteInTx(getQuestionBySubjectID(cid, sid));
    }

    public void clearQuestion() {
        session.getQuestionDao().deleteAll();
    }

    public MySubject getMySubject(int cid, int sid) {
        return session.getMySubjectDao().queryBuilder()
                .where(MySubjectDao.Properties.Cid.eq(cid), MySubjectDao.Properties.Sid.eq(sid)).limit(1).unique();
    }

    public List<MySubject> getAllMySubject() {
        return session.getMySubjectDao().loadAll();
    }

    public void addMySubject(MySubject mySubject) {
        // Copying the stored row's id makes insertOrReplace overwrite that row instead of adding a
        // second one for the same pair: if (2, 5) is stored with id 7, the new object gets id 7
        // and replaces it. The argument object is changed.
        MySubject old = getMySubject(mySubject.getCid(), mySubject.getSid());
        if (old != null) {
            mySubject.setId(old.getId());
        }
        session.getMySubjectDao().insertOrReplace(mySubject);
    }

    public void deleteMySubject(MySubject mySubject) {
        session.getMySubjectDao().delete(mySubject);
    }

    public boolean isFavorite(int cid, int qid) {
        Question question = getQuestion(cid, qid);
        // A question that is not stored counts as not a favourite.
        return question != null && question.getFavorite();
    }

    public void addFavorite(int cid, int sid, int qid) {
        setFavorite(getQuestion(cid, qid), true);
    }

    public void delFavorite(int cid, int qid) {
        setFavorite(getQuestion(cid, qid), false);
    }

    private void setFavorite(Question question, boolean favorite) {
        // A question that is not stored is ignored; one loaded through the DAO has an id, so
        // update can find its row.
        if (question != null) {
            question.setFavorite(favorite);
            session.getQuestionDao().update(question);
        }
    }

    public List<Question> getFavoriteQuestions() {
        return session.getQuestionDao().queryBuilder().where(QuestionDao.Properties.Favorite.eq(true))
                .orderAsc(QuestionDao.Properties.Cid, QuestionDao.Properties.Sid, QuestionDao.Properties.Qid).list();
    }

    public void clearFavorite() {
        List<Question> favorites = getFavoriteQuestions();
        for (Question question : favorites) {
            question.setFavorite(false);
        }
        // All flags are written back in one transaction; with no favourites the list is empty and
        // nothing changes.
        session.getQuestionDao().updateInTx(favorites);
    }

    public List<ErrorQuestion> getAllErrorQuestion() {
        return session.getErrorQuestionDao().queryBuilder()
                .orderAsc(ErrorQuestionDao.Properties.Cid, ErrorQuestionDao.Properties.Sid, ErrorQuestionDao.Properties.Qid).list();
    }

    /** The questions of one subject that were answered wrongly, each once. */
    public List<Question> getErrorQuestions(int cid, int sid) {
        // Errors are walked in qid order and each question is looked up by cid and qid; an error
        // whose question is no longer stored is skipped, so the result can be shorter than the
        // error rows.
        List<Question> questions = new ArrayList<>();
        for (ErrorQuestion error : session.getErrorQuestionDao().queryBuilder()
                .where(ErrorQuestionDao.Properties.Cid.eq(cid), ErrorQuestionDao.Properties.Sid.eq(sid))
                .orderAsc(ErrorQuestionDao.Properties.Qid).list()) {
            Question question = getQuestion(cid, error.getQid());
            if (question != null) {
                questions.add(question);
            }
        }
        return questions;
    }

    public void addErrorQuestion(int cid, int sid, int qid) {
        // The check uses cid and qid only, so a second error for the same question keeps the first
        // row's sid: after (1, 3, 42), a call with (1, 4, 42) adds nothing.
        if (session.getErrorQuestionDao().queryBuilder().where(ErrorQuestionDao.Properties.Cid.eq(cid),
                ErrorQuestionDao.Properties.Qid.eq(qid)).count() == 0) {
            ErrorQuestion error = new ErrorQuestion();
            error.setCid(cid);
            error.setSid(sid);
            error.setQid(qid);
            session.getErrorQuestionDao().insert(error);
        }
    }

    public void clearErrorQuestion() {
        session.getErrorQuestionDao().deleteAll();
    }

    public void addBrowseQuestionCount(int cid, int sid) {
        addCount(BROWSE, cid, sid);
    }

    public List<StudyCount> getBrowseQuestionCount() {
        return getCounts(BROWSE);
    }

    public void clearBrowseQuestionsCount() {
        clearCounts(BROWSE);
    }

    public void setBrowseQuestionCount(List<StudyCount> counts) {
        // Rows are written with whatever kind each StudyCount carries; the kind is not forced to
        // BROWSE, and the other three set methods behave the same way.
        session.getStudyCountDao().insertOrReplaceInTx(counts);
    }

    public void addMockCount(int cid, int sid) {
        addCount(MOCK, cid, sid);
    }

    public List<StudyCount> getMockCount() {
        return getCounts(MOCK);
    }

    public void clearMockCount() {
        clearCounts(MOCK);
    }

    public void setMockCount(List<StudyCount> counts) {
        session.getStudyCountDao().insertOrReplaceInTx(counts);
    }

    public List<StudyCount> getCheckPointsCount() {
        return getCounts(CHECK_POINTS);
    }

    public void clearCheckPointsCount() {
        clearCounts(CHECK_POINTS);
    }

    public void setCheckPointsCount(List<StudyCount> counts) {
        session.getStudyCountDao().insertOrReplaceInTx(counts);
    }

    public List<StudyCount> getLibraryCount() {
        return getCounts(LIBRARY);
    }

    public void clearLibraryCount() {
        clearCounts(LIBRARY);
    }

    public void setLibraryCount(List<StudyCount> counts) {
        session.getStudyCountDao().insertOrReplaceInTx(counts);
    }

    private void addCount(int kind, int cid, int sid) {
        // limit(1) keeps unique() from throwing if duplicate rows exist; with no row, a new one is
        // built for this kind, course and subject.
        StudyCount count = session.getStudyCountDao().queryBuilder().where(StudyCountDao.Properties.Kind.eq(kind),
                StudyCountDao.Properties.Cid.eq(cid), StudyCountDao.Properties.Sid.eq(sid)).limit(1).unique();
        if (count == null) {
            count = new StudyCount();
            count.setKind(kind);
            count.setCid(cid);
            count.setSid(sid);
        }
        // A found row is written back one higher, so a count of 3 is stored as 4; a new row starts
        // from what getCount returns on a fresh StudyCount.
        count.setCount(count.getCount() + 1);
        session.getStudyCountDao().insertOrReplace(count);
    }

    private List<StudyCount> getCounts(int kind) {
        return session.getStudyCountDao().queryBuilder().where(StudyCountDao.Properties.Kind.eq(kind)).list();
    }

    private void clearCounts(int kind) {
        // Only rows of the given kind are loaded and deleted, in one transaction, so the other
        // kinds are untouched.
        session.getStudyCountDao().deleteInTx(getCounts(kind));
    }
}
