// Stand-in for Realm (its native core cannot load on the JVM).
package io.realm;

public abstract class RealmObject {
    public void deleteFromRealm() {
        Realm.remove(this);
    }
}
