/* Stand-in for the cloud call SDK's camera selector (a VoIP SDK that can't be had): only what the app names. */
package com.yzx.api;

public enum UCSCameraType {
    ALL
}
