package br.com.fenlerel.nearbee.data.database.dao;

import android.content.Context;

import br.com.fenlerel.nearbee.data.database.dao.model.DaoMaster;
import br.com.fenlerel.nearbee.data.database.dao.model.DaoSession;

/**
 * Process-wide holder of the local database and its greenDAO session.
 */
public class DaoManager {

    private static final String DATABASE_NAME = "nearbee-db";

    private static DaoManager mInstance;

    private final Context mContext;
    private final DaoSession mDaoSession;

    private DaoManager(Context context) {
        mContext = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DATABASE_NAME, null);
        mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /**
     * Opens the database on first use. It is bound to the application it was opened for: another
     * application instance in the same process (Robolectric makes one per test) opens its own.
     *
     * @param context any context of the application
     * @return the manager
     */
    public static synchronized DaoManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new DaoManager(appContext);
        }
        return mInstance;
    }

    /**
     * @return the session holding one DAO per table
     */
    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
