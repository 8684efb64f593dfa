// Stand-in for Realm (its native core cannot load on the JVM).
package io.realm;

public abstract class RealmObject {
    transient boolean removed;

    public void deleteFromRealm() {
        Realm.remove(this);
    }

    public boolean isValid() {
        return !removed;
    }
}
