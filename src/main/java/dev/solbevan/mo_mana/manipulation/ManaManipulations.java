package dev.solbevan.mo_mana.manipulation;

/**
 * The built-in manipulations. Each registers itself while this class loads, so the field order is
 * the order {@link ManaManipulationRegistry#all()} reports.
 */
public final class ManaManipulations {

    /**
     * Moving a field changes its place in all(), so anything that iterates that order follows the
     * move.
     */
    public static final IgniteManipulation IGNITE = ManaManipulationRegistry.register(new IgniteManipulation());
    public static final ExtractManipulation EXTRACT = ManaManipulationRegistry.register(new ExtractManipulation());
    public static final DestabilizeManipulation DESTABILIZE =
            ManaManipulationRegistry.register(new DestabilizeManipulation());
    public static final LiquefyManipulation LIQUEFY = ManaManipulationRegistry.register(new LiquefyManipulation());
    public static final CondenseManipulation CONDENSE = ManaManipulationRegistry.register(new CondenseManipulation());
    public static final MobilizeManipulation MOBILIZE = ManaManipulationRegistry.register(new MobilizeManipulation());
    public static final ProjectManipulation PROJECT = ManaManipulationRegistry.register(new ProjectManipulation());

    /**
     * Never instantiated; register() exists only to make the static fields above run.
     */
    private ManaManipulations() {
    }

    /** Loads this class so the manipulations above get registered. */
    public static void register() {
    }
}
