/*
 * Punishes dropping the Host13 eye: a tossed item of that type in a server level gets a lightning
 * bolt and fire 2000 ms later, and every other item or level is ignored. The toss event schedules
 * a task on a shared daemon timer. That timer thread only checks whether the entity still exists
 * and reads its position. It then hands spawning the bolt and lighting the item to the server
 * thread through execute.
 */
package com.miritia;

import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ItemDropHandler {
    /** One daemon thread for every strike; each task hands the strike to the server thread. */
    private static final Timer TIMER = new Timer(true);
    
    @SubscribeEvent
    public static void onItemDrop(ItemTossEvent event) {
        ItemEntity itemEntity = event.getEntity();
        ItemStack stack = itemEntity.m_32055_();

        if (stack.m_41720_() == ModItems.HOST13_EYE.get()) {
            // The pattern match skips scheduling for drops whose level is not a ServerLevel.
            if (itemEntity.m_9236_() instanceof ServerLevel level) {
                // Schedule lightning strike after 2 seconds
                TIMER.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // An item that is picked up, despawns or is destroyed within the 2 seconds
                        // gets no strike. The position is read here on the timer thread, so the
                        // bolt lands where the item was at that moment, even if it moves before
                        // the server task runs.
                        if (!itemEntity.m_213877_() && itemEntity.m_6084_()) {
                            Vec3 pos = itemEntity.m_20182_();

                            level.m_7654_().execute(() -> {
                                // Spawn lightning bolt at the item
                                LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
                                // The bolt is only positioned and added to the level if the entity
                                // type created one, but the item is set on fire either way.
                                if (lightning != null) {
                                    lightning.m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                                    lightning.m_20874_(false);
                                    level.m_7967_(lightning);
                                }
                                
                                // Set the item on fire for 100 seconds
                                itemEntity.m_20254_(100);

                                System.out.println("[Unknown Host] Host13 Eye struck by lightning after 2 seconds!");
                            });
                        }
                    }
                }, 2000);
                
                System.out.println("[Unknown Host] Host13 Eye dropped, lightning scheduled in 2 seconds!");
            }
        }
    }
}
