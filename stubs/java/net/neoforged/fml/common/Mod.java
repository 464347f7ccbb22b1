// Stand-in of net.neoforged.fml.common.Mod.
package net.neoforged.fml.common;

/**
 * Lacks NeoForge's dist element.
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface Mod {
    String value();
}
