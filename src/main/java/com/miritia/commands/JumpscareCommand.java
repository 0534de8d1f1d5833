/*
 * Registers a set of chat commands that let a caller fire the mod's scare effects on themselves
 * and inspect or change related state. register builds each Brigadier literal and points it at a
 * private execute method. Every execute method first needs the command source to resolve to a
 * ServerPlayer. It then hands that player to a manager class and sends a line of text back to the
 * source. executeJumpscare is the hub: it matches its single word argument against a chain of
 * known types and sends any other word to a generic jumpscare. The only state this class writes is
 * the shared time speed multiplier on HostServerHandler; all other effects live in the managers it
 * calls.
 */
package com.miritia.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.miritia.BedHouseExplodeManager;
import com.miritia.ChunkLiftScareManager;
import com.miritia.ColorInversionManager;
import com.miritia.DigDeeperManager;
import com.miritia.FakeBanManager;
import com.miritia.FlashframeManager;
import com.miritia.FlatWorldManager;
import com.miritia.FriendlyHost12Manager;
import com.miritia.HollowDimensionManager;
import com.miritia.Host11Manager;
import com.miritia.Host13AngerManager;
import com.miritia.HostServerHandler;
import com.miritia.Music1Manager;
import com.miritia.PhantomPlayerManager;
import com.miritia.RealityBreakManager;
import com.miritia.SleepDenyManager;
import com.miritia.SystemScareManager;
import com.miritia.VoidDimensionManager;
import com.miritia.WorkbenchDimensionManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * All members are static, so the class carries no state of its own.
 */
public class JumpscareCommand {
    
    /**
     * Call this with the server's command dispatcher; each dispatcher.register call adds one
     * top-level literal. Every literal except reducedflash has a requires predicate that passes 2
     * to the source check. Brigadier hides and refuses a node whose requirement fails, so those
     * commands are closed to any source that fails it. reducedflash has no requires, so any source
     * may run it.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Jumpscare command
        dispatcher.register(
            Commands.m_82127_("jumpscare")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("type", StringArgumentType.word())
                    .suggests((context, builder) -> {
                        // These suggestions are only tab-completion hints.
                        // StringArgumentType.word() accepts any single unquoted word, and
                        // executeJumpscare alone decides what a word does. A suggestion added
                        // without a matching branch goes to the generic jumpscare path. asset1,
                        // asset2 and invisible_stalker already take that path, because no branch
                        // names them.
                        builder.suggest("asset1");
                        builder.suggest("asset2");
                        builder.suggest("asset3");
                        builder.suggest("running");
                        builder.suggest("standing");
                        builder.suggest("mining");
                        builder.suggest("system_scare");
                        builder.suggest("cmd_leave");
                        builder.suggest("hacked_console");
                        builder.suggest("chat1");
                        builder.suggest("chat2");
                        builder.suggest("chat3");
                        builder.suggest("chat4");
                        builder.suggest("host12_1");
                        builder.suggest("host12_2");
                        builder.suggest("host12_3");
                        builder.suggest("digdeeper");
                        builder.suggest("build_host11");
                        builder.suggest("build_host12");
                        builder.suggest("build_host13");
                        builder.suggest("build101");
                        builder.suggest("build202");
                        builder.suggest("build303");
                        builder.suggest("build404");
                        builder.suggest("build505");
                        builder.suggest("build606");
                        builder.suggest("build707");
                        builder.suggest("build808");
                        builder.suggest("workbench_bar");
                        builder.suggest("spawn_host11");
                        builder.suggest("friendly_host12");
                        builder.suggest("host12_transform");
                        builder.suggest("void_dimension");
                        builder.suggest("workbench_dimension");
                        builder.suggest("invisible_stalker");
                        builder.suggest("bed_house");
                        builder.suggest("chunk_lift");
                        builder.suggest("color_inversion");
                        builder.suggest("music1");
                        builder.suggest("fake_ban");
                        builder.suggest("phantom_player");
                        builder.suggest("sleep_deny");
                        builder.suggest("sleep_allow");
                        builder.suggest("tumbler");
                        builder.suggest("framewalker");
                        builder.suggest("framewalker_aggressive");
                        builder.suggest("flashframe");
                        builder.suggest("giant_head");
                        builder.suggest("statue");
                        builder.suggest("hollow_portal");
                        builder.suggest("hollow_dimension");
                        builder.suggest("flat_warning");
                        builder.suggest("reality_break");
                        return builder.buildFuture();
                    })
                    .executes(JumpscareCommand::executeJumpscare)
                )
        );
        
        // Host message command
        dispatcher.register(
            Commands.m_82127_("hostmessage")
                .requires(source -> source.m_6761_(2))
                .executes(JumpscareCommand::executeHostMessage)
        );
        
        // Status command
        dispatcher.register(
            Commands.m_82127_("screamstatus")
                .requires(source -> source.m_6761_(2))
                .executes(JumpscareCommand::executeStatus)
        );
        
        // Fast time command
        dispatcher.register(
            Commands.m_82127_("fasttime")
                .requires(source -> source.m_6761_(2))
                .executes(JumpscareCommand::executeFastTime)
        );
        
        // Normal time command
        dispatcher.register(
            Commands.m_82127_("normaltime")
                .requires(source -> source.m_6761_(2))
                .executes(JumpscareCommand::executeNormalTime)
        );
        
        // Leave void manually command
        dispatcher.register(
            Commands.m_82127_("leavevoid")
                .requires(source -> source.m_6761_(2))
                .executes(JumpscareCommand::executeLeaveVoid)
        );
        
        // Leave workbench manually command
        dispatcher.register(
            Commands.m_82127_("leaveworkbench")
                .requires(source -> source.m_6761_(2))
                .executes(JumpscareCommand::executeLeaveWorkbench)
        );

        // Leave the Hollow dimension manually
        dispatcher.register(
            Commands.m_82127_("leavehollow")
                .requires(source -> source.m_6761_(2))
                .executes(JumpscareCommand::executeLeaveHollow)
        );

        // Anger level command - shows current Host13 anger level
        dispatcher.register(
            Commands.m_82127_("angerlevel")
                .requires(source -> source.m_6761_(2))
                .executes(JumpscareCommand::executeAngerLevel)
        );

        // Reduced flash toggle - lets a player dim anomaly flashes
        dispatcher.register(
            Commands.m_82127_("reducedflash")
                .executes(JumpscareCommand::executeReducedFlash)
        );
    }
    
    /**
     * Works only when the source's entity is a ServerPlayer; a non-player source does nothing and
     * still returns 1, with no reply. The teleport call returns nothing that is read here, so the
     * reply is sent whatever it does.
     */
    private static int executeLeaveHollow(CommandContext<CommandSourceStack> context) {
        if (context.getSource().m_81373_() instanceof ServerPlayer player) {
            HollowDimensionManager.teleportFromHollowDimension(player);
            context.getSource().m_288197_(() -> Component.m_237113_("Returning from the hollow dimension..."), false);
        }
        return 1;
    }

