// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the event bus behind IEventBus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private interface Listener { boolean accept(Event event); }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            Class<?> type = m.getParameterTypes()[0];
            m.setAccessible(true);
            Object self = statics ? null : target;
            listeners.add(event -> {
                if (!type.isInstance(event)) return false;
                try {
                    m.invoke(self, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            });
        }
    }

    @Override
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(event -> {
            if (!type.isInstance(event)) return false;
            listener.accept(type.cast(event));
            return true;
        });
    }

    /** The event type of a lambda is erased: an event the listener cannot take fails the lambda's own cast, which
     *  (its frame being hidden) surfaces with this class on top; such event classes are then skipped. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Set<Class<?>> refused = new HashSet<>();
        listeners.add(event -> {
            if (refused.contains(event.getClass())) return false;
            try {
                ((Consumer<Event>) listener).accept(event);
                return true;
            } catch (ClassCastException e) {
                StackTraceElement[] st = e.getStackTrace();
                if (st.length == 0 || !st[0].getClassName().startsWith(EventBus.class.getName())) throw e;
                refused.add(event.getClass());
                return false;
            }
        });
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in the order they were added, with no priorities, and a cancelled event
        // stops the loop at once; Forge's bus orders listeners by priority and still calls those
        // marked to receive cancelled events.
        for (Listener l : listeners) {
            if (event.isCanceled()) break;
            l.accept(event);
        }
        return event.isCanceled();
    }
}
