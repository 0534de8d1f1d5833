// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a codec of one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(json -> {
            JsonElement field = json.get(name);
            if (field == null) throw new IllegalArgumentException("No key " + name + " in " + json);
            return codec.decode(field);
        }, (value, json) -> json.add(name, codec.encode(getter.apply(value))));
    }
}
