// Stand-in for Boxing's IBoxingCallback: the callback handed to IBoxingMediaLoader.displayRaw (the app calls nothing on it).
package com.bilibili.boxing.loader;

public interface IBoxingCallback {
}
