// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a player entity: its game profile, inventory and name.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        // A profile with a null id keeps the entity's own uuid in this stub, unlike Minecraft,
        // which makes an offline-player UUID from the profile's name.
        if (profile.getId() != null) this.uuid = profile.getId();
    }

    public GameProfile m_36316_() { return gameProfile; } // getGameProfile
    public Inventory m_150109_() { return inventory; } // getInventory
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); } // getName
    @Override public net.minecraft.sounds.SoundSource m_5720_() { return net.minecraft.sounds.SoundSource.PLAYERS; }
    public abstract boolean m_5833_(); // isSpectator

    @Override
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : super.m_21120_(hand); }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.m_6836_(inventory.f_35977_, stack); else super.m_21008_(hand, stack);
    }
}
