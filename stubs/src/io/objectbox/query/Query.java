// Stand-in for ObjectBox's io.objectbox.query.Query: runs the built conditions and orders over the
// objects stored in a Box at the time of each call.
package io.objectbox.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.objectbox.Box;

public class Query<T> {
    private final Box<T> box;
    private final List<QueryBuilder.Condition<T>> conditions;
    private final List<QueryBuilder.Order> orders;

    Query(Box<T> box, List<QueryBuilder.Condition<T>> conditions, List<QueryBuilder.Order> orders) {
        this.box = box;
        this.conditions = conditions;
        this.orders = orders;
    }

    private List<Box.Row<T>> rows() {
        List<Box.Row<T>> result = new ArrayList<>();
        for (Box.Row<T> row : box.rows()) {
            boolean matches = true;
            for (QueryBuilder.Condition<T> condition : conditions) {
                if (!condition.matches(row)) {
                    matches = false;
                    break;
                }
            }
            if (matches) result.add(row);
        }
        if (!orders.isEmpty()) {
            Collections.sort(result, (a, b) -> {
                for (QueryBuilder.Order order : orders) {
                    int c = compare(a.value(order.property), b.value(order.property));
                    // Only the DESCENDING bit is read here. The library also honours other order
                    // flags, such as case-sensitive, unsigned and nulls-last, which this stub
                    // ignores.
                    if ((order.flags & QueryBuilder.DESCENDING) != 0) c = -c;
                    if (c != 0) return c;
                }
                return 0;
            });
        }
        return result;
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if ((a instanceof Long || a instanceof Integer) && (b instanceof Long || b instanceof Integer)) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
        }
        return 0;
    }

    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (Box.Row<T> row : rows()) {
            found.add(row.getEntity());
        }
        return found;
    }

    public T findFirst() {
        List<Box.Row<T>> rows = rows();
        return rows.isEmpty() ? null : rows.get(0).getEntity();
    }

    public T findUnique() {
        List<Box.Row<T>> rows = rows();
        if (rows.size() > 1) {
            throw new IllegalStateException("Query does not have a unique result (" + rows.size() + " results)");
        }
        return rows.isEmpty() ? null : rows.get(0).getEntity();
    }
}
