// Stand-in of net.minecraft.tags.EntityTypeTags.
package net.minecraft.tags;

public class EntityTypeTags {
}
