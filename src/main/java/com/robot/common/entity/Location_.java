/*
 * Describes the Location entity to ObjectBox: its name and entity id, its seven properties with
 * their ids, the id getter and the cursor factory. MyObjectBox registers __INSTANCE, and
 * LocationCursor reads its property ids from here. The entity id 2 and the property ids 1 to 7
 * equal those MyObjectBox declares for Location, so a change here must be made there too.
 */
package com.robot.common.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Location_ implements EntityInfo<Location> {
    public static final String __DB_NAME = "Location";

    /**
     * Matches getEntityId and the entity id MyObjectBox gives "Location"; the three have to change
     * together.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "Location";

    public static final Class<Location> __ENTITY_CLASS = Location.class;

    public static final CursorFactory<Location> __CURSOR_FACTORY = new LocationCursor.Factory();

    @Internal
    static final LocationIdGetter __ID_GETTER = new LocationIdGetter();

    public final static Location_ __INSTANCE = new Location_();

    /**
     * The first number is the position in __ALL_PROPERTIES and the second the property id, equal
     * to the model's id for the same name; true flags this as the id property.
     */
    public final static Property<Location> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Location> lat = new Property<>(__INSTANCE, 1, 2, String.class, "lat");

    public final static Property<Location> lng = new Property<>(__INSTANCE, 2, 3, String.class, "lng");

    public final static Property<Location> province = new Property<>(__INSTANCE, 3, 4, String.class, "province");

    public final static Property<Location> city = new Property<>(__INSTANCE, 4, 5, String.class, "city");

    public final static Property<Location> address = new Property<>(__INSTANCE, 5, 6, String.class, "address");

    public final static Property<Location> district = new Property<>(__INSTANCE, 6, 7, String.class, "district");

    /**
     * Listed in position order 0 to 6, as numbered by each property's first constructor number.
     */
    public final static Property<Location>[] __ALL_PROPERTIES = new Property[]{
            id,
            lat,
            lng,
            province,
            city,
            address,
            district
    };

    public final static Property<Location> __ID_PROPERTY = id;

    @Override
    public Property<Location>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<Location> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<Location> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<Location> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<Location> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        // Returns a literal equal to __DB_NAME rather than the field, so a rename means editing
        // both.
        return "Location";
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    @Override
    public String getEntityName() {
        return "Location";
    }

    @Internal
    static final class LocationIdGetter implements IdGetter<Location> {
        @Override
        public long getId(Location object) {
            // Reads the id field directly; LocationCursor uses this getter, and put writes the
            // assigned id back into the same field.
            return object.id;
        }
    }
}
