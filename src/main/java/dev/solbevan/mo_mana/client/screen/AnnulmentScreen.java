/*
 * Lists each tattoo type the player owns as one button, and clicking a button asks the server to
 * annul that type. The buttons are built once when the screen initialises. Each frame draws the
 * title, then either an empty message or a used-of-capacity line.
 */
package dev.solbevan.mo_mana.client.screen;

import dev.architectury.networking.NetworkManager;
import dev.solbevan.mo_mana.item.TattooData;
import dev.solbevan.mo_mana.item.TattooType;
import dev.solbevan.mo_mana.item.Tattoos;
import dev.solbevan.mo_mana.network.AnnulTattooC2SPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class AnnulmentScreen extends class_437 {

    private static final int ROW_HEIGHT = 22;
    private static final int BUTTON_WIDTH = 220;

    public AnnulmentScreen() {
        super(class_2561.method_43471("screen.mo_mana.annulment.title"));
    }

    @Override
    protected void method_25426() {
        class_310 mc = class_310.method_1551();
        // With no player, no buttons are built, so the screen shows only its title.
        if (mc.field_1724 == null) {
            return;
        }
        TattooData data = Tattoos.of(mc.field_1724);
        List<TattooType> owned = new ArrayList<>();
        for (TattooType type : TattooType.values()) {
            // Only types with a positive count get a row, kept in enum declaration order.
            if (data.count(type) > 0) {
                owned.add(type);
            }
        }
        // Centres the block of rows vertically: for example, height 240 with 3 rows gives 120 -
        // 66/2 = 87.
        int top = this.field_22790 / 2 - owned.size() * ROW_HEIGHT / 2;
        for (int i = 0; i < owned.size(); i++) {
            TattooType type = owned.get(i);
            int count = data.count(type);
            class_2561 label = class_2561.method_43469(
                    "screen.mo_mana.annulment.entry",
                    type.displayName(),
                    count,
                    type.format(type.totalFor(count - 1)));
            this.method_37063(class_4185.method_46430(label, button -> this.annul(type))
                    .method_46434(this.field_22789 / 2 - BUTTON_WIDTH / 2, top + i * ROW_HEIGHT, BUTTON_WIDTH, 18)
                    .method_46431());
        }
    }

    private void annul(TattooType type) {
        // The payload carries the enum ordinal, so both sides rely on TattooType's declaration
        // order.
        NetworkManager.sendToServer(new AnnulTattooC2SPayload(type.ordinal()));
        // The screen closes right after sending, and its rows are not rebuilt here.
        this.method_25419();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // The superclass draws first, so the text drawn below sits on top of it.
        super.method_25394(graphics, mouseX, mouseY, delta);
        class_310 mc = class_310.method_1551();
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 24, 0xFFFFFFFF);
        if (mc.field_1724 == null) {
            return;
        }
        TattooData data = Tattoos.of(mc.field_1724);
        // With nothing used, the empty message sits at mid-height; otherwise the count line goes
        // at y 38, just under the title at 24.
        if (data.used() == 0) {
            graphics.method_27534(this.field_22793,
                    class_2561.method_43471("screen.mo_mana.annulment.empty")
                            .method_27692(class_124.field_1080),
                    this.field_22789 / 2, this.field_22790 / 2, 0xFFAAAAAA);
        } else {
            graphics.method_27534(this.field_22793,
                    class_2561.method_43469("screen.mo_mana.annulment.places", data.used(), data.capacity())
                            .method_27692(class_124.field_1063),
                    this.field_22789 / 2, 38, 0xFFAAAAAA);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
