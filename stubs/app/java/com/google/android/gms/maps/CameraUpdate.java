/* Stand-in for Google Maps' CameraUpdate: says how to get the new camera position from the current one. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

public final class CameraUpdate {
    private final UnaryOperator<CameraPosition> step;

    CameraUpdate(UnaryOperator<CameraPosition> step) {
        this.step = step;
    }

    CameraPosition applyTo(CameraPosition current) {
        return step.apply(current);
    }
}
