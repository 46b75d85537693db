// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: list of ids.
package com.quickblox.core.helper;

import java.util.ArrayList;

public class StringifyArrayList<T> extends ArrayList<T> {
}
