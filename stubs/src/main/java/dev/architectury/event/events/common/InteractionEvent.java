// Stand-in for Architectury API's InteractionEvent: right-click with an item, fired on both sides.
package dev.architectury.event.events.common;

import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

public interface InteractionEvent {
    Event<RightClickItem> RIGHT_CLICK_ITEM = EventFactory.createCompoundEventResult();

    interface RightClickItem { CompoundEventResult<class_1799> click(class_1657 player, class_1268 hand); }
}
