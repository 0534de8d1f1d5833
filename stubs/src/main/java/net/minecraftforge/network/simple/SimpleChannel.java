// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a mod channel. A message is encoded into a FriendlyByteBuf
// and travels as a Payload packet through the player's connection; the client decodes it with the registered decoder
// and calls the handler, whose answer is the context's "packet handled" flag.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.standin.Perceived;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    /**
     * The direction argument is ignored here, so a message is accepted whichever way it travels.
     * Forge records the direction and logs and drops a message that arrives going the other way.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) { target.sender().accept(toPacket(message)); }

    @SuppressWarnings("unchecked")
    <M> Payload toPacket(M message) {
        Message<M> m = (Message<M>) byClass.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(m.index());
        m.encoder().accept(message, buf);
        return new Payload(this, buf.toByteArray());
    }

    public static class MessageBuilder<M> {
        public interface ToBooleanBiFunction<A, B> { boolean applyAsBool(A first, B second); }

        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(SimpleChannel channel, Class<M> type, int index) { this.channel = channel; this.type = type; this.index = index; }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        /** The handler's answer sets the context's "packet handled" flag. */
        public MessageBuilder<M> consumerNetworkThread(ToBooleanBiFunction<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = (msg, ctx) -> ctx.get().setPacketHandled(handler.applyAsBool(msg, ctx));
            return this;
        }

        public void add() {
            if (channel.byIndex.containsKey(index) || channel.byClass.containsKey(type))
                throw new IllegalArgumentException("Message " + type.getSimpleName() + " or index " + index + " already registered on " + channel.name);
            Message<M> m = new Message<>(index, encoder, decoder, handler);
            channel.byIndex.put(index, m);
            channel.byClass.put(type, m);
        }
    }

    /** The bytes of one message of a channel, as they cross the connection. */
    public record Payload(SimpleChannel channel, byte[] bytes) implements Packet<ClientGamePacketListener> {
        /** On the client: decodes the message and calls its handler; a message left unhandled is printed so. */
        @Override
        @SuppressWarnings("unchecked")
        public void handle(ClientGamePacketListener listener) {
            FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
            Message<Object> m = (Message<Object>) channel.byIndex.get((int) buf.readByte());
            if (m == null) throw new IllegalStateException("Unknown message index on " + channel.name);
            Object message = m.decoder().apply(buf);
            Perceived.print("packet", message.getClass().getSimpleName());
            NetworkEvent.Context context = new NetworkEvent.Context();
            m.handler().accept(message, () -> context);
            if (!context.getPacketHandled()) Perceived.print("packet", message.getClass().getSimpleName() + " not handled");
        }
    }
}
