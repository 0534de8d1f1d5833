// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the network side of a message being handled.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    public static class Context {
        /** Messages are handled during the client tick, on the game thread, so the work runs now. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
