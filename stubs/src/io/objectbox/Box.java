// Stand-in for ObjectBox's io.objectbox.Box: the objects of one entity class, kept in memory by id.
// Puts go through the generated Cursor, so ids are assigned and unique properties checked from the
// values the cursor collects; queries read those stored values.
package io.objectbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.query.QueryBuilder;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;
    private final Set<Integer> uniquePropertyIds;
    private final TreeMap<Long, Row<T>> rows = new TreeMap<>();
    private long lastId;

    /** A stored object with the values its put collected; read by queries. */
    @Internal
    public static final class Row<T> {
        final long id;
        final Map<Integer, Object> values;
        T entity;

        Row(long id, Map<Integer, Object> values) {
            this.id = id;
            this.values = values;
        }

        public T getEntity() {
            return entity;
        }

        public Object value(Property<?> property) {
            return property.isId ? Long.valueOf(id) : values.get(property.id);
        }
    }

    Box(BoxStore store, EntityInfo<T> entityInfo, Set<Integer> uniquePropertyIds) {
        this.store = store;
        this.entityInfo = entityInfo;
        this.uniquePropertyIds = uniquePropertyIds;
    }

    public Class<T> getEntityClass() {
        return entityInfo.getEntityClass();
    }

    public synchronized long put(T entity) {
        Cursor<T> cursor = entityInfo.getCursorFactory().createCursor(new Transaction(store), 0, store);
        long id = cursor.put(entity);
        rows.get(id).entity = entity;
        return id;
    }

    /** Called by the cursor when its last collect call completes a put. */
    synchronized long commit(long key, Map<Integer, Object> values) {
        long id = key != 0 ? key : lastId + 1;
        for (Integer propertyId : uniquePropertyIds) {
            Object value = values.get(propertyId);
            if (value == null) continue;
            for (Row<T> row : rows.values()) {
                if (row.id != id && value.equals(row.values.get(propertyId))) {
                    throw new UniqueViolationException("Unique constraint for property " + propertyId
                            + " of " + entityInfo.getEntityName() + " would be violated by putting value "
                            + value);
                }
            }
        }
        Row<T> old = rows.get(id);
        Row<T> row = new Row<>(id, new HashMap<>(values));
        if (old != null) row.entity = old.entity;
        rows.put(id, row);
        if (id > lastId) lastId = id;
        return id;
    }

    /**
     * get and getAll return the same instance that was passed to put, so later changes to its
     * fields show up before any new put. The library builds a fresh object from the stored data on
     * each read. Queries still match against the values collected at put time.
     */
    public synchronized T get(long id) {
        Row<T> row = rows.get(id);
        return row != null ? row.entity : null;
    }

    public synchronized List<T> getAll() {
        List<T> all = new ArrayList<>();
        for (Row<T> row : rows.values()) {
            all.add(row.entity);
        }
        return all;
    }

    public synchronized long count() {
        return rows.size();
    }

    public synchronized boolean remove(long id) {
        return rows.remove(id) != null;
    }

    public boolean remove(T entity) {
        return remove(entityInfo.getIdGetter().getId(entity));
    }

    public synchronized void removeAll() {
        rows.clear();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    @Internal
    public synchronized List<Row<T>> rows() {
        return new ArrayList<>(rows.values());
    }
}
