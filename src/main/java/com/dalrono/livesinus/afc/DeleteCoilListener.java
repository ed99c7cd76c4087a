/*
 * Callback through which a coil row asks its host to delete the coil at a list index.
 */
package com.dalrono.livesinus.afc;

public interface DeleteCoilListener {

    public void deleteCoil(int coilNumber);
}
