// Realm replacement (JVM): the change handed to a results listener (the project reads nothing from it).
package io.realm;

public interface OrderedCollectionChangeSet {
}
