// Stand-in of net.minecraft.network.RegistryFriendlyByteBuf: a netty buffer carrying the registries its codecs may need.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends WrappedByteBuf {
    private final RegistryAccess registryAccess;
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) { super(source); this.registryAccess = registryAccess; }
    public RegistryAccess registryAccess() { return registryAccess; }
}
