// Stand-in of net.neoforged.neoforge.fluids.FluidType.
package net.neoforged.neoforge.fluids;

public class FluidType {
    private final Properties properties;
    public FluidType(Properties properties) { this.properties = properties; }
    public static final class Properties {
        private String descriptionId;
        private int temperature = 300, lightLevel, density = 1000, viscosity = 1000;
        private Properties() {}
        public static Properties create() { return new Properties(); }
        public Properties descriptionId(String id) { this.descriptionId = id; return this; }
        public Properties temperature(int temperature) { this.temperature = temperature; return this; }
        public Properties lightLevel(int lightLevel) { this.lightLevel = lightLevel; return this; }
        public Properties density(int density) { this.density = density; return this; }
        public Properties viscosity(int viscosity) { this.viscosity = viscosity; return this; }
    }
}
