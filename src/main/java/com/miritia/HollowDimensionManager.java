package com.miritia;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

/**
 * Gerenciador da dimensao oca.
 *
 * Gera estruturas ao redor do jogador, celula por celula, agenda o chaser e
 * devolve o jogador ao mundo normal, no lugar onde estava antes de ser
 * teleportado, quando ele cai muito fundo no vazio ou e capturado.
 */
public class HollowDimensionManager {

    /**
     * The dimension check here and HollowChaserEntity's self-removal both compare against this
     * key.
     */
    public static final ResourceKey<Level> HOLLOW_DIMENSION = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("unknownhost", "hollow_dimension")
    );

    /** Altura usada para gerar a superficie das ilhas geradas aleatoriamente. */
    private static final int SURFACE_Y = 3;

    /** Abaixo dessa altura o jogador esta caindo em direcao ao vazio e deve voltar. */
    private static final int FALL_OUT_Y = -12;

    /** Tamanho de cada celula, em blocos; cada celula recebe no maximo uma estrutura. */
    private static final int CELL_SIZE = 25;

    /** Raio (em celulas) ao redor do jogador em que estruturas sao geradas. */
    private static final int BUILD_RADIUS_CELLS = 3;
    /**
     * At most 2 new cells are built per pass, and a pass runs every 10 ticks.
     */
    private static final int CELLS_PER_PASS = 2;
    private static final int GENERATION_INTERVAL_TICKS = 10;

    /** Celulas ja geradas, por mundo (reconhecimento por chave de celula, nao por bloco). */
    private static final Map<ServerLevel, Set<Long>> builtCells = new WeakHashMap<>();
    /**
     * The timer is static and shared. Every hollow player's tick advances it, so with several
     * players each pass runs around whichever player reached the threshold.
     */
    private static int generationTimer = 0;

    /** Distancia (em blocos) a que a criatura surge do jogador depois do delay inicial. */
    private static final int CHASER_SPAWN_DISTANCE = 65;

    /** Ticks entre entrar na dimensao e o spawn da criatura (10 s). */
    private static final int CHASER_SPAWN_DELAY_TICKS = 200;

    /** Ponto de retorno por jogador. */
    private static final Map<UUID, BlockPos> returnPosition = new HashMap<>();
    /**
     * These maps run parallel to returnPosition under the same UUID. All three are written
     * together and removed together, and re-entering from the overworld overwrites them.
     */
    private static final Map<UUID, Float> returnYaw = new HashMap<>();
    private static final Map<UUID, Float> returnPitch = new HashMap<>();

    private HollowDimensionManager() {
    }

    /**
     * Verifica se o jogador esta dentro da dimensao oca.
     * @param player jogador a verificar
     * @return se o jogador esta dentro da dimensao oca ou nao
     */
    public static boolean isInHollowDimension(ServerPlayer player) {
        return player.m_9236_().m_46472_().equals(HOLLOW_DIMENSION);
    }

    /**
     * Guarda a posicao de retorno, envia o jogador para um ponto aleatorio da
     * dimensao oca, gera as estruturas ao redor e agenda o chaser.
     * @param player jogador que sera deslocado para a dimensao
     * @return true se der certo, false em caso de falha
     */
    public static boolean teleportToHollowDimension(ServerPlayer player) {
        try {
            MinecraftServer server = player.m_20194_();
            if (server == null) {
                ModLog.error("Hollow teleport failed: server is null");
                return false;
            }

            ServerLevel hollowLevel = server.m_129880_(HOLLOW_DIMENSION);
            if (hollowLevel == null) {
                ModLog.error("Hollow dimension is not registered - a new world is required");
                return false;
            }

            // Guarda de onde o jogador veio, para poder devolve-lo la. The return goes to the
            // overworld, so only an overworld entry point is recorded, before changeDimension.
            if (player.m_9236_().m_46472_().equals(Level.f_46428_)) {
                returnPosition.put(player.m_20148_(), player.m_20183_());
                returnYaw.put(player.m_20148_(), player.m_146908_());
                returnPitch.put(player.m_20148_(), player.m_146909_());
            }

            // m_188503_(4000) - 2000 gives -2000 to 1999, so x and z land within roughly 2000
            // blocks of the origin, centered on a block.
            RandomSource random = hollowLevel.f_46441_;
            final Vec3 spawnPos = new Vec3(
                    random.m_188503_(4000) - 2000 + 0.5D,
                    SURFACE_Y,
                    random.m_188503_(4000) - 2000 + 0.5D
            );

            // The destination is fixed with zero motion and the player's current facing, whatever
            // the default portal info says.
            player.changeDimension(hollowLevel, new ITeleporter() {
                @Override
                public PortalInfo getPortalInfo(Entity entity,
                        ServerLevel destWorld, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                    return new PortalInfo(spawnPos, Vec3.f_82478_,
                            player.m_146908_(), player.m_146909_());
                }
            });

            // Gera de uma vez todas as celulas ao redor do ponto de chegada
            generateAround(hollowLevel, new BlockPos((int) spawnPos.f_82479_, SURFACE_Y, (int) spawnPos.f_82481_), Integer.MAX_VALUE);
            // The Integer.MAX_VALUE limit above builds all 49 cells immediately. The chaser is
            // then scheduled after generation.
            scheduleChaser(hollowLevel, player);

            ModLog.info("Player " + player.m_7755_().getString() + " sent to the hollow dimension at "
                    + (int) spawnPos.f_82479_ + " " + SURFACE_Y + " " + (int) spawnPos.f_82481_);
            return true;
        } catch (Exception e) {
            ModLog.error("Error teleporting to the hollow dimension", e);
            return false;
        }
    }

    /**
     * Chamado a cada tick do jogador: devolve-o ao overworld se caiu abaixo de
     * FALL_OUT_Y e gera aos poucos as estruturas ao redor.
     * @param player jogador a atualizar
     */
    public static void tick(ServerPlayer player) {
        if (!isInHollowDimension(player)) return;

        // -12 is 15 blocks below the surface at y 3.
        if (player.m_20186_() <= FALL_OUT_Y) {
            teleportFromHollowDimension(player);
            return;
        }

        // Because of the pre-increment, generation runs on every 10th call.
        if (++generationTimer >= GENERATION_INTERVAL_TICKS) {
            generationTimer = 0;
            generateAround(player.m_284548_(), player.m_20183_(), CELLS_PER_PASS);
        }
    }

    /**
     * Gera as celulas ainda nao construidas ao redor do centro, ate o limite.
     *
     * @param level Mundo onde essas estruturas serão geradas
     * @param center Centro para a geração
     * @param limit Maximo de celulas geradas nesta passada
     */
    private static void generateAround(ServerLevel level, BlockPos center, int limit) {
        // floorDiv keeps negative coordinates in the correct cell. x -1 gives cell -1, not 0, and
        // x -26 gives -2.
        int centerCellX = Math.floorDiv(center.m_123341_(), CELL_SIZE);
        int centerCellZ = Math.floorDiv(center.m_123343_(), CELL_SIZE);

        Set<Long> cells = builtCells.computeIfAbsent(level, l -> new HashSet<>());
        int built = 0;
        // A radius of 3 covers a 7×7 area of 49 cells, scanned from (-3,-3). Both loops stop once
        // limit cells have been built.
        for (int dx = -BUILD_RADIUS_CELLS; dx <= BUILD_RADIUS_CELLS && built < limit; dx++) {
            for (int dz = -BUILD_RADIUS_CELLS; dz <= BUILD_RADIUS_CELLS && built < limit; dz++) {
                int cellX = centerCellX + dx;
                int cellZ = centerCellZ + dz;
                long key = packCell(cellX, cellZ);
                if (cells.contains(key)) continue;

                // The key is marked before building, so a cell that stays empty or whose build
                // throws is never retried.
                cells.add(key);
                buildCell(level, cellX, cellZ);
                built++;
            }
        }
    }

    /**
     * Gera a estrutura de uma celula, com uma semente derivada da celula.
     * Parte das celulas fica vazia.
     *
     * @param level mundo onde a estrutura vai ser gerada.
     * @param cellX coordenada x da celula
     * @param cellZ coordenada z da celula
     */
    private static void buildCell(ServerLevel level, int cellX, int cellZ) {
        // Semente deterministica por celula
        RandomSource random = RandomSource.m_216335_(hashCell(cellX, cellZ));

        // 15% das celulas ficam vazias
        if (random.m_188501_() < 0.15f) return;

        // CELL_SIZE - 12 is 13, so the offsets range from 2 to 14. Math.max keeps the bound at
        // least 1 if CELL_SIZE drops to 12 or less.
        int offsetX = 2 + random.m_188503_(Math.max(1, CELL_SIZE - 12));
        int offsetZ = 2 + random.m_188503_(Math.max(1, CELL_SIZE - 12));
        BlockPos origin = new BlockPos(cellX * CELL_SIZE + offsetX, SURFACE_Y, cellZ * CELL_SIZE + offsetZ);

        try {
            HollowStructureBuilder.Kind kind = HollowStructureBuilder.randomKind(random);
            HollowStructureBuilder.build(level, origin, kind, random);
        } catch (Exception e) {
            ModLog.error("Error building a hollow dimension structure", e);
        }
    }

    /** Empacota as coordenadas da celula em uma chave unica (dois ints, um long). */
    private static long packCell(int cellX, int cellZ) {
        // The mask stops a negative cellZ from sign-extending into cellX's high 32 bits. Each
        // (cellX, cellZ) pair gets a distinct key.
        return ((long) cellX << 32) ^ (cellZ & 0xFFFFFFFFL);
    }

    /**
     * Embaralha as coordenadas da celula em uma semente.
     * @param cellX coordenada X da celula
     * @param cellZ coordenada Z da celula
     * @return semente da celula
     */
    private static long hashCell(int cellX, int cellZ) {
        // The long literals make the multiplications happen in long, so an int cell coordinate
        // never overflows.
        long hash = cellX * 341873128712L + cellZ * 132897987541L;
        return hash ^ (hash >>> 17);
    }
    /**
     * Agenda o chaser para aparecer perto do jogador depois de um atraso.
     * Se o jogador sair da dimensao oca antes do atraso, o spawn e cancelado.
     */
    private static void scheduleChaser(final ServerLevel level, final ServerPlayer player) {
        if (level.m_7654_() == null) {
            return;
        }

        // The spawn comes 200 ticks from now.
        HostServerHandler.runLater(level.m_7654_(), CHASER_SPAWN_DELAY_TICKS, () -> {
            // Only this check cancels the spawn. A player who is removed or has left the dimension
            // by then gets no chaser.
            if (player.m_213877_() || !isInHollowDimension(player)) {
                return;
            }

            final HollowChaserEntity chaser = ModEntities.HOLLOW_CHASER.get().m_20615_(level);
            if (chaser == null) {
                ModLog.error("Failed to create the hollow chaser");
                return;
            }

            final double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            // The chaser spawns 65 blocks away at a random angle, at SURFACE_Y whatever blocks are
            // there.
            final double x = player.m_20185_() + Math.cos(angle) * CHASER_SPAWN_DISTANCE;
            final double z = player.m_20189_() + Math.sin(angle) * CHASER_SPAWN_DISTANCE;
            chaser.m_6034_(x, SURFACE_Y, z);
            level.m_7967_(chaser);
            ModLog.info("Hollow chaser spawned at " + (int) x + " " + SURFACE_Y + " " + (int) z
                    + " (" + CHASER_SPAWN_DISTANCE + " blocks from the player)");
        });
    }

    /**
     * Devolve o jogador ao mundo normal, na mesma posicao em que ele estava
     * quando entrou na dimensao oca (ou no ponto de respawn, ou no spawn do mundo).
     * Chamado tanto quando o jogador cai fundo demais no vazio quanto quando o
     * chaser o captura.
     */
    public static void teleportFromHollowDimension(ServerPlayer player) {
        try {
            MinecraftServer server = player.m_20194_();
            if (server == null) return;

            ServerLevel overworld = server.m_129880_(Level.f_46428_);
            if (overworld == null) {
                ModLog.error("Hollow return failed: overworld is null");
                return;
            }

            // Ordem de preferencia: posicao de entrada, respawn do jogador, spawn do mundo
            BlockPos target = returnPosition.get(player.m_20148_());
            // m_8961_ may also give null, which falls through to the world spawn. A respawn point
            // in another dimension is not used either.
            if (target == null && player.m_8963_().equals(Level.f_46428_)) {
                target = player.m_8961_();
            }
            if (target == null) {
                target = overworld.m_220360_();
            }

            // The effectively final copies are needed by the anonymous ITeleporter.
            final BlockPos finalTarget = target;
            final float yaw = returnYaw.getOrDefault(player.m_20148_(), 0.0f);
            final float pitch = returnPitch.getOrDefault(player.m_20148_(), 0.0f);

            player.changeDimension(overworld, new ITeleporter() {
                @Override
                public PortalInfo getPortalInfo(Entity entity,
                        ServerLevel destWorld, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                    return new PortalInfo(
                            new Vec3(finalTarget.m_123341_() + 0.5D, finalTarget.m_123342_(), finalTarget.m_123343_() + 0.5D),
                            Vec3.f_82478_, yaw, pitch
                    );
                }
            });

            // Motion and fall are reset after changeDimension, on the player as it arrives.
            player.m_20256_(Vec3.f_82478_);
            player.f_19789_ = 0.0f;
            // Zera a queda acumulada para nao tomar dano ao chegar
            player.m_183634_();

            // The entries are removed only after a return that did not throw. On an exception they
            // stay, so a later return still uses the entry point.
            returnPosition.remove(player.m_20148_());
            returnYaw.remove(player.m_20148_());
            returnPitch.remove(player.m_20148_());

            // This message is also logged when the return was triggered by the chaser catching the
            // player.
            ModLog.info("Player " + player.m_7755_().getString() + " fell out of the hollow dimension and returned");
        } catch (Exception e) {
            ModLog.error("Error returning from the hollow dimension", e);
        }
    }
}
