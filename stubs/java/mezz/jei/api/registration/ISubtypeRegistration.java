// Stand-in of mezz.jei.api.registration.ISubtypeRegistration.
package mezz.jei.api.registration;

public class ISubtypeRegistration {
}
