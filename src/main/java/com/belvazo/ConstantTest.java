/*
 * A single public static mutable flag, false unless code sets it.
 */
package com.belvazo;

public class ConstantTest {
    public static boolean isTest=false;
}
