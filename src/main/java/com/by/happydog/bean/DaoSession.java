/*
 * Builds one DAO per table for a single session. Each DAO gets its own copy of the master's
 * config, and that copy is given the identity scope type the caller chose. Each DAO is registered
 * under its entity class, so the session's generic insert, update and load methods can find it.
 * The getters hand out these DAOs, which live as long as the session.
 */
package com.by.happydog.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig happyDogDaoConfig;
    private final DaoConfig categoryListBeanDaoConfig;
    private final DaoConfig actionGroupNameDaoConfig;
    private final DaoConfig actionInfoDaoConfig;

    private final HappyDogDao happyDogDao;
    private final CategoryListBeanDao categoryListBeanDao;
    private final ActionGroupNameDao actionGroupNameDao;
    private final ActionInfoDao actionInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning lets initIdentityScope attach a scope to this session's copy only, leaving the
        // master's map as it was for later sessions.
        happyDogDaoConfig = daoConfigMap.get(HappyDogDao.class).clone();
        happyDogDaoConfig.initIdentityScope(type);

        categoryListBeanDaoConfig = daoConfigMap.get(CategoryListBeanDao.class).clone();
        categoryListBeanDaoConfig.initIdentityScope(type);

        actionGroupNameDaoConfig = daoConfigMap.get(ActionGroupNameDao.class).clone();
        actionGroupNameDaoConfig.initIdentityScope(type);

        actionInfoDaoConfig = daoConfigMap.get(ActionInfoDao.class).clone();
        actionInfoDaoConfig.initIdentityScope(type);

        happyDogDao = new HappyDogDao(happyDogDaoConfig, this);
        categoryListBeanDao = new CategoryListBeanDao(categoryListBeanDaoConfig, this);
        actionGroupNameDao = new ActionGroupNameDao(actionGroupNameDaoConfig, this);
        actionInfoDao = new ActionInfoDao(actionInfoDaoConfig, this);

        // Each key is the entity class, so a class can be served by only one DAO in this session.
        registerDao(HappyDog.class, happyDogDao);
        registerDao(CategoryListBean.class, categoryListBeanDao);
        registerDao(ActionGroupName.class, actionGroupNameDao);
        registerDao(ActionInfo.class, actionInfoDao);
    }

    public HappyDogDao getHappyDogDao() {
        return happyDogDao;
    }

    public CategoryListBeanDao getCategoryListBeanDao() {
        return categoryListBeanDao;
    }

    public ActionGroupNameDao getActionGroupNameDao() {
        return actionGroupNameDao;
    }

    public ActionInfoDao getActionInfoDao() {
        return actionInfoDao;
    }

}
