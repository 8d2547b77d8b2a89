// Stand-in for ObjectBox (io.objectbox; its native library does not run here): the objects of one entity
// class by id, in memory. put gives an entity with id 0 the next free id.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ObjLongConsumer;

public class Box<T> {

    private final BoxStore store;
    private final Property<T> idProperty;
    private final ObjLongConsumer<T> idSetter;
    private final Map<Long, T> entities = new LinkedHashMap<>();
    private long lastId;

    Box(BoxStore store, Property<T> idProperty, ObjLongConsumer<T> idSetter) {
        this.store = store;
        this.idProperty = idProperty;
        this.idSetter = idSetter;
    }

    /** Inserts or replaces by id; returns the id. */
    public synchronized long put(T entity) {
        store.checkOpen();
        long id = ((Number) idProperty.get(entity)).longValue();
        if (id == 0) {
            id = ++lastId;
            idSetter.accept(entity, id);
        } else {
            lastId = Math.max(lastId, id);
        }
        entities.put(id, entity);
        return id;
    }

    /** False when there was no object with this id. */
    public synchronized boolean remove(long id) {
        store.checkOpen();
        return entities.remove(id) != null;
    }

    public synchronized void removeAll() {
        store.checkOpen();
        entities.clear();
    }

    public QueryBuilder<T> query() {
        store.checkOpen();
        return new QueryBuilder<>(this);
    }

    /** The objects in insertion order, for queries. */
    public synchronized List<T> getAll() {
        store.checkOpen();
        return new ArrayList<>(entities.values());
    }
}
