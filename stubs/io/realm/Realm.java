// Stand-in for Realm: in-memory store.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Realm {
    static final List<RealmObject> STORE = new ArrayList<>();
    static final Map<OrderedRealmCollectionChangeListener, RealmResults> LISTENERS = new ConcurrentHashMap<>();
    static volatile long version;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
    }

    /**
     * Every instance shares one static in-memory store, unlike a real Realm, which persists to a
     * file.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
        unlisten(this);
    }

    static void unlisten(Object owner) {
        for (Map.Entry<OrderedRealmCollectionChangeListener, RealmResults> e : LISTENERS.entrySet()) {
            if (e.getValue() == owner || e.getValue().realm == owner) LISTENERS.remove(e.getKey());
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Keeps no transaction state, so writes outside one never throw here, unlike real Realm.
     */
    public void beginTransaction() {
    }

    @SuppressWarnings("unchecked")
    public void commitTransaction() {
        version++;
        // Listeners run at once with a null change set; real Realm passes a change set.
        for (Map.Entry<OrderedRealmCollectionChangeListener, RealmResults> e : LISTENERS.entrySet()) {
            e.getKey().onChange(e.getValue(), null);
        }
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        commitTransaction();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Class<?> clazz = object.getClass();
        Field[] fields = clazz.getDeclaredFields();
        try {
            synchronized (STORE) {
                E target = null;
                for (Field f : fields) {
                    f.setAccessible(true);
                    if (!f.isAnnotationPresent(PrimaryKey.class)) continue;
                    for (RealmObject o : STORE) {
                        if (o.getClass() == clazz && RealmQuery.same(f.get(o), f.get(object))) target = (E) o;
                    }
                }
                if (target == null) {
                    target = (E) clazz.getDeclaredConstructor().newInstance();
                    STORE.add(target);
                }
                for (Field f : fields) {
                    if (!Modifier.isStatic(f.getModifiers())) f.set(target, f.get(object));
                }
                version++;
                return target;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void remove(RealmObject object) {
        synchronized (STORE) {
            STORE.remove(object);
            version++;
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (STORE) {
            for (RealmObject o : new ArrayList<>(STORE)) if (clazz == null || o.getClass() == clazz) remove(o);
        }
    }

    public void deleteAll() {
        delete(null);
    }
}
