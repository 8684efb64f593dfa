// Stand-in for Realm.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
