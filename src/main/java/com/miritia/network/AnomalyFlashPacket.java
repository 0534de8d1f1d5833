/*
 * Carries a client flash effect: a tick count, an intensity and a list of figure positions with
 * heights. toBytes writes the fields in a fixed order and the buffer constructor reads them back
 * in that same order, so both must change together. On receipt, handle queues the work and passes
 * the decoded values to FlashframeHandler.startFlash only when running on the client side.
 */
package com.miritia.network;

import com.miritia.client.FlashframeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class AnomalyFlashPacket {
    public record Figure(double x, double y, double z, float height) {}

    /**
     * Each figure takes three doubles and a float on the wire: 3 * 8 + 4 = 28 bytes.
     */
    private static final int FIGURE_BYTES = Double.BYTES * 3 + Float.BYTES;

    private final int flashTicks;
    private final float intensity;
    private final List<Figure> figures;

    public AnomalyFlashPacket(int flashTicks, float intensity, List<Figure> figures) {
        this.flashTicks = flashTicks;
        this.intensity = intensity;
        this.figures = figures;
    }

    public AnomalyFlashPacket(FriendlyByteBuf buf) {
        this.flashTicks = buf.m_130242_();
        this.intensity = buf.readFloat();
        int size = buf.m_130242_();
        // Rejects a negative count, or one the remaining bytes cannot hold, before the list is
        // allocated; with 60 readable bytes, 60 / 28 = 2, so a count of 3 throws.
        if (size < 0 || size > buf.readableBytes() / FIGURE_BYTES) {
            throw new IllegalArgumentException("Invalid figure count: " + size);
        }
        this.figures = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.figures.add(new Figure(
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readFloat()
            ));
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(flashTicks);
        buf.writeFloat(intensity);
        buf.m_130130_(figures.size());
        for (Figure fig : figures) {
            buf.writeDouble(fig.x());
            buf.writeDouble(fig.y());
            buf.writeDouble(fig.z());
            buf.writeFloat(fig.height());
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                FlashframeHandler.startFlash(flashTicks, intensity, figures);
            });
        });
        return true;
    }
}
