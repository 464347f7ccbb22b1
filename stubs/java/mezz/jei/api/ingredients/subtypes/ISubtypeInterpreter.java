// Stand-in of mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter.
package mezz.jei.api.ingredients.subtypes;

public interface ISubtypeInterpreter<T> {
}
