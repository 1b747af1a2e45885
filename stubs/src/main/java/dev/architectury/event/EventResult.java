// Stand-in for Architectury API's EventResult: pass, or interrupt with true.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null), TRUE = new EventResult(true, true);
    private final boolean interrupts;
    private final Boolean value;

    private EventResult(boolean interrupts, Boolean value) { this.interrupts = interrupts; this.value = value; }

    public static EventResult pass() { return PASS; }
    public static EventResult interruptTrue() { return TRUE; }
    public boolean interruptsFurtherEvaluation() { return interrupts; }
    public boolean isTrue() { return Boolean.TRUE.equals(value); }
    /**
     * Always false here: no factory builds a false result, unlike Architectury's interruptFalse.
     */
    public boolean isFalse() { return Boolean.FALSE.equals(value); }
}
