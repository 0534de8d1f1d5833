// Stand-in of brigadier (as used by Minecraft 1.20.1 / Forge 47): collects the suggestions an argument offers
// (nothing asks for them here, so none are kept).
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    public SuggestionsBuilder suggest(String text) { return this; }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions()); }
}
