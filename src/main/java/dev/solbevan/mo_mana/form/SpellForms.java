package dev.solbevan.mo_mana.form;

/**
 * The built-in forms. Each registers itself while this class loads, so the field order is the
 * order {@link SpellFormRegistry#all()} reports.
 */
public final class SpellForms {
    /**
     * A new form is added as another field here, and its position sets its place in all().
     */
    public static final ProjectileForm PROJECTILE = SpellFormRegistry.register(new ProjectileForm());
    public static final BlastForm BLAST = SpellFormRegistry.register(new BlastForm());
    public static final NovaForm NOVA = SpellFormRegistry.register(new NovaForm());
    public static final SummonForm SUMMON = SpellFormRegistry.register(new SummonForm());

    /**
     * Never instantiated; register() exists only to force the static fields above to run.
     */
    private SpellForms() {
    }

    /** Loads this class so the forms above get registered. */
    public static void register() {
    }
}
