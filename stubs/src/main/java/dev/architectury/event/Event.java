// Stand-in for Architectury API's Event: listeners in order, called through the invoker.
package dev.architectury.event;

public interface Event<T> {
    T invoker();
    void register(T listener);
}
