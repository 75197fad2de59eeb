/*
 * An empty public class with no fields, constructors or methods.
 */
package com.garberia.util.bt.service;

public class MyBTService {
}
