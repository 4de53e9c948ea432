/*
 * Writes Location objects into the ObjectBox store. The store reaches this cursor through Factory,
 * and put hands each field to the native layer under the property ids declared in Location_, which
 * equal the ids MyObjectBox's model gives Location. One put spans two collect calls, and the id
 * the store returns is written back into the object.
 */
package com.robot.common.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class LocationCursor extends Cursor<Location> {
    private final static Location_.LocationIdGetter ID_GETTER = Location_.__ID_GETTER;

    /**
     * Property ids are cached once here so put does not look them up on every write.
     */
    private final static int __ID_lat = Location_.lat.id;
    private final static int __ID_lng = Location_.lng.id;
    private final static int __ID_province = Location_.province.id;
    private final static int __ID_city = Location_.city.id;
    private final static int __ID_address = Location_.address.id;
    private final static int __ID_district = Location_.district.id;

    public LocationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Location_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Location entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Location entity) {
        String lat = entity.getLat();
        // A null value is paired with id 0 instead of its property id, so only non-null strings go
        // out under a real property id.
        int __id1 = lat != null ? __ID_lat : 0;
        String lng = entity.getLng();
        int __id2 = lng != null ? __ID_lng : 0;
        String province = entity.getProvince();
        int __id3 = province != null ? __ID_province : 0;
        String city = entity.getCity();
        int __id4 = city != null ? __ID_city : 0;

        // first put call (flag 1), completed by the second call (flag 2)
        collect400000(cursor, 0L, 1, __id1, lat, __id2, lng, __id3, province, __id4, city);

        String address = entity.getAddress();
        int __id5 = address != null ? __ID_address : 0;
        String district = entity.getDistrict();
        int __id6 = district != null ? __ID_district : 0;

        // The closing call carries entity.id and returns the id the store used, with 0 asking the
        // store to assign a new one; the unused slots are filled with 0 and null.
        long __assignedId = collect313311(cursor, entity.id, 2, __id5, address, __id6, district, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back lets a later put of the same object update that record instead of
        // adding another.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Location> {
        @Override
        public Cursor<Location> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LocationCursor(tx, cursor, boxStore);
        }
    }
}
