// Stand-in for jDip's dip.world.variant.VariantManager: finds a variant's map file (NAME.mdf) in its folders.
package dip.world.variant;

import java.io.File;

public class VariantManager {
    private static File[] folders = new File[0];

    /** @param validate not used here: a map file is read when a World is made from it */
    public static void init(File[] variantFolders, boolean validate) {
        folders = variantFolders;
    }

    /** The map file of the named variant, or null; each variant has one version here. */
    public static File getVariant(String name, float version) {
        for (File folder : folders) {
            File f = new File(folder, name.toLowerCase() + ".mdf");
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }
}
