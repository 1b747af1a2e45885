/*
 * Carries one ground effect field from server to clients for rendering. The server builds the
 * payload from a field with of, which copies each flood cell into a wire cell and stores the
 * effect and cloud types as ordinal bytes. The client decodes it and calls toField with a start
 * tick to rebuild the field. The codec writes a header first (types, origin and three tick
 * durations), then a cell count, then each cell with its offsets shifted to non-negative values.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.ground.CloudType;
import dev.solbevan.mo_mana.ground.GroundEffectType;
import dev.solbevan.mo_mana.ground.GroundField;
import dev.solbevan.mo_mana.ground.SurfaceFlood;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/**
 * One ground effect field, sent to clients for rendering.
 */
public record GroundEffectS2CPayload(byte type, byte cloud, class_2338 origin, List<Cell> cells,
                                     int cellIntervalTicks, int groundDurationTicks,
                                     int cloudDurationTicks) implements class_8710 {

    /**
     * @param dx column offset from the origin (signed)
     * @param dz column offset from the origin (signed)
     */
    public record Cell(int dx, int dz, float surfaceYOffset, int distance) {}

    /**
     * Marks "no cloud" in the cloud byte. Real clouds are stored by ordinal, and ordinals are
     * never negative, so -1 cannot collide with one.
     */
    public static final byte NO_CLOUD = -1;

    /** Cell offsets are shifted by this on the wire so they are written as non-negative var ints. */
    public static final int MAX_OFFSET = 32;
    /**
     * Upper bound on the cell count the reader accepts. Any count outside 0 to 768 throws before
     * the cell list is allocated.
     */
    public static final int MAX_CELLS = 768;

    public static final class_8710.class_9154<GroundEffectS2CPayload> ID =
        new class_8710.class_9154<>(MoMana.id("ground_effect"));

    public static final class_9139<class_9129, GroundEffectS2CPayload> CODEC =
        class_9139.method_56438(GroundEffectS2CPayload::write, GroundEffectS2CPayload::read);

    /**
     * Copies each flood cell field by field into a wire cell and encodes both types by ordinal.
     * When the field has no cloud, NO_CLOUD is stored instead.
     */
    public static GroundEffectS2CPayload of(GroundField field) {
        List<Cell> cells = new ArrayList<>(field.cells().size());
        for (SurfaceFlood.Cell cell : field.cells()) {
            cells.add(new Cell(cell.dx(), cell.dz(), cell.surfaceYOffset(), cell.distance()));
        }
        // Ordinals are narrowed to bytes, so an ordinal decodes back unchanged only when it is at
        // most 127.
        return new GroundEffectS2CPayload((byte) field.type().ordinal(),
            field.cloud() == null ? NO_CLOUD : (byte) field.cloud().ordinal(),
            field.origin(), cells, field.cellIntervalTicks(), field.groundDurationTicks(), field.cloudDurationTicks());
    }

    public GroundEffectType groundType() {
        return GroundEffectType.byOrdinal(type);
    }

    public @Nullable CloudType cloudType() {
        return cloud == NO_CLOUD ? null : CloudType.byOrdinal(cloud);
    }

    /**
     * Rebuilds a {@link GroundField} from this payload; {@code startTick} is the tick it began.
     */
    public GroundField toField(long startTick) {
        // Converts wire cells back to flood cells in their original order, reversing of. The start
        // tick comes from the caller because it is not part of the wire data.
        List<SurfaceFlood.Cell> rebuilt = new ArrayList<>(cells.size());
        for (Cell cell : cells) {
            rebuilt.add(new SurfaceFlood.Cell(cell.dx(), cell.dz(), cell.surfaceYOffset(), cell.distance()));
        }
        return new GroundField(groundType(), cloudType(), origin, rebuilt,
            startTick, cellIntervalTicks, groundDurationTicks, cloudDurationTicks);
    }

    private void write(class_9129 buf) {
        buf.method_52997(type);
        buf.method_52997(cloud);
        buf.method_10807(origin);
        buf.method_10804(cellIntervalTicks);
        buf.method_10804(groundDurationTicks);
        buf.method_10804(cloudDurationTicks);
        // The count is written before the cells so the reader knows how many to read. Because the
        // reader rejects counts above MAX_CELLS, a field with more than 768 cells cannot be
        // decoded.
        buf.method_10804(cells.size());
        for (Cell cell : cells) {
            // Adds 32 so that offsets of -32 or more become non-negative. For example, dx = -5 is
            // sent as 27 and read back as 27 - 32 = -5.
            buf.method_10804(cell.dx() + MAX_OFFSET);
            buf.method_10804(cell.dz() + MAX_OFFSET);
            buf.method_52941(cell.surfaceYOffset());
            buf.method_10804(cell.distance());
        }
    }

    private static GroundEffectS2CPayload read(class_9129 buf) {
        byte type = buf.readByte();
        byte cloud = buf.readByte();
        class_2338 origin = buf.method_10811();
        int interval = buf.method_10816();
        int ground = buf.method_10816();
        int cloudTicks = buf.method_10816();
        int count = buf.method_10816();
        // The count is checked before the ArrayList is sized, so a bad count never drives the
        // allocation.
        if (count < 0 || count > MAX_CELLS) {
            throw new IllegalArgumentException("Invalid ground effect cell count: " + count);
        }
        List<Cell> cells = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int dx = buf.method_10816() - MAX_OFFSET;
            int dz = buf.method_10816() - MAX_OFFSET;
            cells.add(new Cell(dx, dz, buf.readFloat(), buf.method_10816()));
        }
        return new GroundEffectS2CPayload(type, cloud, origin, cells, interval, ground, cloudTicks);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
