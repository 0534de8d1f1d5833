// Stand-in of the host (Minecraft 1.20.1 / Forge 47): marks an event handler method; its one parameter's type picks the events.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {}
