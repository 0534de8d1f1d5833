// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a task for the server's queue (tell), which runs it
// as soon as it has spare time: the tick it names is no delay.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) { this.tick = tick; this.runnable = runnable; }

    @Override public void run() { runnable.run(); }
}
