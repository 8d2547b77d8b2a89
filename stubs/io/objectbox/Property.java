// Stand-in for ObjectBox (io.objectbox; its native library does not run here): an entity property, by name
// and the function that reads it from an entity (what the generated Entity_ classes hold).
package io.objectbox;

import java.util.function.Function;

public class Property<ENTITY> {

    public final String name;
    private final Function<ENTITY, Object> getter;

    public Property(String name, Function<ENTITY, Object> getter) {
        this.name = name;
        this.getter = getter;
    }

    public Object get(ENTITY entity) {
        return getter.apply(entity);
    }

    @Override
    public String toString() {
        return name;
    }
}
