/*
 * Maps User objects to the nineteen-column USER table for greenDAO's AbstractDao. Properties, the
 * CREATE TABLE column list, the bind positions in bindValues and the cursor offsets in both
 * readEntity methods all share one order: ordinal n is offset n and bind position n + 1. Because
 * of this, adding or moving a field means changing every one of those places together. Booleans
 * are stored as 0 or 1, and Dates as milliseconds since the epoch. Every nullable field
 * round-trips as SQL NULL.
 */
package br.com.fenlerel.nearbee.data.database.dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.fenlerel.nearbee.data.database.vo.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER" (greenDAO 2.1 form).
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal here is the cursor offset that readEntity reads. The bind index is the
         * ordinal plus one, because SQLiteStatement bindings start at 1. Only Id is flagged as the
         * primary key, and it uses the column name "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property GrantType = new Property(2, Integer.class, "grantType", false, "GRANT_TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
        /**
         * Stored in an INTEGER column: bindValues writes 1 or 0, and readEntity turns any non-zero
         * value back into true.
         */
        public final static Property PhoneVerified = new Property(6, Boolean.class, "phoneVerified", false, "PHONE_VERIFIED");
        public final static Property Password = new Property(7, String.class, "password", false, "PASSWORD");
        public final static Property FacebookId = new Property(8, String.class, "facebookId", false, "FACEBOOK_ID");
        public final static Property Country = new Property(9, String.class, "country", false, "COUNTRY");
        public final static Property City = new Property(10, String.class, "city", false, "CITY");
        public final static Property GenderType = new Property(11, Integer.class, "genderType", false, "GENDER_TYPE");
        /**
         * Kept as INTEGER milliseconds from Date.getTime, so a stored value of 0 reads back as
         * 1970-01-01T00:00:00Z, not as null. Register is stored the same way.
         */
        public final static Property Birthday = new Property(12, java.util.Date.class, "birthday", false, "BIRTHDAY");
        public final static Property Register = new Property(13, java.util.Date.class, "register", false, "REGISTER");
        public final static Property Picture = new Property(14, String.class, "picture", false, "PICTURE");
        public final static Property PictureType = new Property(15, Integer.class, "pictureType", false, "PICTURE_TYPE");
        public final static Property Profession = new Property(16, String.class, "profession", false, "PROFESSION");
        public final static Property Invite = new Property(17, String.class, "invite", false, "INVITE");
        public final static Property Relationship = new Property(18, Integer.class, "relationship", false, "RELATIONSHIP");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" aliases the SQLite row id, so an insert without an id gets a
        // new one. No column is NOT NULL, which lets any field be absent. With ifNotExists false,
        // creating the table a second time throws an SQLException.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"TOKEN\" TEXT," + // 1: token
                "\"GRANT_TYPE\" INTEGER," + // 2: grantType
                "\"NAME\" TEXT," + // 3: name
                "\"EMAIL\" TEXT," + // 4: email
                "\"PHONE\" TEXT," + // 5: phone
                "\"PHONE_VERIFIED\" INTEGER," + // 6: phoneVerified
                "\"PASSWORD\" TEXT," + // 7: password
                "\"FACEBOOK_ID\" TEXT," + // 8: facebookId
                "\"COUNTRY\" TEXT," + // 9: country
                "\"CITY\" TEXT," + // 10: city
                "\"GENDER_TYPE\" INTEGER," + // 11: genderType
                "\"BIRTHDAY\" INTEGER," + // 12: birthday
                "\"REGISTER\" INTEGER," + // 13: register
                "\"PICTURE\" TEXT," + // 14: picture
                "\"PICTURE_TYPE\" INTEGER," + // 15: pictureType
                "\"PROFESSION\" TEXT," + // 16: profession
                "\"INVITE\" TEXT," + // 17: invite
                "\"RELATIONSHIP\" INTEGER);"); // 18: relationship
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The compiled statement is reused across inserts. Clearing it ensures that a null field,
        // which is skipped below, binds as NULL instead of keeping the previous user's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null the position stays unbound, and SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }

        Integer grantType = entity.getGrantType();
        if (grantType != null) {
            // The Integer is unboxed and widened to long; SQLite keeps it in an INTEGER column.
            // The same applies to genderType, pictureType and relationship.
            stmt.bindLong(3, grantType);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }

        Boolean phoneVerified = entity.getPhoneVerified();
        if (phoneVerified != null) {
            // true is stored as 1 and false as 0. A null Boolean stays unbound, so the column
            // keeps three distinct states.
            stmt.bindLong(7, phoneVerified ? 1L : 0L);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(8, password);
        }

        String facebookId = entity.getFacebookId();
        if (facebookId != null) {
            stmt.bindString(9, facebookId);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(10, country);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(11, city);
        }

        Integer genderType = entity.getGenderType();
        if (genderType != null) {
            stmt.bindLong(12, genderType);
        }

        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            // Stored as milliseconds since the epoch. For example, 1970-01-02T00:00:00Z becomes
            // 86400000, and readEntity rebuilds an equal Date from it.
            stmt.bindLong(13, birthday.getTime());
        }

        java.util.Date register = entity.getRegister();
        if (register != null) {
            stmt.bindLong(14, register.getTime());
        }

        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(15, picture);
        }

        Integer pictureType = entity.getPictureType();
        if (pictureType != null) {
            stmt.bindLong(16, pictureType);
        }

        String profession = entity.getProfession();
        if (profession != null) {
            stmt.bindString(17, profession);
        }

        String invite = entity.getInvite();
        if (invite != null) {
            stmt.bindString(18, invite);
        }

        Integer relationship = entity.getRelationship();
        if (relationship != null) {
            // Bind position 19 matches ordinal 18, the last column.
            stmt.bindLong(19, relationship);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key is the first of
        // them. A NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position, so their order must match the User constructor
        // exactly. Many neighbouring parameters are Strings, so a swap would compile and silently
        // put values in the wrong fields. The phoneVerified value maps 0 to false and any other
        // number to true.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // token
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // grantType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // phone
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // phoneVerified
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // password
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // facebookId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // country
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // city
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // genderType
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // birthday
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // register
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // picture
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // pictureType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // profession
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // invite
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18) // relationship
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites an existing instance in place. Every field is set, including to null for NULL
        // columns, so no stale value from before the refresh survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGrantType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhoneVerified(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setPassword(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFacebookId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCountry(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGenderType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setBirthday(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setRegister(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setPicture(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPictureType(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setProfession(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setInvite(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRelationship(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
    }

    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // Stores the SQLite row id in the entity and returns it as the key, for example 1 after
        // the first insert into an empty table.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // Returns null both for a null entity and for a user that has not been inserted yet, whose
        // id is still null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that a User's fields can be overwritten through its
        // setters. The in-place readEntity relies on this.
        return true;
    }

}
