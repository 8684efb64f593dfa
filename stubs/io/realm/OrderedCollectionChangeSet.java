// Stand-in for Realm.
package io.realm;

/**
 * Lacks the real range and index getters.
 */
public interface OrderedCollectionChangeSet {
}
