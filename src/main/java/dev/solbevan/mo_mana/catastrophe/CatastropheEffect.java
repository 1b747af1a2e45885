package dev.solbevan.mo_mana.catastrophe;

import net.minecraft.class_2561;

/**
 * A single backlash a runaway spell inflicts. Each effect may scale itself on
 * {@link CatastropheContext#strength()}.
 */
public interface CatastropheEffect {

    /** Apply the backlash. */
    void apply(CatastropheContext ctx);

    /** Description of the backlash, reported in the {@link CatastropheResult}. */
    class_2561 description();
}
