/*
 * Lists every tattoo type the player holds, with its count, as lines that rebirth would remove,
 * and draws them centred under a red warning. The list is rebuilt in method_25426, which also adds
 * the buttons, and method_25394 only reads it. Confirming sends an empty RebirthC2SPayload and
 * closes the screen; cancelling just closes it.
 */
package dev.solbevan.mo_mana.client.screen;

import dev.architectury.networking.NetworkManager;
import dev.solbevan.mo_mana.item.TattooData;
import dev.solbevan.mo_mana.item.TattooType;
import dev.solbevan.mo_mana.item.Tattoos;
import dev.solbevan.mo_mana.network.RebirthC2SPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Confirmation screen for rebirth. The client shows which tattoos will be lost
 * while the server owns the destructive execution.
 */
public class RebirthScreen extends class_437 {
    private static final int LINE_HEIGHT = 11;
    private static final int BUTTON_WIDTH = 120;

    private final List<class_2561> losing = new ArrayList<>();

    public RebirthScreen() {
        super(class_2561.method_43471("screen.mo_mana.rebirth.title"));
    }

    @Override
    protected void method_25426() {
        class_310 client = class_310.method_1551();
        // Clearing first stops a repeated call from appending the same rows twice.
        losing.clear();
        // With no player, the method returns before adding any button, so the screen shows only
        // the "nothing" text.
        if (client.field_1724 == null) return;

        TattooData data = Tattoos.of(client.field_1724);
        for (TattooType type : TattooType.values()) {
            int count = data.count(type);
            if (count > 0) {
                losing.add(class_2561.method_43469("screen.mo_mana.rebirth.losing", type.displayName(), count));
            }
        }

        // The multiplication runs before the integer division: with a height of 240 and three
        // rows, this gives 120 + 33/2 (16) + 20 = 156.
        int rowsBottom = field_22790 / 2 + losing.size() * LINE_HEIGHT / 2 + 20;
        if (!losing.isEmpty()) {
            // The confirm button exists only when there is something to lose, so rebirth cannot be
            // sent with an empty list.
            method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.mo_mana.rebirth.confirm").method_27692(class_124.field_1061),
                b -> {
                    NetworkManager.sendToServer(new RebirthC2SPayload());
                    method_25419();
                }
            ).method_46434(field_22789 / 2 - BUTTON_WIDTH - 4, rowsBottom, BUTTON_WIDTH, 20).method_46431());
        }
        // Alone, cancel is centred, since 60 is half of BUTTON_WIDTH. Beside confirm, it sits
        // right of centre with a 4-pixel gap on each side.
        method_37063(class_4185.method_46430(
            class_2561.method_43471("screen.mo_mana.rebirth.cancel"),
            b -> method_25419()
        ).method_46434(losing.isEmpty() ? field_22789 / 2 - 60 : field_22789 / 2 + 4, rowsBottom, BUTTON_WIDTH, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 30, 0xFFFFFFFF);

        if (losing.isEmpty()) {
            context.method_27534(
                field_22793,
                class_2561.method_43471("screen.mo_mana.rebirth.nothing").method_27692(class_124.field_1080),
                field_22789 / 2,
                field_22790 / 2,
                0xFFAAAAAA
            );
            return;
        }

        context.method_27534(
            field_22793,
            class_2561.method_43471("screen.mo_mana.rebirth.warning").method_27692(class_124.field_1061),
            field_22789 / 2,
            46,
            0xFFFF6B6B
        );

        // The same centring as rowsBottom, so the rows are centred on mid-height and the buttons
        // sit 20 pixels below them.
        int top = field_22790 / 2 - losing.size() * LINE_HEIGHT / 2;
        for (int i = 0; i < losing.size(); i++) {
            context.method_27534(field_22793, losing.get(i).method_27661().method_27692(class_124.field_1080), field_22789 / 2, top + i * LINE_HEIGHT, 0xFFCCCCCC);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
