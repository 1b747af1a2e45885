package dev.solbevan.mo_mana.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.casting.HeldSpell;
import dev.solbevan.mo_mana.client.ClientCastingManager;
import dev.solbevan.mo_mana.client.ClientManaState;
import dev.solbevan.mo_mana.client.ClientPreparedSpell;
import dev.solbevan.mo_mana.client.MoManaKeybinds;
import dev.solbevan.mo_mana.compat.ManaCompat;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.network.MoManaNetworking;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.spell.SpellNames;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

/**
 * The in-game HUD: a pixel-art mana bar positioned from {@link ManaHudConfig}, the
 * {@link DrawKeyBadge} beside it, and a status block for the prepared spell.
 */
public final class ManaHudOverlay {
    /**
     * The mana bar's art on one 64x16 canvas: frame.png dresses the empty channel,
     * fill.png is plain white and tinted here in code at render time, so one texture
     * serves every bar colour.
     */
    private static final class_2960 FRAME = MoMana.id("textures/gui/mana_bar/frame.png");
    private static final class_2960 FILL = MoMana.id("textures/gui/mana_bar/fill.png");
    private static final int TEXTURE_WIDTH = 64;
    private static final int TEXTURE_HEIGHT = 16;
    /** The channel = the bar's hole: insets of {@code fill.png} in its own pixels. */
    private static final int CHANNEL_LEFT = 3;
    private static final int CHANNEL_RIGHT = 61;
    private static final int CHANNEL_TOP = 2;
    private static final int CHANNEL_BOTTOM = 10;
    /** The 64x16 canvas drawn at 1.75x. */
    private static final int BAR_WIDTH = 112;
    private static final int BAR_HEIGHT = 28;
    private static final int BLOCK_GAP = 4;
    private static final int BLOCK_LINES = 3; // held spell + cast prompt + unaffordable warning
    private static final int LINE_HEIGHT = 10;
    private static final int BLOCK_HEIGHT = BLOCK_GAP + BLOCK_LINES * LINE_HEIGHT;

    /** Mana fill colour. */
    private static final int COLOR_MANA = 0x3A8FD8;
    /** Debt fill colour. */
    private static final int COLOR_DEBT = 0xB01818;
    /** Infinite mana fill colour. */
    private static final int COLOR_INFINITE = 0xC060FF;
    /** Regen-freeze overlay colour. */
    private static final int COLOR_FROZEN = 0xBFE6FF;


    private static final class_2960 MANA_ICON = MoMana.id("textures/gui/mana_icon.png");
    /** The icon's size and the gap before the numbers. */
    private static final int ICON_SIZE = 9;
    private static final int ICON_GAP = 1;

    private static final int TEXT_MANA = 0xFFFFFFFF;
    private static final int TEXT_INFINITE = 0xFFB388FF;
    private static final int TEXT_FROZEN = 0xFFBFE6FF;
    private static final int TEXT_DEBT = 0xFFFF6B6B;

    /** Flash: a full-bar wash that fades out over this many milliseconds. */
    private static final long FLASH_MS = 400;
    private static long flashUntilMs;
    private static int flashColor;

    private ManaHudOverlay() {
    }

    /**
     * Flash the bar in a colour chosen by {@code kind}.
     */
    public static void flash(byte kind) {
        // Kind 0 and any unknown value fall back to the default light blue.
        flashColor = switch (kind) {
            case MoManaNetworking.FEEDBACK_REJECTED -> 0x808080;
            case MoManaNetworking.FEEDBACK_CATASTROPHE -> 0xFF2020;
            case MoManaNetworking.FEEDBACK_PREPARED -> 0xC060FF;
            default -> 0x60D0FF;
        };
        // Wall-clock deadline; renderManaBar fades the wash linearly to zero as it nears.
        flashUntilMs = System.currentTimeMillis() + FLASH_MS;
    }

