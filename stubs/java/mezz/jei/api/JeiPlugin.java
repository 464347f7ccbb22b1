// Stand-in of mezz.jei.api.JeiPlugin.
package mezz.jei.api;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface JeiPlugin {
}
