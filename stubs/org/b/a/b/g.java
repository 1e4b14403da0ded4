// Stand-in for the obfuscated 2-D collision library class org.b.a.b.g: a 2-D point/vector.
package org.b.a.b;

/** 2-D point. */
public class g {
    public float x;
    public float y;

}
