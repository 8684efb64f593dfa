// Stand-in for Realm (its native core cannot load on the JVM).
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
