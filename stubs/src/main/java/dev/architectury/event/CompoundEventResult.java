// Stand-in for Architectury API's CompoundEventResult: an EventResult carrying an object.
package dev.architectury.event;

public final class CompoundEventResult<T> {
    private final EventResult result;
    private final T object;

    private CompoundEventResult(EventResult result, T object) { this.result = result; this.object = object; }

    public static <T> CompoundEventResult<T> pass() { return new CompoundEventResult<>(EventResult.pass(), null); }
    public static <T> CompoundEventResult<T> interruptTrue(T object) { return new CompoundEventResult<>(EventResult.interruptTrue(), object); }
    public boolean interruptsFurtherEvaluation() { return result.interruptsFurtherEvaluation(); }
    public T object() { return object; }
    public boolean isTrue() { return result.isTrue(); }
}
