// Stand-in for ObjectBox (io.objectbox; its native library does not run here): builds an in-memory BoxStore.
// MyObjectBox.builder() registers each entity class with its id property and id setter.
package io.objectbox;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ObjLongConsumer;

public class BoxStoreBuilder {

    static final class EntityType<T> {
        final Property<T> id;
        final ObjLongConsumer<T> idSetter;

        EntityType(Property<T> id, ObjLongConsumer<T> idSetter) {
            this.id = id;
            this.idSetter = idSetter;
        }
    }

    final Map<Class<?>, EntityType<?>> entities = new HashMap<>();
    Context context;

    /** id reads the entity's long id (0 = new); idSetter gives a new entity the id put assigns. */
    public <T> BoxStoreBuilder entity(Class<T> type, Property<T> id, ObjLongConsumer<T> idSetter) {
        entities.put(type, new EntityType<>(id, idSetter));
        return this;
    }

    public BoxStoreBuilder androidContext(Context context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public BoxStore build() {
        return new BoxStore(this);
    }
}
