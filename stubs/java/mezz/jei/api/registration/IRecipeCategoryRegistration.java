// Stand-in of mezz.jei.api.registration.IRecipeCategoryRegistration.
package mezz.jei.api.registration;

public class IRecipeCategoryRegistration {
}
