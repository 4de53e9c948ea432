/*
 * Writes ScenicSearchWords objects to the ObjectBox store, using the property ids published by
 * ScenicSearchWords_. ScenicSearchWords_ hands out this class's Factory, so the store can open a
 * cursor inside a transaction.
 */
package com.robot.common.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/*
 * ObjectBox Java Entity Cursor
 */
public final class ScenicSearchWordsCursor extends Cursor<ScenicSearchWords> {
    private static final ScenicSearchWords_.ScenicSearchWordsIdGetter ID_GETTER = ScenicSearchWords_.__ID_GETTER;

    private final static int __ID_name = ScenicSearchWords_.name.id;
    private final static int __ID_searchTimestamp = ScenicSearchWords_.searchTimestamp.id;

    public ScenicSearchWordsCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, ScenicSearchWords_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ScenicSearchWords entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(ScenicSearchWords entity) {
        String name = entity.name;
        // A null name passes property id 0, so the name is left out of the stored record rather
        // than written.
        int __id1 = name != null ? __ID_name : 0;

        // An entity.id of 0 lets ObjectBox assign a new id; a non-zero id overwrites the record
        // that has that id.
        long id = collect313311(cursor, entity.id, 3, __id1, name, 0, null, 0, null, 0, null, __ID_searchTimestamp, entity.searchTimestamp, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The assigned id is copied back, so a later put of the same object updates the record
        // instead of inserting a new one.
        entity.id = id;
        return id;
    }


    @Internal
    static final class Factory implements CursorFactory<ScenicSearchWords> {
        @Override
        public Cursor<ScenicSearchWords> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new ScenicSearchWordsCursor(tx, cursorHandle, boxStore);
        }
    }


}
