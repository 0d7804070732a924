/*
 * An empty class with no fields or methods of its own.
 */
package com.network.model;

public class BaseBody {
}
