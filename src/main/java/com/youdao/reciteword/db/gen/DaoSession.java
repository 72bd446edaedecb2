/*
 * Holds one DAO per table for a single unit of work. The constructor copies each table's config
 * from the master's map, gives the copy an identity scope of the requested type, builds the DAO on
 * it and registers the DAO under its entity class. Callers fetch DAOs through the getters, and the
 * generic entity operations inherited from the session find the right DAO by the entity's class.
 * Because the configs are copies, the identity caches are private to this session, and clear
 * empties all twelve at once.
 */
package com.youdao.reciteword.db.gen;

import com.youdao.reciteword.db.entity.DailyRecord;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.HomeBanner;
import com.youdao.reciteword.db.entity.LearningWord;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.entity.MsgCenterData;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.WordDegree;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; they hold this session's identity caches.
     */
    private final DaoConfig dailyRecordDaoConfig;
    private final DaoConfig dictBookDaoConfig;
    private final DaoConfig dictWordDaoConfig;
    private final DaoConfig examWordDaoConfig;
    private final DaoConfig homeBannerDaoConfig;
    private final DaoConfig learningWordDaoConfig;
    private final DaoConfig listBookDaoConfig;
    private final DaoConfig listWordDaoConfig;
    private final DaoConfig msgCenterDataDaoConfig;
    private final DaoConfig normalBookDaoConfig;
    private final DaoConfig normalWordDaoConfig;
    private final DaoConfig wordDegreeDaoConfig;

    /**
     * Created once in the constructor and returned by the getters for the session's whole life.
     */
    private final DailyRecordDao dailyRecordDao;
    private final DictBookDao dictBookDao;
    private final DictWordDao dictWordDao;
    private final ExamWordDao examWordDao;
    private final HomeBannerDao homeBannerDao;
    private final LearningWordDao learningWordDao;
    private final ListBookDao listBookDao;
    private final ListWordDao listWordDao;
    private final MsgCenterDataDao msgCenterDataDao;
    private final NormalBookDao normalBookDao;
    private final NormalWordDao normalWordDao;
    private final WordDegreeDao wordDegreeDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up below off the shared config in the master's map,
        // so sessions do not share cached entities. A DAO class missing from the map makes get
        // return null and clone throw.
        dailyRecordDaoConfig = daoConfigMap.get(DailyRecordDao.class).clone();
        // The type decides caching: Session reuses one object per key, and None caches nothing.
        dailyRecordDaoConfig.initIdentityScope(type);

        dictBookDaoConfig = daoConfigMap.get(DictBookDao.class).clone();
        dictBookDaoConfig.initIdentityScope(type);

        dictWordDaoConfig = daoConfigMap.get(DictWordDao.class).clone();
        dictWordDaoConfig.initIdentityScope(type);

        examWordDaoConfig = daoConfigMap.get(ExamWordDao.class).clone();
        examWordDaoConfig.initIdentityScope(type);

        homeBannerDaoConfig = daoConfigMap.get(HomeBannerDao.class).clone();
        homeBannerDaoConfig.initIdentityScope(type);

        learningWordDaoConfig = daoConfigMap.get(LearningWordDao.class).clone();
        learningWordDaoConfig.initIdentityScope(type);

        listBookDaoConfig = daoConfigMap.get(ListBookDao.class).clone();
        listBookDaoConfig.initIdentityScope(type);

        listWordDaoConfig = daoConfigMap.get(ListWordDao.class).clone();
        listWordDaoConfig.initIdentityScope(type);

        msgCenterDataDaoConfig = daoConfigMap.get(MsgCenterDataDao.class).clone();
        msgCenterDataDaoConfig.initIdentityScope(type);

        normalBookDaoConfig = daoConfigMap.get(NormalBookDao.class).clone();
        normalBookDaoConfig.initIdentityScope(type);

        normalWordDaoConfig = daoConfigMap.get(NormalWordDao.class).clone();
        normalWordDaoConfig.initIdentityScope(type);

        wordDegreeDaoConfig = daoConfigMap.get(WordDegreeDao.class).clone();
        wordDegreeDaoConfig.initIdentityScope(type);

        // The configs are finished first because each DAO takes its identity scope from its config
        // when it is built.
        dailyRecordDao = new DailyRecordDao(dailyRecordDaoConfig, this);
        dictBookDao = new DictBookDao(dictBookDaoConfig, this);
        dictWordDao = new DictWordDao(dictWordDaoConfig, this);
        examWordDao = new ExamWordDao(examWordDaoConfig, this);
        homeBannerDao = new HomeBannerDao(homeBannerDaoConfig, this);
        learningWordDao = new LearningWordDao(learningWordDaoConfig, this);
        listBookDao = new ListBookDao(listBookDaoConfig, this);
        listWordDao = new ListWordDao(listWordDaoConfig, this);
        msgCenterDataDao = new MsgCenterDataDao(msgCenterDataDaoConfig, this);
        normalBookDao = new NormalBookDao(normalBookDaoConfig, this);
        normalWordDao = new NormalWordDao(normalWordDaoConfig, this);
        wordDegreeDao = new WordDegreeDao(wordDegreeDaoConfig, this);

        // Maps each entity class to its DAO so inherited calls such as insert(entity) or
        // load(Class, key) can route by class. An entity class with no entry here cannot use those
        // calls.
        registerDao(DailyRecord.class, dailyRecordDao);
        registerDao(DictBook.class, dictBookDao);
        registerDao(DictWord.class, dictWordDao);
        registerDao(ExamWord.class, examWordDao);
        registerDao(HomeBanner.class, homeBannerDao);
        registerDao(LearningWord.class, learningWordDao);
        registerDao(ListBook.class, listBookDao);
        registerDao(ListWord.class, listWordDao);
        registerDao(MsgCenterData.class, msgCenterDataDao);
        registerDao(NormalBook.class, normalBookDao);
        registerDao(NormalWord.class, normalWordDao);
        registerDao(WordDegree.class, wordDegreeDao);
    }

    public void clear() {
        // Empties each identity cache so later loads read fresh rows from the database. Objects
        // fetched earlier are no longer the cached instances and may differ from what is loaded
        // next.
        dailyRecordDaoConfig.clearIdentityScope();
        dictBookDaoConfig.clearIdentityScope();
        dictWordDaoConfig.clearIdentityScope();
        examWordDaoConfig.clearIdentityScope();
        homeBannerDaoConfig.clearIdentityScope();
        learningWordDaoConfig.clearIdentityScope();
        listBookDaoConfig.clearIdentityScope();
        listWordDaoConfig.clearIdentityScope();
        msgCenterDataDaoConfig.clearIdentityScope();
        normalBookDaoConfig.clearIdentityScope();
        normalWordDaoConfig.clearIdentityScope();
        wordDegreeDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the one DailyRecordDao built for this session; the other getters follow the same
     * pattern.
     */
    public DailyRecordDao getDailyRecordDao() {
        return dailyRecordDao;
    }

    public DictBookDao getDictBookDao() {
        return dictBookDao;
    }

    public DictWordDao getDictWordDao() {
        return dictWordDao;
    }

    public ExamWordDao getExamWordDao() {
        return examWordDao;
    }

    public HomeBannerDao getHomeBannerDao() {
        return homeBannerDao;
    }

    public LearningWordDao getLearningWordDao() {
        return learningWordDao;
    }

    public ListBookDao getListBookDao() {
        return listBookDao;
    }

    public ListWordDao getListWordDao() {
        return listWordDao;
    }

    public MsgCenterDataDao getMsgCenterDataDao() {
        return msgCenterDataDao;
    }

    public NormalBookDao getNormalBookDao() {
        return normalBookDao;
    }

    public NormalWordDao getNormalWordDao() {
        return normalWordDao;
    }

    public WordDegreeDao getWordDegreeDao() {
        return wordDegreeDao;
    }

}
