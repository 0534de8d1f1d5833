// Stand-in of the host (Minecraft 1.20.1 / Forge 47): builds a codec of a record-like class from codecs of its fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> decoder;
    private final BiConsumer<O, JsonObject> encoder;

    public RecordCodecBuilder(Function<JsonObject, F> decoder, BiConsumer<O, JsonObject> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> b = builder.apply(new Instance<>());
        return Codec.of(json -> b.decoder.apply(json.getAsJsonObject()), value -> {
            JsonObject json = new JsonObject();
            b.encoder.accept(value, json);
            return json;
        });
    }

    public static final class Instance<O> {
        /**
         * Only two-field groups exist here and failures throw; DataFixerUpper's builder groups up
         * to sixteen fields and reports failures as a DataResult.
         */
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) { return new P2<>(f1, f2); }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return new RecordCodecBuilder<>(json -> constructor.apply(f1.decoder.apply(json), f2.decoder.apply(json)),
                    (value, json) -> { f1.encoder.accept(value, json); f2.encoder.accept(value, json); });
        }
    }
}
