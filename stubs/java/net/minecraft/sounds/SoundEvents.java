// Stand-in of net.minecraft.sounds.SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = event("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = event("amethyst_block_resonate");
    public static final SoundEvent ANVIL_LAND = event("anvil_land");
    public static final SoundEvent ANVIL_USE = event("anvil_use");
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(event("armor_equip_iron"));
    public static final SoundEvent ARROW_SHOOT = event("arrow_shoot");
    public static final SoundEvent AXE_STRIP = event("axe_strip");
    public static final SoundEvent BEACON_ACTIVATE = event("beacon_activate");
    public static final SoundEvent BEACON_DEACTIVATE = event("beacon_deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = event("beacon_power_select");
    public static final SoundEvent BLAZE_SHOOT = event("blaze_shoot");
    public static final SoundEvent CHORUS_FRUIT_TELEPORT = event("chorus_fruit_teleport");
    public static final SoundEvent CROP_BREAK = event("crop_break");
    public static final SoundEvent CROSSBOW_HIT = event("crossbow_hit");
    public static final Holder<SoundEvent> CROSSBOW_LOADING_END = Holder.direct(event("crossbow_loading_end"));
    public static final Holder<SoundEvent> CROSSBOW_LOADING_MIDDLE = Holder.direct(event("crossbow_loading_middle"));
    public static final Holder<SoundEvent> CROSSBOW_LOADING_START = Holder.direct(event("crossbow_loading_start"));
    public static final SoundEvent CROSSBOW_SHOOT = event("crossbow_shoot");
    public static final SoundEvent DISPENSER_FAIL = event("dispenser_fail");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = event("enchantment_table_use");
    public static final SoundEvent ENDERMAN_TELEPORT = event("enderman_teleport");
    public static final SoundEvent ENDER_DRAGON_SHOOT = event("ender_dragon_shoot");
    public static final SoundEvent ENDER_EYE_DEATH = event("ender_eye_death");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = event("experience_orb_pickup");
    public static final SoundEvent FURNACE_FIRE_CRACKLE = event("furnace_fire_crackle");
    public static final SoundEvent GENERIC_EAT = event("generic_eat");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(event("generic_explode"));
    public static final SoundEvent GLASS_BREAK = event("glass_break");
    public static final SoundEvent HOE_TILL = event("hoe_till");
    public static final SoundEvent HONEY_BLOCK_PLACE = event("honey_block_place");
    public static final Holder<SoundEvent> ITEM_BREAK = Holder.direct(event("item_break"));
    public static final SoundEvent ITEM_PICKUP = event("item_pickup");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = event("lightning_bolt_impact");
    public static final SoundEvent PISTON_CONTRACT = event("piston_contract");
    public static final SoundEvent PISTON_EXTEND = event("piston_extend");
    public static final SoundEvent PLAYER_ATTACK_CRIT = event("player_attack_crit");
    public static final SoundEvent PLAYER_LEVELUP = event("player_levelup");
    public static final SoundEvent SHIELD_BLOCK = event("shield_block");
    public static final SoundEvent SHOVEL_FLATTEN = event("shovel_flatten");
    public static final Holder<SoundEvent> SOUL_ESCAPE = Holder.direct(event("soul_escape"));
    public static final SoundEvent TOTEM_USE = event("totem_use");
    public static final SoundEvent TRIDENT_HIT = event("trident_hit");
    public static final SoundEvent TRIDENT_HIT_GROUND = event("trident_hit_ground");
    public static final SoundEvent TRIDENT_RETURN = event("trident_return");
    public static final SoundEvent TRIDENT_RIPTIDE_1 = event("trident_riptide_1");
    public static final Holder<SoundEvent> TRIDENT_THROW = Holder.direct(event("trident_throw"));
    public static final Holder<SoundEvent> TRIDENT_THUNDER = Holder.direct(event("trident_thunder"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(event("ui_button_click"));
    public static final SoundEvent UI_STONECUTTER_TAKE_RESULT = event("ui_stonecutter_take_result");
    public static final SoundEvent WARDEN_SONIC_BOOM = event("warden_sonic_boom");
    public static final SoundEvent WITHER_SKELETON_DEATH = event("wither_skeleton_death");
    public static final SoundEvent WOOD_PLACE = event("wood_place");
    /**
     * These events are built unregistered, whereas Minecraft registers each one in the sound event
     * registry.
     */
    private static SoundEvent event(String name) { return new SoundEvent(Identifier.withDefaultNamespace(name)); }
}
