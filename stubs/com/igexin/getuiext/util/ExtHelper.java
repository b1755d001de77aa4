// Stand-in for the Getui push SDK's helper (com.igexin.getuiext.util.ExtHelper).
package com.igexin.getuiext.util;

public class ExtHelper {
}
