// Stand-in for Realm: live query results.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Realm realm;
    private final RealmQuery<E> query;
    private List<E> rows;
    private long version = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        realm = query.realm;
    }

    private synchronized List<E> rows() {
        if (version != Realm.version) {
            version = Realm.version;
            rows = query.run();
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        // Keyed by listener, so one listener on two results keeps only the last; real Realm keeps
        // both.
        Realm.LISTENERS.put(listener, this);
    }

    public void removeAllChangeListeners() {
        Realm.unlisten(this);
    }

    public boolean deleteAllFromRealm() {
        for (E e : new ArrayList<>(rows())) e.deleteFromRealm();
        return true;
    }
}
