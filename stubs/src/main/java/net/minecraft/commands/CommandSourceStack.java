// Stand-in of the host (Minecraft 1.20.1 / Forge 47): who runs a command: its entity and permission level; replies reach the player.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;
    private final int permission;

    public CommandSourceStack(Entity entity, int permission) { this.entity = entity; this.permission = permission; }

    public Entity m_81373_() { return entity; } // getEntity
    public boolean m_6761_(int level) { return permission >= level; } // hasPermission

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { reply(message.get()); } // sendSuccess

    public void m_81352_(Component message) { // sendFailure: in red
        reply(Component.m_237113_(message.getString()).m_130938_(s -> s.m_178520_(0xFF5555)));
    }

    private void reply(Component message) {
        if (entity instanceof ServerPlayer p) p.m_213846_(message);
        else System.out.println("[server] " + message.getString());
    }
}
