// Stand-in for Umeng share's com.umeng.socialize.shareboard.SnsPlatform: one platform entry of a
// share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
