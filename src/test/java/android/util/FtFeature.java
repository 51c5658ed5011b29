/*
 * Answers true only for 0x20 and false for every other feature code.
 */
package android.util;

/**
 * Test stand-in for the vendor class that VivoSupport looks up by name: 0x20 is the notch flag.
 */
public class FtFeature {
    public static boolean isFeatureSupport(int feature) {
        return feature == 0x20;
    }
}
