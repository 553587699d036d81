/*
 * Builds one UserDao and one FacebookFriendDao over a shared database, each with its own copy of
 * the master's configuration, and registers them by entity class for the session's generic
 * methods.
 */
package br.com.fenlerel.nearbee.data.database.dao.model;

import android.database.sqlite.SQLiteDatabase;

import br.com.fenlerel.nearbee.data.database.vo.FacebookFriend;
import br.com.fenlerel.nearbee.data.database.vo.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity (greenDAO 2.1 form).
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig facebookFriendDaoConfig;

    private final UserDao userDao;
    private final FacebookFriendDao facebookFriendDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives this session its own identity scope; without it, sessions made from the
        // same DaoMaster would share one entity cache.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        facebookFriendDaoConfig = daoConfigMap.get(FacebookFriendDao.class).clone();
        facebookFriendDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        facebookFriendDao = new FacebookFriendDao(facebookFriendDaoConfig, this);

        registerDao(User.class, userDao);
        registerDao(FacebookFriend.class, facebookFriendDao);
    }

    /**
     * Empties both entity caches, so the next load reads rows from the database rather than
     * returning cached objects.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        facebookFriendDaoConfig.getIdentityScope().clear();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public FacebookFriendDao getFacebookFriendDao() {
        return facebookFriendDao;
    }

}
