// Stand-in of mezz.jei.api.IModPlugin.
package mezz.jei.api;

public interface IModPlugin {
}
