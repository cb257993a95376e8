// Stand-in for the app's Tracker, which lies outside this part of the program; nothing here says
// what it tracks, so release() does no work.
package com.dornevik.asmaulhusnadikhr;

public class Tracker {

    public static void release() {
    }
}
