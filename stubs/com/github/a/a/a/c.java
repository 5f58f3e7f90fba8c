// Stand-in for the update-checker library (see com.github.a.a.a_2): where the latest version
// comes from. Only the store page (a) is known.
package com.github.a.a.a;

public enum c {
    a
}
