/*
 * Describes the User entity to ObjectBox: its name, numeric entity ID, one Property per field, the
 * ID property, the cursor factory and the ID getter. The library reads this metadata through the
 * EntityInfo methods, each of which returns one of the static fields. UserCursor takes its
 * per-property IDs from the Property objects here, and put reads the ID through UserIdGetter. The
 * Property constructor arguments are, in order, the owning info, the index within
 * __ALL_PROPERTIES, the model property ID, the Java type, the field name and, for id only, the ID
 * flag plus the database name.
 */
package com.robot.common.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "User". Can be used for QueryBuilder and for referencing DB names.
 */
public final class User_ implements EntityInfo<User> {

    public static final String __DB_NAME = "User";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "User";

    public static final Class<User> __ENTITY_CLASS = User.class;

    public static final CursorFactory<User> __CURSOR_FACTORY = new UserCursor.Factory();

    @Internal
    static final UserIdGetter __ID_GETTER = new UserIdGetter();

    /**
     * __INSTANCE is declared before the Property fields because static fields initialize in text
     * order, and each Property is built with it; moved below them, they would receive null.
     */
    public final static User_ __INSTANCE = new User_();

    /**
     * The true flag marks id as the ID property; __ID_PROPERTY points back to this same object.
     */
    public final static Property<User> id = new Property<>(__INSTANCE, 0, 2, long.class, "id", true, "id");

    public final static Property<User> mobile = new Property<>(__INSTANCE, 1, 6, String.class, "mobile");

    public final static Property<User> endDate =
            new Property<>(__INSTANCE, 2, 7, String.class, "endDate");

    public final static Property<User> startDate =
            new Property<>(__INSTANCE, 3, 8, String.class, "startDate");

    public final static Property<User> userId =
            new Property<>(__INSTANCE, 4, 9, String.class, "userId");

    public final static Property<User> level =
            new Property<>(__INSTANCE, 5, 10, int.class, "level");

    public final static Property<User> unActivateNum =
            new Property<>(__INSTANCE, 6, 13, int.class, "unActivateNum");

    public final static Property<User> cardNo =
            new Property<>(__INSTANCE, 7, 14, String.class, "cardNo");

    public final static Property<User> vasDay =
            new Property<>(__INSTANCE, 8, 15, int.class, "vasDay");

    public final static Property<User> auth =
            new Property<>(__INSTANCE, 9, 16, int.class, "auth");

    public final static Property<User> name =
            new Property<>(__INSTANCE, 10, 17, String.class, "name");

    public final static Property<User> idNo =
            new Property<>(__INSTANCE, 11, 18, String.class, "idNo");

    /**
     * Model IDs do not follow declaration order: loginTime is 3 while mobile, declared earlier, is
     * 6. A changed ID here changes what UserCursor writes under.
     */
    public final static Property<User> loginTime =
            new Property<>(__INSTANCE, 12, 3, long.class, "loginTime");

    public final static Property<User> loginStatus =
            new Property<>(__INSTANCE, 13, 4, int.class, "loginStatus");

    public final static Property<User> expires_in =
            new Property<>(__INSTANCE, 14, 5, String.class, "expires_in");

    public final static Property<User> access_token =
            new Property<>(__INSTANCE, 15, 11, String.class, "access_token");

    public final static Property<User> pub_key =
            new Property<>(__INSTANCE, 16, 12, String.class, "pub_key");

    /**
     * The array order matches each Property's second constructor argument, 0 through 16, so
     * inserting a property means renumbering the ones after it.
     */
    @SuppressWarnings("unchecked")
    public final static Property<User>[] __ALL_PROPERTIES = new Property[]{
            id,
            mobile,
            endDate,
            startDate,
            userId,
            level,
            unActivateNum,
            cardNo,
            vasDay,
            auth,
            name,
            idNo,
            loginTime,
            loginStatus,
            expires_in,
            access_token,
            pub_key
    };

    public final static Property<User> __ID_PROPERTY = id;

    @Override
    public Property<User>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<User> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<User> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<User> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<User> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class UserIdGetter implements IdGetter<User> {
        @Override
        public long getId(User object) {
            return object.id;
        }
    }
}
