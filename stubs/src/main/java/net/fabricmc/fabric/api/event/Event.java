// Stand-in for Fabric API's Event: array-backed listeners called through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> handlers = new ArrayList<>();
    private final T invoker;

    /** The invoker factory gets the live listener list, as EventFactory.createArrayBacked's does. */
    public Event(Function<List<T>, T> invokerFactory) { this.invoker = invokerFactory.apply(handlers); }

    public T invoker() { return invoker; }

    /**
     * Unlike Fabric, registering a listener during dispatch may throw here.
     */
    public void register(T listener) { handlers.add(listener); }
}
