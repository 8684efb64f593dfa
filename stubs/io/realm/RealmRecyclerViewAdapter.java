// Stand-in for Realm: adapter.
package io.realm;

import android.support.v7.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class RealmRecyclerViewAdapter<T extends RealmObject, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    private final OrderedRealmCollection<T> data;
    private List<T> shown = new ArrayList<>();
    private final List<String> shownValues = new ArrayList<>();
    /**
     * Ignores the change set, which is null here, and diffs its own snapshot: rows keeping their
     * relative order stay, others are reported removed then inserted, and kept rows whose field
     * text changed are reported changed; the real adapter maps the change set's ranges instead.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<T>> listener = new OrderedRealmCollectionChangeListener<RealmResults<T>>() {
        @Override
        public void onChange(RealmResults<T> results, OrderedCollectionChangeSet changeSet) {
            // rows still in their old order are kept; a moved row counts as removed and inserted
            List<T> kept = new ArrayList<>();
            for (int i = 0, at = -1; i < shown.size(); i++) {
                int to = results.indexOf(shown.get(i));
                if (to > at) {
                    kept.add(shown.get(i));
                    at = to;
                }
            }
            for (int i = shown.size() - 1; i >= 0; i--) if (!kept.contains(shown.get(i))) notifyItemRemoved(i);
            for (int i = 0; i < results.size(); i++) {
                T row = results.get(i);
                if (!kept.contains(row)) notifyItemInserted(i);
                else if (!shownValues.get(shown.indexOf(row)).equals(values(row))) notifyItemChanged(i);
            }
            see();
        }
    };

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.data = data;
        this.autoUpdate = autoUpdate;
    }

    private void see() {
        shown = new ArrayList<>(data);
        shownValues.clear();
        for (T row : shown) shownValues.add(values(row));
    }

    private static String values(Object row) {
        StringBuilder values = new StringBuilder();
        try {
            for (Field f : row.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                values.append(f.get(row)).append('\n');
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values.toString();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        listen(true);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        listen(false);
    }

    private void listen(boolean on) {
        if (autoUpdate && data instanceof RealmResults) {
            if (on) {
                see();
                ((RealmResults<T>) data).addChangeListener(listener);
            } else Realm.LISTENERS.remove(listener);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int index) {
        return data != null && index >= 0 && index < data.size() ? data.get(index) : null;
    }
}
