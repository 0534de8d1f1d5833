/*
 * Runs a scripted fake player named Host11 that appears for one target player, walks to a door,
 * opens it, steps outside and vanishes. checkPlayerNearHouse calls spawnHost11 the first time a
 * player comes within 20 blocks of a centre stored by registerHost11House; testSpawnHost11 spawns
 * one in front of the player without a house. Both spawn paths build a ServerPlayer with its own
 * profile, announce it to every client's tab list and add it to the level. Each then stores a
 * Host11Data under the target player's UUID. tick must be called repeatedly, once per server tick,
 * to advance every stored host through its states until despawnHost11 removes it.
 */
package com.miritia;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class Host11Manager {
    /**
     * Shown as the profile name and inside the yellow join and leave messages.
     */
    private static final String HOST_NAME = "Host11";
    /**
     * House centres per world key, filled only by registerHost11House; the same centre can be
     * added twice because a list is used.
     */
    private static final Map<UUID, List<BlockPos>> host11Houses = new HashMap<>();
    /**
     * Per player UUID, the house centres that have already triggered a spawn; this class only adds
     * to these sets, so each house fires once per player.
     */
    private static final Map<UUID, Set<BlockPos>> playersSeenHost11 = new HashMap<>();
    /**
     * At most one running host per target player UUID; a new spawn for the same player replaces
     * the entry, and tick drops entries once they finish or their entity is gone.
     */
    private static final Map<UUID, Host11Data> activeHost11 = new HashMap<>();

    /**
     * Mutable per-host state shared between the spawn methods and tick; tick rewrites state and
     * ticksActive while the positions stay fixed after construction.
     */
    public static class Host11Data {
        public ServerPlayer hostEntity;
        public ServerPlayer targetPlayer;
        public BlockPos houseCenter;
        public BlockPos doorPos;
        public Vec3 exitPos;
        /**
         * Counts ticks since the last state change, because every transition in tick resets it to
         * 0.
         */
        public int ticksActive = 0;
        public Host11State state = Host11State.SPAWNING;

        public Host11Data(ServerPlayer hostEntity, ServerPlayer targetPlayer, BlockPos houseCenter, BlockPos doorPos, Vec3 exitPos) {
            this.hostEntity = hostEntity;
            this.targetPlayer = targetPlayer;
            this.houseCenter = houseCenter;
            this.doorPos = doorPos;
            this.exitPos = exitPos;
        }
    }

    /**
     * Listed in the order tick moves through them; the two walking states can also time out and go
     * straight to despawnHost11 without passing DESPAWNING.
     */
    public enum Host11State {
        SPAWNING,
        WALKING_TO_DOOR,
        OPENING_DOOR,
        EXITING,
        DESPAWNING
    }

    // ТЕСТОВЫЙ МЕТОД - спавнит Host11 перед игроком
    public static void testSpawnHost11(ServerPlayer player) {
        // All failures are caught and printed, so a failed test spawn leaves no new entry in
        // activeHost11.
        try {
            System.out.println("[Unknown Host] TEST: testSpawnHost11 called for player " + player.m_7755_().getString());

            // Only one host is tracked per player UUID, so an earlier one is discarded first and
            // its tab entry removed. No leave message is sent for it.
            if (activeHost11.containsKey(player.m_20148_())) {
                System.out.println("[Unknown Host] TEST: Player already has active Host11, removing it first");
                Host11Data oldData = activeHost11.get(player.m_20148_());
                if (oldData.hostEntity != null && !oldData.hostEntity.m_213877_()) {
                    System.out.println("[Unknown Host] TEST: Removing old Host11 entity from world");
                    oldData.hostEntity.m_146870_();
                    player.m_20194_().m_6846_().m_11268_(new ClientboundPlayerInfoRemovePacket(List.of(oldData.hostEntity.m_20148_())));
                }
                activeHost11.remove(player.m_20148_());
            }

            ServerLevel level = player.m_284548_();
            Vec3 playerPos = player.m_20182_();
            Vec3 lookAngle = player.m_20154_();

            // Спавним Host11 на расстоянии 15 блоков перед игроком
            Vec3 spawnPos = playerPos.m_82520_(lookAngle.f_82479_ * 15, 0, lookAngle.f_82481_ * 15);

            // Находим твердую землю для спавна
            int groundY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.m_14107_(spawnPos.f_82479_), Mth.m_14107_(spawnPos.f_82481_));
            // Only x and z from the look ray are kept; y is replaced by the heightmap value at
            // that column, so the host stands on the surface even when the player looks down a
            // slope.
            spawnPos = new Vec3(spawnPos.f_82479_, groundY, spawnPos.f_82481_);

            // Фейковая позиция двери - ещё на 5 блоков дальше по направлению взгляда
            Vec3 doorPos = spawnPos.m_82520_(lookAngle.f_82479_ * 5, 0, lookAngle.f_82481_ * 5);
            int doorGroundY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.m_14107_(doorPos.f_82479_), Mth.m_14107_(doorPos.f_82481_));
            // Looking level along +x from x=0, the host spawns at x=15, this door point at x=20
            // and the exit at x=23, so tick walks the host away from the player while it keeps
            // facing them.
            BlockPos fakeDoorPos = BlockPos.m_274561_(doorPos.f_82479_, doorGroundY, doorPos.f_82481_);

            // Выход Host11 - за дверью
            Vec3 exitPos = doorPos.m_82520_(lookAngle.f_82479_ * 3, 0, lookAngle.f_82481_ * 3);
            int exitGroundY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.m_14107_(exitPos.f_82479_), Mth.m_14107_(exitPos.f_82481_));
            exitPos = new Vec3(exitPos.f_82479_, exitGroundY, exitPos.f_82481_);

            System.out.println("[Unknown Host] TEST: Player position: " + playerPos);
            System.out.println("[Unknown Host] TEST: Host11 spawn: " + spawnPos);
            System.out.println("[Unknown Host] TEST: Fake door: " + fakeDoorPos);
            System.out.println("[Unknown Host] TEST: Exit position: " + exitPos);
            System.out.println("[Unknown Host] TEST: Host11 will walk towards player");

            // Each host gets its own id: the level refuses a second entity with an id it already
            // holds, and a tab-list removal names only this host.
            GameProfile hostProfile = new GameProfile(UUID.randomUUID(), HOST_NAME);
            // Clears any properties on the fresh profile before SkinUtil adds the skin, so only
            // the skin applied here reaches clients.
            hostProfile.getProperties().clear();
            SkinUtil.applySkinToProfile(hostProfile, "host11");

            ServerPlayer hostPlayer = new ServerPlayer(player.m_20194_(), level, hostProfile);

            Connection fakeConnection = new Connection(PacketFlow.CLIENTBOUND);
            // The host has no client, so a connection built here stands in for one; it lets the
            // ServerPlayer carry a packet listener like a real player.
            hostPlayer.f_8906_ = new ServerGamePacketListenerImpl(player.m_20194_(), fakeConnection, hostPlayer);

            hostPlayer.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            hostPlayer.m_6853_(true);

            Vec3 direction = playerPos.m_82546_(spawnPos).m_82541_();
            // Turns the horizontal direction into a yaw: atan2(z, x) in degrees minus 90, so
            // (0,0,1) gives 90-90 = 0 and (-1,0,0) gives 180-90 = 90.
            float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180 / Math.PI) - 90;

            hostPlayer.m_146922_(yaw);
            hostPlayer.m_5616_(yaw);
            hostPlayer.m_5618_(yaw);
            hostPlayer.m_20331_(true);

            // ADD_PLAYER and then UPDATE_LISTED are sent before the entity enters the level, so
            // each client already holds the profile entry for its UUID when the entity arrives.
            ClientboundPlayerInfoUpdatePacket addPacket = new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER, hostPlayer);

            ClientboundPlayerInfoUpdatePacket updateListedPacket = new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED, hostPlayer);

            for (ServerPlayer onlinePlayer : level.m_7654_().m_6846_().m_11314_()) {
                onlinePlayer.f_8906_.m_9829_(addPacket);
                onlinePlayer.f_8906_.m_9829_(updateListedPacket);
            }

            HostServerHandler.refreshHostSkin(hostPlayer, level);

            // No join message is sent on this test path, unlike spawnHost11.
            level.m_7967_(hostPlayer);

            // The stored house centre here is just the block of the spawn position.
            Host11Data data = new Host11Data(hostPlayer, player, BlockPos.m_274446_(spawnPos),
                fakeDoorPos, exitPos);
            activeHost11.put(player.m_20148_(), data);

            System.out.println("[Unknown Host] TEST: Host11 spawned successfully");

        } catch (Exception e) {
            System.err.println("[Unknown Host] TEST: Error in testSpawnHost11:");
            e.printStackTrace();
        }
    }

    /**
     * Only appends; checkPlayerNearHouse finds these centres again only when it derives the same
     * UUID key for the player's world.
     */
    public static void registerHost11House(UUID worldUUID, BlockPos houseCenter) {
        host11Houses.computeIfAbsent(worldUUID, k -> new ArrayList<>()).add(houseCenter);
        System.out.println("[Unknown Host] Registered host11 house at: " + houseCenter);
    }

    public static void checkPlayerNearHouse(ServerPlayer player) {
        // The key is a name-based UUID from the dimension key's string, so the same dimension
        // yields the same UUID on every call; when that key's hashCode is 0 a random UUID is used
        // instead, which is looked up but never stored.
        UUID worldUUID = player.m_9236_().m_46472_().m_135782_().m_135815_().hashCode() != 0 ?
            UUID.nameUUIDFromBytes(player.m_9236_().m_46472_().m_135782_().toString().getBytes()) :
            UUID.randomUUID();

        List<BlockPos> houses = host11Houses.get(worldUUID);
        if (houses == null || houses.isEmpty()) {
            return;
        }

        for (BlockPos houseCenter : houses) {
            // Straight-line distance in three dimensions from the player's position to the vector
            // made from houseCenter, compared against 20 blocks.
            double distance = player.m_20182_().m_82554_(Vec3.m_82512_(houseCenter));

            if (distance <= 20.0) {
                Set<BlockPos> seenHouses = playersSeenHost11.computeIfAbsent(player.m_20148_(), k -> new HashSet<>());

                if (!seenHouses.contains(houseCenter)) {
                    System.out.println("[Unknown Host] Player " + player.m_7755_().getString() +
                        " is near host11 house at " + houseCenter + " (distance: " + distance + ")");

                    // The centre is marked seen after spawnHost11 returns, even when the spawn
                    // failed inside its own catch, and the break limits each call to one spawn.
                    spawnHost11(player, houseCenter);
                    seenHouses.add(houseCenter);
                    break;
                }
            }
        }
    }

    /**
     * Builds the host at the bed nearest in scan order to houseCenter and gives it a door and an
     * exit, falling back to made-up positions when no bed or door is found.
     */
    private static void spawnHost11(ServerPlayer player, BlockPos houseCenter) {
        try {
            if (activeHost11.containsKey(player.m_20148_())) {
                System.out.println("[Unknown Host] Player " + player.m_7755_().getString() +
                    " already has active Host11, removing old one first");
                Host11Data oldData = activeHost11.get(player.m_20148_());
                if (oldData.hostEntity != null && !oldData.hostEntity.m_213877_()) {
                    oldData.hostEntity.m_146870_();
                    player.m_20194_().m_6846_().m_11268_(new ClientboundPlayerInfoRemovePacket(List.of(oldData.hostEntity.m_20148_())));
                }
                activeHost11.remove(player.m_20148_());
            }

            ServerLevel level = player.m_284548_();

            System.out.println("[Unknown Host] Spawning Host11 for " + player.m_7755_().getString() + " at house " + houseCenter);

            // Searches 15 blocks out horizontally and 5 vertically around the centre; with no bed
            // the centre itself becomes the spawn point and the door search origin.
            BlockPos bedPos = findBed(level, houseCenter);
            if (bedPos == null) {
                System.err.println("[Unknown Host] Could not find bed in host11 house at " + houseCenter);
                System.out.println("[Unknown Host] Using house center as spawn position");
                bedPos = houseCenter;
            } else {
                System.out.println("[Unknown Host] Found bed at " + bedPos);
            }

            BlockPos doorPos = findDoor(level, bedPos);
            if (doorPos == null) {
                System.err.println("[Unknown Host] Could not find door for host11 house");
                Vec3 bedVec = Vec3.m_82512_(bedPos);
                Vec3 playerVec = player.m_20182_();
                Vec3 toPlayer = playerVec.m_82546_(bedVec).m_82541_();
                // Fallback door 10 blocks from the bed toward the player, with each offset cut
                // toward zero by the int cast; a direction of (0.6, 0, 0.8) gives an offset of (6,
                // 0, 8). The y part of the normalized direction shrinks these offsets when the
                // player is above or below.
                doorPos = bedPos.m_7918_((int)(toPlayer.f_82479_ * 10), 0, (int)(toPlayer.f_82481_ * 10));
                System.out.println("[Unknown Host] Using fake door position towards player: " + doorPos);
            } else {
                System.out.println("[Unknown Host] Found door at " + doorPos);
            }

            // Спавним Host11 на 0.5 блока выше центра кровати
            Vec3 spawnPos = Vec3.m_82512_(bedPos).m_82520_(0, 0.5, 0);

            // Вычисляем direction от кровати через дверь
            Vec3 bedVec = Vec3.m_82512_(bedPos);
            Vec3 doorVec = Vec3.m_82512_(doorPos);
            Vec3 bedToDoor = doorVec.m_82546_(bedVec).m_82541_();

            // Target = через 3 блока за дверью
            Vec3 exitPos = doorVec.m_82549_(bedToDoor.m_82490_(3));

            System.out.println("[Unknown Host] Bed position: " + bedPos);
            System.out.println("[Unknown Host] Door position: " + doorPos);
            System.out.println("[Unknown Host] Exit position: " + exitPos);
            System.out.println("[Unknown Host] Direction: bed -> door -> exit (straight line)");

            System.out.println("[Unknown Host] Spawn position (bed): " + spawnPos);
            System.out.println("[Unknown Host] Door position: " + doorPos);
            System.out.println("[Unknown Host] Exit position: " + exitPos);

            // Its own id, as in testSpawnHost11.
            GameProfile hostProfile = new GameProfile(UUID.randomUUID(), HOST_NAME);
            hostProfile.getProperties().clear();
            SkinUtil.applySkinToProfile(hostProfile, "host11");
            System.out.println("[Unknown Host] Created GameProfile with UUID: " + hostProfile.getId());

            ServerPlayer hostPlayer = new ServerPlayer(player.m_20194_(), level, hostProfile);
            Connection fakeConnection = new Connection(PacketFlow.CLIENTBOUND);
            hostPlayer.f_8906_ = new ServerGamePacketListenerImpl(player.m_20194_(), fakeConnection, hostPlayer);

            hostPlayer.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);

            // Поворачиваем Host11 к двери
            Vec3 direction = doorVec.m_82546_(spawnPos).m_82541_();
            float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180 / Math.PI) - 90;

            hostPlayer.m_146922_(yaw);
            hostPlayer.m_5616_(yaw);
            hostPlayer.m_5618_(yaw);
            hostPlayer.m_20331_(true);

            System.out.println("[Unknown Host] Adding Host11 to TAB first...");

            ClientboundPlayerInfoUpdatePacket addPacket = new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER, hostPlayer);

            ClientboundPlayerInfoUpdatePacket updateListedPacket = new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED, hostPlayer);

            for (ServerPlayer onlinePlayer : level.m_7654_().m_6846_().m_11314_()) {
                onlinePlayer.f_8906_.m_9829_(addPacket);
                onlinePlayer.f_8906_.m_9829_(updateListedPacket);
            }

            System.out.println("[Unknown Host] Adding Host11 to world...");
            HostServerHandler.refreshHostSkin(hostPlayer, level);

            // Adding the entity comes after the tab packets and the skin refresh, the same order
            // as in testSpawnHost11.
            level.m_7967_(hostPlayer);

            // Кастомное сообщение о подключении (жёлтый текст)
            Component joinMessage = Component.m_237110_("multiplayer.player.joined",
                Component.m_237113_(HOST_NAME))
                .m_130938_(style -> style.m_178520_(0xFFFF55)); // Жёлтый цвет в hex
            for (ServerPlayer onlinePlayer : level.m_7654_().m_6846_().m_11314_()) {
                onlinePlayer.m_213846_(joinMessage);
            }

            Host11Data data = new Host11Data(hostPlayer, player, houseCenter, doorPos, exitPos);
            // Replaces any entry removed at the start of this method; tick picks it up on its next
            // call in SPAWNING with ticksActive 0.
            activeHost11.put(player.m_20148_(), data);

            System.out.println("[Unknown Host] Host11 spawned successfully at " + spawnPos);
            System.out.println("[Unknown Host] Host11 added to activeHost11 map with key: " + player.m_20148_());
            System.out.println("[Unknown Host] activeHost11 map size: " + activeHost11.size());

        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning Host11:");
            e.printStackTrace();
        }
    }

    /**
     * Advances every host by one step; removeIf drops an entry whenever its lambda returns true,
     * so finished, timed-out and vanished hosts leave the map during the same pass.
     */
    public static void tick() {
        if (activeHost11.isEmpty()) {
            return; // Быстрый выход если нет активных host11
        }

        activeHost11.entrySet().removeIf(entry -> {
            Host11Data data = entry.getValue();

            // A host whose entity is gone is dropped with no leave message and no tab removal.
            if (data.hostEntity == null || data.hostEntity.m_213877_()) {
                System.out.println("[Unknown Host] Host11 removed or null, cleaning up");
                return true;
            }

            // Incremented before the switch, so the first tick after a reset sees 1.
            data.ticksActive++;

            // Логируем каждые 20 тиков (раз в секунду)
            if (data.ticksActive % 20 == 0) {
                System.out.println("[Unknown Host] Host11 tick: state=" + data.state +
                    ", ticksActive=" + data.ticksActive +
                    ", pos=" + data.hostEntity.m_20182_());
            }

            // SPAWNING waits until ticksActive reaches 20. OPENING_DOOR runs openDoor on the ticks
            // where the counter reads 1 and 2, then switches on the second. DESPAWNING removes the
            // host on the tick after EXITING reaches the exit.
            switch (data.state) {
                case SPAWNING:
                    // Ждем 1 секунду, потом начинаем двигаться
                    if (data.ticksActive >= 20) { // 1 секунда
                        System.out.println("[Unknown Host] Host11 starting to walk to door");
                        data.state = Host11State.WALKING_TO_DOOR;
                        data.ticksActive = 0;
                    }
                    break;

                case WALKING_TO_DOOR:
                    walkToDoor(data);

                    // Проверяем дистанцию до двери
                    Vec3 hostPos = data.hostEntity.m_20182_();
                    Vec3 doorVec = Vec3.m_82512_(data.doorPos);
                    double distanceToDoor = hostPos.m_82554_(doorVec);

                    if (data.ticksActive % 20 == 0) {
                        System.out.println("[Unknown Host] Host11 walking to door, distance: " + distanceToDoor);
                    }

                    // Within 2 blocks of the door centre the state changes and the counter resets
                    // to 0, so the timeout test below cannot fire on the same tick.
                    if (distanceToDoor <= 2.0) {
                        System.out.println("[Unknown Host] Host11 reached door, opening...");
                        data.state = Host11State.OPENING_DOOR;
                        data.ticksActive = 0;
                    }

                    // Таймаут: если за 10 секунд не дошел - despawn
                    if (data.ticksActive > 200) {
                        System.out.println("[Unknown Host] Host11 timeout while walking to door");
                        despawnHost11(data);
                        return true;
                    }
                    break;

                case OPENING_DOOR:
                    openDoor(data);
                    // Advances after two ticks whether or not openDoor changed any block, so a
                    // made-up door position still leads on to EXITING.
                    if (data.ticksActive >= 2) {
                        System.out.println("[Unknown Host] Host11 door opened, exiting...");
                        data.state = Host11State.EXITING;
                        data.ticksActive = 0;
                    }
                    break;

                case EXITING:
                    walkToExit(data);

                    // Проверяем дистанцию до точки за дверью
                    Vec3 hostPos2 = data.hostEntity.m_20182_();
                    double distanceToExit = hostPos2.m_82554_(data.exitPos);

                    if (data.ticksActive % 20 == 0) {
                        System.out.println("[Unknown Host] Host11 exiting, distance to exit: " + distanceToExit);
                    }

                    // A tighter radius than the 2 blocks used at the door; the 100-tick timeout
                    // below ends a host that cannot reach it.
                    if (distanceToExit <= 1.5) {
                        System.out.println("[Unknown Host] Host11 reached exit, despawning...");
                        data.state = Host11State.DESPAWNING;
                        data.ticksActive = 0;
                    }

                    // Таймаут: если за 5 секунд не дошел - despawn
                    if (data.ticksActive > 100) {
                        System.out.println("[Unknown Host] Host11 timeout while exiting");
                        despawnHost11(data);
                        return true;
                    }
                    break;

                case DESPAWNING:
                    despawnHost11(data);
                    return true;
            }

            return false;
        });
    }

    /**
     * Takes one movement step toward the door centre, opening any door, gate or trapdoor in the
     * way first so the move is not blocked on this tick.
     */
    private static void walkToDoor(Host11Data data) {
        Vec3 hostPos = data.hostEntity.m_20182_();
        Vec3 doorVec = Vec3.m_82512_(data.doorPos);
        Vec3 direction = doorVec.m_82546_(hostPos).m_82541_();

        // Проверяем двери перед Host11 и открываем их
        checkAndOpenDoors(data.hostEntity, direction);

        // A horizontal speed of 0.255 blocks per tick toward the target with a fixed downward 0.5,
        // which keeps the host pressed onto the ground as it walks.
        data.hostEntity.m_20334_(direction.f_82479_ * 0.255, -0.5, direction.f_82481_ * 0.255);
        data.hostEntity.f_19864_ = true;
        // Moves by the velocity just set, through m_6478_ with MoverType.SELF, so the level's
        // collision applies to the step.
        data.hostEntity.m_6478_(MoverType.SELF, data.hostEntity.m_20184_());

        // Facing uses the position read before the move and points at the target player, not along
        // the walking direction.
        Vec3 playerPos = data.targetPlayer.m_20182_();
        Vec3 toPlayer = playerPos.m_82546_(hostPos).m_82541_();
        float yaw = (float) (Math.atan2(toPlayer.f_82481_, toPlayer.f_82479_) * 180 / Math.PI) - 90;

        data.hostEntity.m_146922_(yaw);
        data.hostEntity.m_5616_(yaw);
        data.hostEntity.m_5618_(yaw);
    }

    /**
     * Same step as walkToDoor but aimed at exitPos, whose y comes from the door line or heightmap,
     * not the door block's centre.
     */
    private static void walkToExit(Host11Data data) {
        Vec3 hostPos = data.hostEntity.m_20182_();
        Vec3 direction = data.exitPos.m_82546_(hostPos).m_82541_();

        // Проверяем двери перед Host11 и открываем их
        checkAndOpenDoors(data.hostEntity, direction);

        data.hostEntity.m_20334_(direction.f_82479_ * 0.255, -0.5, direction.f_82481_ * 0.255);
        data.hostEntity.f_19864_ = true;
        data.hostEntity.m_6478_(MoverType.SELF, data.hostEntity.m_20184_());

        Vec3 playerPos = data.targetPlayer.m_20182_();
        Vec3 toPlayer = playerPos.m_82546_(hostPos).m_82541_();
        float yaw = (float) (Math.atan2(toPlayer.f_82481_, toPlayer.f_82479_) * 180 / Math.PI) - 90;

        data.hostEntity.m_146922_(yaw);
        data.hostEntity.m_5616_(yaw);
        data.hostEntity.m_5618_(yaw);
    }

    /**
     * Changes the block only when doorPos holds a DoorBlock whose f_61446_ is false; any other
     * block leaves the level untouched. The 3 passed to m_7731_ is the flag value this class uses
     * for every door, gate and trapdoor change.
     */
    private static void openDoor(Host11Data data) {
        ServerLevel level = data.hostEntity.m_284548_();
        BlockState state = level.m_8055_(data.doorPos);

        if (state.m_60734_() instanceof DoorBlock) {
            if (!state.m_61143_(BlockStateProperties.f_61446_)) {
                level.m_7731_(data.doorPos, state.m_61124_(BlockStateProperties.f_61446_, true), 3);
                level.m_5898_(null, 1006, data.doorPos, 0);
                System.out.println("[Unknown Host] Host11 opened door at " + data.doorPos);
            }
        }
    }

    /**
     * Shows particles, removes the tab entry, announces the leave, then removes the entity; an
     * exception midway skips the remaining steps, but tick still drops the entry.
     */
    private static void despawnHost11(Host11Data data) {
        try {
            ServerLevel level = data.hostEntity.m_284548_();
            Vec3 pos = data.hostEntity.m_20182_();

            // Thirty particles spread up to 0.75 blocks either side horizontally and up to 2
            // blocks above the feet.
            for (int i = 0; i < 30; i++) {
                double offsetX = (Math.random() - 0.5) * 1.5;
                double offsetY = Math.random() * 2.0;
                double offsetZ = (Math.random() - 0.5) * 1.5;

                level.m_8767_(
                    ParticleTypes.f_123755_,
                    pos.f_82479_ + offsetX, pos.f_82480_ + offsetY, pos.f_82481_ + offsetZ,
                    1, 0, 0, 0, 0.05
                );
            }

            // The host's own profile id, so only this host's tab entry is removed on each client.
            ClientboundPlayerInfoRemovePacket removePacket = new ClientboundPlayerInfoRemovePacket(
                List.of(data.hostEntity.m_20148_())
            );

            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.f_8906_.m_9829_(removePacket);
            }

            System.out.println("[Unknown Host] Host11 removed from TAB list");

            // Кастомное сообщение об отключении (жёлтый текст)
            Component leaveMessage = Component.m_237110_("multiplayer.player.left",
                Component.m_237113_(HOST_NAME))
                .m_130938_(style -> style.m_178520_(0xFFFF55)); // Жёлтый цвет в hex
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.m_213846_(leaveMessage);
            }

            data.hostEntity.m_146870_();

            System.out.println("[Unknown Host] Host11 despawned");

        } catch (Exception e) {
            System.err.println("[Unknown Host] Error despawning Host11:");
            e.printStackTrace();
        }
    }

    /**
     * Returns the first bed in scan order, x from -15 up, then y from -5, then z, not the closest
     * one; the box holds 31 by 11 by 31 positions.
     */
    private static BlockPos findBed(ServerLevel level, BlockPos center) {
        for (int x = -15; x <= 15; x++) {
            for (int y = -5; y <= 5; y++) {
                for (int z = -15; z <= 15; z++) {
                    BlockPos checkPos = center.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(checkPos);
                    if (state.m_60734_() instanceof BedBlock) {
                        return checkPos;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first door in the same scan order as findBed, as the position of its lower half.
     */
    private static BlockPos findDoor(ServerLevel level, BlockPos center) {
        for (int x = -15; x <= 15; x++) {
            for (int y = -5; y <= 5; y++) {
                for (int z = -15; z <= 15; z++) {
                    BlockPos checkPos = center.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(checkPos);
                    if (state.m_60734_() instanceof DoorBlock) {
                        // Within one x column y rises before z, so a door's lower half is seen
                        // before its upper half; the UPPER case happens only when the lower half
                        // sits one block below the box, at y offset -6.
                        DoubleBlockHalf half = state.m_61143_(BlockStateProperties.f_61401_);
                        if (half == DoubleBlockHalf.LOWER) {
                            return checkPos;
                        } else {
                            // Turns an upper-half hit into checkPos.m_7495_() so the stored door
                            // position is the one openDoor and tick work with.
                            return checkPos.m_7495_();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Opens each closed door, fence gate and trapdoor in a 3 by 3 by 3 box about 2 blocks ahead
     * along direction; any exception is swallowed, so movement continues without it.
     */
    private static void checkAndOpenDoors(ServerPlayer hostEntity, Vec3 direction) {
        try {
            ServerLevel level = hostEntity.m_284548_();
            Vec3 pos = hostEntity.m_20182_();

            // Проверяем блоки в 2 блоках перед Host11 (3x3 по горизонтали, до 3 блоков в высоту)
            for (int x = -1; x <= 1; x++) {
                for (int y = 0; y <= 2; y++) {
                    for (int z = -1; z <= 1; z++) {
                        // For a direction of (1,0,0) at x=10.2, the box spans blocks 11 to 13.
                        BlockPos checkPos = BlockPos.m_274561_(
                            pos.f_82479_ + direction.f_82479_ * 2 + x,
                            pos.f_82480_ + y,
                            pos.f_82481_ + direction.f_82481_ * 2 + z
                        );

                        // Each block type is tested in turn and only closed ones are changed, so
                        // already open blocks get no second sound.
                        BlockState state = level.m_8055_(checkPos);
                        Block block = state.m_60734_();

                        // Открываем двери
                        if (block instanceof DoorBlock) {
                            if (!state.m_61143_(BlockStateProperties.f_61446_)) {
                                level.m_7731_(checkPos, state.m_61124_(BlockStateProperties.f_61446_, true), 3);
                                level.m_5898_(null, 1006, checkPos, 0); // Звук открытия двери
                            }
                        }
                        // Открываем калитки
                        else if (block instanceof FenceGateBlock) {
                            // Gates and trapdoors use the same f_61446_ change as doors but pass
                            // different event ids to m_5898_.
                            if (!state.m_61143_(BlockStateProperties.f_61446_)) {
                                level.m_7731_(checkPos, state.m_61124_(BlockStateProperties.f_61446_, true), 3);
                                level.m_5898_(null, 1008, checkPos, 0);
                            }
                        }
                        // Открываем люки
                        else if (block instanceof TrapDoorBlock) {
                            if (!state.m_61143_(BlockStateProperties.f_61446_)) {
                                level.m_7731_(checkPos, state.m_61124_(BlockStateProperties.f_61446_, true), 3);
                                level.m_5898_(null, 1007, checkPos, 0);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Игнорируем ошибки
        }
    }
}
