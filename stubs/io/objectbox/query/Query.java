// Stand-in for ObjectBox (io.objectbox.query; its native library does not run here): a built query over a Box.
package io.objectbox.query;

import io.objectbox.Box;

import java.util.List;
import java.util.function.Predicate;

public class Query<T> {

    private final Box<T> box;
    private final List<Predicate<T>> conditions;

    Query(Box<T> box, List<Predicate<T>> conditions) {
        this.box = box;
        this.conditions = conditions;
    }

    /** The first matching object in insertion order, or null. */
    public T findFirst() {
        for (T entity : box.getAll()) {
            if (conditions.stream().allMatch(c -> c.test(entity))) {
                return entity;
            }
        }
        return null;
    }
}
