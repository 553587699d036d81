/*
 * Maps FacebookFriend objects to rows of the FACEBOOK_FRIEND table for greenDAO's AbstractDao,
 * which calls bindValues when writing and readKey or readEntity when loading. The same column
 * order holds throughout: id sits at cursor offset 0 and is bound at position 1, and facebookId
 * sits at offset 1 and is bound at position 2. An entity inserted with a null id gets its row id
 * from SQLite, and updateKeyAfterInsert then copies that id back into the object.
 */
package br.com.fenlerel.nearbee.data.database.dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.fenlerel.nearbee.data.database.vo.FacebookFriend;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FACEBOOK_FRIEND" (greenDAO 2.1 form).
 */
public class FacebookFriendDao extends AbstractDao<FacebookFriend, Long> {

    public static final String TABLENAME = "FACEBOOK_FRIEND";

    /**
     * Properties of entity FacebookFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset that readKey and readEntity use. The true flag marks this
         * property as the primary key, stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FacebookId = new Property(1, String.class, "facebookId", false, "FACEBOOK_ID");
    }

    public FacebookFriendDao(DaoConfig config) {
        super(config);
    }

    public FacebookFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FACEBOOK_FRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"FACEBOOK_ID\" TEXT);"); // 1: facebookId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FACEBOOK_FRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FacebookFriend entity) {
        // The statement is reused from row to row. Clearing it first makes a skipped null field
        // bind as SQL NULL instead of keeping the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 unbound, so "_id INTEGER PRIMARY KEY" receives a fresh
            // row id from SQLite.
            stmt.bindLong(1, id);
        }

        String facebookId = entity.getFacebookId();
        if (facebookId != null) {
            stmt.bindString(2, facebookId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FacebookFriend readEntity(Cursor cursor, int offset) {
        FacebookFriend entity = new FacebookFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // facebookId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FacebookFriend entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFacebookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(FacebookFriend entity, long rowId) {
        // Writes the generated id into the entity so it can later be updated or deleted by key.
        // For example, the first insert into an empty table gives rowId 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FacebookFriend entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
