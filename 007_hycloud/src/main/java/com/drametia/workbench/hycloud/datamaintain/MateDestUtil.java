/*
 * Holds one shared, replaceable material destination for the application and hands it out through
 * castTypeTo for the requested material type.
 */
package com.drametia.workbench.hycloud.datamaintain;

import com.drametia.atom.transfer.setting.MateDest;

public class MateDestUtil {

    private static MateDest CURRENT = MateDest.defaultDest();

    public static MateDest current(char mateType) {
        return CURRENT.castTypeTo(mateType);
    }

    public static void setCurrentMateDest(MateDest mateDest) {
        CURRENT = mateDest;
    }
}
