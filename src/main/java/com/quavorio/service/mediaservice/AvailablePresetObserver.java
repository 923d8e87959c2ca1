package com.quavorio.service.mediaservice;

import java.util.ArrayList;

/**
 *
 * Observers of this class will be notified when the available presets (or
 * stations within a preset) change.  Typically this is a list of HD stations
 */
public interface AvailablePresetObserver {

    /**
     * Implement this to be notified of available preset (or sub-preset)
     * changes.  For instance, it will be updated if you enter "HD mode"
     * for AM/FM tuners.
     */
    public void availableObserver(ArrayList availablePresets);
}
