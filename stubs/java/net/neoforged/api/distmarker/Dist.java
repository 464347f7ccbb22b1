// Stand-in of net.neoforged.api.distmarker.Dist.
package net.neoforged.api.distmarker;

public enum Dist {
    ;
}
