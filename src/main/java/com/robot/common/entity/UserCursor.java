/*
 * Writes User entities into an ObjectBox store through the library's native collect calls, using
 * property IDs read once from User_. put spreads the fields over three calls that must stay in
 * this order: the first passes flag 1 and the last passes flag 2, which bracket one object write.
 * The last call also carries the entity ID and returns the ID the store used, which put copies
 * back into the entity. Factory builds a cursor for a given transaction and native handle, and
 * User_ hands that factory out.
 */
package com.robot.common.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * This class is intended to be used by internal generated code.
 * For updating entities see {@link User_}.
 *
 * @see User_
 */
@SuppressWarnings("unused")
public final class UserCursor extends Cursor<User> {
    // Leading underscores for static constants to avoid possible (property) name collisions.
    private static final User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;

    /**
     * Each constant holds the model ID given as the third Property argument in User_, for example
     * 6 for mobile, so put does not touch the Property objects on every write.
     */
    private static final int __ID_mobile = User_.mobile.id;
    private static final int __ID_endDate = User_.endDate.id;
    private static final int __ID_startDate = User_.startDate.id;
    private static final int __ID_userId = User_.userId.id;
    private static final int __ID_level = User_.level.id;
    private static final int __ID_unActivateNum = User_.unActivateNum.id;
    private static final int __ID_cardNo = User_.cardNo.id;
    private static final int __ID_vasDay = User_.vasDay.id;
    private static final int __ID_auth = User_.auth.id;
    private static final int __ID_name = User_.name.id;
    private static final int __ID_idNo = User_.idNo.id;
    private static final int __ID_loginTime = User_.loginTime.id;
    private static final int __ID_loginStatus = User_.loginStatus.id;
    private static final int __ID_expires_in = User_.expires_in.id;
    private static final int __ID_access_token = User_.access_token.id;
    private static final int __ID_pub_key = User_.pub_key.id;

    public UserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, User_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(User entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(User entity) {
        // Passing 0 instead of a property ID for a null string leaves that property unwritten; the
        // leading 0 is the entity ID, which only the final call supplies.
        collect400000(cursor, 0, 1,
                entity.mobile != null ? __ID_mobile : 0, entity.mobile,
                entity.endDate != null ? __ID_endDate : 0, entity.endDate,
                entity.startDate != null ? __ID_startDate : 0, entity.startDate,
                entity.userId != null ? __ID_userId : 0, entity.userId);
        // The middle call passes flag 0, since it neither opens nor closes the write.
        collect400000(cursor, 0, 0,
                entity.cardNo != null ? __ID_cardNo : 0, entity.cardNo,
                entity.name != null ? __ID_name : 0, entity.name,
                entity.idNo != null ? __ID_idNo : 0, entity.idNo,
                entity.expires_in != null ? __ID_expires_in : 0, entity.expires_in);

        String access_token = entity.access_token;
        // The same null rule holds here: a null token or key gets ID 0 and is skipped.
        int __id11 = (access_token != null) ? __ID_access_token : 0;
        String pub_key = entity.pub_key;
        int id7 = (pub_key != null) ? __ID_pub_key : 0;
        // The int and long fields always pass their real IDs because primitives cannot be null;
        // the unused string and number slots are padded with 0. An entity.id of 0 lets the store
        // assign a new ID.
        long __assignedId = collect313311(cursor, entity.id, 2,
                __id11, access_token, id7, pub_key, 0, null, 0, null, __ID_loginTime,
                entity.loginTime, __ID_level, entity.level, __ID_unActivateNum, entity.unActivateNum, __ID_vasDay, entity.vasDay, __ID_auth, entity.auth,
                __ID_loginStatus, entity.loginStatus, 0, 0, 0, 0);
        // Writing the ID back means a later put of the same object updates it rather than
        // inserting again.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<User> {
        @Override
        public Cursor<User> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserCursor(tx, cursor, boxStore);
        }
    }
}
