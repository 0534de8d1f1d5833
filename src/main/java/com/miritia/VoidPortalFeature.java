package com.miritia;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Places void portals at random spots around a center position
 */
public class VoidPortalFeature {

    /**
     * One shared, unseeded Random, so portal spots differ between runs and do not follow the world
     * seed.
     */
    private static final Random RANDOM = new Random();

    public static void generatePortalsAroundPlayer(ServerLevel level, BlockPos center) {
        System.out.println("[Unknown Host] Generating portals around player at " + center);

        // Generate 2-4 portals around player spawn
        int portalCount = 2 + RANDOM.nextInt(3);

        // portalCount is 2–4, because nextInt(3) yields 0..2.
        for (int i = 0; i < portalCount; i++) {
            // Random offset of up to 150 blocks on each axis
            int x = center.m_123341_() + RANDOM.nextInt(300) - 150;
            // nextInt(300) - 150 gives offsets of -150..149. The platform only reaches 100 out, so
            // a portal can stand past its edge.
            int z = center.m_123343_() + RANDOM.nextInt(300) - 150;
            int y = 2; // Above the void platform

            BlockPos portalPos = new BlockPos(x, y, z);

            try {
                // Each portal is in its own try, so one failed placement does not stop the rest.
                level.m_7731_(portalPos, ModBlocks.VOID_PORTAL.get().m_49966_(), 3);
            } catch (Exception e) {
                System.err.println("[Unknown Host] Error generating portal:");
                e.printStackTrace();
            }
        }

        System.out.println("[Unknown Host] Generated " + portalCount + " portals");
    }
}
