/*
 * Boots the mod from a single init call. It loads configuration, runs each content and registry
 * step in a fixed order, and then attaches lifecycle hooks for mana, rune knowledge, rune
 * advancements and tattoos. It subscribes per-level tick and unload handlers, so the ground,
 * cloud, storm and frost systems advance on every server level tick and three of them drop their
 * level state on unload. It finishes by registering commands, warning when compatibility settings
 * rule out mana debt, and logging how many entries the registries hold.
 */
package dev.solbevan.mo_mana;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.solbevan.mo_mana.block.ModBlocks;
import dev.solbevan.mo_mana.command.MoManaCommand;
import dev.solbevan.mo_mana.compat.ManaCompat;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.ModEntities;
import dev.solbevan.mo_mana.entity.WizardSpawns;
import dev.solbevan.mo_mana.form.SpellFormRegistry;
import dev.solbevan.mo_mana.form.SpellForms;
import dev.solbevan.mo_mana.ground.CloudTicker;
import dev.solbevan.mo_mana.ground.GroundEffects;
import dev.solbevan.mo_mana.ground.GroundTicker;
import dev.solbevan.mo_mana.item.ModItems;
import dev.solbevan.mo_mana.item.RunegraftLoot;
import dev.solbevan.mo_mana.item.StaffLoot;
import dev.solbevan.mo_mana.item.TattooLoot;
import dev.solbevan.mo_mana.item.TattooTrades;
import dev.solbevan.mo_mana.item.Tattoos;
import dev.solbevan.mo_mana.mana.ManaAttributes;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.manipulation.ManaManipulationRegistry;
import dev.solbevan.mo_mana.manipulation.ManaManipulations;
import dev.solbevan.mo_mana.network.MoManaNetworking;
import dev.solbevan.mo_mana.rune.RuneAdvancements;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.rune.RuneKnowledgeManager;
import dev.solbevan.mo_mana.rune.RunePatternRegistry;
import dev.solbevan.mo_mana.sound.ModSounds;
import dev.solbevan.mo_mana.spell.FrostRush;
import dev.solbevan.mo_mana.spell.SignatureSpells;
import dev.solbevan.mo_mana.spell.SpellBehaviourRegistry;
import dev.solbevan.mo_mana.world.ConjuredStructureManager;
import dev.solbevan.mo_mana.world.DripstoneStorms;

public final class MoManaMod {

    private MoManaMod() {
    }

    public static void init() {
        // Configuration is read before any registration call, so every step below runs after
        // settings are loaded.
        MoManaConfig.load();

        ManaAttributes.register();
        ModSounds.register();
        ModEntities.register();
        ModItems.register();
        ManaManipulations.register();
        ModBlocks.register();
        TattooLoot.register();
        RunegraftLoot.register();
        StaffLoot.register();
        TattooTrades.register();
        SpellForms.register();
        RuneDefinitions.register();
        RunePatternRegistry.registerBuiltins();
        WizardSpawns.register();
        SignatureSpells.register();
        MoManaNetworking.registerCommon();

        // Lifecycle hooks are attached only after every register call above has run.
        ManaManager.registerLifecycleHooks();
        RuneKnowledgeManager.registerLifecycleHooks();
        RuneAdvancements.registerLifecycleHooks();
        Tattoos.registerLifecycleHooks();

        // After each server level's own tick, these five tickers run once, in this fixed order.
        TickEvent.SERVER_LEVEL_POST.register(level -> {
            GroundEffects.tick(level);
            CloudTicker.tick(level);
            GroundTicker.tick(level);
            DripstoneStorms.tick(level);
            FrostRush.tick(level);
        });
        // Only these three systems are cleared when a level unloads; CloudTicker and GroundTicker
        // get no clear call here.
        LifecycleEvent.SERVER_LEVEL_UNLOAD.register(level -> {
            GroundEffects.clear(level);
            DripstoneStorms.clear(level);
            FrostRush.clear(level);
        });
        ConjuredStructureManager.registerTickHook();
        CommandRegistrationEvent.EVENT.register(MoManaCommand::register);

        // The warning is only logged; nothing here changes how casting behaves.
        if (ManaCompat.overdrawImpossible()) {
            MoMana.LOGGER.warn("RPGMana is deferring to Iron's Spells 'n Spellbooks, which requires a "
                    + "spell's full cost up front. No cast can reach mana debt, so overdraw and catastrophe will "
                    + "never occur.");
        }

        // The counts are taken after every registration step above, so they cover everything
        // registered during init.
        MoMana.LOGGER.info("{} initialised: {} manipulations, {} forms, {} runes, {} signature routes.",
                MoMana.MOD_NAME,
                ManaManipulationRegistry.all().size(),
                SpellFormRegistry.all().size(),
                RuneDefinitionRegistry.all().size(),
                SpellBehaviourRegistry.size());
    }
}
