// Stand-in for the Hikvision DMB system API (not served): task information of a package (none is kept here).
package com.hikvision.dmb;

public class TaskInfo {
}
