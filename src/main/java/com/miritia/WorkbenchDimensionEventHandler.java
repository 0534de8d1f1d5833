/*
 * Denies mob spawning in the workbench dimension through three Forge spawn event listeners. Each
 * one gets the event's level with m_6018_() and does nothing when that is null. Otherwise it
 * compares the level's m_46472_() key with WorkbenchDimensionManager.WORKBENCH_DIMENSION and
 * refuses the spawn on a match.
 */
package com.miritia;

import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "unknownhost")
public class WorkbenchDimensionEventHandler {
    
    @SubscribeEvent
    public static void onMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Get the level of the entity
        Level level = event.getLevel().m_6018_();
        // A null level leaves the event untouched, so the spawn is judged by other listeners and
        // the defaults.
        if (level == null) {
            return;
        }
        
        if (level.m_46472_().equals(WorkbenchDimensionManager.WORKBENCH_DIMENSION)) {
            // No mob may spawn in the workbench dimension
            event.setResult(Event.Result.DENY);
            event.setCanceled(true);
        }
    }
    
    @SubscribeEvent
    public static void onCheckSpawn(MobSpawnEvent.SpawnPlacementCheck event) {
        Level level = event.getLevel().m_6018_();
        if (level == null) return;
        
        if (level.m_46472_().equals(WorkbenchDimensionManager.WORKBENCH_DIMENSION)) {
            event.setResult(Event.Result.DENY);
        }
    }
    
    @SubscribeEvent
    public static void onPositionCheck(MobSpawnEvent.PositionCheck event) {
        Level level = event.getLevel().m_6018_();
        if (level == null) return;
        
        if (level.m_46472_().equals(WorkbenchDimensionManager.WORKBENCH_DIMENSION)) {
            event.setResult(Event.Result.DENY);
        }
    }
}
