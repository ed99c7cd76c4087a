/*
 * Wraps the app's default SharedPreferences to persist the selected device MAC address, connection
 * state, generator mode and status, local store, coil resonance frequency and Q meter value. Each
 * setter writes through its own editor with apply(), which commits asynchronously, while getters
 * read back with "" or false as defaults. A getter and setter pair only shares data when both use
 * the identical key string; some keys carry the package prefix and others don't.
 */
package com.dalrono.livesinus.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefStore {

    private Context context;
    private SharedPreferences prefs;
    /**
     * Holds the MAC address from the most recent hasSelectedMacAddress call.
     */
    private String cachedMacAddress;

    public PrefStore(Context context) {

        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public String getSelectedMacAddress() {
        return prefs.getString("com.dalrono.livesinus.DEFAULT_PREF_SELECTED_MAC_ADDRESS", "");
    }

    public void setSelectedMacAddress(String macAddress) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("com.dalrono.livesinus.DEFAULT_PREF_SELECTED_MAC_ADDRESS", macAddress);
        edit.apply();
    }

    public void setConnectionState(boolean state) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("com.dalrono.livesinus.DEFAULT_PREF_CONNECTION_STATE", state);
        edit.apply();
    }

    public void setCurrGenMode(String mode) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("com.dalrono.livesinus.DEFAULT_PREF_CURR_GEN_MODE", mode);
        edit.apply();
    }

    /**
     * Rereads the stored address on each call, so the result reflects the latest saved value; the
     * default "" counts as not selected.
     */
    public boolean hasSelectedMacAddress() {

        cachedMacAddress = getSelectedMacAddress();
        return !((cachedMacAddress == null) || (cachedMacAddress.isEmpty()));
    }

    public void setLocalStore(String localStore) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("DEFAULT_PREF_LOCAL_STORE", localStore);
        edit.apply();
    }

    public boolean getConnectionState() {
        return prefs.getBoolean("com.dalrono.livesinus.DEFAULT_PREF_CONNECTION_STATE", false);
    }

    public String getCurrGenMode() {
        return prefs.getString("com.dalrono.livesinus.DEFAULT_PREF_CURR_GEN_MODE", "");
    }

    public void setCurrGenStatus(String status) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("DEFAULT_PREF_CURR_GEN_STATUS", status);
        edit.apply();
    }

    public String getLocalStore() {
        return prefs.getString("DEFAULT_PREF_LOCAL_STORE", "");
    }

    public void setCoilResFrequency(String frequency) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("DEFAULT_PREF_COIL_RES_FREQUENCY", frequency);
        edit.apply();
    }

    public String getCurrGenStatus() {
        return prefs.getString("DEFAULT_PREF_CURR_GEN_STATUS", "");
    }

    /**
     * Stores the given string under the Q meter key, read back by getQMeter.
     */
    public void setQMeter(String frequency) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("DEFAULT_PREF_Q_METER", frequency);
        edit.apply();
    }

    public String getCoilResFrequency() {
        return prefs.getString("DEFAULT_PREF_COIL_RES_FREQUENCY", "");
    }

    public String getQMeter() {
        return prefs.getString("DEFAULT_PREF_Q_METER", "");
    }

}