    /**
     * The setting is keyed by the player's m_20148_ value, so it is per player. toggleReducedFlash
     * returns the new state, which picks between the two reply texts, so a second run flips it
     * back.
     */
    private static int executeReducedFlash(CommandContext<CommandSourceStack> context) {
        if (context.getSource().m_81373_() instanceof ServerPlayer player) {
            boolean reduced = FlashframeManager.toggleReducedFlash(player.m_20148_());
            context.getSource().m_288197_(() -> Component.m_237113_(reduced
                    ? "§eReduced flash ENABLED - anomaly flashes will be much dimmer."
                    : "§eReduced flash disabled - anomaly flashes at full brightness."), false);
        }
        return 1;
    }

    /**
     * The type is compared with equals, so matching is exact and case-sensitive. For example,
     * "Chat1" matches no branch and is passed unchanged to the generic jumpscare at the end. Each
     * special branch returns right after its reply, so the generic trigger below never also runs.
     * A new branch must do the same or two effects fire. No two branches test the same word, so
     * their order has no effect.
     */
    private static int executeJumpscare(CommandContext<CommandSourceStack> context) {
        if (context.getSource().m_81373_() instanceof ServerPlayer player) {
            String type = StringArgumentType.getString(context, "type");
            
            // Special handling for anomalies and structures
            if (type.equals("digdeeper")) {
                DigDeeperManager.spawnDigDeeperSign(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Dig Deeper sign spawned!"), false);
                return 1;
            } else if (type.equals("build_host11")) {
                // The structure id is not always the command word: build_host11 becomes
                // "host11house" and workbench_bar becomes "workbench-bar". Ids must match what
                // spawnStructureForPlayer expects, not the suggestion text. The distance and
                // height in these replies are fixed strings, not values returned by the spawn
                // call, so a change in placement needs each message edited by hand.
                HostServerHandler.spawnStructureForPlayer(player, "host11house");
                context.getSource().m_288197_(() -> Component.m_237113_("Host11 structure spawned 70-90 blocks away!"), false);
                return 1;
            } else if (type.equals("build_host12")) {
                HostServerHandler.spawnStructureForPlayer(player, "host12house");
                context.getSource().m_288197_(() -> Component.m_237113_("Host12 structure spawned 70-90 blocks away!"), false);
                return 1;
            } else if (type.equals("build_host13")) {
                HostServerHandler.spawnStructureForPlayer(player, "host13house");
                context.getSource().m_288197_(() -> Component.m_237113_("Host13 structure spawned 70-90 blocks away!"), false);
                return 1;
            } else if (type.equals("build101")) {
                HostServerHandler.spawnStructureForPlayer(player, "build101");
                context.getSource().m_288197_(() -> Component.m_237113_("Build101 spawned 70-90 blocks away at +50 height!"), false);
                return 1;
            } else if (type.equals("build202")) {
                HostServerHandler.spawnStructureForPlayer(player, "build202");
                context.getSource().m_288197_(() -> Component.m_237113_("Build202 spawned 70-90 blocks away!"), false);
                return 1;
            } else if (type.equals("build303")) {
                HostServerHandler.spawnStructureForPlayer(player, "build303");
                context.getSource().m_288197_(() -> Component.m_237113_("Build303 spawned 70-90 blocks away!"), false);
                return 1;
            } else if (type.equals("build404")) {
                HostServerHandler.spawnStructureForPlayer(player, "build404");
                context.getSource().m_288197_(() -> Component.m_237113_("Build404 spawned 70-90 blocks away!"), false);
                return 1;
            } else if (type.equals("build505")) {
                HostServerHandler.spawnStructureForPlayer(player, "build505");
                context.getSource().m_288197_(() -> Component.m_237113_("Build505 spawned 70-90 blocks away at +50 height!"), false);
                return 1;
            } else if (type.equals("build606")) {
                HostServerHandler.spawnStructureForPlayer(player, "build606");
                context.getSource().m_288197_(() -> Component.m_237113_("Build606 spawned 70-90 blocks away at +50 height!"), false);
                return 1;
            } else if (type.equals("build707")) {
                HostServerHandler.spawnStructureForPlayer(player, "build707");
                context.getSource().m_288197_(() -> Component.m_237113_("Build707 spawned 70-90 blocks away!"), false);
                return 1;
            } else if (type.equals("build808")) {
                HostServerHandler.spawnStructureForPlayer(player, "build808");
                context.getSource().m_288197_(() -> Component.m_237113_("Build808 spawned 70-90 blocks away!"), false);
                return 1;
            } else if (type.equals("workbench_bar")) {
                HostServerHandler.spawnStructureForPlayer(player, "workbench-bar");
                context.getSource().m_288197_(() -> Component.m_237113_("Workbench-bar spawned 70-90 blocks away!"), false);
                return 1;
            } else if (type.equals("chat1")) {
                // chat1 to chat4 pass numbers 1 to 4 to sendHost13Message, and host12_1 to
                // host12_3 pass 1 to 3 to sendHost12Message. No other message number can be
                // reached from this command.
                HostServerHandler.sendHost13Message(player, 1);
                context.getSource().m_288197_(() -> Component.m_237113_("Host13 message 1 sent!"), false);
                return 1;
            } else if (type.equals("chat2")) {
                HostServerHandler.sendHost13Message(player, 2);
                context.getSource().m_288197_(() -> Component.m_237113_("Host13 message 2 sent!"), false);
                return 1;
            } else if (type.equals("chat3")) {
                HostServerHandler.sendHost13Message(player, 3);
                context.getSource().m_288197_(() -> Component.m_237113_("Host13 message 3 sent!"), false);
                return 1;
            } else if (type.equals("chat4")) {
                HostServerHandler.sendHost13Message(player, 4);
                context.getSource().m_288197_(() -> Component.m_237113_("Host13 message 4 sent!"), false);
                return 1;
            } else if (type.equals("host12_1")) {
                HostServerHandler.sendHost12Message(player, 1);
                // The ten-second wording is only reply text; nothing in this method schedules a
                // delay.
                context.getSource().m_288197_(() -> Component.m_237113_("Host12 message 1 will be sent in 10 seconds!"), false);
                return 1;
            } else if (type.equals("host12_2")) {
                HostServerHandler.sendHost12Message(player, 2);
                context.getSource().m_288197_(() -> Component.m_237113_("Host12 message 2 will be sent in 10 seconds!"), false);
                return 1;
            } else if (type.equals("host12_3")) {
                HostServerHandler.sendHost12Message(player, 3);
                context.getSource().m_288197_(() -> Component.m_237113_("Host12 message 3 will be sent in 10 seconds!"), false);
                return 1;
            } else if (type.equals("asset3")) {
                // asset3 is the only assetN word with its own branch; asset1 and asset2 reach
                // triggerJumpscareForPlayer under their own names.
                HostServerHandler.triggerLookBehindForPlayer(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Look behind triggered!"), false);
                return 1;
            } else if (type.equals("running")) {
                HostServerHandler.triggerRunningHostForPlayer(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Running Host13 triggered!"), false);
                return 1;
            } else if (type.equals("standing")) {
                HostServerHandler.triggerStandingHostForPlayer(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Standing Host13 triggered!"), false);
                return 1;
            } else if (type.equals("mining")) {
                // The boolean from triggerMiningHostForPlayer chooses the reply. On false, the
                // branch replies through m_81352_ instead of m_288197_.
                boolean miningStarted = HostServerHandler.triggerMiningHostForPlayer(player);
                if (miningStarted) {
                    context.getSource().m_288197_(() -> Component.m_237113_("Mining Host13 triggered!"), false);
                } else {
                    // Replies for the failing cases use m_81352_, but the method still returns 1.
                    // The dispatcher therefore sees every run of this command as a success, and
                    // only the reply shows the outcome.
                    context.getSource().m_81352_(Component.m_237113_(
                        "Mining Host13 is disabled in a superflat world: its surface sits near Y = -60,"
                        + " so there is no underground to dig through."));
                }
                return 1;
            } else if (type.equals("system_scare")) {
                SystemScareManager.startSystemScare(player);
                context.getSource().m_288197_(() -> Component.m_237113_("System Scare triggered! Game will minimize..."), false);
                return 1;
            } else if (type.equals("cmd_leave")) {
                SystemScareManager.startCmdLeaveScare(player);
                context.getSource().m_288197_(() -> Component.m_237113_("cmd_leave triggered!"), false);
                return 1;
            } else if (type.equals("hacked_console")) {
                SystemScareManager.startHackedConsoleScare(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Hacked console triggered!"), false);
                return 1;
            } else if (type.equals("spawn_host11")) {
                // This is the only branch wrapped in try/catch. An exception from testSpawnHost11
                // has its stack trace printed, and its message goes back to the caller; a null
                // message shows as "Error spawning Host11: null". The method still returns 1.
                // Exceptions from every other manager call are not caught here and leave this
                // method.
                System.out.println("[Unknown Host] COMMAND: spawn_host11 called for player " + player.m_7755_().getString());
                try {
                    Host11Manager.testSpawnHost11(player);
                    context.getSource().m_288197_(() -> Component.m_237113_("Host11 manually spawned for testing!"), false);
                } catch (Exception e) {
                    System.err.println("[Unknown Host] COMMAND: Error calling testSpawnHost11:");
                    e.printStackTrace();
                    context.getSource().m_81352_(Component.m_237113_("Error spawning Host11: " + e.getMessage()));
                }
                return 1;
            } else if (type.equals("host12_transform")) {
                HostServerHandler.triggerHost12TransformForPlayer(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Host12 transform started!"), false);
                return 1;
            } else if (type.equals("friendly_host12")) {
                FriendlyHost12Manager.startFriendlyHost12(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Friendly Host12 spawned!"), false);
                return 1;
            } else if (type.equals("void_dimension")) {
                VoidDimensionManager.teleportToVoidDimension(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Teleporting to Void Dimension..."), false);
                return 1;
            } else if (type.equals("workbench_dimension")) {
                WorkbenchDimensionManager.teleportToWorkbenchDimension(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Teleporting to Workbench Dimension..."), false);
                return 1;
            } else if (type.equals("bed_house")) {
                BedHouseExplodeManager.triggerManually(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Bed house screamer triggered!"), false);
                return 1;
            } else if (type.equals("chunk_lift")) {
                // Only the returned boolean is checked. The text sent on false names the anger
                // condition, so it must change if tryStartFromCommand gains other ways to refuse.
                boolean started = ChunkLiftScareManager.tryStartFromCommand(player);
                if (started) {
                    context.getSource().m_288197_(() -> Component.m_237113_("Chunk lift triggered (anger max)!"), false);
                } else {
                    context.getSource().m_81352_(Component.m_237113_("Chunk lift not triggered: Host13 anger is not at max (100%)."));
                }
                return 1;
            } else if (type.equals("color_inversion")) {
                ColorInversionManager.startColorInversion(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Color inversion started (2-4 minutes)!"), false);
                return 1;
            } else if (type.equals("music1")) {
                Music1Manager.startMusic1(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Music1 started (atmospheric horror music)!"), false);
                return 1;
            } else if (type.equals("fake_ban")) {
                FakeBanManager.startFakeBan(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Fake ban triggered! Click the button for jumpscare!"), false);
                return 1;
            } else if (type.equals("phantom_player")) {
                // SpawnResult carries both the outcome and the text. The manager's message is
                // shown after a green color code on success, or after a red code and "Phantom
                // failed: " on failure.
                PhantomPlayerManager.SpawnResult result = PhantomPlayerManager.startPhantomPlayer(player);
                if (result.success()) {
                    context.getSource().m_288197_(() -> Component.m_237113_("§a" + result.message()), false);
                } else {
                    context.getSource().m_81352_(Component.m_237113_("§cPhantom failed: " + result.message()));
                }
                return 1;
            } else if (type.equals("flat_warning")) {
                FlatWorldManager.forceWarning(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Flat world warning sent."), false);
                return 1;
            } else if (type.equals("reality_break")) {
                RealityBreakManager.startRealityBreak(player);
                context.getSource().m_288197_(() -> Component.m_237113_("Reality Break started! Watch out for tentacles..."), false);
                return 1;
            } else if (type.equals("tumbler") || type.equals("framewalker")
                    || type.equals("framewalker_aggressive") || type.equals("flashframe")
                    || type.equals("giant_head")
                    || type.equals("statue") || type.equals("hollow_portal")
                    || type.equals("hollow_dimension")) {
                // These eight words share one handler call that gets the raw type string, so
                // triggerAnomaly receives exactly these names. A new anomaly word must be added
                // both to this condition and to the suggestions. The reply lambdas can capture
                // type because it is never reassigned.
                boolean started = HostServerHandler.triggerAnomaly(player, type);
                if (started) {
                    context.getSource().m_288197_(() -> Component.m_237113_("Anomaly '" + type + "' started!"), false);
                } else {
                    context.getSource().m_81352_(Component.m_237113_("Anomaly '" + type + "' could not start (no valid surface position nearby, or already active)."));
                }
                return 1;
            } else if (type.equals("sleep_deny")) {
                // SleepDenyManager builds the reply text itself. This code only adds a color code:
                // red for deny, green for allow.
                String msg = SleepDenyManager.forceDenyTonight(player);
                context.getSource().m_288197_(() -> Component.m_237113_("§c" + msg), false);
                return 1;
            } else if (type.equals("sleep_allow")) {
                String msg = SleepDenyManager.forceAllowTonight(player);
                context.getSource().m_288197_(() -> Component.m_237113_("§a" + msg), false);
                return 1;
            }
            
            // Regular jumpscare
            HostServerHandler.triggerJumpscareForPlayer(player, type);
            context.getSource().m_288197_(() -> Component.m_237113_("Jumpscare '" + type + "' triggered!"), false);
        }
        return 1;
    }
    
    private static int executeHostMessage(CommandContext<CommandSourceStack> context) {
        if (context.getSource().m_81373_() instanceof ServerPlayer player) {
            // Acts only on the calling player, and the reply is sent without checking any result.
            HostServerHandler.sendHostMessage(player);
            context.getSource().m_288197_(() -> Component.m_237113_("Host message sent!"), false);
        }
        return 1;
    }
    
    private static int executeStatus(CommandContext<CommandSourceStack> context) {
        if (context.getSource().m_81373_() instanceof ServerPlayer player) {
            // The status string from getPlayerStatus is sent back exactly as returned; nothing
            // here adds formatting.
            String status = HostServerHandler.getPlayerStatus(player);
            context.getSource().m_288197_(() -> Component.m_237113_(status), false);
        }
        return 1;
    }
    
    private static int executeFastTime(CommandContext<CommandSourceStack> context) {
        if (context.getSource().m_81373_() instanceof ServerPlayer player) {
            // 6x speed: day 24000 ticks / 6 = 4000 ticks = ~3.3 minutes instead of 20 minutes
            HostServerHandler.timeSpeedMultiplier = 6;
            context.getSource().m_288197_(() -> 
                Component.m_237113_("§6Time speed set to 6x! Day will last ~3.3 minutes instead of 20 minutes.\n§7Use §e/normaltime§7 to restore normal speed."), 
                false
            );
        }
        return 1;
    }
    
    private static int executeNormalTime(CommandContext<CommandSourceStack> context) {
        if (context.getSource().m_81373_() instanceof ServerPlayer player) {
            // Running this when the multiplier is already 1 just repeats the same write and reply.
            HostServerHandler.timeSpeedMultiplier = 1;
            context.getSource().m_288197_(() -> 
                Component.m_237113_("§6Time speed restored to normal (1x)."), 
                false
            );
        }
        return 1;
    }
    
    private static int executeLeaveVoid(CommandContext<CommandSourceStack> context) {
        if (context.getSource().m_81373_() instanceof ServerPlayer player) {
            // The reply is sent whatever the teleport call does, because nothing it returns is
            // read.
            VoidDimensionManager.teleportFromVoidDimension(player);
            context.getSource().m_288197_(() -> Component.m_237113_("Returning to Overworld..."), false);
        }
        return 1;
    }
    
    private static int executeLeaveWorkbench(CommandContext<CommandSourceStack> context) {
        if (context.getSource().m_81373_() instanceof ServerPlayer player) {
            // Same pattern as leavevoid: the reply is sent without checking whether a teleport
            // happened.
            WorkbenchDimensionManager.teleportFromWorkbenchDimension(player);
            context.getSource().m_288197_(() -> Component.m_237113_("Returning to Overworld..."), false);
        }
        return 1;
    }
    
    private static int executeAngerLevel(CommandContext<CommandSourceStack> context) {
        if (context.getSource().m_81373_() instanceof ServerPlayer player) {
            // The manager is fetched with the player's m_284548_ value, and both the integer level
            // and the fraction are read for the same m_20148_ key. The tiers treat angerPercent as
            // a fraction from 0 to 1, and each tier's lower bound counts as part of that tier. For
            // example, 0.2 is IRRITATED and 0.19 is CALM.
            Host13AngerManager angerManager = Host13AngerManager.get(player.m_284548_());
            int angerLevel = angerManager.getAngerLevel(player.m_20148_());
            float angerPercent = angerManager.getAngerPercent(player.m_20148_());
            
            String barColor;
            String statusText;
            if (angerPercent >= 0.8f) { // 80-100
                barColor = "§4"; // Dark red
                statusText = "§4§lMAXIMUM RAGE";
            } else if (angerPercent >= 0.6f) { // 60-79
                barColor = "§c"; // Red
                statusText = "§c§lVERY ANGRY";
            } else if (angerPercent >= 0.4f) { // 40-59
                barColor = "§6"; // Gold/Orange
                statusText = "§6§lANGRY";
            } else if (angerPercent >= 0.2f) { // 20-39
                barColor = "§e"; // Yellow
                statusText = "§e§lIRRITATED";
            } else { // 0-19
                barColor = "§a"; // Green
                statusText = "§a§lCALM";
            }
            
            // Create fancy progress bar
            int filledBars = (int)(angerPercent * 20);
            StringBuilder bar = new StringBuilder();
            bar.append(barColor);
            
            // Filled segments always come first because the test is i < filledBars. Every empty
            // segment repeats the gray code, so the color switches once at the first empty segment
            // and stays gray.
            for (int i = 0; i < 20; i++) {
                if (i < filledBars) {
                    bar.append("█");
                } else {
                    bar.append("§8█"); // Gray for empty
                }
            }
            
            // The builder is turned into a String before the reply lambda, which builds the
            // message from it.
            final String finalBar = bar.toString();
            
            // The number shown is angerLevel out of 100, while the tier and bar come from
            // angerPercent. These are two separate getters, so the display is consistent only when
            // they agree.
            context.getSource().m_288197_(() -> 
                Component.m_237113_("§6§l[Host13 Anger]§r\n" + finalBar + "§r " + angerLevel + "/100\n" + statusText), 
                false
            );
        }
        return 1;
    }
}
