// Stand-in for Firebase Firestore's Query: filters (==, <, <=), ordering, cursors and a limit,
// run against the in-memory store of FirebaseFirestore when get() is called. Values compare as
// Firestore's do: by type first (null, boolean, number, string, list, map), numbers numerically
// and strings lexically. Documents lacking an orderBy field are left out.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private static class Filter {
        String field;
        String op;
        Object value;
    }

    private static class Order {
        String field;
        Direction direction;
    }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Filter> filters = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private Object[] cursor;
    private boolean cursorInclusive;
    private long limit = -1;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(firestore, path);
        query.filters.addAll(filters);
        query.orders.addAll(orders);
        query.cursor = cursor;
        query.cursorInclusive = cursorInclusive;
        query.limit = limit;
        return query;
    }

    /**
     * Nothing here checks that an inequality field is also the first orderBy field. The Firestore
     * SDK rejects such a query, and with no orderBy it sorts by the inequality field, which get()
     * here does not do.
     */
    private Query where(String field, String op, Object value) {
        Filter filter = new Filter();
        filter.field = field;
        filter.op = op;
        filter.value = FirebaseFirestore.toStored(value);
        Query query = copy();
        query.filters.add(filter);
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, "<", value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, "<=", value);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Order order = new Order();
        order.field = field;
        order.direction = direction;
        Query query = copy();
        query.orders.add(order);
        return query;
    }

    public Query startAt(Object... fieldValues) {
        return start("startAt", fieldValues, true);
    }

    public Query startAfter(Object... fieldValues) {
        return start("startAfter", fieldValues, false);
    }

    private Query start(String method, Object[] fieldValues, boolean inclusive) {
        if (fieldValues.length > orders.size()) {
            throw new IllegalArgumentException("Too many arguments provided to " + method
                    + "(). The number of arguments must be less than or equal to the number of orderBy() clauses.");
        }
        Object[] values = new Object[fieldValues.length];
        for (int i = 0; i < fieldValues.length; i++) {
            values[i] = FirebaseFirestore.toStored(fieldValues[i]);
        }
        Query query = copy();
        query.cursor = values;
        query.cursorInclusive = inclusive;
        return query;
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        Query query = copy();
        query.limit = limit;
        return query;
    }

    /**
     * The Task is already complete when returned, since it is read from the in-memory store.
     * Firestore's get() completes later, once the server or cache answers.
     */
    public Task<QuerySnapshot> get() {
        // Ties are broken by document id, in the direction of the last orderBy.
        final boolean idDescending = !orders.isEmpty()
                && orders.get(orders.size() - 1).direction == Direction.DESCENDING;

        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (QueryDocumentSnapshot document : firestore.documentsIn(path)) {
            if (matches(document.data)) documents.add(document);
        }

        Collections.sort(documents, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                for (Order order : orders) {
                    int c = compareValues(a.data.get(order.field), b.data.get(order.field));
                    if (c != 0) return order.direction == Direction.DESCENDING ? -c : c;
                }
                int c = a.id.compareTo(b.id);
                return idDescending ? -c : c;
            }
        });

        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            if (limit >= 0 && result.size() >= limit) break;
            if (cursor != null && !afterCursor(document.data)) continue;
            result.add(document);
        }
        return Tasks.forResult(new QuerySnapshot(result));
    }

    private boolean matches(Map<String, Object> data) {
        for (Order order : orders) {
            if (!data.containsKey(order.field)) return false;
        }
        for (Filter filter : filters) {
            if (!data.containsKey(filter.field)) return false;
            Object value = data.get(filter.field);
            // A filter only matches values of its own type.
            if (typeRank(value) != typeRank(filter.value)) return false;
            int c = compareValues(value, filter.value);
            if (filter.op.equals("==") && c != 0) return false;
            if (filter.op.equals("<") && c >= 0) return false;
            if (filter.op.equals("<=") && c > 0) return false;
        }
        return true;
    }

    /** Whether the document is at (startAt) or after (startAfter) the cursor in query order. */
    private boolean afterCursor(Map<String, Object> data) {
        for (int i = 0; i < cursor.length; i++) {
            Order order = orders.get(i);
            int c = compareValues(data.get(order.field), cursor[i]);
            if (order.direction == Direction.DESCENDING) c = -c;
            if (c != 0) return c > 0;
        }
        return cursorInclusive;
    }

    private static int typeRank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        if (value instanceof List) return 4;
        return 5;
    }

    static int compareValues(Object a, Object b) {
        int rankA = typeRank(a);
        int rankB = typeRank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) {
            if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
            // Under Double.compare, NaN sorts above every number here, whereas Firestore puts NaN
            // before all other numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof List) {
            List<?> listA = (List<?>) a;
            List<?> listB = (List<?>) b;
            for (int i = 0; i < listA.size() && i < listB.size(); i++) {
                int c = compareValues(listA.get(i), listB.get(i));
                if (c != 0) return c;
            }
            return Integer.compare(listA.size(), listB.size());
        }
        // Any two rank-5 values (maps and every other type) compare equal here. Firestore orders
        // maps by their entries and gives types such as timestamps and geopoints ranks of their
        // own.
        return 0;
    }
}
