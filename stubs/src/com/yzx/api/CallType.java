/* Stand-in for the cloud call SDK's call types (a VoIP SDK that can't be had): only what the app dials. */
package com.yzx.api;

public enum CallType {
    VIDEO
}
