// Stand-in for the AMap 3D map SDK's UiSettings: the map's controls (the app changes none).
package com.amap.api.maps;

public class UiSettings {
}
