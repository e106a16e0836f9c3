/*
 * Stand-in for LitePal's LitePalSupport (LitePal is not available in this build).
 * UserInfoBean only extends it and calls none of its methods, so it holds nothing.
 */
package org.litepal.crud;

public class LitePalSupport {
}
