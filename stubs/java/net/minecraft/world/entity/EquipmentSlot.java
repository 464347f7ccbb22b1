// Stand-in of net.minecraft.world.entity.EquipmentSlot.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * Minecraft's body and saddle slots are missing here.
     */
    MAINHAND(0, "mainhand"), OFFHAND(1, "offhand"), FEET(0, "feet"), LEGS(1, "legs"), CHEST(2, "chest"), HEAD(3, "head");
    private final int index;
    private final String name;
    EquipmentSlot(int index, String name) { this.index = index; this.name = name; }
    public int getIndex() { return index; }
    public String getName() { return name; }
    public static EquipmentSlot byName(String name) {
        for (EquipmentSlot s : values()) if (s.name.equals(name)) return s;
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }
}
