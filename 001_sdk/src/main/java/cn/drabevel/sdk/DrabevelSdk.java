/*
 * Private-constructor holder for the SDK; it is never instantiated.
 */
package cn.drabevel.sdk;

/**
 * 工具类SDK
 *
 *
 */
public class DrabevelSdk {

    private DrabevelSdk() {
    }

}
