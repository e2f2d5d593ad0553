package architectury_inject_CobbleRegions_common_f963e1a290974eb897d83799eac7096f_4db0bc0f3805bcc8010d54b98ce853d2ae64e54b60a163ebc3bf60287d1533c2common101devjar;

public final class PlatformMethods {
    /**
     * Always reports the Fabric target, so any code branching on this value takes the Fabric path.
     */
    public static String getCurrentTarget() {
        return "fabric";
    }
}
