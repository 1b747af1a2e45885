// Stand-in for Architectury API's EventFactory: invokers are java.lang.reflect.Proxy objects over the listeners.
package dev.architectury.event;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventFactory {
    /** Calls every listener; void. */
    @SafeVarargs
    public static <T> Event<T> createLoop(T... typeGetter) { return createLoop(type(typeGetter)); }

    public static <T> Event<T> createLoop(Class<T> type) {
        return of(type, (listeners, m, args) -> { for (T l : listeners) call(l, m, args); return null; });
    }

    /** Calls listeners until one returns an EventResult that interrupts; returns it, or pass. */
    @SafeVarargs
    public static <T> Event<T> createEventResult(T... typeGetter) { return createEventResult(type(typeGetter)); }

    public static <T> Event<T> createEventResult(Class<T> type) {
        return of(type, (listeners, m, args) -> {
            for (T l : listeners) {
                EventResult r = (EventResult) call(l, m, args);
                if (r != null && r.interruptsFurtherEvaluation()) return r;
            }
            return EventResult.pass();
        });
    }

    /** As createEventResult, for CompoundEventResult. */
    @SafeVarargs
    public static <T> Event<T> createCompoundEventResult(T... typeGetter) { return createCompoundEventResult(type(typeGetter)); }

    public static <T> Event<T> createCompoundEventResult(Class<T> type) {
        return of(type, (listeners, m, args) -> {
            for (T l : listeners) {
                CompoundEventResult<?> r = (CompoundEventResult<?>) call(l, m, args);
                if (r != null && r.interruptsFurtherEvaluation()) return r;
            }
            return CompoundEventResult.pass();
        });
    }

    interface Dispatch<T> { Object run(List<T> listeners, Method method, Object[] args) throws Throwable; }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> type(T[] typeGetter) { return (Class<T>) typeGetter.getClass().getComponentType(); }

    private static Object call(Object listener, Method m, Object[] args) throws Throwable {
        try {
            m.setAccessible(true);
            return m.invoke(listener, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Event<T> of(Class<T> type, Dispatch<T> dispatch) {
        List<T> listeners = new CopyOnWriteArrayList<>();
        InvocationHandler handler = (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return switch (m.getName()) {
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    default -> "Invoker[" + type.getName() + "]";
                };
            }
            if (m.isDefault()) return InvocationHandler.invokeDefault(proxy, m, args);
            return dispatch.run(listeners, m, args);
        };
        T invoker = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
        return new Event<>() {
            public T invoker() { return invoker; }
            public void register(T listener) { listeners.add(listener); }
        };
    }
}
