/*
 * Builds every chunk as part of an endless grid of boxed rooms. m_213974_ runs on the given
 * executor, first laying full WORKBENCH layers at y 63 and 68, then drawing each grid cell near
 * the chunk: shell, door gaps, furniture, torches and windows. Each cell's choices come from a
 * Random seeded only by the cell coordinates, and the draws never depend on which chunk is being
 * filled, so a room cut by a chunk border gets the same layout on both sides. Only blocks inside
 * the current chunk are written. The remaining generation overrides are empty, and the height
 * answers are fixed constants.
 */
package com.miritia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.EnumSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class WorkbenchChunkGenerator extends ChunkGenerator {
    /**
     * The biome_source getter reads the inherited f_62137_ and settings reads the field below;
     * apply passes them to the two-argument constructor in that order.
     */
    public static final Codec<WorkbenchChunkGenerator> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(generator -> generator.f_62137_),
                    ResourceLocation.f_135803_.fieldOf("settings").forGetter(generator -> generator.settings)
            ).apply(instance, WorkbenchChunkGenerator::new));

    /**
     * Square rooms use this as their interior side; generateRoom adds a wall on each side, so a
     * room spans 13 blocks, exactly cellSize, and walls of neighbouring square rooms sit side by
     * side, two blocks thick.
     */
    private static final int ROOM_SIZE = 11;
    /**
     * Only used for the short side of long rooms, where ROOM_HEIGHT + 1 gives a 5 block interior;
     * the vertical extent is fixed by the y 63 to 68 loop.
     */
    private static final int ROOM_HEIGHT = 4;
    private static final BlockState WORKBENCH = Blocks.f_50091_.m_49966_();
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    /**
     * Kept so CODEC can write it back; no generation code reads it.
     */
    private final ResourceLocation settings;

    public WorkbenchChunkGenerator(BiomeSource biomeSource, ResourceLocation settings) {
        super(biomeSource);
        this.settings = settings;
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /**
     * Empty, like the next two overrides, so no blocks are added at these steps.
     */
    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving carving) {
        // No-op
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
        // No-op
    }

    @Override
    public void m_6929_(WorldGenRegion region) {
        // No-op
    }

    @Override
    public int m_6331_() {
        return 384;
    }

    /**
     * The base layers go first because generateWorkbenchMaze ends with the heightmap update, which
     * must see every block of the chunk, base layers included.
     */
    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        return CompletableFuture.supplyAsync(() -> {
            fillBaseLayer(chunk);
            generateWorkbenchMaze(chunk);
            return chunk;
        }, executor);
    }

    /**
     * Covers all 256 local columns, so every column has a floor at 63 and a ceiling at 68 even
     * where no room is drawn; room shells write the same state at those heights.
     */
    private void fillBaseLayer(ChunkAccess chunk) {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                chunk.m_6978_(new BlockPos(x, 63, z), WORKBENCH, false);
                chunk.m_6978_(new BlockPos(x, 68, z), WORKBENCH, false);
            }
        }
    }

    @Override
    public int m_6337_() {
        return -64;
    }

    @Override
    public int m_142062_() {
        return -64;
    }

    /**
     * Returns 64 for every column and heightmap type, independent of the blocks written at y 63 to
     * 68.
     */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types heightmapType, LevelHeightAccessor levelHeightAccessor, RandomState randomState) {
        return 64;
    }

    /**
     * The empty state array means the column carries no block states, whatever the chunk holds.
     */
    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor levelHeightAccessor, RandomState randomState) {
        return new NoiseColumn(levelHeightAccessor.m_141937_(), new BlockState[0]);
    }

    @Override
    public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {
        info.add("Workbench Dimension");
    }

    private void generateWorkbenchMaze(ChunkAccess chunk) {
        ChunkPos chunkPos = chunk.m_7697_();
        int chunkX = chunkPos.f_45578_;
        int chunkZ = chunkPos.f_45579_;

        // Calculate maze grid size (each chunk is 16x16)
        int cellSize = ROOM_SIZE + 2; // Room + walls

        // Generate maze cells that might appear in this chunk
        int startCellX = Math.floorDiv(chunkX * 16, cellSize) - 1;
        // The cell range is widened by one on each side so that rooms starting in neighbouring
        // cells but reaching into this chunk are drawn. Example: chunkX=1 gives cells 16/13-1=0 to
        // 32/13+1=3. floorDiv rounds down, so chunkX=-1 starts at floorDiv(-16, 13)-1=-3.
        int endCellX = (chunkX * 16 + 16) / cellSize + 1;
        int startCellZ = Math.floorDiv(chunkZ * 16, cellSize) - 1;
        int endCellZ = (chunkZ * 16 + 16) / cellSize + 1;

        // Cells are drawn in order of rising cellX, then rising cellZ. Long rooms span 28 blocks,
        // 15 past their own cell, so they overlap neighbours; where shells overlap, the cell drawn
        // later overwrites earlier walls, doors and furniture.
        for (int cellX = startCellX; cellX <= endCellX; cellX++) {
            for (int cellZ = startCellZ; cellZ <= endCellZ; cellZ++) {
                // A cell's room starts at its outer wall corner; cell -1 gives -13, cell 2 gives
                // 26.
                int roomWorldX = cellX * cellSize;
                int roomWorldZ = cellZ * cellSize;

                // Use cell coordinates as seed for room type randomization
                Random roomRandom = new Random(cellX * 341873128712L + cellZ * 132897987541L);
                
                // Room shapes: 60% square, 20% long along X, 20% long along Z
                int roomType = roomRandom.nextInt(100);
                
                // roomType 0 to 59 gives an 11 by 11 interior, 60 to 79 gives 26 along x by 5
                // along z, and 80 to 99 gives the reverse. Every shape has both sides at least 5,
                // which the door, torch and window checks rely on.
                if (roomType < 60) {
                    // Square rooms
                    generateRoom(chunk, roomWorldX, roomWorldZ, ROOM_SIZE, ROOM_SIZE, roomRandom);
                } else if (roomType < 80) {
                    // Long rooms along X
                    generateRoom(chunk, roomWorldX, roomWorldZ, ROOM_SIZE * 2 + 4, ROOM_HEIGHT + 1, roomRandom);
                } else {
                    // Long rooms along Z
                    generateRoom(chunk, roomWorldX, roomWorldZ, ROOM_HEIGHT + 1, ROOM_SIZE * 2 + 4, roomRandom);
                }
            }
        }

        // Runs once after all rooms are written, so the two heightmaps reflect the final blocks.
        Heightmap.m_64256_(chunk, EnumSet.of(Heightmap.Types.MOTION_BLOCKING, Heightmap.Types.WORLD_SURFACE));
    }

    /**
     * worldX and worldZ are the wall corner; the interior spans worldX + 1 to worldX + width and
     * the same along z. Shell, doors and furniture share one Random in that order, so adding or
     * removing a draw in any earlier step shifts every later position of this room.
     */
    private void generateRoom(ChunkAccess chunk, int worldX, int worldZ, int width, int depth, Random random) {
        ChunkPos chunkPos = chunk.m_7697_();
        int chunkStartX = chunkPos.f_45578_ * 16;
        int chunkStartZ = chunkPos.f_45579_ * 16;

        // Generate the room shell (interior 4 blocks high)
        for (int x = 0; x <= width + 1; x++) {
            for (int z = 0; z <= depth + 1; z++) {
                for (int y = 63; y <= 68; y++) {
                    int worldPosX = worldX + x;
                    int worldPosZ = worldZ + z;

                    // Only generate if within this chunk
                    if (worldPosX >= chunkStartX && worldPosX < chunkStartX + 16 &&
                        worldPosZ >= chunkStartZ && worldPosZ < chunkStartZ + 16) {

                        // Converts to chunk-local coordinates: in chunk x 1, world x 29 becomes
                        // local 13; in chunk x -1, which starts at -16, world x -3 also becomes
                        // 13.
                        int localX = worldPosX - chunkStartX;
                        int localZ = worldPosZ - chunkStartZ;
                        BlockPos pos = new BlockPos(localX, y, localZ);

                        // Walls, floor and ceiling are all workbench blocks
                        if (x == 0 || x == width + 1 || z == 0 || z == depth + 1 || y == 63 || y == 68) {
                            chunk.m_6978_(pos, WORKBENCH, false);
                        } else {
                            // Interior is empty
                            chunk.m_6978_(pos, AIR, false);
                        }
                    }
                }
            }
        }

        // Add doors/openings to walls
        addDoorsInRoom(chunk, worldX, worldZ, width, depth, random);

        // Add furniture and lighting
        addFurnitureInRoom(chunk, worldX, worldZ, width, depth, random);
    }

    /**
     * Cuts two-high gaps at y 64 and 65 into the wall rows written by the shell. Since every room
     * shape has depth and width of at least 5, all four wall branches run for each room. Two gaps
     * on one wall may pick the same column, leaving a single gap.
     */
    private void addDoorsInRoom(ChunkAccess chunk, int worldX, int worldZ, int width, int depth, Random random) {
        ChunkPos chunkPos = chunk.m_7697_();
        int chunkStartX = chunkPos.f_45578_ * 16;
        int chunkStartZ = chunkPos.f_45579_ * 16;

        // Create doors on each wall (1-2 doors per wall)
        // North wall
        if (depth > 3) {
            int numDoors = 1 + random.nextInt(2);
            for (int i = 0; i < numDoors; i++) {
                // With width 11, nextInt(8) gives worldX + 2 to worldX + 9, clear of the corner
                // columns; with width 5, nextInt(2) gives worldX + 2 or worldX + 3. The draw
                // happens even when the gap falls outside this chunk.
                int doorX = worldX + 2 + random.nextInt(Math.max(1, width - 3));
                for (int y = 64; y <= 65; y++) {
                    if (doorX >= chunkStartX && doorX < chunkStartX + 16 &&
                        worldZ >= chunkStartZ && worldZ < chunkStartZ + 16) {
                        chunk.m_6978_(new BlockPos(doorX - chunkStartX, y, worldZ - chunkStartZ), AIR, false);
                    }
                }
            }
        }

        // South wall
        if (depth > 3) {
            int numDoors = 1 + random.nextInt(2);
            for (int i = 0; i < numDoors; i++) {
                int doorX = worldX + 2 + random.nextInt(Math.max(1, width - 3));
                // depth + 1 is the same far wall row the shell writes with z == depth + 1.
                int doorZ = worldZ + depth + 1;
                for (int y = 64; y <= 65; y++) {
                    if (doorX >= chunkStartX && doorX < chunkStartX + 16 &&
                        doorZ >= chunkStartZ && doorZ < chunkStartZ + 16) {
                        chunk.m_6978_(new BlockPos(doorX - chunkStartX, y, doorZ - chunkStartZ), AIR, false);
                    }
                }
            }
        }

        // West wall
        if (width > 3) {
            int numDoors = 1 + random.nextInt(2);
            for (int i = 0; i < numDoors; i++) {
                // Same range rule as the north wall, along z on the wall column x = worldX.
                int doorZ = worldZ + 2 + random.nextInt(Math.max(1, depth - 3));
                for (int y = 64; y <= 65; y++) {
                    if (worldX >= chunkStartX && worldX < chunkStartX + 16 &&
                        doorZ >= chunkStartZ && doorZ < chunkStartZ + 16) {
                        chunk.m_6978_(new BlockPos(worldX - chunkStartX, y, doorZ - chunkStartZ), AIR, false);
                    }
                }
            }
        }

        // East wall
        if (width > 3) {
            int numDoors = 1 + random.nextInt(2);
            for (int i = 0; i < numDoors; i++) {
                int doorX = worldX + width + 1;
                int doorZ = worldZ + 2 + random.nextInt(Math.max(1, depth - 3));
                for (int y = 64; y <= 65; y++) {
                    if (doorX >= chunkStartX && doorX < chunkStartX + 16 &&
                        doorZ >= chunkStartZ && doorZ < chunkStartZ + 16) {
                        chunk.m_6978_(new BlockPos(doorX - chunkStartX, y, doorZ - chunkStartZ), AIR, false);
                    }
                }
            }
        }
    }

    /**
     * Every furniture group needs width and depth above 6, which among current shapes holds only
     * for square rooms, so long rooms get just torches and windows. For long rooms the furniture
     * draws are skipped entirely, and for anvil and grindstone the coin flip is short-circuited
     * away.
     */
    private void addFurnitureInRoom(ChunkAccess chunk, int worldX, int worldZ, int width, int depth, Random random) {
        ChunkPos chunkPos = chunk.m_7697_();
        int chunkStartX = chunkPos.f_45578_ * 16;
        int chunkStartZ = chunkPos.f_45579_ * 16;
        int chunkEndX = chunkStartX + 16;
        int chunkEndZ = chunkStartZ + 16;

        // === FURNITURE ===
        // Furniture is only placed in larger rooms

        // Add barrels (at floor level inside)
        if (width > 6 && depth > 6) {
            int numBarrels = 2 + random.nextInt(2);
            for (int i = 0; i < numBarrels; i++) {
                int barrelX = worldX + 3 + random.nextInt(Math.max(1, width - 5));
                int barrelZ = worldZ + 3 + random.nextInt(Math.max(1, depth - 5));
                // Strict bounds limit furniture to local x and z 1 to 14, so a piece landing on a
                // chunk's outer row or column is dropped, unlike doors, torches and windows, which
                // use the full 0 to 15 range.
                if (barrelX > chunkStartX && barrelX < chunkEndX - 1 &&
                    barrelZ > chunkStartZ && barrelZ < chunkEndZ - 1) {
                    BlockPos pos = new BlockPos(barrelX - chunkStartX, 64, barrelZ - chunkStartZ);
                    chunk.m_6978_(pos, Blocks.f_50618_.m_49966_(), false);
                }
            }
        }

        // Add crafting tables
        if (width > 6 && depth > 6) {
            int numCraftingTables = 1 + random.nextInt(2);
            for (int i = 0; i < numCraftingTables; i++) {
                int tableX = worldX + 3 + random.nextInt(Math.max(1, width - 5));
                int tableZ = worldZ + 3 + random.nextInt(Math.max(1, depth - 5));
                if (tableX > chunkStartX && tableX < chunkEndX - 1 &&
                    tableZ > chunkStartZ && tableZ < chunkEndZ - 1) {
                    BlockPos pos = new BlockPos(tableX - chunkStartX, 64, tableZ - chunkStartZ);
                    chunk.m_6978_(pos, Blocks.f_50091_.m_49966_(), false);
                }
            }
        }

        // Add bookshelves
        if (width > 6 && depth > 6) {
            int numBookshelves = 2 + random.nextInt(3);
            for (int i = 0; i < numBookshelves; i++) {
                int shelfX = worldX + 3 + random.nextInt(Math.max(1, width - 5));
                int shelfZ = worldZ + 3 + random.nextInt(Math.max(1, depth - 5));
                if (shelfX > chunkStartX && shelfX < chunkEndX - 1 &&
                    shelfZ > chunkStartZ && shelfZ < chunkEndZ - 1) {
                    BlockPos pos = new BlockPos(shelfX - chunkStartX, 64, shelfZ - chunkStartZ);
                    chunk.m_6978_(pos, Blocks.f_50078_.m_49966_(), false);
                }
            }
        }

        // Add anvils
        if (width > 6 && depth > 6 && random.nextInt(2) == 0) {
            // Placed at y 64, the first air layer above the floor; a later group landing on the
            // same spot replaces an earlier one.
            int anvilX = worldX + 3 + random.nextInt(Math.max(1, width - 5));
            int anvilZ = worldZ + 3 + random.nextInt(Math.max(1, depth - 5));
            if (anvilX > chunkStartX && anvilX < chunkEndX - 1 &&
                anvilZ > chunkStartZ && anvilZ < chunkEndZ - 1) {
                BlockPos pos = new BlockPos(anvilX - chunkStartX, 64, anvilZ - chunkStartZ);
                chunk.m_6978_(pos, Blocks.f_50322_.m_49966_(), false);
            }
        }

        // Add grindstone
        if (width > 6 && depth > 6 && random.nextInt(2) == 0) {
            int grindstoneX = worldX + 3 + random.nextInt(Math.max(1, width - 5));
            int grindstoneZ = worldZ + 3 + random.nextInt(Math.max(1, depth - 5));
            if (grindstoneX > chunkStartX && grindstoneX < chunkEndX - 1 &&
                grindstoneZ > chunkStartZ && grindstoneZ < chunkEndZ - 1) {
                BlockPos pos = new BlockPos(grindstoneX - chunkStartX, 64, grindstoneZ - chunkStartZ);
                chunk.m_6978_(pos, Blocks.f_50623_.m_49966_(), false);
            }
        }

        // === LIGHTING ===

        // Add wall torches
        int numTorches = 4 + random.nextInt(4);
        // Four to seven attempts, each first drawing a wall; a skipped wall still uses up its wall
        // draw but not its position draw.
        for (int i = 0; i < numTorches; i++) {
            int wall = random.nextInt(4); // North, South, West, East
            int torchX, torchZ;
            Direction facing;

            if (wall == 0) { // North wall
                if (width < 4) continue;
                torchX = worldX + 2 + random.nextInt(Math.max(1, width - 3));
                // Torches sit one block inside the wall, in the first interior row at y 65, and
                // face away from it: north wall row worldZ, torch row worldZ + 1, facing south.
                torchZ = worldZ + 1;
                facing = Direction.SOUTH;
            } else if (wall == 1) { // South wall
                if (width < 4) continue;
                torchX = worldX + 2 + random.nextInt(Math.max(1, width - 3));
                torchZ = worldZ + depth;
                facing = Direction.NORTH;
            } else if (wall == 2) { // West wall
                if (depth < 4) continue;
                torchX = worldX + 1;
                torchZ = worldZ + 2 + random.nextInt(Math.max(1, depth - 3));
                facing = Direction.EAST;
            } else { // East wall
                if (depth < 4) continue;
                torchX = worldX + width;
                torchZ = worldZ + 2 + random.nextInt(Math.max(1, depth - 3));
                facing = Direction.WEST;
            }

            if (torchX >= chunkStartX && torchX < chunkEndX && torchZ >= chunkStartZ && torchZ < chunkEndZ) {
                BlockPos pos = new BlockPos(torchX - chunkStartX, 65, torchZ - chunkStartZ);
                BlockState torchState = Blocks.f_50082_.m_49966_()
                    .m_61124_(WallTorchBlock.f_58119_, facing);
                chunk.m_6978_(pos, torchState, false);
            }
        }

        // Add glass windows
        int numWindows = 2 + random.nextInt(3);
        // Two to four windows at y 65, written on the wall rows themselves at the same coordinates
        // the shell uses for walls, after the doors are cut.
        for (int i = 0; i < numWindows; i++) {
            int wall = random.nextInt(4);
            int windowX, windowZ;

            if (wall == 0) { // North wall
                if (width < 4) continue;
                windowX = worldX + 2 + random.nextInt(Math.max(1, width - 3));
                windowZ = worldZ;
            } else if (wall == 1) { // South wall
                if (width < 4) continue;
                windowX = worldX + 2 + random.nextInt(Math.max(1, width - 3));
                windowZ = worldZ + depth + 1;
            } else if (wall == 2) { // West wall
                if (depth < 4) continue;
                windowX = worldX;
                windowZ = worldZ + 2 + random.nextInt(Math.max(1, depth - 3));
            } else { // East wall
                if (depth < 4) continue;
                windowX = worldX + width + 1;
                windowZ = worldZ + 2 + random.nextInt(Math.max(1, depth - 3));
            }

            // Full chunk bounds here, so a window can land on a chunk's outer row.
            if (windowX >= chunkStartX && windowX < chunkEndX && windowZ >= chunkStartZ && windowZ < chunkEndZ) {
                BlockPos pos = new BlockPos(windowX - chunkStartX, 65, windowZ - chunkStartZ);
                chunk.m_6978_(pos, Blocks.f_50058_.m_49966_(), false);
            }
        }
    }

}
