package architectury_inject_CobbleRegions_common_f963e1a290974eb897d83799eac7096f_4db0bc0f3805bcc8010d54b98ce853d2ae64e54b60a163ebc3bf60287d1533c2common101devjar;

public final class PlatformMethods {
    /**
     * Reports the running loader: Fabric when Fabric Loader's class loads, else NeoForge.
     */
    public static String getCurrentTarget() {
        try {
            Class.forName("net.fabricmc.loader.api.FabricLoader", false, PlatformMethods.class.getClassLoader());
            return "fabric";
        } catch (ClassNotFoundException ex) {
            return "neoforge";
        }
    }
}
