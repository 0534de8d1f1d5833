// Stand-in of the host (Minecraft 1.20.1 / Forge 47): an entity's synced values. Server and client share one process here, so the values are read where written.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Map<Integer, Object> values = new HashMap<>();
    public final Entity entity;

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    // defineId: ids count on from the ones the superclasses defined
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = NEXT_ID.computeIfAbsent(owner, SynchedEntityData::firstIdOf);
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int firstIdOf(Class<?> c) {
        int id = 0;
        for (Class<?> s = c.getSuperclass(); s != null; s = s.getSuperclass()) id = Math.max(id, NEXT_ID.getOrDefault(s, 0));
        return id;
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { // define
        if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id());
        values.put(key.id(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { // get
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown synced data key " + key.id());
        return (T) values.get(key.id());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { // set
        m_135370_(key);
        values.put(key.id(), value);
    }
}
