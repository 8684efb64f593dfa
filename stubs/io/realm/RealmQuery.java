// Stand-in for Realm.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        conditions.add(new Object[]{field, value, true});
        return this;
    }

    public RealmQuery<E> notEqualTo(String field, Object value) {
        conditions.add(new Object[]{field, value, false});
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort order) {
        sortField = field;
        sortOrder = order;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    List<E> run() {
        List<E> rows = new ArrayList<>();
        synchronized (Realm.STORE) {
            next:
            for (RealmObject o : Realm.STORE) {
                if (o.getClass() != clazz) continue;
                for (Object[] c : conditions) {
                    if (same(value(o, (String) c[0]), c[1]) != (Boolean) c[2]) continue next;
                }
                rows.add(clazz.cast(o));
            }
        }
        if (sortField != null) {
            Collections.sort(rows, new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E a, E b) {
                    int c = ((Comparable<Object>) value(a, sortField)).compareTo(value(b, sortField));
                    return sortOrder == Sort.DESCENDING ? -c : c;
                }
            });
        }
        return rows;
    }

    /**
     * Numbers match by long value, so 1.5 equals 1; real Realm compares them by field type.
     */
    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).longValue() == ((Number) b).longValue();
        return Objects.equals(a, b);
    }

    private static Object value(Object o, String field) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
