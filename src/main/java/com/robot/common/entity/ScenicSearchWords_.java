/*
 * Describes the ScenicSearchWords entity to ObjectBox: its names, its entity id, its three
 * properties, and how to get an object's id and a cursor. ScenicSearchWordsCursor reads these
 * static fields for its property ids, so the ids here must match the stored model.
 */
package com.robot.common.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ScenicSearchWords_ implements EntityInfo<ScenicSearchWords> {
    public static final Class<ScenicSearchWords> __ENTITY_CLASS = ScenicSearchWords.class;
    public static final String __ENTITY_NAME = "ScenicSearchWords";
    public static final String __DB_NAME = "ScenicSearchWords";
    public static final int __ENTITY_ID = 3;
    public static final CursorFactory<ScenicSearchWords> __CURSOR_FACTORY = new ScenicSearchWordsCursor.Factory();
    @Internal
    static final ScenicSearchWordsIdGetter __ID_GETTER = new ScenicSearchWordsIdGetter();
    /**
     * Declared before the properties because each Property takes __INSTANCE. Java initializes
     * statics in text order, so moving this line down would hand them null.
     */
    public final static ScenicSearchWords_ __INSTANCE = new ScenicSearchWords_();
    /**
     * The arguments are the entity, the ordinal (0, 1, 2 in order), the model property id (1, 3,
     * 5), the Java type and the name. The id property also passes true to mark it as the id, plus
     * its database name.
     */
    public final static Property<ScenicSearchWords> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<ScenicSearchWords> name = new Property<>(__INSTANCE, 1, 3, String.class, "name");
    public final static Property<ScenicSearchWords> searchTimestamp = new Property<>(__INSTANCE, 2, 5, long.class, "searchTimestamp");

    /**
     * Must also come after the three properties, or the array would hold nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ScenicSearchWords>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            searchTimestamp
    };
    public final static Property<ScenicSearchWords> __ID_PROPERTY = id;

    @Override
    public Property<ScenicSearchWords>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ScenicSearchWords> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<ScenicSearchWords> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<ScenicSearchWords> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Class<ScenicSearchWords> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class ScenicSearchWordsIdGetter implements IdGetter<ScenicSearchWords> {
        @Override
        public long getId(ScenicSearchWords object) {
            return object.id;
        }
    }
}
