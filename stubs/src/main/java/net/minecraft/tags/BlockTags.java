// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the block tags the mod reads; blocks list their tags (Blocks sets them).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13106_ = new TagKey<>(new ResourceLocation("logs")); // LOGS
}
