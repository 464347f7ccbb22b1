// Stand-in of net.neoforged.neoforge.client.extensions.common.IClientItemExtensions.
package net.neoforged.neoforge.client.extensions.common;

public interface IClientItemExtensions {
}
