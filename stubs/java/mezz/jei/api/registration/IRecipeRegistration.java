// Stand-in of mezz.jei.api.registration.IRecipeRegistration.
package mezz.jei.api.registration;

public class IRecipeRegistration {
}
