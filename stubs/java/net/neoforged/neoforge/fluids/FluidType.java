// Stand-in of net.neoforged.neoforge.fluids.FluidType.
package net.neoforged.neoforge.fluids;

public class FluidType {
    /**
     * Every property setter in this stub ignores its argument, unlike NeoForge's FluidType, which
     * keeps these values.
     */
    public FluidType(Properties properties) {}
    public static final class Properties {
        private Properties() {}
        public static Properties create() { return new Properties(); }
        public Properties descriptionId(String id) { return this; }
        public Properties temperature(int temperature) { return this; }
        public Properties lightLevel(int lightLevel) { return this; }
        public Properties density(int density) { return this; }
        public Properties viscosity(int viscosity) { return this; }
    }
}
