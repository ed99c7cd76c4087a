/*
 * Callback a dialog uses to hand back a coil's name and description with its list index.
 */
package com.dalrono.livesinus.afc;

public interface CoilParamsListener {

    public void saveCoil(int coilIndex, String name, String description);
}
