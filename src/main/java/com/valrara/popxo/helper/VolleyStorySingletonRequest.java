/*
 * Declares an empty class with no fields or methods.
 */
package com.valrara.popxo.helper;

public class VolleyStorySingletonRequest {
}