    public static void render(class_332 context) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1690.field_1842) return;

        final int originX = originX(context.method_51421());
        final int originY = originY(context.method_51443());

        if (showsManaBar()) renderManaBar(context, client, originX, originY);

        DrawKeyBadge.render(context, client, originX, originY);
        renderPreparedSpell(context, client, originX, blockY(context.method_51443(), originY));
    }
    /** Whether the bar draws at all; hidden while {@link ManaCompat} defers it. */
    public static boolean showsManaBar() {
        return !ManaCompat.deferred();
    }

    /** Bar width in pixels — the editor sizes its frame to match. */
    public static int barWidth() {
        return BAR_WIDTH;
    }

    /** Bar height in pixels. */
    public static int barHeight() {
        return BAR_HEIGHT;
    }

    /** Height of the status block's outline. */
    public static int blockHeight() {
        return BLOCK_HEIGHT;
    }

    /**
     * The status block sits below the bar, but flips above when there's no room
     * below and room above. Render and editor both call this, so the outline can't
     * lie about where the text lands.
     */
    public static int blockY(int scaledHeight, int barY) {
        int below = barY + BAR_HEIGHT + BLOCK_GAP;
        // Only the text lines need room below; the gap is already added into below.
        boolean fitsBelow = below + BLOCK_LINES * LINE_HEIGHT <= scaledHeight;
        int above = barY - BLOCK_HEIGHT;
        // Stays below when neither side fits, even if text runs off-screen.
        return !fitsBelow && above >= 0 ? above : below;
    }

    /**
     * Bar origin from {@link ManaHudConfig} — the same numbers the editor draws from,
     * so the drawn and the draggable can never disagree. The stored fraction scales the
     * free travel, {@code screen - bar}; a screen tighter than the bar pins it at the edge.
     */
    public static int originX(int scaledWidth) {
        // Example: x = 0.5 on a 432 px wide screen gives round(0.5 * 320) = 160.
        return (int) Math.round(ManaHudConfig.get().x * Math.max(0, scaledWidth - BAR_WIDTH));
    }

    public static int originY(int scaledHeight) {
        return (int) Math.round(ManaHudConfig.get().y * Math.max(0, scaledHeight - BAR_HEIGHT));
    }

    private static void renderManaBar(class_332 context, class_310 client, int originX, int originY) {

        final double current = ClientManaState.current();
        // Clamped to at least 1 so the fill ratio never divides by zero; the shown maximum uses
        // this clamped value too.
        final double max = Math.max(1.0, ClientManaState.max()); // avoid dividing by zero
        final double maxDebt = Math.max(1.0, ClientManaState.maxDebt());
        // Debt is taken first, so a negative balance shows red even when infinite mana is
        // reported.
        final boolean inDebt = current < 0;
        final boolean infinite = ClientManaState.isInfinite();
        final int fillColor;
        final float fill;

        if (inDebt) {
            fill = (float) Math.min(1.0, (-current) / maxDebt);
            fillColor = COLOR_DEBT;
        } else if (infinite) {
            fill = 1.0f;
            fillColor = COLOR_INFINITE;
        } else {
            fill = (float) Math.min(1.0, current / max);
            fillColor = COLOR_MANA;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        class_4587 fillMatrices = context.method_51448();

        fillMatrices.method_22903();
        fillMatrices.method_46416(originX, originY, 0);
        // Scale the canvas up to the bar's size.
        float texelScale = (float) BAR_WIDTH/TEXTURE_WIDTH;
        fillMatrices.method_22905(texelScale, texelScale, 1f);

        frame(context, FRAME, TEXTURE_WIDTH, 0xFFFFFF, 1f);

        // Maps fill 0..1 onto texture columns 3..61; 50% gives column 32.
        int indent = Math.round(class_3532.method_48781(fill, CHANNEL_LEFT, CHANNEL_RIGHT)); // fill edge, mapped into the channel
        // The channel starts at column 3, so an indent of 3 means an empty bar and nothing is
        // drawn.
        if (indent > CHANNEL_LEFT) {
            frame(context, FILL, indent, fillColor, 1f);
            renderFillSheen(context, indent, fillColor, class_156.method_658()); // before the frozen layer
        }
        if (regenFrozen() && indent > CHANNEL_LEFT) {
            // translucent frozen layer over the live fill
            frame(context, FILL, indent, COLOR_FROZEN, 0.3f);
        }
        long now = System.currentTimeMillis();
        if (now < flashUntilMs) {
            // Weight falls from 1 to 0 over the last 400 ms, making peak wash alpha 0.65.
            float weight = (float) (flashUntilMs - now) / FLASH_MS;
            frame(context, FILL, TEXTURE_WIDTH, flashColor, 0.65f * weight);
        }

        // Must come before pop and disableBlend, or the last tint would colour the following text
        // and icon.
        context.method_51422(1f, 1f, 1f, 1f); // reset the shader colour before drawing text
        fillMatrices.method_22909();
        RenderSystem.disableBlend();

        class_2561 numbers;
        int textColor;
        if (inDebt) {
            numbers = class_2561.method_43471("hud.mo_mana.debt").method_27693(" ").method_27693(String.valueOf(Math.round(-current)));
            textColor = TEXT_DEBT;
        } else if (infinite) {
            numbers = class_2561.method_43471("hud.mo_mana.infinite");
            textColor = TEXT_INFINITE;
        } else {
            numbers = class_2561.method_43470(Math.round(current) + "/" + Math.round(max));
            textColor = TEXT_MANA;
        }
        // a frozen regen appends a tinted suffix
        if (regenFrozen()) {
            numbers = numbers.method_27661()
                    .method_10852(class_2561.method_43470(" ").method_10852(class_2561.method_43471("hud.mo_mana.frozen"))
                            .method_27694(style -> style.method_36139(TEXT_FROZEN)));
        }
        // Centre of the channel, in screen pixels.
        int textX = originX + Math.round(TEXTURE_WIDTH / 2f * texelScale);
        // Vertical centre of the channel, (2 + 10) / 2 = 6 texels, is 10.5 scaled and rounds to 11
        // px below the origin.
        int textY = originY + Math.round((CHANNEL_TOP + CHANNEL_BOTTOM) / 2f * texelScale);
        // Icon and numbers are centred together as one group.
        int labelWidth = client.field_1772.method_27525(numbers);
        int groupWidth = ICON_SIZE + ICON_GAP + labelWidth;
        int groupX = textX - groupWidth / 2;
        RenderSystem.enableBlend();
        // The icon samples a 16x16 texture whole and scales it to 9 px.
        context.method_25293(MANA_ICON, groupX, textY - ICON_SIZE / 2, ICON_SIZE, ICON_SIZE, 0f, 0f, 16, 16, 16, 16);
        RenderSystem.disableBlend();
        context.method_27535(client.field_1772, numbers, groupX + ICON_SIZE + ICON_GAP,
                textY - client.field_1772.field_2000 / 2, textColor);
    }

    private static boolean regenFrozen() {
        // Frozen only while a spell is pending below full mana; infinite mana never shows it.
        return MoManaConfig.get().mana.freezeRegenWhileSpellPending
                && !ClientManaState.isInfinite()
                && (ClientCastingManager.isComposing() || ClientPreparedSpell.isPresent())
                && ClientManaState.current() < ClientManaState.max();
    }

    private static void renderPreparedSpell(class_332 context, class_310 client, int originX, int topY) {
        if (!ClientPreparedSpell.isPresent()) return;

        final RuneDefinition rune = ClientPreparedSpell.rune();
        final SpellForm form = ClientPreparedSpell.form();
        if (rune == null || form == null) return;

        // The tier follows the committed mana; the shown cost is what a cast charges.
        final double committed = ClientPreparedSpell.committedMana();
        // Cost applies the rune's multiplier to committed mana, but the tier is read from
        // committed mana alone.
        final double cost = committed * rune.manipulation().manaCostMultiplier();
        final boolean insufficient = cost > ClientManaState.current();
        // no amount of regen will ever afford this
        final boolean cappedOut = cost > ClientManaState.maximumCastable();
        // A locked tier overrides the threshold lookup.
        final ManipulationTier tier = ClientPreparedSpell.lockedTier() != null
                ? ClientPreparedSpell.lockedTier() : ClientManaState.thresholds().tierFor(committed);

        // The spell name takes its rune's colour; the cost turns red when it would overdraw.
        class_2561 line = class_2561.method_43473()
                .method_10852(class_2561.method_43471("hud.mo_mana.held").method_27692(class_124.field_1063))
                .method_27693(" ")
                .method_10852(SpellNames.name(rune, tier, form).method_27661()
                        .method_27694(style -> style.method_36139(rune.color(tier))))
                .method_10852(class_2561.method_43470(" " + Math.round(cost))
                        .method_27692(insufficient ? class_124.field_1061 : class_124.field_1075));
        final int depth = ClientPreparedSpell.recastChain();
        if (depth > 0) {
            line = line.method_27661()
                    .method_10852(class_2561.method_43470(" ")
                            .method_10852(class_2561.method_43469("hud.mo_mana.recast_depth", depth))
                            .method_27692(class_124.field_1065));
        }
        context.method_27535(client.field_1772, line, originX, topY, 0xFFFFFFFF);

        // When the mod's cast key is unbound, the prompt shows the vanilla binding instead.
        class_2561 prompt = class_2561.method_43469("hud.mo_mana.cast_with", MoManaKeybinds.CAST.method_1415()
                ? client.field_1690.field_1904.method_16007()
                : MoManaKeybinds.CAST.method_16007())
                .method_27692(class_124.field_1063);
        if (ClientPreparedSpell.queuedCount() > 0 || ClientCastingManager.queueRequested()) {
            prompt = prompt.method_27661().method_27693(" \u00b7 ")
                    .method_10852(class_2561.method_43469("hud.mo_mana.queued_count", ClientPreparedSpell.queuedCount(), HeldSpell.MAX_QUEUED).method_27692(class_124.field_1061));
        }
        context.method_27535(client.field_1772, prompt, originX, topY + LINE_HEIGHT, 0xFF808080);

        if (cappedOut) context.method_27535(client.field_1772, class_2561.method_43471("hud.mo_mana.unaffordable").method_27692(class_124.field_1079),
                originX, topY + LINE_HEIGHT*2, 0xFFFF5555);
    }

    private static void frame(class_332 context, class_2960 texture, int width, int color, float alpha) {
        context.method_51422(((color >> 16) & 0xFF) / 255F, ((color >> 8) & 0xFF) / 255F, (color & 0xFF) / 255F,
                class_3532.method_15363(alpha, 0f, 1f));
        context.method_25290(texture,
                0, 0,
                0F, 0F,
                width, TEXTURE_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    /** A soft pulsing gloss over the live fill, plus a highlight band that periodically sweeps across it. */
    private static void renderFillSheen(class_332 context, int indent, int color, long timeMs) {
        // Lighten each channel 65% of the way to white.
        int bright = 0;
        // Shifts 0, 8 and 16 cover blue, green and red; alpha bits are left out.
        for (int shift = 0; shift <= 16; shift += 8) {
            int channel = (color >> shift) & 0xFF;
            bright |= Math.round(class_3532.method_48781(0.65f, channel, 255)) << shift;
        }
        // Gloss alpha pulses between 0.05 and 0.15, about once every 1.05 s.
        float pulse = 0.1f + 0.05f * (float) Math.sin(timeMs * 0.006);
        frame(context, FILL, indent, bright, pulse);

        // Cycle is 2800 ms; the band crosses during the first 1260 ms and is off for the rest.
        float trek = (timeMs % 2800) / 2800f;
        if (trek >= 0.45f) return; // the band only sweeps during the first 45% of each cycle

        float progress = trek / 0.45f;
        float intensity = (float) Math.sin(Math.PI * progress);
        int channelWidth = CHANNEL_RIGHT - CHANNEL_LEFT;
        // Channel is 58 columns, so the band is 11 wide and slides across 47 columns.
        int bandWidth = Math.max(4, channelWidth / 5);
        int bandLeft = CHANNEL_LEFT + (int)(progress * (channelWidth - bandWidth));
        // 11 columns clamped to 3..10 gives 10 slices, so some slices are 2 columns wide.
        int steps = class_3532.method_15340(bandWidth, 3, 10); // slices, so the band's alpha can arc across its width

        for (int i = 0; i < steps; i++) {
            int u0 = bandLeft + (i * bandWidth) / steps;
            // Slices are clipped at the fill edge so the band never lights the empty channel.
            int u1 = Math.min(indent, bandLeft + ((i + 1) * bandWidth) / steps);
            if (u1 <= u0) { // slice lies past the fill edge
                continue;
            }

            float arc = (float) Math.sin(Math.PI * (i + 0.5f) / steps);
            float alpha = 0.55f * intensity * arc;
            context.method_51422(((bright >> 16) & 0xFF) / 255f, ((bright >> 8) & 0xFF) / 255f, (bright & 0xFF) / 255f, alpha);
            // Source u equals destination x, so each slice samples the same texture columns it
            // covers.
            context.method_25290(FILL,
                    u0, 0,
                    u0, 0f,
                    u1 - u0, TEXTURE_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        }
    }
}
