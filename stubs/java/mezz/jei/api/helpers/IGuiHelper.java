// Stand-in of mezz.jei.api.helpers.IGuiHelper.
package mezz.jei.api.helpers;

public class IGuiHelper {
}
