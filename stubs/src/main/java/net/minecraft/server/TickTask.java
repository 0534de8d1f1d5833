// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a task the server runs once its tick count reaches the task's tick.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) { this.tick = tick; this.runnable = runnable; }

    public int getTick() { return tick; }

    @Override public void run() { runnable.run(); }
}
