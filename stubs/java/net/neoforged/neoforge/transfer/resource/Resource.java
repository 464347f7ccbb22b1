// Stand-in of net.neoforged.neoforge.transfer.resource.Resource.
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
