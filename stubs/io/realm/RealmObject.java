// Stand-in for Realm.
package io.realm;

public abstract class RealmObject {
    public void deleteFromRealm() {
        Realm.remove(this);
    }
}
