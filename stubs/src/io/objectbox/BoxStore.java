// Stand-in for ObjectBox's io.objectbox.BoxStore. The real store runs a native engine that is
// served for x86_64 only; this one keeps every box in memory for the life of the process.
package io.objectbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BoxStore {
    /** Property flag of the model for a unique property. */
    static final int PROPERTY_FLAG_UNIQUE = 32;

    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<Integer, Set<Integer>> uniqueProperties = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    /**
     * The builder's Android context is ignored, while the real store uses it to find its database
     * directory.
     */
    BoxStore(BoxStoreBuilder builder) {
        for (EntityInfo<?> info : builder.entityInfoList) {
            entityInfos.put(info.getEntityClass(), info);
        }
        readModel(builder.model);
    }

    private void readModel(byte[] model) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(model));
        try {
            int entityCount = in.readInt();
            for (int e = 0; e < entityCount; e++) {
                in.readUTF();
                int entityId = in.readInt();
                in.readInt();
                int propertyCount = in.readInt();
                Set<Integer> unique = new HashSet<>();
                for (int p = 0; p < propertyCount; p++) {
                    in.readUTF();
                    in.readInt();
                    int propertyId = in.readInt();
                    int flags = in.readInt();
                    if ((flags & PROPERTY_FLAG_UNIQUE) != 0) {
                        unique.add(propertyId);
                    }
                }
                uniqueProperties.put(entityId, unique);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Model is not readable", e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entityInfos.get(entityClass);
            if (info == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            Set<Integer> unique = uniqueProperties.get(info.getEntityId());
            box = new Box<>(this, info, unique != null ? unique : new HashSet<Integer>());
            boxes.put(entityClass, box);
        }
        return box;
    }
}
