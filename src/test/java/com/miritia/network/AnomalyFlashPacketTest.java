/*
 * Encodes an AnomalyFlashPacket with two figures, then edits the figure-count byte. Decoding must
 * refuse a count larger than the bytes hold, and the true count must decode every byte.
 */
package com.miritia.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class AnomalyFlashPacketTest {

    @Test
    void decoderRefusesAFigureCountTheBytesCannotHold() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        new AnomalyFlashPacket(3, 1.0F, List.of(
                new AnomalyFlashPacket.Figure(1, 2, 3, 4F),
                new AnomalyFlashPacket.Figure(5, 6, 7, 8F))).toBytes(buf);
        byte[] bytes = buf.toByteArray();
        // the count byte follows the tick VarInt (1 byte) and the float (4 bytes): claim 3 figures over 2
        bytes[5] = 3;

        assertThrows(IllegalArgumentException.class, () -> new AnomalyFlashPacket(new FriendlyByteBuf(bytes)));
        bytes[5] = 2;
        FriendlyByteBuf ok = new FriendlyByteBuf(bytes);
        new AnomalyFlashPacket(ok);
        // No readable bytes left means the decoder consumed exactly what toBytes wrote.
        assertEquals(0, ok.readableBytes());
    }
}
